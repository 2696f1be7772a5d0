package com.evtabex.redhawk.flows.casino;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.TweetTask;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter.ShareItem;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.utils.AppUtils;

/**
 * Shows a bus schedule passed as HTML in the extra "mScehdule", with a share menu. It closes with
 * a toast when the schedule is missing or empty.
 */
public class SchedulesDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView detailWebView;
    private FrameLayout shareContainer;
    private boolean resumed;
    private View scrollView = null;
    /**
     * onCreate overwrites this with the extra, which may be null.
     */
    private String scheduleHtml = "";

    /**
     * scrollView and scheduleHtml must both be set first. This ends by either finishing the
     * activity or loading the HTML.
     */
    private void initWebView() {

        detailWebView = (WebView) AppUtils.findCachedView(scrollView, R.id.dining_text);
        shareContainer = (FrameLayout) AppUtils.findCachedView(scrollView, R.id.shareContainer);

        // Below API 21, JavaScript stays off and the default font size is left unchanged. From 21
        // on, JavaScript is on, the default font is 44 and scrollbars overlay the content.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            // Scale 1 is 1 percent. Together with overview mode and wide viewport, the page opens
            // zoomed out to fit its width.
            detailWebView.setInitialScale(1);
            detailWebView.setScrollbarFadingEnabled(true);

            // transparent
            detailWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
            detailWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            detailWebView.getSettings().setLoadWithOverviewMode(true);
            detailWebView.getSettings().setUseWideViewPort(true);
            detailWebView.setWebChromeClient(new WebChromeClient());

        } else {

            detailWebView.setInitialScale(1);
            detailWebView.getSettings().setDefaultFontSize(44);
            detailWebView.setScrollbarFadingEnabled(true);
            detailWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
            detailWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            detailWebView.getSettings().setJavaScriptEnabled(true);
            detailWebView.getSettings().setLoadWithOverviewMode(true);
            detailWebView.getSettings().setUseWideViewPort(true);

            detailWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // This overrides the true set a few lines above, so scrollbar fading ends disabled on
            // this branch.
            detailWebView.setScrollbarFadingEnabled(false);
            detailWebView.setWebChromeClient(new WebChromeClient());

        }

        // Both null and "" count as no schedule. finish() does not stop onCreate, so
        // setupListeners still runs afterwards.
        if (scheduleHtml == null || scheduleHtml.equals("")) {
            finish();
            AppUtils.showShortToast(MyApp.getAppContext(), "We're sorry, Bus Schedule is not currently available. Please check back soon!");

        } else
            detailWebView.loadDataWithBaseURL(null, "<head><style type=\"text/css\">body{color: #99988b}</style></head>" + scheduleHtml, "text/html; charset=UTF-8", null, null);
    }

    private void setupToolbar() {
        // Init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is fixed, whatever the schedule shown.
        getSupportActionBar().setTitle("BUS SCHEDULE");
    }

    private void setupListeners() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_menu_detail_activity);

        scrollView = findViewById(R.id.scrollView1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            SystemBarTintManager tinter = new SystemBarTintManager(this);
            tinter.setStatusBarTintEnabled(true);
            tinter.setStatusBarTintColor(0xFFB41622);

        }

        Intent data = getIntent();
        if (data == null || data.getExtras() == null) {
            finish();

            overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
            return;
        }
        // The key must match the sender's spelling exactly. A missing key leaves scheduleHtml
        // null, which initWebView treats as empty.
        scheduleHtml = getIntent().getExtras().getString("mScehdule");
        // The toolbar is set up before initWebView, so it is in place even when initWebView
        // finishes the activity.
        setupToolbar();
        initWebView();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();

                overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
                break;

            case R.id.action_share:


                ShareItem[] items = new ShareItem[]{new ShareItem("FACEBOOK", R.drawable.logo_fb), new ShareItem("TWITTER", R.drawable.logo_twitter),
                        new ShareItem("EMAIL", R.drawable.logo_mail)};
                ShareAlertAdapter adapter = new ShareAlertAdapter(this, android.R.layout.select_dialog_item, android.R.id.text1, items);

                new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Facebook only shows a toast here; nothing is shared.
                                AppUtils.showShortToast(getApplicationContext(), "share facebook");
                                break;

                            case 1:


                                new TweetTask(SchedulesDetailActivity.this, new TweetTask.TweetCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(MyApp.getAppContext(), "Tweet sent properly", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(int errorCode) {
                                        // Only code 187 gets the duplicate-status message. Any
                                        // other code is treated as not signed in.
                                        if (errorCode == 187) {
                                            Toast.makeText(MyApp.getAppContext(), getResources().getString(R.string.twitter_duplicate_status_error), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(MyApp.getAppContext(), "You're not logged in, go to Settings and sign in to twitter", Toast.LENGTH_SHORT).show();
                                            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
                                            // Fragment transactions after onStop can fail with
                                            // state loss, so only the toast is shown then.
                                            if (resumed) {
                                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                transaction.add(R.id.shareContainer, SettingsFragment.newInstance(settings.getBoolean("userSignedIn", false)));
                                                transaction.addToBackStack(null);
                                                transaction.commit();

                                                shareContainer.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }).execute("default sharing text");

                                break;

                            case 2:
                                AppUtils.shareByEmail(SchedulesDetailActivity.this);
                                break;

                        }
                    }
                }).show();
                break;

        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This stays true while paused and turns false only in onStop.
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

}
