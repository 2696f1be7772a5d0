/*
 * Passes an authenticator result back to the AccountManager caller: onCreate takes the response
 * out of the launch intent and marks the request as continuing, a subclass stores its result with
 * setAccountAuthenticatorResult, and finish delivers it, or a cancel error when none was set.
 */
package com.evtabex.redhawk.common;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The platform's AccountAuthenticatorActivity on AppCompat: it hands the result set with
 * setAccountAuthenticatorResult to the AccountManager caller that started it when it finishes.
 */
public class AccountAuthenticatorActivity2 extends AppCompatActivity {

	private AccountAuthenticatorResponse accountAuthenticatorResponse = null;
	private Bundle resultBundle = null;

	public final void setAccountAuthenticatorResult(Bundle result) {
		resultBundle = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		// Null when the screen was opened directly rather than through AccountManager; finish then
		// reports nothing.
		if (accountAuthenticatorResponse != null) {
			accountAuthenticatorResponse.onRequestContinued();
		}
	}

	@Override
	public void finish() {
		if (accountAuthenticatorResponse != null) {
			if (resultBundle != null) {
				accountAuthenticatorResponse.onResult(resultBundle);
			} else {
				accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			}
			// Cleared so that a second finish call cannot answer the caller twice.
			accountAuthenticatorResponse = null;
		}
		super.finish();
	}
}
