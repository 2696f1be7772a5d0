package com.evtabex.redhawk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.card.CardActivity;
import com.evtabex.redhawk.flows.casino.CasinoTabsFragment;
import com.evtabex.redhawk.flows.offers.ProfileTabsFragment;
import com.evtabex.redhawk.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch as the host does it: the launcher intent goes to DeepLinkingActivity, which routes. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkingActivityTest {

    private static final int NEW_CLEAR_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Rule
    public final AppRunner.Backend backend = new AppRunner.Backend();

    private static Activity launch(Intent intent) throws Exception {
        // setClass replaces any component but keeps the action and category, so
        // DeepLinkingActivity receives the launcher intent unchanged. The activity followed is the
        // one the router started, which the launcher tests then check for type and fragment.
        AppRunner.launch(DeepLinkingActivity.class, intent.setClass(AppRunner.app(), DeepLinkingActivity.class));
        return AppRunner.followStartedActivity();
    }

    /** Opens the link and returns the first screen it starts, without opening it. */
    private static Intent route(String path) {
        // The path is appended after the host, so "/redhawk/dining/17" gives the segments redhawk,
        // dining and 17.
        Activity router = AppRunner.launch(DeepLinkingActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("redhawk://app" + path)).setClass(AppRunner.app(), DeepLinkingActivity.class));
        // The router must finish itself after routing, even when it starts nothing.
        assertTrue(router.isFinishing());
        // getNextStartedActivity takes the oldest started intent off the shadow's queue and
        // returns null when none is left. The unknown-link checks rely on the null, and the
        // back-stack test relies on a second call returning the next queued screen.
        return shadowOf(AppRunner.app()).getNextStartedActivity();
    }

    /**
     * -9 is the default for all three extras, so an expected -9 means the extra was never put. The
     * router writes -1 for a link without an id, which keeps the two cases apart.
     */
    private static void assertScreen(Intent intent, Class<?> screen, int spinnerPosition, int tabPosition, int itemId) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(spinnerPosition, intent.getIntExtra("spinnerPosition", -9));
        assertEquals(tabPosition, intent.getIntExtra("tabPosition", -9));
        assertEquals(itemId, intent.getIntExtra("itemId", -9));
    }

    @Test
    public void launcherOpensTheSignedOutHomeOnTheCasinoTab() throws Exception {
        Activity screen = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        assertTrue(screen instanceof HomeActivity);
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof CasinoTabsFragment);
    }

    @Test
    public void launcherOpensTheSignedInHomeOnTheOffersTabOnceTheGuestHasSignedIn() throws Exception {
        AppRunner.signIn();

        Activity screen = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        assertTrue(screen instanceof MainActivity);
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof ProfileTabsFragment);
    }

    @Test
    public void casinoLinksOpenTheirTabOfTheHomeForTheSignInStateWithTheIdOnlyFromTheThirdSegment() {
        // Signed out, a dining link opens HomeActivity at spinner 0 (casino), tab 2, with item 17
        // taken from the third segment.
        Intent dining = route("/redhawk/dining/17");
        assertScreen(dining, HomeActivity.class, 0, 2, 17);
        assertEquals(NEW_CLEAR_TASK, dining.getFlags() & NEW_CLEAR_TASK);
        // "/info/3" has only two segments, so "3" is not read as an id: itemId is present but -1.
        assertScreen(route("/info/3"), HomeActivity.class, 0, 3, -1);

        // Once signed in, the casino section is spinner 1 of MainActivity rather than spinner 0 of
        // HomeActivity.
        AppUtils.saveLoggedIn(true);
        assertScreen(route("/redhawk/games/8"), MainActivity.class, 1, 1, 8);
        assertScreen(route("/promos/"), MainActivity.class, 1, 0, -1);
    }

    @Test
    public void eventLinksOpenTheEventsPageWithTheIdFromTheSecondSegmentAndABadIdOpensNothing() {
        // Event ids come from the second segment, and events links put no tabPosition extra (-9).
        assertScreen(route("/homeEvents/42"), HomeActivity.class, 1, -9, 42);

        AppUtils.saveLoggedIn(true);
        assertScreen(route("/homeEvents/"), MainActivity.class, 2, -9, -1);
        // An id that isn't a number makes the router start nothing, so route returns null.
        assertNull(route("/homeEvents/tonight"));
    }

    @Test
    public void pushPathsOpenTheirPageAndAnUnknownPathOpensNothing() {
        AppUtils.saveLoggedIn(true);
        // "/home" puts only the spinner position, with no tab or item extras.
        assertScreen(route("/home"), MainActivity.class, 0, -9, -9);
        assertScreen(route("/homeCasino"), MainActivity.class, 1, 0, -1);
        assertScreen(route("/homeEvents"), MainActivity.class, 2, -9, -1);
        assertNull(route("/elsewhere"));
    }

    /** Back-stack links start their screens together: the top one first here, then the ones below it. */
    @Test
    public void backStackLinksStackTheScreensTheirSegmentsNameForTheSignInState() {
        AppUtils.saveLoggedIn(true);
        assertScreen(route("/home/accountBadges"), CardActivity.class, -9, 2, -9);
        assertScreen(shadowOf(AppRunner.app()).getNextStartedActivity(), MainActivity.class, 0, -9, -9);
        assertScreen(route("/homeCasino/dining"), MainActivity.class, 1, 2, -9);
        // A casino link with a tab segment starts a single screen, so nothing else is queued.
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());

        AppUtils.saveLoggedIn(false);
        // Signed out there is no card to open, so the badges link starts only HomeActivity, with
        // no extras.
        assertScreen(route("/home/accountBadges"), HomeActivity.class, -9, -9, -9);
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
        assertScreen(route("/homeCasino/games"), HomeActivity.class, 0, 1, -9);
    }
}
