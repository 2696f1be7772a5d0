/*
 * Takes six strings that describe an app; the constructor keeps none of them.
 */
package io.fabric.crashlytics.internal;

class AppInfo {

  public AppInfo(
      String url,
      String versionString,
      String displayVersion,
      String buildVersion,
      String identifier,
      String instanceIdentifier) {}
}
