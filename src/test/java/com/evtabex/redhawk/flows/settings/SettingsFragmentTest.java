/*
 * Drives the settings fragment under Robolectric against a backend started before each test and
 * stopped after it. openSettings selects a toolbar spinner position, lets the looper settle, and
 * then reads the fragment now in fragment_container. The Twitter tests also run a local HttpServer
 * whose reply status the test changes step by step through twitterStatus, with system properties
 * pointing twitter4j's token URLs at that server. stopServers stops both servers, writes the saved
 * properties back and clears the static Facebook token, so no test's sign-in state carries into
 * the next.
 */
package com.evtabex.redhawk.flows.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.HomeActivity;
import com.evtabex.redhawk.activities.MainActivity;
import com.evtabex.redhawk.flows.casino.PromoDetailActivity;
import com.evtabex.redhawk.server.BackendServer;
import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The settings screen in both homes and as the sign-in overlay of a share screen: push toggle,
 * feedback mail, Twitter and Facebook connect.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private BackendServer server;
    private HttpServer twitter;
    /**
     * The HttpServer's own thread reads this when it answers, while the test thread writes it. It
     * is volatile so that a switch from 200 to 401 is seen by the next exchange.
     */
    private volatile int twitterStatus;
    /**
     * Keyed by property name, it holds each twitter4j value from before startTwitter overwrote it,
     * or getProperty's default when the property was unset. It stays empty in tests that never
     * start Twitter, so the restore in stopServers then does nothing.
     */
    private final java.util.Map<String, String> twitterUrlsBefore = new java.util.HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Each test gets its own backend, kept in a field so stopServers can stop it even when an
        // assertion fails.
        server = AppRunner.startServer();
    }

    @After
    public void stopServers() {
        server.stop();
        // Only startTwitter creates this server, and JUnit makes a new instance for each test, so
        // it is null wherever Twitter was not started.
        if (twitter != null) {
            // A delay of 0 closes the server at once, without waiting for exchanges still open.
            twitter.stop(0);
        }
        // Puts each twitter4j property back to its recorded value, so later tests do not reach a
        // port that no longer listens.
        twitterUrlsBefore.forEach(System::setProperty);
        // The Facebook token is static, so one set by a test would otherwise make the next test's
        // settings open as connected.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Twitter's OAuth endpoints can't be reached here: twitter4j reads their addresses from system
     * properties, so the test answers them on 127.0.0.1 (status 200 as Twitter gives a known app,
     * 401 as it gives an unknown one).
     */
    private void startTwitter() throws Exception {
        // Port 0 lets the system pick a free port; getAddress reads it back when the base URL is
        // built.
        twitter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        twitter.createContext("/oauth/", exchange -> {
            // A path ending in request_token gets the request-token pair. Any other path under
            // /oauth/ gets the access-token pair plus the user id and screen name.
            byte[] body = (exchange.getRequestURI().getPath().endsWith("request_token")
                    ? "oauth_token=req-1&oauth_token_secret=req-secret&oauth_callback_confirmed=true"
                    : "oauth_token=access-1&oauth_token_secret=access-secret&user_id=7&screen_name=guest").getBytes("UTF-8");
            // The status is whatever twitterStatus holds when the request arrives, and the same
            // body is sent with it even on 401.
            exchange.sendResponseHeaders(twitterStatus, body.length);
            // Closing the response body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        twitter.start();
        String base = "http://127.0.0.1:" + twitter.getAddress().getPort() + "/oauth/";
        // Each entry is "propertyPart:pathPart", so "requestToken:request_token" sets
        // twitter4j.oauth.requestTokenURL to the base plus request_token.
        for (String path : new String[]{"requestToken:request_token", "accessToken:access_token"}) {
            String key = "twitter4j.oauth." + path.split(":")[0] + "URL";
            // The old value is recorded before it is overwritten, and it is recorded only for the
            // two keys this loop sets.
            twitterUrlsBefore.put(key, System.getProperty(key, ""));
            System.setProperty(key, base + path.split(":")[1]);
        }
    }

    /**
     * The position indexes the toolbar spinner. Settling lets the selection listener replace the
     * fragment before it is read, and the cast fails if another fragment type sits in the
     * container.
     */
    private static SettingsFragment openSettings(FragmentActivity home, int position) {
        ((Spinner) home.findViewById(R.id.toolbar_spinner)).setSelection(position);
        AppRunner.settle();
        return (SettingsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The signed-out home has its settings at position 2, while the signed-in MainActivity uses
     * position 3.
     */
    private static SettingsFragment openSignedOutSettings() {
        return openSettings(AppRunner.launch(HomeActivity.class, new Intent(AppRunner.app(), HomeActivity.class)), 2);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pushToggleInTheSignedInHomeTurnsPushOnAndOff() throws Exception {
        MainActivity main = (MainActivity) AppRunner.signIn();
        View settings = openSettings(main, 3).getView();
        CheckBox push = settings.findViewById(R.id.checkBox1);
        // The starting state is recorded, so the test holds whichever default the checkbox shows.
        boolean before = push.isChecked();

        push.performClick();
        // One click must flip both the push manager and the stored preference.
        assertEquals(!before, UAirship.shared().getPushManager().getUserNotificationsEnabled());
        // Passing the old state as the default makes a missing "pushNotifications" key fail this
        // check.
        assertEquals(!before, PreferenceManager.getDefaultSharedPreferences(main).getBoolean("pushNotifications", before));
        push.performClick();
        // A second click must bring the push manager back to where it started.
        assertEquals(before, UAirship.shared().getPushManager().getUserNotificationsEnabled());
    }

    @Test
    public void feedbackOpensAMailToTheFeedbackAddressOnlyWhenAMailAppExists() {
        View settings = openSignedOutSettings().getView();
        Activity home = (Activity) settings.getContext();
        settings.findViewById(R.id.feedBackTxtView).performClick();
        // No installed activity resolves a mailto ACTION_SENDTO yet, so the click must start
        // nothing.
        assertNull(shadowOf(AppRunner.app()).getNextStartedActivity());

        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        android.content.ComponentName mailApp = new android.content.ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registering a component with a filter for ACTION_SENDTO, CATEGORY_DEFAULT and the mailto
        // scheme makes the feedback intent resolvable.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        settings.findViewById(R.id.feedBackTxtView).performClick();
        Intent sent = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The data is the bare mailto: scheme; the address travels separately in EXTRA_EMAIL.
        assertEquals(Uri.parse("mailto:"), sent.getData());
        assertEquals("MobileFeedback@silverpine.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void facebookConnectReportsTheUnfinishedSignInAndDisconnectsASignedInGuest() {
        View settings = openSignedOutSettings().getView();
        assertEquals("CONNECT", text(settings, R.id.facebook_connect_txt_view));
        settings.findViewById(R.id.facebook_login).performClick();
        // With no token present, the click ends in the cancel toast within the test.
        assertEquals("Login Cancel. Please try again.!", ShadowToast.getTextOfLatestToast());

        // Setting the static current token before reopening means the new settings view is built
        // as connected.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "user"));
        settings = openSignedOutSettings().getView();
        assertEquals("DISCONNECT", text(settings, R.id.facebook_connect_txt_view));
        settings.findViewById(R.id.facebook_login).performClick();
        // Clicking while connected clears the token and switches the label back, without reopening
        // the screen.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("CONNECT", text(settings, R.id.facebook_connect_txt_view));
    }

    @Test
    public void twitterAnswerArrivingAfterTheScreenRotatedIsNoCrash() {
        SettingsFragment settings = openSignedOutSettings();
        WebView page = settings.getView().findViewById(R.id.webView);
        TextView status = settings.getView().findViewById(R.id.textView7);
        Activity home = settings.getActivity();

        // The guest turns the phone as Twitter sends them back: the activity is made anew (on the
        // main looper's next turn, before the exchange's answer), so the answer finds the settings detached.
        home.recreate();
        // Calls the page's WebViewClient as it would be called on Twitter's redirect to the
        // callback address, carrying the request token and a verifier.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.silverpine.example/?oauth_token=req-1&oauth_verifier=v-9");
        // Settling runs the pending recreate and whatever the callback scheduled.
        AppRunner.settle();
        // The old fragment is detached, and its status view keeps CONNECT, because the late answer
        // neither crashed nor changed it.
        assertFalse(settings.isAdded());
        assertEquals("CONNECT", status.getText().toString());
    }

    @Test
    public void twitterConnectFromAShareOverlayShowsTwitterSavesTheTokenAndDisconnects() throws Exception {
        // The Twitter server and properties must exist before the login click, because twitter4j
        // reads the URLs when it requests a token.
        startTwitter();
        // Sharing to Facebook with no one signed in opens the settings over the screen.
        PromoDetailActivity promo = AppRunner.launch(PromoDetailActivity.class,
                new Intent(AppRunner.app(), PromoDetailActivity.class).putExtra("mPromoId", "P2").putExtra("mTitle", "Senior Wednesday"));
        // Share opens a choice dialog; item 0 is the choice that, with no one signed in, opens
        // settings in shareContainer.
        shadowOf(promo).clickMenuItem(R.id.action_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppRunner.settle();
        View settings = promo.getSupportFragmentManager().findFragmentById(R.id.shareContainer).getView();
        WebView page = settings.findViewById(R.id.webView);

        twitterStatus = 200;
        settings.findViewById(R.id.twitterLogin).performClick();
        // The request-token call does not finish synchronously, so the test polls up to 5 s for
        // the sign-in page.
        assertTrue(AppRunner.waitFor(() -> page.getVisibility() == View.VISIBLE, 5000));
        // The loaded URL carries the token that the local server returned for request_token.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?oauth_token=req-1"));

        // Twitter sends the guest back to the callback address once they allow the app.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.silverpine.example/?oauth_token=req-1&oauth_verifier=v-9");
        // Trading the verifier for the access token hides the page once it finishes.
        assertTrue(AppRunner.waitFor(() -> page.getVisibility() == View.GONE, 5000));
        // The access pair from the access_token reply is stored in the private "twitter"
        // preferences file.
        SharedPreferences saved = AppRunner.app().getSharedPreferences("twitter", Context.MODE_PRIVATE);
        assertEquals("access-1", saved.getString("oauth_token", null));
        assertEquals("access-secret", saved.getString("oauth_token_secret", null));
        assertEquals("DISCONNECT", text(settings, R.id.textView7));

        // The same button disconnects while connected, removing the token and the logged-in flag.
        settings.findViewById(R.id.twitterLogin).performClick();
        assertFalse(saved.contains("oauth_token") || saved.getBoolean("isTwitterLogedIn", false));
        assertEquals("CONNECT", text(settings, R.id.textView7));

        // Connecting again while Twitter refuses the app shows no sign-in page.
        twitterStatus = 401;
        settings.findViewById(R.id.twitterLogin).performClick();
        // Settling gives the failed request time to finish before the page and label are checked.
        AppRunner.settle();
        assertEquals(View.GONE, page.getVisibility());
        assertEquals("CONNECT", text(settings, R.id.textView7));
    }
}
