package com.evtabex.redhawk.utils.oauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.evtabex.redhawk.activities.MainActivity;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.AccountAuthenticatorActivity2;
import com.evtabex.redhawk.persistence.models.SignInResponseVo;
import com.evtabex.redhawk.utils.AccountUtils;
import com.evtabex.redhawk.utils.Logger2;

/**
 * Class for logging in through the application account.
 */

public class AccountLoginActivity extends AccountAuthenticatorActivity2
{
    private final static String TAG = AccountLoginActivity.class.getSimpleName();

    /**
     * The method to complete the login process after login has taken place.
     * @param loginActivity Activity to be finished as well, if not null.
     * @param currentActivity Instance of the current Activity to be passed.
     * @param dialog The progress dialog shown while loading.
     * @param response The response received on sign in.
     */
    protected void completeLogin(final Activity loginActivity,final Activity currentActivity, final SignInResponseVo response, final ProgressDialog dialog) {
        // login token to be stored in account manager
        Account account = new Account(response.getSessionId(), "com.evtabex.redhawk");

        // The session id is used as the account name, the stored userId and the result's account
        // name, so all three must come from the same response.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext()).edit();
        Logger2.logDebug(TAG, "Logged In User Id : " + response.getSessionId());
        editor.putString("userId", response.getSessionId());
        editor.putString("redhawk_token", response.getAccessToken());
        editor.putString("expire_timestamp", response.getExpiresIn());
        editor.putString("app_color", null);
        editor.putString("app_logo_url", null);
        editor.putBoolean("userSignedIn", true);
        // commit writes synchronously, so the signed-in flag and token are stored before the
        // account is added and home is opened.
        editor.commit();

        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, response.getSessionId());
        result.putString(AccountManager.KEY_AUTHTOKEN, response.getAccessToken());
        // The result bundle becomes the account's user data, which getAuthToken in
        // RHAccountAuthenticator reads the token back from.
        boolean accountAdditionResult = AccountManager.get(this).addAccountExplicitly(account, "", result);

        Logger2.logDebug(TAG, "ACCOUNT ADDITION RESULT : " + accountAdditionResult);
        // The same token is also cached under the auth_token type.
        AccountManager.get(this).setAuthToken(account, "auth_token", response.getAccessToken());

        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, response.getSessionId());
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.evtabex.redhawk");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, response.getAccessToken());

        setAccountAuthenticatorResult(intent.getExtras());
        // The result intent repeats the name, type and token for the activity that started this
        // flow.
        setResult(RESULT_OK, intent);

        Logger2.logDebug(TAG, ""+response.getSessionId());
        MyApp.setAuthToken(response.getAccessToken());
        AccountUtils.saveAccountName(this, "com.evtabex.redhawk");
        MainActivity.start(this);

        // loginActivity may be null, but currentActivity is always finished and must not be null.
        if (loginActivity != null) {
            loginActivity.finish();
        }
        currentActivity.finish();
    }
}
