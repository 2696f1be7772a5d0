/*
 * Answers the system account manager's requests for this app's account type through the
 * AbstractAccountAuthenticator callbacks, and RHAuthenticationService hands its binder to the
 * system. addAccount allows only one stored account of type com.evtabex.redhawk; otherwise it
 * returns an intent that opens HomeActivity and carries the caller's response object. getAuthToken
 * returns a token kept in the account's user data, or the same kind of HomeActivity intent when no
 * token is stored. Every other callback returns null.
 */
package com.evtabex.redhawk.utils.oauth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtabex.redhawk.activities.HomeActivity;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.utils.AppUtils;

/**
 * Class defining the behaviour of the app's Account Authenticator.
 */
public class RHAccountAuthenticator extends AbstractAccountAuthenticator
{

    /**
     * Context the authenticator was created with.
     */
    private Context context;

    /**
     * The context is kept for building intents and showing the toast; RHAuthenticationService
     * passes itself here.
     */
    public RHAccountAuthenticator(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        // Only one account of this type may exist. If one is already stored, a toast is shown and
        // null is returned, so no add-account intent is produced. This runs on a binder thread,
        // so the toast is posted to the main thread.
        AccountManager accountManager = AccountManager.get(MyApp.getAppContext());
        Account[] accounts = accountManager.getAccountsByType("com.evtabex.redhawk");
        if (accounts.length > 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showShortToast(context, "Only one account allowed");
                }
            });
            return null;
        }

        // The response object travels in the intent so the launched screen can reply to the
        // account manager, and returning it under KEY_INTENT makes the account manager start that
        // intent rather than finish the request.
        final Intent intent = new Intent(this.context, HomeActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        intent.putExtra("authTokenType", authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
    {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
    {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        final AccountManager accountManager = AccountManager.get(this.context);
        // When AccountLoginActivity.completeLogin adds the account, it stores the access token in
        // the account's user data under KEY_AUTHTOKEN, so the token is read back from there;
        // authTokenType is not consulted.
        String authToken = accountManager.getUserData(account, AccountManager.KEY_AUTHTOKEN);

        if (TextUtils.isEmpty(authToken)) {
            accountManager.getPassword(account);
        }

        // When a token is stored, it is returned directly and no screen is shown.
        if (!TextUtils.isEmpty(authToken)) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        // With no stored token, the caller gets an intent to HomeActivity instead, built like the
        // one from addAccount but using the account's own type.
        final Intent intent = new Intent(this.context, HomeActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        intent.putExtra("authTokenType", authTokenType);
        final Bundle reply = new Bundle();
        reply.putParcelable(AccountManager.KEY_INTENT, intent);
        return reply;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType)
    {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
    {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options)
    {
        return null;
    }
}
