/*
 * Steps shared by the offers tests: reset the app's static flags, sign the seeded guest in and
 * reach the offers list, tap an offer and follow the screen it starts, send the beacon broadcast,
 * and ask the backend directly for the guest's offers. A typical test calls freshStart, then
 * offersList (sign-in plus the list view), then open with an offer title. server and serverOffer
 * send the token the app holds, so they need a signed-in guest. passTimeUntil advances the main
 * looper's clock for delayed work.
 */
package com.evtabex.redhawk.flows.offers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.CoreListenerActivity2;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.OffersVo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Steps of the offers tests: a guest on the offers tab, taps on offers, the beacon, the server's view. */
public final class OfferSteps {

    /**
     * Holds static steps only and is never instantiated.
     */
    private OfferSteps() {
    }

    /** Off site and nothing to refresh, as an app that has just started (the flags are static). */
    public static void freshStart() {
        // These static fields outlive a test in the same JVM, so each test calls this before
        // launching anything, or it would inherit the previous test's on-site state, claim button
        // type and refresh request.
        CoreListenerActivity2.rhonsite = false;
        CoreListenerActivity2.claimButtonType = 0;
        RHConstants.isOffersRefreshRequired = false;
    }

    /** Signs the account in; MainActivity opens on the offers tab. */
    public static FragmentActivity signIn(String email, String password) throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.signIn(email, password);
        // The wait result is ignored: if the pager is not there within 3000 ms the activity is
        // returned anyway and a later step fails instead.
        AppRunner.waitFor(() -> main.findViewById(R.id.viewpager) != null, 3000);
        return main;
    }

    /** Chooses the view as a tap on its tab does (0 wheel, 1 list); Robolectric's TabHost keeps no indicators. */
    public static void chooseView(Activity main, int tab) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        AppRunner.settle();
    }

    /** The seeded guest on the list view, once the offers sync has filled it. */
    public static ListView offersList() throws Exception {
        FragmentActivity main = signIn(AppRunner.GUEST_EMAIL, AppRunner.GUEST_PASSWORD);
        chooseView(main, 1);
        ListView list = main.findViewById(R.id.rh_offers_list);
        // This wait result is ignored too: an empty list comes back after 5000 ms, and row then
        // throws for any title.
        AppRunner.waitFor(() -> list.getCount() > 0, 5000);
        return list;
    }

    /**
     * Titles are matched exactly; the first match wins if titles repeat, and a missing title fails
     * with an AssertionError naming it.
     */
    public static int row(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((OffersVo) list.getItemAtPosition(i)).getOfferTitle().equals(title)) {
                return i;
            }
        }
        throw new AssertionError(title + " is not listed");
    }

    /** Taps the offer in the list and opens the screen the app started for it. */
    public static Activity open(ListView list, String title) throws Exception {
        int row = row(list, title);
        // A freshly inflated row view is passed, with the row index as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The screen the tap started is followed and returned, and settle lets its startup work
        // run before the test acts on it.
        Activity screen = AppRunner.followStartedActivity();
        AppRunner.settle();
        return screen;
    }

    /** The intent the offer screens get from the tabs (OffersListFragment's extras). */
    public static Intent offerIntent(Class<? extends Activity> screen, int offerId) {
        // mUniqueId comes from the synced database, so the offers sync must have run first, as it
        // has after offersList.
        return new Intent(AppRunner.app(), screen).putExtra("mOfferId", offerId)
                .putExtra("mUniqueId", findUniqueId(offerId)).putExtra("isRedeemed", false);
    }

    private static String findUniqueId(int offerId) {
        // Scans every OFFER_ITEM row; an id that was not synced fails with the id in the message.
        for (OffersVo offer : DatabaseHelper.reopenInstance().queryAll("OFFER_ITEM", OffersVo.class)) {
            if (offer.getOfferId() == offerId) {
                return offer.getUniqueId();
            }
        }
        throw new AssertionError("offer " + offerId + " was not synced");
    }

    /** What the beacon service broadcasts when the guest is in (or out of) the claim area. */
    public static void beacon(boolean onSite) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get it; settle lets the delivery run on the main looper.
        LocalBroadcastManager.getInstance(AppRunner.app()).sendBroadcast(new Intent("beacon_detected")
                .putExtra("claim_button_enabled", onSite));
        AppRunner.settle();
    }

    public static boolean visible(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A view missing from the layout counts as not visible instead of throwing.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The server's answer to the signed-in guest's request (GET, or POST with a form). */
    public static String server(String path, String form) throws Exception {
        // The base URL comes from the redhawk.baseUrl system property and path is appended as is,
        // as 'offers' is in serverOffer.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("redhawk.baseUrl") + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + MyApp.getToken());
        // A non-null form makes the request a POST: opening the output stream on a connection set
        // for output switches its default GET to POST, and the body is written as UTF-8 bytes.
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // The \A delimiter makes next return the whole body at once; an error status makes
        // getInputStream throw, and an empty body makes next throw NoSuchElementException.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The offer as the server now sends it to the signed-in guest. */
    public static JsonNode serverOffer(int offerId) throws Exception {
        // The response is read as an array and OfferID compared as an int; null is returned when
        // the guest's offers do not include the id.
        for (JsonNode offer : new ObjectMapper().readTree(server("offers", null))) {
            if (offer.path("OfferID").asInt() == offerId) {
                return offer;
            }
        }
        return null;
    }

    /** Lets time pass on the main looper's clock (delayed posts, animations) until the condition holds. */
    public static boolean passTimeUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 steps of 200 ms of looper time, 20 seconds in all; the short real sleep
        // gives work on other threads time between steps. The condition is checked once more at
        // the end and returned, not asserted.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
