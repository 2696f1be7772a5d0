/*
 * Reads two typed settings from a java.util.Properties that starts empty and is a public field for
 * callers to fill.
 */
package support;

import java.util.Properties;

public final class ConfigProperties {
    public Properties properties;

    public ConfigProperties() {
        this(new Properties());
    }

    private ConfigProperties(Properties properties) {
        this.properties = properties;
    }

    public final boolean allowsLiberalPlaceEventsWhenWifiOff() {
        return Boolean.parseBoolean(this.properties.getProperty("allow.liberal.place.events.when.wifi.off", "false"));
    }

    public final long getExtraExitDelay() {
        try {
            // A missing key gives "900". A non-numeric value such as "abc" throws
            // NumberFormatException, which also yields 900.
            return Long.valueOf(this.properties.getProperty("extra.exit.delay", "900")).longValue();
        } catch (NumberFormatException unused) {
            return 900;
        }
    }
}
