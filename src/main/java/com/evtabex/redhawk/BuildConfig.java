package com.evtabex.redhawk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
