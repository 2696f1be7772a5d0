/*
 * Opens the reset screen the way a guest reaches it, by typing an email on the sign-in screen and
 * tapping its link, then following the started activity. answer() taps send and returns the first
 * dialog that is not the progress dialog. The tests check the message for a known email, an
 * unknown email and a stopped server, check that only OK on success closes the screen, and check
 * that the send button follows the email's validity.
 */
package com.evtabex.redhawk.flows.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Asking the replacement server for a password reset from the sign-in screen's link. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Rule
    public final AppRunner.Backend backend = new AppRunner.Backend();

    /**
     * The email typed here is carried into the reset screen, as the first test checks.
     */
    private static ForgotPasswordActivity openFromSignIn(String email) throws Exception {
        SignInActivity signIn = AppRunner.launch(SignInActivity.class, new Intent(AppRunner.app(), SignInActivity.class));
        ((EditText) signIn.findViewById(R.id.username)).setText(email);
        signIn.findViewById(R.id.forgot_password).performClick();
        return (ForgotPasswordActivity) AppRunner.followStartedActivity();
    }

    /**
     * The waitFor result is ignored: on timeout, the progress dialog comes back and the message
     * check that follows fails.
     */
    private static AlertDialog answer(ForgotPasswordActivity forgot) {
        forgot.findViewById(R.id.send_button).performClick();
        AppRunner.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aKnownEmailGetsTheServersAnswerInADialogWhoseOkClosesTheScreen() throws Exception {
        ForgotPasswordActivity forgot = openFromSignIn(AppRunner.GUEST_EMAIL);
        assertEquals(AppRunner.GUEST_EMAIL, ((EditText) forgot.findViewById(R.id.email_edit_txt)).getText().toString());

        AlertDialog dialog = answer(forgot);

        assertEquals("Instructions to reset your password have been sent to guest@example.com.",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's click handling run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void anUnknownEmailGetsTheServersAnswerAndAnUnreachableServerItsError() throws Exception {
        ForgotPasswordActivity forgot = openFromSignIn("nobody@example.com");
        assertEquals("No account is registered with nobody@example.com.", shadowOf(answer(forgot)).getMessage().toString());

        // Stopping the backend makes the next send fail to connect. The screen must then show some
        // other error and stay open.
        backend.server().stop();
        String error = shadowOf(answer(forgot)).getMessage().toString();
        assertFalse(error.startsWith("No account"));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void theSendButtonFollowsTheEmailsValidity() throws Exception {
        // An empty email keeps send disabled, and a domain with no dot also fails. Capitals, a
        // digit and a hyphen in the domain pass.
        ForgotPasswordActivity forgot = openFromSignIn("");
        assertFalse(forgot.findViewById(R.id.send_button).isEnabled());
        ((EditText) forgot.findViewById(R.id.email_edit_txt)).setText("guest@example");
        assertFalse(forgot.findViewById(R.id.send_button).isEnabled());
        ((EditText) forgot.findViewById(R.id.email_edit_txt)).setText("guest@Mail.example-1.com");
        assertTrue(forgot.findViewById(R.id.send_button).isEnabled());
    }
}
