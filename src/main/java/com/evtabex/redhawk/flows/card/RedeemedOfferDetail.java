/*
 * Shows one redeemed prize, found through SyncHelper by the offer id, prize id and unique id from
 * the launch extras. It displays the prize's title, description, image and claim date. The
 * activity finishes without building any views when there are no extras or no matching prize. Back
 * and the toolbar home button both finish it and start RedeemedOffersListFragmentActivity. A tap
 * on the terms view opens TermsConditionActivity with the terms text from the extras.
 */
package com.evtabex.redhawk.flows.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.flows.offers.offertypes.TermsConditionActivity;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class RedeemedOfferDetail extends AppCompatActivity implements View.OnClickListener {

    private MobileGuestPrizesVo prize;
    private View mainView = null;
    private Activity activity;
    private ImageView listImageView;
    private TextView offerTitleView, offerDetailsView, dateView, enterButton, redeemedView;
    private TextView termsTextView;
    /**
     * redeemedDate and termsConditions stay null when the extras lack them; both are only used
     * after null or empty checks, or passed along as they are.
     */
    private String redeemedDate, termsConditions, uniqueId;
    private int offerId, prizeId;
    private static final String TAG = RedeemedOfferDetail.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_offers_details_fragment);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Missing ids default to 0 and are passed to findPrize unchanged.
            offerId = getIntent().getExtras().getInt("mOfferId", 0);
            prizeId = getIntent().getExtras().getInt("mPrizeId", 0);
            uniqueId = getIntent().getExtras().getString("mUniqueId", "");
            redeemedDate = getIntent().getExtras().getString("mRedeemedDate", null);
            termsConditions = getIntent().getExtras().getString("mOfferTermsConditions", null);
            prize = SyncHelper.findPrize(offerId, prizeId, uniqueId);

            // With no matching prize the screen closes, and the return skips all view setup.
            if(prize == null){
                finish();
                return;
            }

            mainView = findViewById(R.id.offer_details_main);
            activity = this;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemBarTintManager tinter = new SystemBarTintManager(this);
                tinter.setStatusBarTintEnabled(true);
                tinter.setStatusBarTintColor(0xFFB41622); //this sets the color of the whole Status Bar
            }

            // populateViews needs the views that bindViews assigns, so the order of these two
            // calls matters.
            setupToolbar();
            bindViews();
            populateViews();
        } else {
            finish();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(String startDate) {
        String newFormatDate = "";
        try {
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parsing and formatting both use the device's default zone, so the displayed day is
            // the calendar day written in the string.
            serverFormat.setTimeZone(TimeZone.getDefault());
            SimpleDateFormat displayFormat = new SimpleDateFormat("MMM d,yyyy");
            newFormatDate = displayFormat.format(serverFormat.parse(startDate));
        } catch (ParseException e) {
            Logger2.logError(TAG, e.getMessage());
        }
        return newFormatDate;
    }

    private void bindViews() {
        offerTitleView = (ProximaNovaItalicTextView) AppUtils.findCachedView(mainView, R.id.offerTxtView);
        offerDetailsView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(mainView, R.id.offerDetailsTxtView);
        dateView = (ProximaNovaRegularTextView) AppUtils.findCachedView(mainView, R.id.dateTxtView);
        enterButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(mainView, R.id.enterButton);
        redeemedView = (ProximaNovaRegularTextView) AppUtils.findCachedView(mainView, R.id.reedemedTxtView);
        listImageView = (ImageView) AppUtils.findCachedView(mainView, R.id.list_image);
        termsTextView = (ProximaNovaRegularTextView) AppUtils.findCachedView(mainView, R.id.termsTxtView);
        // The terms view starts hidden.
        termsTextView.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        mToolbar.setContentInsetsAbsolute(0, 0);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("REDEEMED OFFER");
    }

    private void populateViews() {
        String title = prize.getPrizeTitle();
        // A null title or description leaves the layout's own text in place.
        if (title != null) offerTitleView.setText(title);

        String offerDetails = prize.getPrizeDescription();
        if (offerDetails != null) offerDetailsView.setText(offerDetails);

        if (prize.getPrizeImagePath() != null) {

            DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
            imageBuilder.cacheInMemory(true);
            imageBuilder.resetViewBeforeLoading(true);
            // The placeholder is shown while loading, for an empty URI and on failure.
            imageBuilder.showImageOnLoading(R.drawable.placeholder);
            imageBuilder.showImageForEmptyUri(R.drawable.placeholder);
            imageBuilder.showImageOnFail(R.drawable.placeholder);
            imageBuilder.imageScaleType(ImageScaleType.EXACTLY);
            // This image is cached in memory only, with disk caching turned off.
            imageBuilder.cacheOnDisk(false);
            DisplayImageOptions options = imageBuilder.build();

            // The ImageLoader singleton must be initialised before displayImage runs.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
            ImageLoader.getInstance().displayImage(prize.getPrizeImagePath(), listImageView, options, new ImageFadeListener());
        }

        enterButton.setVisibility(View.GONE);

        // The bold claimed label, a line break and the formatted date are set only when a date was
        // passed; without a date the view is still made visible with its layout text.
        if (!TextUtils.isEmpty(redeemedDate))
            redeemedView.setText(Html.fromHtml("<B>" + getResources().getString(R.string.claimed_on_string) + "</B><BR>" + formatDate(redeemedDate)));
        redeemedView.setVisibility(View.VISIBLE);
        dateView.setVisibility(View.GONE);
        termsTextView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished and a new list activity is started, so back always returns to a
        // fresh list.
        finish();
        startActivity(new Intent(RedeemedOfferDetail.this, RedeemedOffersListFragmentActivity.class));
        overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(RedeemedOfferDetail.this, RedeemedOffersListFragmentActivity.class));
            overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the terms view is registered with this listener; it forwards the terms text that
        // came in the launch extras.
        if (v.getId() == R.id.termsTxtView) {
            Intent intent = new Intent(activity, TermsConditionActivity.class);
            intent.putExtra("mOfferTermsCondition", termsConditions);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
        }
    }
}
