/*
 * Signs a guest in, opens the signed-in settings at spinner position 3, confirms the sign-out
 * dialog and checks what is cleared. MainActivity must finish and start HomeActivity, and the
 * token, user id, signed-in flag, account and database file must all be gone. A launcher intent to
 * DeepLinkingActivity then checks that it finishes, forwards to HomeActivity and that the two
 * promos load again. The Backend rule supplies the server for both halves.
 */
package com.evtabex.redhawk.flows.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.DeepLinkingActivity;
import com.evtabex.redhawk.activities.HomeActivity;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.sync.StoreHelper;
import com.evtabex.redhawk.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Signing out from the signed-in home's settings, and what the next launch opens. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Rule
    public final AppRunner.Backend backend = new AppRunner.Backend();

    @Test
    public void signingOutClearsTheGuestAndTheNextLaunchOpensTheSignedOutHomeWithItsData() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.signIn();
        ((Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(3);
        AppRunner.settle();
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()
                .findViewById(R.id.sign_out_txt_view).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to SignOut?", shadowOf(confirm).getMessage().toString());
        // The positive button carries out the sign-out; settling runs the resulting work and
        // activity start.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();

        assertTrue(main.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppUtils.isLoggedIn());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppRunner.app());
        // A null default shows that the token and userId are kept as empty strings rather than
        // removed.
        assertEquals("", prefs.getString("redhawk_token", null));
        assertEquals("", prefs.getString("userId", null));
        // A default of true makes a missing key fail, so the flag must be stored as false.
        assertFalse(prefs.getBoolean("userSignedIn", true));
        assertEquals(0, AccountManager.get(main).getAccountsByType("com.evtabex.redhawk").length);
        // The database file itself is deleted, not just emptied.
        assertFalse(AppRunner.app().getDatabasePath(DatabaseHelper.databaseName).exists());

        // Builds the intent the launcher sends, but aimed explicitly at DeepLinkingActivity.
        Activity next = AppRunner.launch(DeepLinkingActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(AppRunner.app(), DeepLinkingActivity.class));
        // DeepLinkingActivity only routes: it finishes itself, and the activity it started is a
        // HomeActivity.
        assertTrue(next.isFinishing());
        assertTrue(AppRunner.followStartedActivity() instanceof HomeActivity);
        // Promos load in the background after the relaunch, so the test polls up to 5 s for
        // exactly two.
        assertTrue(AppRunner.waitFor(() -> StoreHelper.getPromosList() != null && StoreHelper.getPromosList().size() == 2, 5000));
    }
}
