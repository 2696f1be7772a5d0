/*
 * Reaches RHAccountAuthenticator the way AccountManager does. The service is found through the
 * manifest's authenticator intent, bound, and called through its IAccountAuthenticator binder.
 * Each call answers through an Answer object, whose result bundle the tests read. With a signed-in
 * guest, the authenticator hands out the stored token and refuses a second account. With no
 * account, or an account that has no token, it returns an intent for the signed-out home.
 */
package com.evtabex.redhawk.utils.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.activities.HomeActivity;
import com.evtabex.redhawk.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The account authenticator as the system reaches it: the service the manifest registers, bound, asked through its binder. */
@RunWith(RobolectricTestRunner.class)
public class RHAccountAuthenticatorTest {

    private static final String TYPE = "com.evtabex.redhawk";

    private BackendServer server;
    private IAccountAuthenticator authenticator;

    /** What the authenticator answers the system with. */
    private static class Answer extends IAccountAuthenticatorResponse.Stub {
        /**
         * Stays null unless onResult is called, which covers both errors and answers that are
         * never sent.
         */
        Bundle result;

        @Override
        public void onResult(Bundle value) {
            result = value;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
        }
    }

    @Before
    public void bindTheRegisteredService() throws Exception {
        server = AppRunner.startServer();
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(AppRunner.app().getPackageName());
        List<ResolveInfo> services = AppRunner.app().getPackageManager().queryIntentServices(bind, 0);
        // The first service matching the authenticator intent in this package must be
        // RHAuthenticationService, which shows the manifest registers it.
        assertEquals(RHAuthenticationService.class.getName(), services.get(0).serviceInfo.name);
        // The account manager permission is granted before any account call is made through the
        // binder.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        // onBind returns the binder the system would get, and asInterface wraps it so calls go
        // through the AIDL interface.
        authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(RHAuthenticationService.class, bind).create().get().onBind(bind));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void assertSendsToTheSignedOutHome(Bundle result) {
        Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TYPE, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        assertEquals("auth_token", intent.getStringExtra("authTokenType"));
        assertNotNull(intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
    }

    @Test
    public void theSignedInGuestsTokenIsHandedOutAndASecondAccountRefused() throws Exception {
        AppRunner.signIn();
        Account account = AccountManager.get(AppRunner.app()).getAccountsByType(TYPE)[0];

        Answer token = new Answer();
        authenticator.getAuthToken(token, account, "auth_token", new Bundle());
        assertEquals(AppRunner.GUEST_EMAIL, token.result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(TYPE, token.result.getString(AccountManager.KEY_ACCOUNT_TYPE));
        // The handed-out token must equal the one sign-in stored under redhawk_token in the
        // default preferences.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).getString("redhawk_token", null),
                token.result.getString(AccountManager.KEY_AUTHTOKEN));

        Answer add = new Answer();
        authenticator.addAccount(add, TYPE, "auth_token", null, new Bundle());
        // settle lets the refusal's toast appear. The refusal returns no result bundle, only that
        // toast.
        AppRunner.settle();
        assertNull(add.result);
        assertEquals("Only one account allowed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAccountOrNoTokenTheSystemIsSentToTheSignedOutHome() throws Exception {
        Answer add = new Answer();
        // With no account yet, addAccount answers with an intent to sign in instead of an account.
        authenticator.addAccount(add, TYPE, "auth_token", null, new Bundle());
        assertSendsToTheSignedOutHome(add.result);

        Account account = new Account("nobody@example.com", TYPE);
        // The account is added with an empty password and no token, so getAuthToken has nothing to
        // hand out.
        AccountManager.get(AppRunner.app()).addAccountExplicitly(account, "", null);
        Answer token = new Answer();
        authenticator.getAuthToken(token, account, "auth_token", new Bundle());
        assertSendsToTheSignedOutHome(token.result);
    }
}
