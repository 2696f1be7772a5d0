/*
 * Each test starts its own backend and a new SignInActivity, keeping the two fields for typing.
 * alertAfterClick taps sign in and returns the message of the first dialog that is not the
 * progress dialog. The tests cover a correct sign-in that stores the token and adds an account, a
 * wrong password that keeps the screen open, and the button's enabling and error rules.
 */
package com.evtabex.redhawk.flows.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.MainActivity;
import com.evtabex.redhawk.server.BackendServer;
import com.evtabex.redhawk.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Signing in with the seeded guest against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private BackendServer server;
    private SignInActivity signIn;
    private EditText username;
    private EditText password;

    @Before
    public void openSignIn() throws Exception {
        server = AppRunner.startServer();
        signIn = AppRunner.launch(SignInActivity.class, new Intent(AppRunner.app(), SignInActivity.class));
        username = signIn.findViewById(R.id.username);
        password = signIn.findViewById(R.id.password);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * It also requires a dialog to exist at all, because right after the click the latest may
     * still be null. On timeout, its result is not checked.
     */
    private String alertAfterClick() {
        signIn.findViewById(R.id.signin).performClick();
        // The "Signing in.." dialog is an AlertDialog too: wait for the answer's.
        AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theRightPasswordStoresTheTokenAddsTheAccountAndOpensTheSignedInHome() {
        username.setText(AppRunner.GUEST_EMAIL);
        password.setText(AppRunner.GUEST_PASSWORD);
        signIn.findViewById(R.id.signin).performClick();

        // A successful sign-in ends with the activity finishing, which happens after the network
        // answer, hence the 5 s poll.
        assertTrue(AppRunner.waitFor(signIn::isFinishing, 5000));
        assertTrue(AppUtils.isLoggedIn());
        String token = PreferenceManager.getDefaultSharedPreferences(signIn).getString("redhawk_token", "");
        assertFalse(token.isEmpty());
        Account[] accounts = AccountManager.get(signIn).getAccountsByType("com.evtabex.redhawk");
        assertEquals(1, accounts.length);
        assertEquals(AppRunner.GUEST_EMAIL, accounts[0].name);
        // The same token must sit in the default preferences and in the account's KEY_AUTHTOKEN
        // user data.
        assertEquals(token, AccountManager.get(signIn).getUserData(accounts[0], AccountManager.KEY_AUTHTOKEN));
        // The next started activity is the signed-in home.
        assertEquals(MainActivity.class.getName(),
                shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        username.setText(AppRunner.GUEST_EMAIL);
        password.setText("Wrong123");

        assertEquals("The user name or password is incorrect.", alertAfterClick());
        assertFalse(signIn.isFinishing());
        assertFalse(AppUtils.isLoggedIn());
        assertEquals(0, AccountManager.get(signIn).getAccountsByType("com.evtabex.redhawk").length);
        // After a refusal the button is enabled again, so the guest can retry without retyping.
        assertTrue(signIn.findViewById(R.id.signin).isEnabled());
    }

    @Test
    public void theButtonNeedsAValidEmailAndAPasswordAndAOneLetterPasswordIsRefusedAsEmpty() {
        // With both fields empty, the button starts disabled.
        assertFalse(signIn.findViewById(R.id.signin).isEnabled());
        username.setText("guest@example");
        password.setText("x");
        assertFalse(signIn.findViewById(R.id.signin).isEnabled());

        // Trying to move focus away from an invalid email leaves it on the username field and
        // shows the email error.
        password.requestFocus();
        assertTrue(username.hasFocus());
        assertTrue(AppRunner.visibleTexts(signIn).contains("Please enter a valid email address."));

        // A plus sign, a subdomain, capitals, a digit and a hyphen in the domain are ordinary.
        username.setText("guest+rh@Mail.example-1.com");
        assertTrue(signIn.findViewById(R.id.signin).isEnabled());

        // With a valid email and the one-letter password, the button enables. The click still
        // answers with the empty-fields message and starts no activity.
        username.setText(AppRunner.GUEST_EMAIL);
        assertTrue(signIn.findViewById(R.id.signin).isEnabled());
        assertEquals("Either OR both username & password are empty.", alertAfterClick());
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
    }
}
