/*
 * Shows either an offer's terms or the privacy policy in a WebView, choosing the title and content
 * from the intent's extras. onCreate sets up the toolbar, binds the WebView, starts loading the
 * content and then builds the loading dialog that the page callbacks show and dismiss. Terms given
 * as HTML text are rendered inline, while a terms link or an absent value loads a bundled asset
 * page, and the privacy extra is loaded as a URL. Inside the page, tel: links open the dialer and
 * mailto: links open a send intent, and the WebView handles every other link itself.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.LoadingDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.utils.AppUtils;

/**
 * Class to show Application offers terms & condition
 *
 */
public class TermsConditionActivity extends AppCompatActivity {
    private WebView webView;
    private View rootView = null;
    private Activity activity;
    private LoadingDialog loadingDialog;

    /**
     * The WebView is looked up inside rootView, so onCreate must set rootView first.
     */
    private void bindViews() {
        webView = (WebView) AppUtils.findCachedView(rootView, R.id.terms_web_view);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The presence of the offer-terms key alone picks the title. Even a null value under that
        // key gives the terms title.
        if (getIntent().hasExtra("mOfferTermsCondition")) {
            getSupportActionBar().setTitle("TERMS & CONDITIONS");
        } else {
            getSupportActionBar().setTitle("PRIVACY POLICY");
        }
    }

    private void loadContent() {


        // With no extras, or with neither key present, nothing is loaded and no page client is
        // set.
        if (getIntent().getExtras() != null) {

            String privacyPolicyUrl;
            if (getIntent().hasExtra("mOfferTermsCondition") ||
                    getIntent().hasExtra("mPrivacyPolicy")) {
                // Terms given as text (an offer's own) are shown as they are. For a link, or no
                // value, the bundled asset page is loaded.
                String terms = getIntent().getExtras().getString("mOfferTermsCondition");
                if (terms != null && !URLUtil.isValidUrl(terms)) {
                    webView.loadDataWithBaseURL(null, terms, "text/html", "UTF-8", null);
                } else if (getIntent().hasExtra("mOfferTermsCondition")) {
                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                } else {
                    // Reached only when the privacy key is the one present. Its value is loaded as
                    // given.
                    privacyPolicyUrl = getIntent().getExtras().getString("mPrivacyPolicy");
                    webView.loadUrl(privacyPolicyUrl);
                }

                // The dialog is shown when a page starts and hidden when it finishes. It is built
                // in onCreate after loadContent returns, and the page callbacks run later on the
                // main thread.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        if (loadingDialog.isShowing() && loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        loadingDialog.show();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {


                        if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("mailto:")) {

                            // The recipient is everything after the first colon. An empty one
                            // falls back to a built-in default address.
                            String recipient = url.substring(url.indexOf(":") + 1);
                            if (TextUtils.isEmpty(recipient)) {
                                recipient = "info@resort.example";
                            }
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("application/octet-stream");
                            intent.putExtra(Intent.EXTRA_EMAIL,
                                    new String[]{recipient});
                            intent.putExtra(Intent.EXTRA_SUBJECT, "");
                            intent.putExtra(Intent.EXTRA_TEXT, "");
                            startActivity(intent);
                            return true;
                        }
                        // Links other than tel: and mailto: go back to the default handling, so
                        // they open inside this WebView.
                        return super.shouldOverrideUrlLoading(view, url);

                    }
                });
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.transition_to_enter,
                R.anim.transition_to_exit);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_conditions_activity);
        rootView = findViewById(R.id.main_layout);
        activity = TermsConditionActivity.this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // android KitKat added support for translucent status bars
            SystemBarTintManager statusBarTinter = new SystemBarTintManager(this);
            statusBarTinter.setStatusBarTintEnabled(true);
            statusBarTinter.setStatusBarTintColor(-4975070);
        }

        setupToolbar();

        bindViews();
        loadContent();

        loadingDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
        loadingDialog.setTitle("Resort");
        loadingDialog.setMessage("Loading offers...");
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from staying attached to the window after the activity
        // is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.transition_to_enter,
                    R.anim.transition_to_exit);
        }

        return super.onOptionsItemSelected(item);
    }

}
