/*
 * Runs the main screen: a toolbar with a three-entry navigation spinner plus contact and sign-in
 * buttons, with the area below swapped between casino tabs, an events web page and settings as
 * spinner entries are picked. onCreate builds the views first, then wires a Facebook share dialog
 * whose static callback manager receives activity results in onActivityResult, together with the
 * manager SettingsFragment exposes. The toolbar widgets slide down into place on creation.
 * Fragments that report tab-bar visibility through BooleanCallback make them slide up out of view
 * or back in. Back presses open a quit dialog only while WebViewFragment reports its navigation
 * visible.
 */
package com.evtabex.redhawk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.BooleanCallback;
import com.evtabex.redhawk.common.adapters2.NavigationAdapter;
import com.evtabex.redhawk.flows.casino.CasinoTabsFragment;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.flows.signup.SignInActivity;
import com.evtabex.redhawk.persistence.models.NavigationItemsVo;
import com.evtabex.redhawk.utils.AppRater;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.flows.WebViewFragment;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements OnItemSelectedListener, BooleanCallback {
    /**
     * Static, so code outside this activity can reach it; replaced by a new dialog each time
     * onCreate runs.
     */
    public static ShareDialog shareDialog;
    /**
     * Assigned in onCreate and read by onActivityResult, so results must not arrive before the
     * first onCreate.
     */
    private static CallbackManager callbackManager;
    private TextView signInView;
    private Toolbar toolbar;
    private TextView contactView;
    private Spinner spinner;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP removes activities above an existing HomeActivity in the task instead of
        // stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // The caller is finished and the switch uses no transition animation, so the swap shows no
        // slide or fade.
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_home_activity);
        initViews();
        prepareState();
        // The tint manager is only used from KitKat upward; older versions keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tinter = new SystemBarTintManager(this);
            tinter.setStatusBarTintEnabled(true);
            tinter.setStatusBarTintColor(0xffb41622);
        }
        // facebook
        callbackManager = CallbackManager.Factory.create();
        // The share callbacks are empty, so share outcomes are consumed without effect;
        // registration still routes them through callbackManager.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        // Runs on every creation of this activity, including recreation after a configuration
        // change.
        AppRater.appLaunched(this);
    }


    /**
     * initialisers
     */

    // Currently does nothing.
    private void prepareState() {
    }

    private void initViews() {
        toolbar = findViewById(R.id.my_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayList<NavigationItemsVo> list = new ArrayList<>();
        list.add(new NavigationItemsVo("CASINO", R.drawable.icon_home_normal));
        list.add(new NavigationItemsVo("EVENTS", R.drawable.icon_events_normal));
        list.add(new NavigationItemsVo("SETTINGS", R.drawable.icon_settings_normal));
        NavigationAdapter adapter = new NavigationAdapter(getApplicationContext(), list);
        RelativeLayout relativeLayout = findViewById(R.id.relative_layout_1);
        spinner = relativeLayout.findViewById(R.id.toolbar_spinner);
        if (spinner != null) {
            spinner.setAdapter(adapter);
            if (getIntent() != null) {
                // A missing extra yields 0, the CASINO entry, so the spinner starts on the casino
                // tabs unless the launcher asked otherwise.
                int spinnerPosition = getIntent().getIntExtra("spinnerPosition", 0);
                spinner.setSelection(spinnerPosition);
            }
            // The listener is attached after the initial selection is set, so onItemSelected
            // builds the fragment for whatever position the intent chose.
            spinner.setOnItemSelectedListener(this);

        }

        contactView = relativeLayout.findViewById(R.id.action_contact);
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ContactActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out);
            }
        });

        signInView = relativeLayout.findViewById(R.id.action_sign_in);
        signInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignInActivity.start(HomeActivity.this);
            }
        });

        // Each widget starts one toolbar height above its resting place and drops back in. Start
        // delays step by 100 ms from 300 to 600, so the toolbar, spinner, contact and sign-in
        // views arrive one after another.
        int yTranslate = dpToPx(56);
        toolbar.setTranslationY(-yTranslate);
        spinner.setTranslationY(-yTranslate);
        contactView.setTranslationY(-yTranslate);
        signInView.setTranslationY(-yTranslate);
        toolbar.animate().translationY(0).setDuration(500).setStartDelay(300);
        spinner.animate().translationY(0).setDuration(500).setStartDelay(400);
        contactView.animate().translationY(0).setDuration(500).setStartDelay(500);
        signInView.animate().translationY(0).setDuration(500).setStartDelay(600);
    }

    /**
     * Same drop-in as at startup, but with delays of 0, 50, 100 and 150 ms so the bar returns
     * quickly when a fragment shows it again.
     */
    private void slideIn() {
        int yTranslate = dpToPx(56);
        toolbar.setTranslationY(-yTranslate);
        spinner.setTranslationY(-yTranslate);
        contactView.setTranslationY(-yTranslate);
        signInView.setTranslationY(-yTranslate);
        toolbar.animate().translationY(0).setDuration(500).setStartDelay(0);
        spinner.animate().translationY(0).setDuration(500).setStartDelay(50);
        contactView.animate().translationY(0).setDuration(500).setStartDelay(100);
        signInView.animate().translationY(0).setDuration(500).setStartDelay(150);
    }

    /**
     * Mirrors the startup animation: each widget is reset to its resting place, then moved up by
     * 56 dp with the same 300 to 600 ms stagger.
     */
    private void slideOut() {
        int yTranslate = dpToPx(56);
        toolbar.setTranslationY(0);
        spinner.setTranslationY(0);
        contactView.setTranslationY(0);
        signInView.setTranslationY(0);
        toolbar.animate().translationY(-yTranslate).setDuration(500).setStartDelay(300);
        spinner.animate().translationY(-yTranslate).setDuration(500).setStartDelay(400);
        contactView.animate().translationY(-yTranslate).setDuration(500).setStartDelay(500);
        signInView.animate().translationY(-yTranslate).setDuration(500).setStartDelay(600);
    }

    @Override
    public void onTabBarVisibilityChanged(final boolean state) {
        Log.d("Home activity", "main activity");
        // Posting to the UI thread lets a fragment report visibility from any thread while views
        // are only touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A true state hides the bar (slide up, then GONE); false shows it again (slide
                // down, then VISIBLE).
                if (state) {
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
     * utility
     */

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Scales by the screen's physical horizontal dpi over the 160 dpi baseline. For example,
        // xdpi 320 gives 56 * 2 = 112 px, and xdpi 240 gives round(56 * 1.5) = 84 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * overrides
     */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Fragment fragment;
        FragmentTransaction transaction;
        Bundle data = new Bundle();
        // The launching intent's itemId, or -1 when absent, goes into the argument bundle handed
        // to the casino and events fragments; settings does not receive it.
        int menuItemId = getIntent().getIntExtra("itemId", -1);
        data.putInt("itemId", menuItemId);

        switch (position) {
            case 0:
                // The casino case commits inside its own try and returns, so an
                // IllegalStateException from committing is only logged and the shared commit at
                // the end is skipped.
                try {
                    fragment = CasinoTabsFragment.newInstance(this);
                    fragment.setArguments(data);
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, fragment);
                    transaction.commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                return;

            case 1:
                fragment = new WebViewFragment();
                transaction = getSupportFragmentManager().beginTransaction();
                ((WebViewFragment) fragment).setNavigationListener(this);
                data.putString("web_url", "https://www.redhawkcasino.com/mobile-app-list-type-pages/events/");
                fragment.setArguments(data);
                transaction.replace(R.id.fragment_container, fragment);
                break;
            case 2:
                fragment = SettingsFragment.newInstance(false);
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                break;

            // Any other position returns before the final commit, which also keeps the unassigned
            // transaction from being used.
            default:
                return;
        }
        transaction.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // facebook
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the share dialog's manager created in onCreate and to the one held by
        // SettingsFragment, which is null until that fragment sets it.
        HomeActivity.callbackManager.onActivityResult(requestCode, resultCode, data);
        CallbackManager callbackManager = SettingsFragment.facebookCallbackManager;
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.d("home activity", "onBack");
        // When the web fragment's navigation is not visible, the press does nothing at all,
        // because the superclass handler is never called.
        if (WebViewFragment.navigationVisible) {
            AppUtils.showQuitDialog(this);
        }
    }

}
