/*
 * Each test starts a backend and a fresh SignupActivity, typing into fields by id and picking the
 * birthday through the date picker. alert() waits past the picker and loading dialogs to the
 * screen's own alert, and shows() searches the visible texts for field errors. The tests cover a
 * full sign-up that returns to sign-in with the email filled, client checks that report only the
 * first failing field, and server errors placed at their fields.
 */
package com.evtabex.redhawk.flows.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up against the replacement server, the form filled in the order a person fills it. */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    private BackendServer server;
    private SignupActivity signup;

    @Before
    public void openSignup() throws Exception {
        server = AppRunner.startServer();
        signup = AppRunner.launch(SignupActivity.class, new Intent(AppRunner.app(), SignupActivity.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setText goes through the field's text watchers, just as typing would.
     */
    private void type(int field, String text) {
        ((EditText) signup.findViewById(field)).setText(text);
    }

    /** Picks the birthday in the date picker the field opens. */
    private void pickBirthday() {
        // Clicking the field opens a DatePickerDialog. updateDate's month is 0-based, so (1980, 0,
        // 5) is 5 January 1980, which the field shows as 1/5/1980.
        signup.findViewById(R.id.birthDateEditTxt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1980, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's date callback, which writes the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert the screen shows (the date picker and the loading dialog are alerts too). */
    private static String alert() {
        // It polls until the latest alert is neither the picker nor the progress dialog, then
        // returns that alert's message.
        AppRunner.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog
                || ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Fills every field with values that pass the client checks, including a ticked terms box, so
     * only the server can refuse.
     */
    private void fillForm(String card, String email, String password) {
        type(R.id.playerCardEditTxt, card);
        type(R.id.zipCodeEditTxt, "95667");
        pickBirthday();
        type(R.id.cellPhoneEditTxt, "5305550000");
        type(R.id.emailEditTxt, email);
        type(R.id.passwordEditTxt, password);
        type(R.id.confirmPasswordEditTxt, password);
        ((CheckBox) signup.findViewById(R.id.accept_check_box)).setChecked(true);
        type(R.id.confirmEmailEditTxt, email);
    }

    /**
     * It matches any text on screen, including errors shown at a field.
     */
    private boolean shows(String text) {
        return AppRunner.visibleTexts(signup).contains(text);
    }

    @Test
    public void aNewGuestSignsUpAndIsSentBackToSignInWithTheEmailFilledIn() throws Exception {
        // The email has a plus sign, a subdomain, a digit and a hyphen, and the password has an
        // uppercase letter, lowercase letters and a digit, so the button enables.
        fillForm("2000001", "new+rh@mail.example-1.com", "Secret1");
        assertEquals("1/5/1980", ((EditText) signup.findViewById(R.id.birthDateEditTxt)).getText().toString());
        assertTrue(signup.findViewById(R.id.signUpButton).isEnabled());

        signup.findViewById(R.id.signUpButton).performClick();

        // Success finishes the screen, shows a toast and starts SignInActivity with the email,
        // which shows the verification notice.
        assertTrue(AppRunner.waitFor(signup::isFinishing, 5000));
        assertEquals("User register successfully.", ShadowToast.getTextOfLatestToast());
        SignInActivity signIn = (SignInActivity) AppRunner.followStartedActivity();
        assertEquals("new+rh@mail.example-1.com", ((EditText) signIn.findViewById(R.id.username)).getText().toString());
        assertEquals("Please check your email, and click the link to verify your account before signing in.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theChecksRunInTheCodesOrderAndShowTheFirstFailureOnly() {
        // Each row pairs the expected message with the field to fill before the click; null means
        // nothing is filled. The empty form gives the card error, and after the card is filled the
        // zip error comes next.
        String[][] steps = {
                {"Enter the valid player card id.", null},
                {"Enter the zip code.", "card"},
                {"Select the birthday.", "zip"},
                {"Enter the valid email address.", "birthday"},
                {"Email don't match. Please type the same email twice.", "email"},
                {"Passwords must have at least 6 characters and contain at least one of the following: uppercase letters,"
                        + " lowercase letters, numbers", "confirmEmail"},
                {"Passwords don't match. Please type the same password twice.", "password"},
        };
        // Each pass fills one more field, so the first failing check moves one step along, and the
        // message that step names must then be visible.
        for (String[] step : steps) {
            if ("card".equals(step[1])) type(R.id.playerCardEditTxt, "2000002");
            if ("zip".equals(step[1])) type(R.id.zipCodeEditTxt, "95667");
            if ("birthday".equals(step[1])) pickBirthday();
            if ("email".equals(step[1])) type(R.id.emailEditTxt, "other@example.com");
            if ("confirmEmail".equals(step[1])) type(R.id.confirmEmailEditTxt, "other@example.com");
            if ("password".equals(step[1])) type(R.id.passwordEditTxt, "Secret1");
            signup.findViewById(R.id.signUpButton).performClick();
            assertTrue(step[0], shows(step[0]));
        }
        // With every field valid but the terms box unticked, the click gives an alert and leaves
        // the button disabled.
        type(R.id.confirmPasswordEditTxt, "Secret1");
        signup.findViewById(R.id.signUpButton).performClick();
        assertEquals("Please agree to Terms of Use", alert());
        assertFalse(signup.findViewById(R.id.signUpButton).isEnabled());
    }

    /** The password's error takes the focus, which clears an email tooltip: each error is sent on its own here. */
    @Test
    public void aRefusedSignUpShowsEachServerErrorAtItsField() {
        // This card number and the guest's email are both already registered. The card error comes
        // as an alert, and the email error appears at its field.
        fillForm("1000002", AppRunner.GUEST_EMAIL, "Secret1");
        signup.findViewById(R.id.signUpButton).performClick();

        assertEquals("This player card is already registered.", alert());
        assertTrue(shows("This email address is already registered."));

        // A fresh email and a three-letter password leave only the password error. Sent alone, it
        // is not cleared by the focus shift.
        type(R.id.emailEditTxt, "new@example.com");
        type(R.id.confirmEmailEditTxt, "new@example.com");
        type(R.id.passwordEditTxt, "abc");
        type(R.id.confirmPasswordEditTxt, "abc");
        signup.findViewById(R.id.signUpButton).performClick();

        // The server's answer is asynchronous, so the test polls for the password message.
        assertTrue(AppRunner.waitFor(() -> shows("Passwords must have at least 6 characters."), 5000));
        assertFalse(signup.isFinishing());
    }
}
