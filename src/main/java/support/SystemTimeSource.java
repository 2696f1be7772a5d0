/*
 * Clock backed by the system: b() returns System.currentTimeMillis() and c() returns the JVM
 * default time zone.
 */
package support;

import com.gimbal.android.util.d_2;

import java.util.TimeZone;

public final class SystemTimeSource implements d_2 {
    @Override
    public final long b() {
        return System.currentTimeMillis();
    }

    @Override
    public final TimeZone c() {
        return TimeZone.getDefault();
    }
}
