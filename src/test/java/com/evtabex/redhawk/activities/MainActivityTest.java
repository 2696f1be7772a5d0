/*
 * Robolectric test of the signed-in MainActivity: its spinner sections, the toolbar colour and
 * logo read from the default shared preferences, and the web page's bridge hiding and showing the
 * toolbar. It reuses HomeActivityTest.select and nextScreen. The backend rule provides the server
 * whose port the logo URL points at.
 */
package com.evtabex.redhawk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.WebViewFragment;
import com.evtabex.redhawk.flows.card.CardActivity;
import com.evtabex.redhawk.flows.casino.CasinoTabsFragment;
import com.evtabex.redhawk.flows.offers.ProfileTabsFragment;
import com.evtabex.redhawk.flows.settings.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in home: its sections, the tool bar's theme, Contact and Account, and the bars a page hides. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final AppRunner.Backend backend = new AppRunner.Backend();

    @Test
    public void theSpinnerOpensEachSectionAndTheBarOpensContactAndAccount() throws Exception {
        // signIn returns the screen it ends on; signed in, position 0 is the profile tabs.
        MainActivity main = (MainActivity) AppRunner.signIn();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProfileTabsFragment);

        // Signed in, every section sits one position later than on the signed-out home because
        // profile comes first: casino at 1, events at 2, settings at 3.
        assertTrue(HomeActivityTest.select(main, 1) instanceof CasinoTabsFragment);
        assertTrue(HomeActivityTest.select(main, 2) instanceof WebViewFragment);
        assertTrue(HomeActivityTest.select(main, 3) instanceof SettingsFragment);
        assertTrue(HomeActivityTest.select(main, 0) instanceof ProfileTabsFragment);

        main.findViewById(R.id.action_contact).performClick();
        assertEquals(ContactActivity.class.getName(), HomeActivityTest.nextScreen());
        // Signed in, the account action takes the place of Sign in and opens the card.
        main.findViewById(R.id.action_account).performClick();
        assertEquals(CardActivity.class.getName(), HomeActivityTest.nextScreen());
    }

    @Test
    public void theToolBarTakesTheSavedColourAndLogoAndTheEventsPageHidesAndShowsTheBars() {
        // commit() writes synchronously, so the colour and logo URL are stored before the activity
        // is created and reads them.
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit()
                .putString("app_color", "#1E5AA0").putString("app_logo_url", "http://127.0.0.1:" + backend.server().getPort() + "/images/prize-1021.png").commit();
        // Starting on spinner 2 puts the events WebViewFragment in the container, which the bridge
        // check below needs.
        MainActivity main = AppRunner.launch(MainActivity.class, new Intent(AppRunner.app(), MainActivity.class).putExtra("spinnerPosition", 2));

        assertEquals(Color.parseColor("#1E5AA0"), ((ColorDrawable) main.findViewById(R.id.my_toolbar).getBackground()).getColor());
        assertEquals(Color.parseColor("#1E5AA0"), main.getWindow().getStatusBarColor());
        // The logo check compares aspect ratios by cross-multiplying, with 64 allowed for scaling
        // rounding: a 128 x 80 bitmap gives 128*40 - 80*64 = 0 and passes, while the 96 x 32
        // built-in logo gives 3840 - 2048 = 1792 and fails.
        ImageView logo = ((Spinner) main.findViewById(R.id.toolbar_spinner)).getSelectedView().findViewById(R.id.imgIcon);
        // Glide scales the server's 64 x 40 image to the screen; the built-in logo shown without a saved one is 96 x 32.
        assertTrue(AppRunner.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
                && Math.abs(((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() * 40
                - ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight() * 64) < 64, 5000));

        // The cast holds because spinner position 2 is the events page.
        WebView page = ((WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .getView().findViewById(R.id.web_view);
        // The fragment registers its bridge under the name "Android"; calling the bridge directly
        // does what the page's script would do.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        ((WebViewFragment.NavigationBridge) bridge).setNavigationHidden(true);
        // The toolbar is read only after settling, just as pageAsks in CasinoTabTest idles the
        // main looper after the call.
        AppRunner.settle();
        assertEquals(View.GONE, main.findViewById(R.id.my_toolbar).getVisibility());
        ((WebViewFragment.NavigationBridge) bridge).setNavigationHidden(false);
        AppRunner.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_toolbar).getVisibility());
    }
}
