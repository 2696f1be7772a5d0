/*
 * Hosts the app's main screen: a toolbar holding a spinner with four sections (offers, casino,
 * events, settings) plus contact and account buttons, and a fragment container whose content
 * follows the spinner selection. Colours stored in default shared preferences tint the toolbar,
 * the spinner and the status bar. The toolbar views slide in or out with staggered animations when
 * a fragment reports a change in tab-bar visibility. onCreate sets the layout, builds the views,
 * then creates the static Facebook callback manager and share dialog. onActivityResult passes
 * results to that manager, and back presses are routed to the settings web view or a quit dialog.
 */
package com.evtabex.redhawk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.BooleanCallback;
import com.evtabex.redhawk.common.adapters2.GimbalAdapter;
import com.evtabex.redhawk.common.adapters2.NavigationAdapter;
import com.evtabex.redhawk.flows.WebViewFragment;
import com.evtabex.redhawk.flows.card.CardActivity;
import com.evtabex.redhawk.flows.casino.CasinoTabsFragment;
import com.evtabex.redhawk.flows.offers.ProfileTabsFragment;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.NavigationItemsVo;
import com.evtabex.redhawk.utils.AppRater;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import java.util.ArrayList;

public class MainActivity extends CoreListenerActivity2 implements AdapterView.OnItemSelectedListener, BooleanCallback {

    /**
     * Static, so every instance shares it; each onCreate replaces it with a new manager, and
     * onActivityResult reads whichever was created last.
     */
    private static CallbackManager callbackManager;
    Toolbar toolbar;
    private Spinner spinner;
    private TextView contactButton, accountButton;
    /**
     * Public and static so other screens can reach it; it is registered with callbackManager, so
     * share results come back through onActivityResult and end in the toasts set up in onCreate.
     */
    public static ShareDialog shareDialog;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Stays false until the first onItemSelected call; only that first call checks whether the
     * container already holds a fragment of the selected type.
     */
    private boolean initialized;


    /**
     * Start a new instance of the main activity
     * @param activity the activity that starts MainActivity.
     */
    public static void start(Activity activity) {
        // The database flag is switched on, and the helper fetched, only when the flag is still
        // false; later calls skip this.
        if (!DatabaseHelper.enabled) {
            DatabaseHelper.enabled = true;
            DatabaseHelper.getInstance();
        }
        Intent i = new Intent(activity, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task; the caller
        // is then finished and its transition animation turned off with (0, 0).
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    private void slideIn() {
        // Each view is moved up by 56 dp converted through dpToPx, then animated back to 0 over
        // 500 ms with delays of 300, 400, 500 and 600 ms, so the four arrive one after another and
        // the last settles at 1100 ms.
        int requestedOffset = dpToPx(56);
        toolbar.setTranslationY(-requestedOffset);
        spinner.setTranslationY(-requestedOffset);
        contactButton.setTranslationY(-requestedOffset);
        accountButton.setTranslationY(-requestedOffset);

        toolbar.animate().translationY(0).setDuration(500).setStartDelay(300);
        spinner.animate().translationY(0).setDuration(500).setStartDelay(400);
        contactButton.animate().translationY(0).setDuration(500).setStartDelay(500);
        accountButton.animate().translationY(0).setDuration(500).setStartDelay(600);
    }

    /**
     * Mirror of slideIn: the views start at 0 and slide up by the scaled height, using the
     * same staggered delays.
     */
    private void slideOut() {
        int requestedOffset = dpToPx(56);
        // Views are reset to their resting position first, so the slide always starts from 0.
        toolbar.setTranslationY(0);
        spinner.setTranslationY(0);
        contactButton.setTranslationY(0);
        accountButton.setTranslationY(0);

        toolbar.animate().translationY(-requestedOffset).setDuration(500).setStartDelay(300);
        spinner.animate().translationY(-requestedOffset).setDuration(500).setStartDelay(400);
        contactButton.animate().translationY(-requestedOffset).setDuration(500).setStartDelay(500);
        accountButton.animate().translationY(-requestedOffset).setDuration(500).setStartDelay(600);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Zero insets let the custom action bar layout fill the toolbar from edge to edge.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title and up arrow are hidden, since the spinner serves as the navigation
            // control.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // The order of this list fixes spinner positions 0 to 3, which the switch in
        // onItemSelected matches; reordering it means updating that switch.
        ArrayList<NavigationItemsVo> menuNames = new ArrayList<>();
        NavigationItemsVo offersMenu = new NavigationItemsVo("OFFERS", R.drawable.icn_offers_normal);
        NavigationItemsVo casinoMenu = new NavigationItemsVo("CASINO", R.drawable.icon_home_normal);
        NavigationItemsVo eventsMenu = new NavigationItemsVo("EVENTS", R.drawable.icon_events_normal);
        NavigationItemsVo settingsMenu = new NavigationItemsVo("SETTINGS", R.drawable.icon_settings_normal);

        menuNames.add(offersMenu);
        menuNames.add(casinoMenu);
        menuNames.add(eventsMenu);
        menuNames.add(settingsMenu);

        NavigationAdapter spinnerAdapter = new NavigationAdapter(getApplicationContext(), menuNames);
        RelativeLayout actionbar = (RelativeLayout) findViewById(R.id.relative_layout_1);
        spinner = (Spinner) actionbar.findViewById(R.id.toolbar_spinner);
        if (spinner != null) {
            spinner.setAdapter(spinnerAdapter);
            if(getIntent()!=null){
                // The starting section comes from the "spinnerPosition" extra and defaults to 0,
                // the offers entry.
                int itemId=getIntent().getIntExtra("spinnerPosition",0);
                spinner.setSelection(itemId);
            }
            spinner.setOnItemSelectedListener(this);
        }
        contactButton = (TextView) actionbar.findViewById(R.id.action_contact);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ContactActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out);
            }
        });
        accountButton = (TextView) actionbar.findViewById(R.id.action_account);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out);
            }
        });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
        // "#B41622" is used when no colour is stored; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse. logoUrl stays null when no logo
        // is stored.
        String colorString = prefs.getString("app_color", "#B41622");
        String logoUrl = prefs.getString("app_logo_url", null);
        int color = Color.parseColor(colorString);
        toolbar.setBackgroundColor(color);
        spinner.setBackgroundColor(color);
        spinnerAdapter.setBackgroundColor2(color);

        // setStatusBarColor needs API 21 or higher, and it takes effect only when the window draws
        // system bar backgrounds and the translucent status flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
        spinnerAdapter.setIconUrl(logoUrl);

        // The views are placed above the screen and then animated in only after all of them have
        // been looked up.
        slideIn();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        String tag = fragment.getClass().getSimpleName();
        if (tag.equals(SettingsFragment.class.getSimpleName())) {
            SettingsFragment cardTabsFragment = (SettingsFragment) fragment;
        }
    }

    @Override
    public void onTabBarVisibilityChanged(final boolean visible) {
        Log.d(TAG,"main activity");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    slideOut();
                    toolbar.setVisibility(View.GONE);
                } else {
                    slideIn();
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Converts using the screen's horizontal dpi divided by the default density of 160; for
     * example, with an xdpi of 320 the ratio is 2, so 56 dp becomes 112 px.
     */
    public int dpToPx(int dp) {
        float high = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        float low = DisplayMetrics.DENSITY_DEFAULT;

        float ratio = high / low;

        int scaledOffset = Math.round(dp * ratio);

        return scaledOffset;
    }

    /**
     * Results are passed on to this screen's Facebook callback manager (the share dialog's) and
     * to the settings screen's whenever one exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share dialog results reach the FacebookCallback registered in onCreate through this
        // call.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (SettingsFragment.facebookCallbackManager != null) {
            SettingsFragment.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"onBack");
        // When the settings web view is showing, back steps through its history, or hides it once
        // no history is left; otherwise a quit dialog opens only while
        // WebViewFragment.navigationVisible is set. super.onBackPressed is never called, so back
        // does not finish this activity on its own.
        if (SettingsFragment.webView != null && SettingsFragment.webView.getVisibility() == View.VISIBLE) {
            if (SettingsFragment.webView.canGoBack()) {
                SettingsFragment.webView.goBack();
            } else {
                SettingsFragment.webView.setVisibility(View.GONE);
            }
        } else if (WebViewFragment.navigationVisible) {
            AppUtils.showQuitDialog(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since that method looks up the
        // toolbar and action bar views.
        setContentView(R.layout.rh_main_activity);
        initViews();
        // Created after initViews and before the share dialog registers with it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(MainActivity.this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                AppUtils.showShortToast(MyApp.getAppContext(), "Post share success");
            }

            @Override
            public void onCancel() {
                AppUtils.showShortToast(MyApp.getAppContext(), "Post share cancelled");

            }

            @Override
            public void onError(FacebookException error) {
                AppUtils.showShortToast(MyApp.getAppContext(), "Exception" + error.getMessage());

            }
        });
        AppRater.appLaunched(this);
    }


    @Override
    protected void onDestroy() {
        // The Gimbal adapter and the Gimbal SDK are stopped before the superclass tears the
        // activity down.
        GimbalAdapter.getInstance().stop();
        com.gimbal.android.Gimbal.stop();

        super.onDestroy();
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, final View view, final int position, long id) {
        Fragment fragment = null;
        Bundle data = new Bundle();
        // The "itemId" extra is passed to the section fragments, or -1 when it is absent; the
        // settings case builds its own fragment and does not receive this bundle.
        data.putInt("itemId", getIntent().getIntExtra("itemId", -1));
        // The cases follow the menu order built in initViews.
        switch (position) {
            case 0:
                fragment = new ProfileTabsFragment();
                fragment.setArguments(data);
                SelectContentLogger.logSelectContent(AnalyticsKeys.offersTab);
                break;
            case 1:
                fragment = CasinoTabsFragment.newInstance(this);
                fragment.setArguments(data);
                SelectContentLogger.logSelectContent(AnalyticsKeys.casinoTab);
                break;
            case 2:
                // The events section is a web view of a fixed page; the activity registers itself
                // as the fragment's navigation listener.
                data.putString("web_url", "https://www.venue.example/mobile-app-list-type-pages/events/");
                fragment = new WebViewFragment();
                ((WebViewFragment) fragment).setNavigationListener(this);
                fragment.setArguments(data);
                SelectContentLogger.logSelectContent(AnalyticsKeys.eventsTab);
                break;
            case 3:
                fragment = SettingsFragment.newInstance(true);
                break;
        }
        boolean containsFragment = false;
        // On the first selection, skip replacing if the container already holds this fragment type
        if(!initialized) {
            initialized = true;
            // For example, if the container already holds a ProfileTabsFragment when position 0 is
            // first reported, no transaction is made; later selections always replace, even with
            // the same type.
            Fragment injectedFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if(injectedFragment != null && injectedFragment.getClass().equals(fragment.getClass())) {
                containsFragment = true;
            }
        }

        if(!containsFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            // Commits even after the state has been saved, without throwing IllegalStateException,
            // but the change can be lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, and only when the Google Play Store is
        // available.
        if (com.urbanairship.google.PlayServicesUtils.isGooglePlayStoreAvailable(this)) {
            com.urbanairship.google.PlayServicesUtils.handleAnyPlayServicesError(this);
        }
    }
}
