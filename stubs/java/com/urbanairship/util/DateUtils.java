/*
 * Stand-in for the Urban Airship SDK's DateUtils (not served here).
 */
package com.urbanairship.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * @return the time as an ISO 8601 UTC time stamp, e.g. 2016-05-03T14:02:11.
     */
    public static String createIso8601TimeStamp(long milliseconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(milliseconds));
    }
}
