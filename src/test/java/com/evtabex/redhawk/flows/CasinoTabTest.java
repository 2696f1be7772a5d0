/*
 * Robolectric tests of the signed-out home's casino tabs and events page: the URL each page loads,
 * and what happens when a page's JavaScript bridge asks to hide the navigation. Instead of the
 * backend rule, each test starts a BackendServer and stops it afterwards.
 * WebViewFragment.navigationVisible is static, so it is reset before each test and then checked
 * alongside the tab strip and toolbar.
 */
package com.evtabex.redhawk.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.HomeActivity;
import com.evtabex.redhawk.flows.casino.CasinoTabsFragment;
import com.evtabex.redhawk.server.BackendServer;
import com.evtabex.redhawk.sync.StoreHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The casino and events tabs of the signed-out home: their pages, and the bars a page hides.
 */
@RunWith(RobolectricTestRunner.class)
public class CasinoTabTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
        // A test that ends with the bars hidden leaves this static flag false, so it is reset.
        WebViewFragment.navigationVisible = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private HomeActivity openHome(Intent intent) {
        return AppRunner.launch(HomeActivity.class, intent);
    }

    private static WebView webViewOf(WebViewFragment page) {
        return (WebView) page.getView().findViewById(R.id.web_view);
    }

    private static void pageAsks(WebView webView, boolean hide) {
        ((WebViewFragment.NavigationBridge) shadowOf(webView).getJavascriptInterface("Android")).setNavigationHidden(hide);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void casinoTabOpensTheNamedTabAndItsPageHidesAndShowsTheBars() {
        // Tab position 2 is the tab tagged "DINING".
        HomeActivity home = openHome(new Intent(AppRunner.app(), HomeActivity.class)
                .putExtra("tabPosition", 2));
        CasinoTabsFragment casino = (CasinoTabsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("DINING", casino.tabHost.getCurrentTabTag());
        WebView webView = webViewOf((WebViewFragment) casino.getChildFragmentManager().findFragmentByTag("DINING"));
        // Each tab page loads the site's list page for its section, here dining.
        assertEquals("https://www.casino-site.example/mobile-app-list-type-pages/dining/", shadowOf(webView).getLastLoadedUrl());
        // Opening the tab syncs the casino's promos into the database.
        assertTrue(AppRunner.waitFor(() -> StoreHelper.getPromosList().size() == 2, 10000));

        pageAsks(webView, true);
        // Hiding affects both the tab strip inside the fragment and the activity's toolbar.
        assertEquals(View.GONE, casino.getView().findViewById(android.R.id.tabs).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.my_toolbar).getVisibility());
        assertFalse(WebViewFragment.navigationVisible);

        pageAsks(webView, false);
        assertEquals(View.VISIBLE, casino.getView().findViewById(android.R.id.tabs).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_toolbar).getVisibility());
        assertTrue(WebViewFragment.navigationVisible);

        // A tab opened later (its page made after the tab change is told) hides the bars as well.
        casino.tabHost.setCurrentTab(3);
        // The looper is idled so the INFO tab's page fragment exists before the test looks it up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab index 3 is tagged "INFO".
        pageAsks(webViewOf((WebViewFragment) casino.getChildFragmentManager().findFragmentByTag("INFO")), true);
        assertEquals(View.GONE, casino.getView().findViewById(android.R.id.tabs).getVisibility());
    }

    @Test
    public void deepLinkedItemOpensItsPage() {
        HomeActivity home = openHome(new Intent(AppRunner.app(), HomeActivity.class)
                .putExtra("tabPosition", 1).putExtra("itemId", 17));
        CasinoTabsFragment casino = (CasinoTabsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView webView = webViewOf((WebViewFragment) casino.getChildFragmentManager().findFragmentByTag("GAMES"));
        assertEquals("https://www.casino-site.example/mobile-app-list-type-pages/games/17", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void eventsTabShowsTheEventsPageAndHidesTheToolbarWhenAsked() {
        HomeActivity home = openHome(new Intent(AppRunner.app(), HomeActivity.class)
                .putExtra("spinnerPosition", 1));
        WebViewFragment events = (WebViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        WebView webView = webViewOf(events);
        // Only the path end is checked, not the host.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/mobile-app-list-type-pages/events/"));

        pageAsks(webView, true);
        assertEquals(View.GONE, home.findViewById(R.id.my_toolbar).getVisibility());
        assertFalse(WebViewFragment.navigationVisible);
    }
}
