/*
 * Turns a JSON object into an AppInfo by reading six string fields by key; a null object yields
 * null.
 */
package io.fabric.crashlytics.internal;

import org.json.JSONObject;

class AppInfoParser {


    public AppInfo parseAppInfo(JSONObject json) {
    if (json == null) {
      return null;
    }

    // optString with a null fallback gives null for any absent key instead of throwing.
    final String url = json.optString("url", null);
    final String versionString = json.optString("version_string", null);
    final String buildVersion = json.optString("build_version", null);
    final String displayVersion = json.optString("display_version", null);
    final String identifier = json.optString("identifier", null);
    final String instanceIdentifier = json.optString("instance_identifier", null);

    return new AppInfo(
        url, versionString, displayVersion, buildVersion, identifier, instanceIdentifier);
  }
}
