/*
 * Turns a full date-and-time text into a short time of day for display, by parsing it with one
 * US-locale pattern and printing it with another.
 */
package com.evtabex.redhawk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Text helpers for the screens.
 */
public class UIUtils {

	/**
	 * @param dateTime a date and time as "MM/dd/yyyy hh:mm:ss a", e.g. "03/14/2015 06:30:00 PM".
	 * @return its time of day, e.g. "6:30 PM"; empty when the text is no such date.
	 */
	public static String getTimefromDate(String dateTime) {
		// Both patterns use Locale.US, so the AM/PM marker parses and prints the same way whatever
		// the device's own locale is.
		try {
			return new SimpleDateFormat("h:mm a", Locale.US)
					.format(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(dateTime));
		} catch (ParseException e) {
			// A text that doesn't match the pattern gives an empty string rather than an
			// exception, so a screen shows nothing.
			return "";
		}
	}
}
