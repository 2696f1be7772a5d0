package com.evtabex.redhawk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.evtabex.redhawk.activities.HomeActivity;

public class AccountUtils2 {

	/**
	 * Keeps only the text before the first space: "first second" is stored as "first". commit
	 * writes synchronously.
	 */
	public static void saveAccountName(Context context, String userName) {
		if (userName.contains(" "))
			userName = userName.substring(0, userName.indexOf(" "));
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("saved_account", userName).commit();
	}
	
	public static void navigateHome(final Activity activity, final boolean hidesLoading) {
		Handler handler = new Handler();

		HomeActivity.launch(activity);
	}
}
