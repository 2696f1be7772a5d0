/*
 * Holds four build values read from a Java properties source. fromStream loads a stream into
 * Properties and hands it to fromProperties, which looks up version_code, version_name, build_id
 * and package_name. The fields are final and set once in the constructor.
 */
package io.fabric.crashlytics.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class BuildInfo
{
    // region: Fields
    // --------------------------------------------------------------------------------------------

    public final String versionCode;
    public final String versionName;
    public final String buildId;
    public final String packageName;

    // endregion

    // region Constructor
    // --------------------------------------------------------------------------------------------

    BuildInfo(String versionCode, String versionName, String buildId, String packageName)
    {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.buildId = buildId;
        this.packageName = packageName;
    }

    // endregion

    // region Properties from Streams
    // --------------------------------------------------------------------------------------------

    public static BuildInfo fromStream(InputStream inputStream) throws IOException
    {
        final Properties properties = new Properties();
        // load may throw IOException, which fromStream passes on; the stream is not closed here,
        // so closing it stays with the caller.
        properties.load(inputStream);
        return fromProperties(properties);
    }

    public static BuildInfo fromProperties(Properties properties)
    {
        // getProperty returns null for a missing key, so any field may be null; every value stays
        // a string, with no number parsing.
        final String versionCode = properties.getProperty("version_code");
        final String versionName = properties.getProperty("version_name");
        final String buildId = properties.getProperty("build_id");
        final String packageName = properties.getProperty("package_name");

        return new BuildInfo(versionCode, versionName, buildId, packageName);
    }

    // endregion

}
