/*
 * Drives each native casino screen under Robolectric against the backend that the Backend rule
 * provides. It checks what list rows start, what detail screens show once their loads finish, and
 * what their buttons and share dialog start. Most tests chain screens: tapRow waits for a list to
 * hold its items, taps one and returns the started intent, and open then reuses that intent, with
 * its extras, to launch the detail screen. Loads finish off the main thread, so every check of
 * loaded content goes through waitFor instead of reading the view at once. Screens launched with
 * no extras are expected to finish themselves.
 */
package com.evtabex.redhawk.flows.casino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.PrivacyActivity;
import com.evtabex.redhawk.flows.offers.offertypes.TermsConditionActivity;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.models.DiningVo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The native casino screens, each against the replacement backend: lists, the details they open,
 * and what the detail screens' buttons and share menu start.
 */
@RunWith(RobolectricTestRunner.class)
public class CasinoScreensTest {

    /**
     * Gives every test a running backend; the ids and texts asserted below (A2, B1, H2, the
     * descriptions, phone numbers and menu links) must match what it serves, so changing its data
     * means changing these expectations.
     */
    @Rule
    public final AppRunner.Backend backend = new AppRunner.Backend();

    /** Runs the main looper until the condition holds: syncs and loaders finish on other threads. */
    private static void waitFor(BooleanSupplier condition) {
        // The limit passed is 10000 ms, and a false result from AppRunner.waitFor fails the test,
        // so a load that never completes surfaces as an assertion failure at the wait instead of a
        // later null or mismatch.
        assertTrue(AppRunner.waitFor(condition, 10000));
    }

    /**
     * The intent is pointed at type before launching, so an intent taken from another screen's
     * start (as tapRow returns) can be launched directly with all of its extras.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return AppRunner.launch(type, intent.setClass(AppRunner.app(), type));
    }

    /** The page a detail screen loaded: its style (with a '#' colour) and the whole description, not URL-encoded. */
    private static String loadedData(Activity activity, int webViewId) {
        // Reads what was last passed to loadDataWithBaseURL on that WebView; before any load the
        // shadow has nothing, and the empty string returned lets waitFor conditions that call
        // contains stay false instead of throwing.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL();
        return data == null ? "" : data.data;
    }

    /** Taps the phone of a screen without the call permission: it asks for it, and the grant places the call. */
    private static Intent callAfterGrant(Activity screen, View phone) {
        // The first tap must not place the call: the screen has to request CALL_PHONE and start
        // some other activity, since getAction is called on whatever was started and a null there
        // would throw.
        phone.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(screen).getNextStartedActivity().getAction());
        // The permission is granted on the application shadow first, so any check the screen makes
        // while handling the result sees it granted, and only then is the result delivered
        // directly, as the system would after the user answers.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The request code here has to be the one the screen's result handler acts on; otherwise
        // no call is started and the callers' ACTION_CALL assertions fail.
        screen.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps row position of the activity's list once the sync has filled it, and returns what it started. */
    private static Intent tapRow(final Activity list, int position) {
        final ListView listView = (ListView) list.findViewById(R.id.list_view);
        // Each list used here holds exactly two items once its sync has run, so waiting for that
        // count both lets the sync finish and keeps the tapped position (0 or 1) in range.
        waitFor(() -> listView.getAdapter().getCount() == 2);
        // The click goes through the list's own item-click listener, so the returned intent is the
        // one the screen built for that row.
        shadowOf(listView).performItemClick(position);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void amenitiesListOpensTheTappedAmenity() {
        // Row 1 is A2; the title extra is upper-case here, while the detail screen shows the title
        // it loads itself ('Pool'), which is why the wait below looks for the mixed-case form.
        Intent detail = tapRow(open(AmenitiesListActivity.class, new Intent()), 1);
        assertEquals("A2", detail.getStringExtra("mAmenityId"));
        assertEquals("POOL", detail.getStringExtra("mTitle"));

        final AmenitiesDetailActivity amenity = open(AmenitiesDetailActivity.class, detail);
        final TextView title = (TextView) amenity.findViewById(R.id.amenities_title_txt_view);
        // The title only changes once the load is done; the description check that follows does
        // not wait again, so it relies on the WebView having been loaded by then.
        waitFor(() -> "Pool".equals(title.getText().toString()));
        assertTrue(loadedData(amenity, R.id.amenities_detail_txt_view).contains("Heated pool with cabanas."));
    }

    @Test
    public void busScheduleOpensItsPickUpTimes() {
        Intent detail = tapRow(open(BusSchedulesListActivity.class, new Intent()), 0);
        assertEquals("B1", detail.getStringExtra("mBusScheduleId"));
        assertEquals("Sacramento", detail.getStringExtra("mTitle"));

        BusSchedulesDetailActivity schedule = open(BusSchedulesDetailActivity.class, detail);
        // The phone view shows the number from the load and is also the view tapped for the call,
        // whose tel: URI must carry the same digits.
        final TextView phone = (TextView) schedule.findViewById(R.id.offfice_phone_button);
        waitFor(() -> "5305550110".equals(phone.getText().toString()));
        // The address reaches the WebView as HTML, so a link in the served address must arrive as
        // a real anchor, not as escaped text.
        assertTrue(loadedData(schedule, R.id.address_txt_view).contains("<a href=\"http://www.example.com/shuttle\">"));
        Intent call = callAfterGrant(schedule, phone);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5305550110", call.getDataString());
        // The schedule button starts a screen with the pick-up times in the mScehdule extra; that
        // intent is then launched as is to check the pick-up screen shows the same text.
        schedule.findViewById(R.id.schedule_button).performClick();
        Intent times = shadowOf(schedule).getNextStartedActivity();
        assertEquals("9:00 AM, 7th and K", times.getStringExtra("mScehdule"));

        SchedulesDetailActivity pickUp = open(SchedulesDetailActivity.class, times);
        assertTrue(loadedData(pickUp, R.id.dining_text).contains("9:00 AM, 7th and K"));
    }

    @Test
    public void emptyPickUpScheduleClosesTheScreen() {
        // No waitFor is used, so the screen must decide during launch that an empty schedule means
        // none: it finishes and shows this exact toast.
        SchedulesDetailActivity pickUp = open(SchedulesDetailActivity.class, new Intent().putExtra("mScehdule", ""));
        assertTrue(pickUp.isFinishing());
        assertTrue(ShadowToast.showedToast("We're sorry, Bus Schedule is not currently available. Please check back soon!"));
    }

    @Test
    public void hotelDetailShowsDiscountsAndCallsTheHotel() {
        Intent detail = tapRow(open(HotelsListActivity.class, new Intent()), 1);
        assertEquals("H2", detail.getStringExtra("mHotelId"));

        final HotelDetailActivity hotel = open(HotelDetailActivity.class, detail);
        // The hotel's fields are read directly from the activity, so these view fields must stay
        // reachable from this package.
        waitFor(() -> "Park Suites".equals(hotel.hotelNameView.getText().toString()));
        assertEquals("Gold 5%", hotel.goldDiscountView.getText().toString());
        assertEquals("Suite 1", hotel.address2View.getText().toString());
        // The expected line joins city, state, zip and country in this exact order and spacing.
        assertEquals("Cameron Park, CA 95682 USA", hotel.zipcodeView.getText().toString());
        assertTrue(loadedData(hotel, R.id.detail_txt_view).contains("Suites with breakfast."));
        Intent call = callAfterGrant(hotel, hotel.phoneView);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5305550121", call.getDataString());
    }

    @Test
    public void diningDetailOpensItsMenuOrSaysThereIsNone() {
        // D1 has a menu link, so the dining button starts ACTION_VIEW on the link itself.
        final DiningDetailActivity buffet = open(DiningDetailActivity.class,
                new Intent().putExtra("mDinningId", "D1").putExtra("mPlaceName", "The Buffet"));
        waitFor(() -> loadedData(buffet, R.id.dining_text).contains("All-you-can-eat buffet."));
        buffet.findViewById(R.id.dining_button).performClick();
        Intent menu = shadowOf(buffet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, menu.getAction());
        assertEquals("https://menus.example/buffet.pdf", menu.getDataString());

        // D2 has no menu: the same button shows the no-menu toast instead; its hours sit in a
        // second WebView, loaded together with the description since it is checked without another
        // wait.
        final DiningDetailActivity dining = open(DiningDetailActivity.class,
                new Intent().putExtra("mDinningId", "D2").putExtra("mPlaceName", "The Steakhouse"));
        waitFor(() -> loadedData(dining, R.id.dining_text).contains("Steaks and seafood."));
        assertTrue(loadedData(dining, R.id.dining_date).contains("Daily 5pm-11pm"));
        dining.findViewById(R.id.dining_button).performClick();
        assertTrue(ShadowToast.showedToast(dining.getString(R.string.no_menu_string)));
    }

    @Test
    public void missingItemsAreToldAndDetailScreensWithoutOneClose() {
        // The A9, B9 and D9 ids are not among the served items; each detail screen reports this
        // with its own toast, and the text must match exactly as written.
        open(AmenitiesDetailActivity.class, new Intent().putExtra("mAmenityId", "A9").putExtra("mTitle", "NONE"));
        waitFor(() -> ShadowToast.showedToast("Amenities Detail not available."));
        open(BusSchedulesDetailActivity.class, new Intent().putExtra("mBusScheduleId", "B9").putExtra("mTitle", "None"));
        waitFor(() -> ShadowToast.showedToast("Bus Schedule not available"));
        open(DiningDetailActivity.class, new Intent().putExtra("mDinningId", "D9").putExtra("mPlaceName", "None"));
        waitFor(() -> ShadowToast.showedToast("Dinning Detail not available."));

        // With no extras at all, every screen in this list must finish during launch; the simple
        // class name is the assertion message, so a failure names the screen.
        for (Class<? extends Activity> screen : Arrays.asList(AmenitiesDetailActivity.class, BusSchedulesDetailActivity.class,
                DiningDetailActivity.class, GamesDetailActivity.class, HotelDetailActivity.class, PromoDetailActivity.class,
                DirectionDetailActivity.class)) {
            assertTrue(screen.getSimpleName(), open(screen, new Intent()).isFinishing());
        }
    }

    @Test
    public void gameDetailShowsTheGameAndTellsOfAMissingOne() {
        final GamesDetailActivity game = open(GamesDetailActivity.class,
                new Intent().putExtra("mGameId", "G1").putExtra("mTitle", "Blackjack"));
        waitFor(() -> loadedData(game, R.id.games_text).contains("Classic blackjack"));

        // G9 is not served, so the game screen shows its own not-available toast once the load
        // comes back empty.
        open(GamesDetailActivity.class, new Intent().putExtra("mGameId", "G9").putExtra("mTitle", "None"));
        waitFor(() -> ShadowToast.showedToast("Games Detail not available."));
    }

    @Test
    public void promoDetailOpensItsTermsAndAsksForFacebookSignIn() {
        final PromoDetailActivity promo = open(PromoDetailActivity.class,
                new Intent().putExtra("mPromoId", "P2").putExtra("mTitle", "Senior Wednesday"));
        waitFor(() -> loadedData(promo, R.id.promo_detail_txt_view).contains("free lunch"));
        // The terms link starts TermsConditionActivity carrying mOfferTermsCondition; only the
        // extra's presence is checked, not its content.
        promo.findViewById(R.id.termsTxtView).performClick();
        Intent terms = shadowOf(promo).getNextStartedActivity();
        assertEquals(TermsConditionActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.hasExtra("mOfferTermsCondition"));

        // The share item opens a choice dialog; item 0, with no one signed in, puts the settings
        // fragment into the share overlay.
        shadowOf(promo).clickMenuItem(R.id.action_share);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(share).clickOnItem(0);
        // Showing the overlay is posted work, so the main looper is drained before checking the
        // container's visibility and the fragment inside it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, promo.findViewById(R.id.shareContainer).getVisibility());
        assertTrue(promo.getSupportFragmentManager().findFragmentById(R.id.shareContainer) instanceof SettingsFragment);
    }

    @Test
    public void detailScreenSharesByEmailAndAsksForTwitterSignIn() {
        final AmenitiesDetailActivity amenity = open(AmenitiesDetailActivity.class,
                new Intent().putExtra("mAmenityId", "A1").putExtra("mTitle", "SPA"));
        shadowOf(amenity).clickMenuItem(R.id.action_share);
        // Item 2 is email: a chooser is started whose EXTRA_INTENT is an ACTION_SENDTO intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent chooser = shadowOf(amenity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Twitter isn't connected (nor reachable here): the tweet fails and the settings overlay opens.
        shadowOf(amenity).clickMenuItem(R.id.action_share);
        // The result of item 1 arrives from other work, so this waits for the overlay instead of
        // idling the looper once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        final View overlay = amenity.findViewById(R.id.shareContainer);
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        assertTrue(amenity.getSupportFragmentManager().findFragmentById(R.id.shareContainer) instanceof SettingsFragment);
    }

    @Test
    public void menuScreensShowTheMenuAndCloseWithoutOne() {
        // The DiningVo arguments are positional; the check is only that the menu screen opens with
        // its 'MENU' title instead of finishing.
        DiningVo buffet = new DiningVo("", "", "Daily 7am-10pm", "31", "", "All-you-can-eat buffet.", "", "D1", "The Buffet", "Active");
        assertEquals("MENU", open(DiningMenuActivity.class, new Intent().putExtra("dining", buffet)).getActionBar().getTitle());
        // Without the dining extra the menu screen finishes during launch.
        assertTrue(open(DiningMenuActivity.class, new Intent()).isFinishing());

        // An absolute link is loaded through the embedded viewer URL, with the link appended after
        // url= exactly as given, not encoded.
        MenuDetailActivity menu = open(MenuDetailActivity.class, new Intent().putExtra("mMenu", "https://menus.example/buffet.pdf"));
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://menus.example/buffet.pdf",
                shadowOf((WebView) menu.findViewById(R.id.dining_text)).getLastLoadedUrl());

        // A relative path is not taken as a menu: the screen finishes and shows the no-menu toast.
        MenuDetailActivity none = open(MenuDetailActivity.class, new Intent().putExtra("mMenu", "menus/buffet.pdf"));
        assertTrue(none.isFinishing());
        assertTrue(ShadowToast.showedToast(none.getString(R.string.no_menu_string)));
    }

    @Test
    public void directionsAndMapOpenTheirPlaces() {
        DirectionListActivity directions = open(DirectionListActivity.class, new Intent());
        directions.findViewById(R.id.directon_button).performClick();
        // The saddr value is empty; only this prefix is checked, so the destination part can
        // change without breaking the test.
        assertTrue(shadowOf(directions).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?saddr=&daddr="));

        MapActivity map = open(MapActivity.class, new Intent());
        assertEquals("MAP", map.getActionBar().getTitle());
        map.findViewById(R.id.map_button).performClick();
        // The geo URI carries coordinates with six decimals and the place name with spaces
        // replaced by '+'.
        assertEquals("geo:40.000000,-100.000000?q=Silver+Pine+Resort", shadowOf(map).getNextStartedActivity().getDataString());

        final DirectionDetailActivity detail = open(DirectionDetailActivity.class,
                new Intent().putExtra("mDirectionId", "R2").putExtra("mTitle", "From South Lake Tahoe"));
        // R2 is loaded into the amenities_detail_txt_view WebView, so the direction screen reuses
        // that layout id.
        waitFor(() -> loadedData(detail, R.id.amenities_detail_txt_view).contains("Take US-50 west"));
    }

    /** The text a list row of the older casino tabs shows for the item at position. */
    private static String rowText(ListView list, int position) {
        // No recycled view is passed, so a fresh row is inflated and bound for that position each
        // time.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.hashtags_text)).getText().toString();
    }

    @Test
    public void olderCasinoTabsNameTheirItemsAndOpenTheTappedOne() {
        // A bare FragmentActivity hosts each older tab in turn, so the starts are read from the
        // host's shadow; commitNow attaches the fragment and creates its view before getView is
        // used.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GamesFragment games = new GamesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, games).commitNow();
        final ListView gameList = (ListView) games.getView().findViewById(R.id.rh_info_list);
        waitFor(() -> gameList.getAdapter().getCount() == 2);
        assertEquals("Slots", rowText(gameList, 1));
        shadowOf(gameList).performItemClick(1);
        Intent game = shadowOf(host).getNextStartedActivity();
        assertEquals(GamesDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("G2", game.getStringExtra("mGameId"));
        assertEquals("Slots", game.getStringExtra("mTitle"));

        DiningFragment dining = new DiningFragment();
        // replace swaps out the previous tab, so only one fragment sits in android.R.id.content at
        // a time.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, dining).commitNow();
        final ListView diningList = (ListView) dining.getView().findViewById(R.id.rh_info_list);
        waitFor(() -> diningList.getAdapter().getCount() == 2);
        assertEquals("The Buffet", rowText(diningList, 0));
        shadowOf(diningList).performItemClick(0);
        Intent place = shadowOf(host).getNextStartedActivity();
        assertEquals(DiningDetailActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("D1", place.getStringExtra("mDinningId"));
        assertEquals("The Buffet", place.getStringExtra("mPlaceName"));

        PromosFragment promos = new PromosFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, promos).commitNow();
        final ListView promoList = (ListView) promos.getView().findViewById(R.id.rh_info_list);
        waitFor(() -> promoList.getAdapter().getCount() == 2);
        // Promos are only checked for their row text, not for what a tap starts.
        assertEquals("Senior Wednesday", rowText(promoList, 1));

        InfoFragment info = new InfoFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, info).commitNow();
        // No wait is used, so the info list's rows must be in place as soon as its view exists;
        // position 4 starts the hotels list.
        shadowOf((ListView) info.getView().findViewById(R.id.rh_info_list)).performItemClick(4);
        assertEquals(HotelsListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPageShowsTheBundledPolicy() {
        PrivacyActivity privacy = open(PrivacyActivity.class, new Intent());
        assertEquals("PRIVACY POLICY", privacy.getSupportActionBar().getTitle());
        // The policy is loaded from the app's bundled assets by URL, not as data.
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.terms_web_view)).getLastLoadedUrl());
    }
}
