/*
 * Shows one drawing offer and lets the guest enter it. onCreate reads the offer id and unique id
 * from the intent extras, starts OffersLoadTask and binds the views; the task's callback,
 * onOffersLoaded, stores the offer and fills the screen through showOffer. The enter button's
 * activated state means claiming is blocked. It is set from the first prize's offsite flag and the
 * shared on-site flag, and set again each time the on-site listener fires. Tapping a button that
 * is not activated runs claimPrize. A PrizeVo reply sets the refresh flag and opens
 * MobileGuestDrawings; any other reply is shown in an alert.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.CoreListenerActivity2;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.LinkSpan;
import com.evtabex.redhawk.common.RHConstants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.models.PrizeVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import java.util.List;

public class OfferDrawing extends CoreListenerActivity2 implements View.OnClickListener,
        CoreListenerActivity2.RhonsiteListener, OffersLoadTask.OffersCallback {
    private static final String TAG = OfferDrawing.class.getSimpleName();
    /**
     * Holds -1 when the extra is missing. A value of -1 skips the offsite check, so the button
     * then follows only the on-site flag.
     */
    private int offerId;
    private String uniqueId;
    /**
     * Stays null until onOffersLoaded runs; showOffer and claimPrize both dereference it.
     */
    private OffersVo offer;
    /**
     * Set to this in onCreate and used as the context for intents and transition calls, including
     * those made inside the anonymous handler.
     */
    private Activity activity;

    private View detailsContainer = null;

    private TextView offerTitleView;
     private TextView offerDetailsView;
    private TextView dateView;
    private TextView termsView;
    private ActionBar actionBar;

    private TextView enterButton;

    private ImageView listImageView;

    /**
     * Binds the views inside detailsContainer, so it must run after that field is set in onCreate.
     * The casts require the layout to use these font view classes. The enter button gets its click
     * listener later, in showOffer, once the offer exists.
     */
    private void bindViews() {
        offerTitleView = (ProximaNovaItalicTextView) AppUtils.findCachedView(detailsContainer,
                R.id.offerTxtView);
        offerDetailsView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(detailsContainer, R.id.offerDetailsTxtView);
         dateView = (ProximaNovaRegularTextView) AppUtils.findCachedView(detailsContainer, R.id.dateTxtView);
         enterButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(detailsContainer, R.id.enterButton);
        termsView = (ProximaNovaRegularTextView) AppUtils.findCachedView(detailsContainer, R.id.termsTxtView);

        listImageView = (ImageView) AppUtils.findCachedView(detailsContainer, R.id.list_image);
        termsView.setOnClickListener(this);


    }


    @SuppressLint("HandlerLeak")
    private void claimPrize() {


        // A Handler built without a Looper binds to the calling thread's looper. claimPrize runs
        // from onClick on the main thread, so handleMessage runs there too.
        Handler networkHandler = new Handler() {

            public void handleMessage(final Message msg) {
                // A PrizeVo in msg.obj means success. Anything else is cast to String for the
                // alert, so the failure path must send a String.
                if ((msg.obj instanceof PrizeVo)) {
                  // Marks offers for refresh in shared static state before leaving for the
                  // drawings screen.
                  RHConstants.isOffersRefreshRequired = true;
                    Intent intent = new Intent(activity, MobileGuestDrawings.class);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);


                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Handle the failed case here.
                            AppUtils.showAlertDialog(OfferDrawing.this, (String) msg.obj);
                        }

                    });


                }

            }
        };
        // Only the first prize is claimed. With no prize stored, null goes to the server as
        // OfferClaimAllPrizes sends it, and an error the server answers is shown in the alert.
        List<MobileGuestPrizesVo> prizes = offer.queryPrizes(offerId,offer.getUniqueId());
        String prizeId = prizes.isEmpty() ? null : prizes.get(0).getPrizeId() + "";

        NetworkUtil.claimPrize(prizeId, offer.getOfferId() + "", networkHandler);

        // When no prize is stored, string concatenation turns the null prizeId into the text
        // "null" in this key. onClick has already logged one event with the offer id, so each tap
        // logs two events.
        SelectContentLogger.logSelectContent(AnalyticsKeys.claimPrizePrefix + prizeId );


    }


    /**
     * Needs a theme that provides an action bar (OfferActionBarTheme). The transparent icon hides
     * the app icon but keeps the up arrow.
     */
    private void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("OFFER");
        actionBar.show();
    }


    private void showOffer() {


            // A first prize with canClaimOffsite "Y" deactivates the button, so it can be claimed
            // anywhere; otherwise it is blocked unless the guest is on site. Example: rhonsite
            // false and offsite "N" gives activated true, and a tap shows the not_onsite toast.
            if (offerId != -1 && offer.queryPrizes(offerId,offer.getUniqueId()).size() > 0 && offer.queryPrizes(offerId,offer.getUniqueId()).get(0).getCanClaimOffsite().equals("Y"))
            {

                enterButton.setActivated(false);
            }
            else {
                enterButton.setActivated(!(CoreListenerActivity2.rhonsite));
            }


        Logger2.logDebug(TAG, "offere redemeed data:" + offer.toString());
        offerTitleView.setText(offer.getOfferTitle());

        // The description's character count is compared with three times the screen width in
        // pixels. Example: a width of 1080 gives a limit of 3240; a 4000-character description
        // becomes its first 2000 characters plus " More".
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        String description = "";
        if (offer.getOfferDescription().length() > (screenWidth * 3)) {
            description = offer.getOfferDescription().substring(0, (offer
                    .getOfferDescription().length()) / 2) + " More";
        } else
            description = offer.getOfferDescription().toString();
        offerDetailsView.setText(description);

        String expireText = offer.getOfferExpireText();
        // With no expiry text, dateView keeps whatever text the layout gives it.
        if (expireText != null) {

            dateView.setText(expireText);
        }
        // Images are cached in memory only, not on disk. The view is cleared before loading, so an
        // earlier image never shows while the new one loads.
        DisplayImageOptions.Builder defaultOptionBuilder = new DisplayImageOptions.Builder();
        defaultOptionBuilder.cacheInMemory(true);
        defaultOptionBuilder.resetViewBeforeLoading(true);
        defaultOptionBuilder.imageScaleType(ImageScaleType.EXACTLY);
        defaultOptionBuilder.cacheOnDisk(false);
        DisplayImageOptions defaultOptions = defaultOptionBuilder.build();
        // init runs on the ImageLoader singleton every time; a repeated init keeps the
        // configuration from the first call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        ImageLoader.getInstance().displayImage(offer.getOfferImagePath(), listImageView, defaultOptions,
                new ImageFadeListener());
        // Replaces the button text from the layout with the live_result_label string.
        enterButton.setText(getResources().getString(R.string.live_result_label));
        enterButton.setOnClickListener(this);
        // Turns the appended "More" into a link; tapping it replaces the shortened text with the
        // full description.
        AppUtils.linkifyText(offerDetailsView, "More", new LinkSpan.LinkSpanListener() {

            @Override
            public void onLinkClicked() {
                offerDetailsView.setText(offer.getOfferDescription());

            }
        });
    }

    @Override
    public void onOffersLoaded(OffersVo offer) {
        this.offer = offer;
        // A failed or empty load leaves nothing to show, so the screen closes.
        if (this.offer == null) {
            finish();
            return;
        }
        showOffer();
        // Applies the activated rule again now that offer is set, using the current shared on-site
        // flag.
        onRhonsiteChanged(CoreListenerActivity2.rhonsite);
    }

    @Override
    public void onRhonsiteChanged(boolean onSite) {
        // While offer is null, only the onSite argument decides the activated state.
        if (offerId != -1 && offer!= null && offer.queryPrizes(offerId,offer.getUniqueId()).size() > 0 && offer.queryPrizes(offerId,offer.getUniqueId()).get(0).getCanClaimOffsite().equals("Y"))
                enterButton.setActivated(false);
            else {
                enterButton.setActivated(!(onSite));
            }



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.enterButton:
                // Activated means blocked: the guest gets the not_onsite toast and no claim is
                // sent.
                if (enterButton.isActivated()) {
                    Toast.makeText(MyApp.getAppContext(), getResources().getString(R.string.not_onsite), Toast.LENGTH_LONG).show();
                } else {
                    SelectContentLogger.logSelectContent(AnalyticsKeys.claimPrizePrefix + offer.getOfferId());
                    claimPrize();
                }

                break;
            case R.id.termsTxtView:
                // The terms screen always gets the bundled raw privacy_policy.html, whatever the
                // offer.
                Intent i = new Intent(activity, TermsConditionActivity.class);
                i.putExtra("mOfferTermsCondition", "file:///android_res/raw/privacy_policy.html");
                startActivity(i);
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);


                break;

        }

    }


    /**
     * The load callback uses the views bound by bindViews below, so it must not arrive before
     * onCreate returns. Without extras the screen closes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_offers_details_fragment);
        // Without intent extras there is no offer to load, so the screen closes.
        if (getIntent() != null && (getIntent().getExtras() != null)) {
            offerId = getIntent().getExtras().getInt("mOfferId", -1);
            uniqueId = getIntent().getExtras().getString("mUniqueId", "");
            OffersLoadTask task = new OffersLoadTask(offerId, uniqueId, this);
            task.execute();
            detailsContainer = findViewById(R.id.offer_details_main);

            activity = this;
            // Registers this activity in static state to receive on-site changes.
            CoreListenerActivity2.setRhonsiteListener(this);

                // The status bar tint is applied only on KitKat and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    SystemBarTintManager statusBarTint = new SystemBarTintManager(this);
                    statusBarTint.setStatusBarTintEnabled(true);
                    statusBarTint.setStatusBarTintColor(0xffb41622);
            }

            setupActionBar();
            bindViews();
        } else {
            finish();
        }

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow acts as back. The transition is then applied again, and the item still
        // reaches super.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
