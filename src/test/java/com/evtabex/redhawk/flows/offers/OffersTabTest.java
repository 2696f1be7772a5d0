/*
 * Robolectric tests that drive the offers tab against the backend from the AppRunner.Backend rule.
 * Each test signs a guest in, waits for the offers sync to fill the wheel (a RouletteView paired
 * with a LoopViewPager) or the list, and then checks three things: the screen, the local rows
 * through SyncHelper, and the backend's own JSON through OfferSteps.serverOffer. Several checks
 * read private fields by reflection: the backend's data tree, the push named user's id and
 * ConnectiviyListner's static listener set. Renaming any of those fields breaks these tests.
 * AppRunner.waitFor polls a condition up to a timeout and returns whether it held; where its
 * result is ignored, the assertions after it do the checking.
 */
package com.evtabex.redhawk.flows.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.MainActivity;
import com.evtabex.redhawk.common.ConnectiviyListner;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimAllPrizes;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimMultiplePrizes;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppUtils;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The offers tab: the guest's profile header, the wheel and list views from the offers sync. */
@RunWith(RobolectricTestRunner.class)
public class OffersTabTest {

    /**
     * JUnit builds a new test object per test and applies the rule around each one, so every test
     * gets its own backend. Tests reach it through backend.server() to edit its data or stop it
     * partway through.
     */
    @Rule
    public final AppRunner.Backend backend = new AppRunner.Backend();

    @Before
    public void start() {
        // Shared with the other offer test classes, so each test here starts from the same reset
        // state and then signs in on its own.
        OfferSteps.freshStart();
    }

    @Test
    public void showsTheGuestAndFillsTheWheelAndTheListFromTheSync() throws Exception {
        // The wheel fills only after the offers sync, so the test waits for at least one wheel
        // item before reading anything.
        FragmentActivity main = OfferSteps.signIn(AppRunner.GUEST_EMAIL, AppRunner.GUEST_PASSWORD);
        AppRunner.waitFor(() -> ((RouletteView) main.findViewById(R.id.rouletteView)).getNumberOfItems() > 0, 5000);

        // The header text comes from the backend's guest profile.
        assertEquals("Alex Rivera", ((TextView) main.findViewById(R.id.user_name_txt_view)).getText().toString());
        assertEquals("Gold Member", ((TextView) main.findViewById(R.id.user_type_txt_view)).getText().toString());
        // The profile loaded again (its sync repeated) leaves the guest linked to push.
        NetworkUtil.performRequestGetMobileGuestProfile(false);
        // settle lets the repeated request's queued work finish before the named user is read.
        AppRunner.settle();
        // The named user's private id field is read by reflection and must equal the guest id the
        // backend serves.
        assertEquals("1000001", ReflectionHelpers.getField(UAirship.shared().getNamedUser(), "id"));
        // Six offers on a wheel of eight slices: the pager repeats them to fill it.
        assertTrue(OfferSteps.visible(main, R.id.rouletteView));
        assertEquals(8, ((RouletteView) main.findViewById(R.id.rouletteView)).getNumberOfItems());
        // The adapter reports two pages more than the wheel has slices, which the test subtracts:
        // an adapter count of 10 gives the 8 slices.
        assertEquals(8, ((LoopViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount() - 2);
        // With offers present, the empty-state text stays hidden.
        assertFalse(OfferSteps.visible(main, R.id.no_data_txt_view));

        // Tab 1 is the list view and tab 0 the wheel, as the last-selection test below relies on.
        OfferSteps.chooseView(main, 1);
        ListView list = main.findViewById(R.id.rh_offers_list);
        // The list adapter fills asynchronously, so its count is polled before iterating.
        AppRunner.waitFor(() -> list.getCount() > 0, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each list item is the OffersVo itself, so titles are read from the model rather than
            // from row views.
            titles.add(((OffersVo) list.getItemAtPosition(i)).getOfferTitle());
        }
        // Claimed (redeemed) offers and the drawing and RSVP types stay out of the tabs.
        assertEquals(6, titles.size());
        assertTrue(titles.contains("Free Buffet for Two"));
        assertFalse(titles.contains("Spa Day"));
    }

    @Test
    public void aGuestWithoutOffersSeesNoDataInBothViews() throws Exception {
        // A second account whose profile has no offers; the wait ends when the empty-state text
        // shows.
        FragmentActivity main = OfferSteps.signIn("second@example.com", "Redhawk2");
        AppRunner.waitFor(() -> OfferSteps.visible(main, R.id.no_data_txt_view), 5000);

        assertEquals("Sam Lee", ((TextView) main.findViewById(R.id.user_name_txt_view)).getText().toString());
        assertTrue(OfferSteps.visible(main, R.id.no_data_txt_view));
        // The wheel is hidden rather than shown empty.
        assertFalse(OfferSteps.visible(main, R.id.rouletteView));

        OfferSteps.chooseView(main, 1);
        // Nothing will fill the list, so settle replaces a count poll.
        AppRunner.settle();
        assertEquals(0, ((ListView) main.findViewById(R.id.rh_offers_list)).getCount());
        // The same empty-state text must show in the list view too.
        assertTrue(OfferSteps.visible(main, R.id.no_data_txt_view));
    }

    @Test
    public void theLastChosenViewOpensNextTime() throws Exception {
        FragmentActivity main = OfferSteps.signIn(AppRunner.GUEST_EMAIL, AppRunner.GUEST_PASSWORD);
        OfferSteps.chooseView(main, 1);
        // reopen builds a fresh MainActivity, so the tab it opens on comes from a stored choice,
        // not from the old activity's views.
        assertEquals(1, currentTab(reopen()));

        // The second choice is made on a reopened activity, showing that a later choice replaces
        // the earlier one.
        OfferSteps.chooseView(reopen(), 0);
        assertEquals(0, currentTab(reopen()));
    }

    @Test
    public void openingANewOfferOnTheWheelMarksItReadOnTheServerAndInTheDatabase() throws Exception {
        FragmentActivity main = OfferSteps.signIn(AppRunner.GUEST_EMAIL, AppRunner.GUEST_PASSWORD);
        LoopViewPager pager = main.findViewById(R.id.viewpager);
        // page returns null until the pager has laid out a page for this title.
        AppRunner.waitFor(() -> page(pager, "Free Buffet for Two") != null, 5000);
        // get() throws if no unredeemed offer 101 was stored, failing the test before any tap.
        OffersVo buffet = SyncHelper.findUnredeemedOffers().stream().filter(o -> o.getOfferId() == 101).findFirst().get();
        // Offer 101 starts as new ("Y"); the tap must turn it to "N" both locally and on the
        // backend.
        assertEquals("Y", buffet.getNewOffer());

        page(pager, "Free Buffet for Two").findViewById(R.id.mainContainerLayout).performClick();

        // followStartedActivity launches the activity the click asked for and returns it.
        Activity screen = AppRunner.followStartedActivity();
        assertTrue(screen instanceof OfferClaimAllPrizes);
        // The offer id travels as the mOfferId int extra; the default 0 would mean it was missing.
        assertEquals(101, screen.getIntent().getIntExtra("mOfferId", 0));
        // The local flag has already changed once the screen is open, while the backend's copy is
        // polled because it may update later.
        assertEquals("N", SyncHelper.findOffer(101, buffet.getUniqueId()).getNewOffer());
        assertTrue(AppRunner.waitFor(() -> serverSaysRead(101), 3000));
    }

    @Test
    public void anOfferOfATypeWithoutAScreenOpensNothingOnTheWheelOrTheList() throws Exception {
        // The server sends the first offer with an interface type that no screen has.
        ObjectNode data = ReflectionHelpers.getField(backend.server(), "data");
        ((ObjectNode) data.get("offers").get(0)).put("OfferInterfaceTypeID", 8);
        FragmentActivity main = OfferSteps.signIn(AppRunner.GUEST_EMAIL, AppRunner.GUEST_PASSWORD);
        LoopViewPager pager = main.findViewById(R.id.viewpager);
        AppRunner.waitFor(() -> page(pager, "Free Buffet for Two") != null, 5000);

        page(pager, "Free Buffet for Two").findViewById(R.id.mainContainerLayout).performClick();
        // getNextStartedActivity returns null when the click queued no intent, so nothing opened.
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());

        OfferSteps.chooseView(main, 1);
        ListView list = main.findViewById(R.id.rh_offers_list);
        AppRunner.waitFor(() -> list.getCount() > 0, 5000);
        // OfferSteps.row gives the list position whose offer has this title.
        int row = OfferSteps.row(list, "Free Buffet for Two");
        // performItemClick needs a row view, so one is built from the adapter for that position;
        // the position is passed as both row and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());
    }

    @Test
    public void theListShownFirstClosesItsLoadingAndKeepsItsOffersWhenTheWheelOpens() throws Exception {
        // A saved selection of 1 makes the tab open on the list first, before the wheel has ever
        // been shown.
        AppUtils.saveLastSelection(1);
        // A claim asked for a refresh before the list was ever shown.
        RHConstants.isOffersRefreshRequired = true;
        // Called after the selection and refresh flag are set, so both apply to the first screen
        // shown.
        FragmentActivity main = (FragmentActivity) AppRunner.signIn();
        ListView list = main.findViewById(R.id.rh_offers_list);
        // Six is the full list, as in the first test.
        AppRunner.waitFor(() -> list.getCount() == 6, 5000);
        AppRunner.settle();
        // Once the list has its offers and work has settled, no LoadingDialog may still be
        // showing.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof LoadingDialog && dialog.isShowing()));

        // The wheel opens while the server can't be reached, so its sync fails.
        backend.server().stop();
        OfferSteps.chooseView(main, 0);
        // Switching to the wheel and back must not empty the list, even though the wheel's sync
        // failed.
        OfferSteps.chooseView(main, 1);
        ListView shown = main.findViewById(R.id.rh_offers_list);
        assertEquals(6, shown.getCount());
        // A row still opens its screen, so the list kept real OffersVo items; this one is a
        // two-prize offer.
        assertTrue(OfferSteps.open(shown, "Dining Duo") instanceof OfferClaimMultiplePrizes);
    }

    @Test
    public void theOfferTabsLeftForAnotherPageNoLongerListenToTheConnection() throws Exception {
        FragmentActivity main = OfferSteps.signIn(AppRunner.GUEST_EMAIL, AppRunner.GUEST_PASSWORD);
        OfferSteps.chooseView(main, 1);
        // The tabs fragment sits in the main container and holds the wheel and list as child
        // fragments under the tags below.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment wheel = tabs.getChildFragmentManager().findFragmentByTag("WHEEL VIEW");
        Fragment list = tabs.getChildFragmentManager().findFragmentByTag("LIST VIEW");
        // The listeners live in a private static set, read here by reflection; both child
        // fragments must be in it while the tabs are shown.
        Set<?> listening = ReflectionHelpers.getStaticField(ConnectiviyListner.class, "listeners");
        assertTrue(listening.contains(wheel) && listening.contains(list));

        ((Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(3);
        AppRunner.settle();

        assertFalse(list.isAdded());
        // Neither fragment may remain in the static set, which outlives any fragment left in it.
        assertFalse(listening.contains(wheel) || listening.contains(list));
    }

    private static boolean serverSaysRead(int offerId) {
        try {
            // serverOffer can throw a checked exception; it is rethrown as an AssertionError so a
            // failed lookup fails the test from inside the polled condition.
            return OfferSteps.serverOffer(offerId).path("NewOffer").asText().equals("N");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Activity reopen() {
        // Launches a new MainActivity from a plain intent, as a later start of the app would.
        return AppRunner.launch(MainActivity.class, new Intent(AppRunner.app(), MainActivity.class));
    }

    private static int currentTab(Activity main) {
        // The tab index comes from the TabHost under the platform tabhost id.
        return ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab();
    }

    /** The wheel's page that shows the offer. */
    private static View page(ViewGroup pager, String title) {
        // Only the pager's current child views are scanned, so a page not laid out yet gives null
        // and callers poll until it appears.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = pager.getChildAt(i).findViewById(R.id.offerTxtView);
            // The first child whose offerTxtView shows exactly this title is returned; children
            // without that view are skipped.
            if (text != null && text.getText().toString().equals(title)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }
}
