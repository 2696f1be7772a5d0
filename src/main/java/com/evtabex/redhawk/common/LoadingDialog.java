/*
 * A ProgressDialog built with a given theme; it adds no behaviour beyond passing both values to
 * the platform dialog.
 */
package com.evtabex.redhawk.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while the app waits for the server.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
}
