/*
 * Robolectric test of the signed-out HomeActivity: choosing each spinner entry swaps the fragment
 * in the container, and the toolbar actions start Contact and Sign in. select() and nextScreen()
 * are package-static because MainActivityTest uses them on the signed-in home.
 */
package com.evtabex.redhawk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.WebViewFragment;
import com.evtabex.redhawk.flows.casino.CasinoTabsFragment;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.flows.signup.SignInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The signed-out home: its sections in the tool bar's spinner, Contact and Sign in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final AppRunner.Backend backend = new AppRunner.Backend();

    /**
     * setSelection only requests the change, so the method settles before reading the container so
     * that the fragment the selection brings is in place. It returns whatever fragment then holds
     * R.id.fragment_container.
     */
    static Fragment select(FragmentActivity home, int position) {
        ((Spinner) home.findViewById(R.id.toolbar_spinner)).setSelection(position);
        AppRunner.settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String nextScreen() {
        // Each call consumes one started intent, so consecutive calls return the screens in the
        // order they were started.
        return shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theSpinnerOpensCasinoEventsAndSettingsAndTheBarOpensContactAndSignIn() {
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent(AppRunner.app(), HomeActivity.class));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CasinoTabsFragment);

        assertTrue(select(home, 1) instanceof WebViewFragment);
        Fragment settings = select(home, 2);
        assertTrue(settings instanceof SettingsFragment);
        // Tapping sign-out while signed out leaves the screen and only shows a toast.
        settings.getView().findViewById(R.id.sign_out_txt_view).performClick();
        assertEquals("You are not currently signed in", ShadowToast.getTextOfLatestToast());
        assertTrue(select(home, 0) instanceof CasinoTabsFragment);

        // The toolbar actions start activities rather than swapping fragments, so they are checked
        // through the started intents.
        home.findViewById(R.id.action_contact).performClick();
        assertEquals(ContactActivity.class.getName(), nextScreen());
        home.findViewById(R.id.action_sign_in).performClick();
        assertEquals(SignInActivity.class.getName(), nextScreen());
    }
}
