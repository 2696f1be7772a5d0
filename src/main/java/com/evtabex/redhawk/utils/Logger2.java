package com.evtabex.redhawk.utils;

/**
 * Logging is disabled; these methods intentionally do nothing.
 */
public class Logger2 {

	/**
	 * Every method has an empty body, so messages built by callers are discarded.
	 */
	public static void logDebug(String TAG, String message) {
	}
	
	public static void logException(String TAG, String message, Exception e) {
	}

	public static void logError(String TAG, String message) {
	}

}
