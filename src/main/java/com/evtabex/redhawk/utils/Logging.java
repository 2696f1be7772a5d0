/*
 * Thin wrappers over android.util.Log; appending an empty string turns a null message into the
 * text "null".
 */
package com.evtabex.redhawk.utils;

import android.util.Log;

public class Logging {

	public static void d(String LOG_TAG, String message) {

		Log.i(LOG_TAG, message + "");

	}
	
	public static void e(String LOG_TAG, String message) {

		Log.e(LOG_TAG, message + "");

	}
	
	public static void e(String LOG_TAG, String message, Exception e) {

		Log.e(LOG_TAG, message + "", e);

	}
}
