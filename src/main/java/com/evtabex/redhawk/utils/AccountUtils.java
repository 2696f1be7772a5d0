/*
 * Keeps the signed-in account name in default shared preferences and starts the home and login
 * screens. setAccountName or saveAccountName writes the name, and isAuthenticated reads it back
 * through getAccountName. Sign-in state is therefore just whether a non-empty name is stored.
 */
package com.evtabex.redhawk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evtabex.redhawk.activities.HomeActivity;
import com.evtabex.redhawk.activities.MainActivity;

public class AccountUtils {

	private static final String SAVED_ACCOUNT = "saved_account";

	public static boolean isAuthenticated(Context context) {
		// A missing key yields null, and an empty stored string also counts as signed out.
		return !TextUtils.isEmpty(getAccountName(context));
	}

	public static String getAccountName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				SAVED_ACCOUNT, null);
	}

	public static void setAccountName(Context context, String accountName) {
		String savedName = accountName;
		// Keeps only the text before the first space, so "alpha beta" is saved as "alpha"; a null
		// name throws here.
		if (accountName.contains(" ")) {
			savedName = accountName.substring(0, accountName.indexOf(" "));
		}
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously, so a following isAuthenticated call already sees the new
		// name.
		sp.edit().putString(SAVED_ACCOUNT, savedName).commit();
	}

	public static void signOut(Activity context, boolean showLogin) {
		new Handler();
		HomeActivity.launch(context);

	}

	public static void startAuthenticationFlow(Context context, Intent finishIntent) {
		final Intent loginFlowIntent = new Intent(context, MainActivity.class);
		// The new-task flag is required when context is not an activity, such as an application or
		// service context.
		loginFlowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		loginFlowIntent.putExtra("com.evtabex.redhawk.extra.FINISH_INTENT", finishIntent);
		context.startActivity(loginFlowIntent);
	}

	public static void saveAccountName(Context context, String userName) {
		if (userName.contains(" "))
			userName = userName.substring(0, userName.indexOf(" "));
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SAVED_ACCOUNT, userName).commit();
	}
	
	public static void navigateHome(final Activity activity, final boolean hidesLoading) {
		Handler handler = new Handler();

		HomeActivity.launch(activity);
	}
}
