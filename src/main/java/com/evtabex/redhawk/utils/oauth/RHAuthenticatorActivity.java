/*
 * Completes a sign-in inside an account-authenticator activity. The session id, access token and
 * expiry from a SignInResponseVo are written to shared preferences, and an Android account is
 * created and given the token. The result goes back to the AccountManager caller. A fixed account
 * name is then recorded through AccountUtils, which makes isAuthenticated true, and MainActivity
 * is started.
 */
package com.evtabex.redhawk.utils.oauth;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.evtabex.redhawk.activities.MainActivity;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.persistence.models.SignInResponseVo;
import com.evtabex.redhawk.utils.AccountUtils;
import com.evtabex.redhawk.utils.Logging;

public class RHAuthenticatorActivity extends AccountAuthenticatorActivity {

	private static final String LOG_TAG = RHAuthenticatorActivity.class.getSimpleName();

	
	
	/**
	 * Saves the sign-in response to preferences, registers an account of type "com.evtabex.redhawk"
	 * named by the user id, then opens MainActivity and finishes both given activities.
	 */
	protected void addAccount(Activity homeActivity,
			Activity activity, final SignInResponseVo identityLoginResp, final ProgressDialog dialog) {

		// Note : There is no password available.
		final Account account = new Account(identityLoginResp.getSessionId(),
				"com.evtabex.redhawk");
		
		// Saving user id to SharedPrefrences.
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(MyApp.getAppContext());
		// All three values share one editor and are written together by the single commit below.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Logging.d(LOG_TAG, "Logged In User Id : "+identityLoginResp.getSessionId());
		editor.putString("userId",identityLoginResp.getSessionId());
		editor.putString("redhawk_token", identityLoginResp.getAccessToken());
		editor.putString("expire_timestamp", identityLoginResp.getExpiresIn());
		editor.commit();
		
		// These become the new account's user data, stored with it by addAccountExplicitly.
		Bundle bundle = new Bundle();
		bundle.putString(AccountManager.KEY_ACCOUNT_NAME,
				identityLoginResp.getSessionId());
		bundle.putString(AccountManager.KEY_AUTHTOKEN,
				identityLoginResp.getAccessToken());
		

		// The empty string serves as the password. The call returns false if the account already
		// exists, which is only logged and does not stop the flow.
		boolean result = AccountManager.get(this).addAccountExplicitly(
				account, "", bundle);

		Logging.d(LOG_TAG, "ACCOUNT ADDITION RESULT : " + result);
		
		// Caches the token under the "auth_token" type so later getAuthToken calls for that type
		// can return it directly.
		AccountManager.get(this).setAuthToken(account,
				"auth_token", identityLoginResp.getAccessToken());
		

		final Intent intent = new Intent();
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME,
				identityLoginResp.getSessionId());
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE,
				"com.evtabex.redhawk");
		intent.putExtra(AccountManager.KEY_AUTHTOKEN,
				identityLoginResp.getAccessToken());
		// These extras reach the requesting AccountManager caller when this activity finishes.
		this.setAccountAuthenticatorResult(intent.getExtras());
		this.setResult(RESULT_OK, intent);
		Logging.d(LOG_TAG, String.valueOf(identityLoginResp.getSessionId()));
		MyApp.setAuthToken(identityLoginResp.getAccessToken());
		
		// The fixed value has no space, so it is stored whole.
		AccountUtils.setAccountName(this, "com.evtabex.redhawk");
		MainActivity.start(this);
		homeActivity.finish();
		activity.finish();
	}
}
