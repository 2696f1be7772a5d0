/*
 * Shows an event offer through its first prize: the prize's title, description, disclaimer, image
 * and claim state. onCreate reads the extras, starts OffersLoadTask, sets up the toolbar and binds
 * the views. onOffersLoaded closes the screen unless the offer has a prize, then showPrize fills
 * the views. A claimed prize shows either a QR code with the guest's name and id or a "claimed on"
 * date. An unclaimed prize shows the enter button when the server allows it. Tapping the button
 * hides it, shows the scan prompt and calls claimPrize. The handler's reply either marks the prize
 * redeemed and shows the QR code or date, closes the screen with the server's message, or shows an
 * error alert.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.models.PrizeVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OfferEvent extends CoreListenerActivity2 implements View.OnClickListener,
        CoreListenerActivity2.RhonsiteListener, OffersLoadTask.OffersCallback {
    private static final String TAG = OfferEvent.class.getSimpleName();
    /**
     * Defaults to 0 here, not -1, so the -1 checks in showPrize and onRhonsiteChanged pass even
     * when the extra is missing.
     */
    private int offerId;
    private String uniqueId;
    private OffersVo offer;
    private Activity activity;
    private View detailsContainer = null;
    private TextView offerTitleView;
    private TextView offerDetailsView;
    private TextView dateView;
    private TextView scanToClaimView;
    private TextView claimedView;
    private TextView termsView;
    private TextView enterButton;
    /**
     * qrCodeImageView gets its bitmap only in showQrCode, after layout has measured it.
     */
    private ImageView listImageView, qrCodeImageView;
    private TextView guestNameView;
    private TextView guestIdView;
    private TextView prizeDisclaimerView;
    private TextView qrCodeTextView;

    /**
     * Date input display format: yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ
     * Date output display format: MMM d,yyyy
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String originalDate) {
        try {
            // The letter S counts milliseconds, so the seven S digits are read as a millisecond
            // number. A string written with this same pattern, as in the claim paths, therefore
            // parses back to the same instant. The ZZ offset in the text fixes the instant.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ");
            sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            // The output uses the default locale and time zone, giving the month abbreviation, the
            // day, a comma and the year with no space.
            SimpleDateFormat sdfDate = new SimpleDateFormat("MMM d,yyyy");
            Date date = sdf.parse(originalDate);
            return sdfDate.format(date);
        } catch (ParseException e) {
            Logger2.logError(TAG, e.getMessage());
            // An unparseable date is logged, and the claimed-date line then shows only the label.
            return "";
        }
    }

    private void showQrCode(final String qrCode) {

        // A null or empty code changes nothing, so the QR views keep their layout visibility.
        if (qrCode != null && !qrCode.equals("")) {

            guestNameView.setVisibility(View.VISIBLE);
            guestIdView.setVisibility(View.VISIBLE);
            qrCodeTextView.setVisibility(View.VISIBLE);
            qrCodeTextView.setText(qrCode);

            // The name and id come from the first locally stored guest profile. With no profile,
            // both views are visible but keep their layout text.
            List<MobileGuestProfileVo> guestProfileVo = SyncHelper.loadGuestProfile();
            if (guestProfileVo != null && guestProfileVo.size() > 0) {
                guestNameView.setText(guestProfileVo.get(0).getFirstName() + " " + guestProfileVo.get(0).getLastName());
                guestIdView.setText(guestProfileVo.get(0).getPlayerId());
            }
            //Set the QRCode image
            qrCodeImageView.setVisibility(View.VISIBLE);
            // The view's height is 0 until layout, so the bitmap is built in a pre-draw listener.
            // It is a square with the view's height as both sides. The listener removes itself, so
            // the bitmap is built once, and returning true lets this draw go ahead.
            qrCodeImageView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            Bitmap qrBitmap = AppUtils.createQrCode(qrCode,
                                    qrCodeImageView.getHeight(), qrCodeImageView.getHeight());
                            qrCodeImageView.setImageBitmap(qrBitmap);
                            qrCodeImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
        }
    }

    private void bindViews() {
        offerTitleView = (ProximaNovaItalicTextView) AppUtils.findCachedView(detailsContainer,
                R.id.offerTxtView);
        offerDetailsView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(detailsContainer, R.id.offerDetailsTxtView);
        dateView = (ProximaNovaRegularTextView) AppUtils.findCachedView(detailsContainer, R.id.dateTxtView);
        scanToClaimView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(detailsContainer, R.id.scanToClaimTxtView);
        enterButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(detailsContainer, R.id.enterButton);
        claimedView = (ProximaNovaRegularTextView) AppUtils.findCachedView(detailsContainer, R.id.reedemedTxtView);
        listImageView = (ImageView) AppUtils.findCachedView(detailsContainer, R.id.list_image);

        guestNameView = (ProximaNovaBoldTextView) AppUtils.findCachedView(detailsContainer, R.id.qr_code_name);
        guestIdView = (ProximaNovaBoldTextView) AppUtils.findCachedView(detailsContainer, R.id.qr_code_id);
        qrCodeImageView = (ImageView) AppUtils.findCachedView(detailsContainer, R.id.qr_code_image_view);

        termsView = (ProximaNovaRegularTextView) AppUtils.findCachedView(detailsContainer, R.id.termsTxtView);
        prizeDisclaimerView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(detailsContainer, R.id.prizeDisclaimerTxtView);
        qrCodeTextView = (ProximaNovaBoldTextView) AppUtils.findCachedView(detailsContainer, R.id.qrCodeTxtView);
        termsView.setOnClickListener(this);
    }


    @SuppressLint("HandlerLeak")
    private void claimPrize() {



        // Created on the main thread from onClick, so handleMessage runs on the main looper and
        // may touch views directly.
        Handler networkHandler = new Handler() {

            public void handleMessage(final Message msg) {
                if ((msg.obj instanceof PrizeVo)) {
                    PrizeVo prize = (PrizeVo) msg.obj;
                    RHConstants.isOffersRefreshRequired = true;
                    // responseId "1" is the only success value. Any other value shows the server's
                    // response text and closes the screen.
                    if (prize.getResponseId().equals("1")) {
                        AppUtils.showShortToast(MyApp.getAppContext(), "Offer claimed successfully.");
                        // The first prize is marked redeemed, with or without a QR code.
                        SyncHelper.markPrizeRedeemed(offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getOfferId(), offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getPrizeId());
                        // A returned QR code takes the QR layout. Without one, the scan prompt
                        // shown by onClick is hidden and a claimed date appears instead.
                        if (prize.getPrizeQrCode() != null && !prize.getPrizeQrCode().equals("")) {
                            showQrCode(prize.getPrizeQrCode());

                        }
                        else {
                            scanToClaimView.setVisibility(View.GONE);
                            // Formats the current time in formatDate's input pattern so that
                            // formatDate can turn it into the display date; the claimed date shown
                            // is today's date.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ", Locale.getDefault());
                            Date now = new Date();
                            String strDate = sdf.format(now);
                            claimedView.setText(Html.fromHtml("<B>" + getResources().getString(R.string.claimed_on_string) + "</B><BR>" + formatDate(strDate)));
                            claimedView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        AppUtils.showShortToast(MyApp.getAppContext(), prize.getResponse().toString());
                        finish();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Handle the failed case here.
                            AppUtils.showAlertDialog(OfferEvent.this, (String) msg.obj);
                        }
                    });

                }
            }
        };

        // get(0) relies on onOffersLoaded having closed the screen for offers without prizes. Only
        // the first prize is claimed.
        String prizeId = offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getPrizeId() + "";
        NetworkUtil.claimPrize(prizeId, offer.getOfferId() + "", networkHandler);

        // Analytics logging
        SelectContentLogger.logSelectContent(AnalyticsKeys.claimPrizePrefix + prizeId);
    }

    private void setupToolbar() {

        // setSupportActionBar fails in AppCompat if the window already has an action bar, so this
        // screen needs a theme without one. Zero content insets remove the toolbar's default start
        // padding.
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OFFER");
    }

    private void showPrize() {

        // get(0) runs before any check on offerId; onOffersLoaded makes sure the offer has a prize.
        final MobileGuestPrizesVo prize = offer.queryPrizes(offerId, offer.getUniqueId()).get(0);
        // Same rule as onRhonsiteChanged: offsite "Y" allows claiming anywhere; otherwise the
        // button is blocked (activated) unless the guest is on site.
        if (offerId != -1 && prize.getCanClaimOffsite().equals("Y")) {

            enterButton.setActivated(false);
        } else {
            enterButton.setActivated(!(CoreListenerActivity2.rhonsite));
        }

        // A claimed prize never shows the enter button. It shows the QR code if one is stored;
        // otherwise it shows the current date as the claimed date.
        if (prize.getClaimed().equals("Y")) {

            enterButton.setVisibility(View.GONE);
            if (prize.getPrizeQRCode() != null && !prize.getPrizeQRCode().equals("")) {
                showQrCode(prize.getPrizeQRCode());
            }
            else {
                scanToClaimView.setVisibility(View.GONE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ", Locale.getDefault());
                Date now = new Date();
                String strDate = sdf.format(now);
                claimedView.setText(Html.fromHtml("<B>" + getResources().getString(R.string.claimed_on_string) + "</B><BR>" + formatDate(strDate)));
                claimedView.setVisibility(View.VISIBLE);
            }
        } else {
            // An unclaimed prize shows the button, with the server's label, only when canClaim is
            // "Y".
            if(prize.getCanClaim().equals("Y")) {

                enterButton.setVisibility(View.VISIBLE);
                enterButton.setText(prize.getPrizeClaimButtonText());
            } else {
                enterButton.setVisibility(View.GONE);
            }
        }

        offerTitleView.setText(prize.getPrizeTitle());

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        String description = "";
        // Same truncation as the drawing screen. Example: a width of 720 gives a limit of 2160
        // characters; a 3000-character description becomes its first 1500 characters plus " More".
        if (prize.getPrizeDescription().length() > (screenWidth * 3)) {
            description = prize.getPrizeDescription().substring(0, (prize
                    .getPrizeDescription().length()) / 2) + " More";
        } else
            description = prize.getPrizeDescription().toString();
        offerDetailsView.setText(description);


        // The disclaimer is rendered as HTML; when it is null or empty, the view is removed from
        // the layout.
        if (prize.getPrizeDisclaimer() != null && !prize.getPrizeDisclaimer().isEmpty()) {
            prizeDisclaimerView.setText(Html.fromHtml(prize.getPrizeDisclaimer()));
        } else {
            prizeDisclaimerView.setVisibility(View.GONE);
        }
        // Event offers never show the expiry line.
        dateView.setVisibility(View.GONE);

        DisplayImageOptions.Builder defaultOptionBuilder = new DisplayImageOptions.Builder();
        defaultOptionBuilder.cacheInMemory(true);
        defaultOptionBuilder.resetViewBeforeLoading(true);
        defaultOptionBuilder.imageScaleType(ImageScaleType.EXACTLY);
        defaultOptionBuilder.cacheOnDisk(false);
        DisplayImageOptions defaultOptions = defaultOptionBuilder.build();
        // Re-initialising the ImageLoader singleton keeps the first configuration, so only the
        // display call has an effect after the first init.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        ImageLoader.getInstance().displayImage(prize.getPrizeImagePath(), listImageView, defaultOptions,
                new ImageFadeListener());
        enterButton.setOnClickListener(this);
        AppUtils.linkifyText(offerDetailsView, "More", new LinkSpan.LinkSpanListener() {

            @Override
            public void onLinkClicked() {
                offerDetailsView.setText(prize.getPrizeDescription());

            }
        });
    }

    @Override
    public void onOffersLoaded(OffersVo offer) {
        this.offer = offer;
        // Without the offer, or a prize to claim, there is nothing to show.
        if (this.offer == null || this.offer.queryPrizes(offerId, this.offer.getUniqueId()).isEmpty()) {
            finish();
            return;
        }
        showPrize();
        // Applies the activated rule again with the shared on-site flag, after showPrize has set
        // visibility.
        onRhonsiteChanged(CoreListenerActivity2.rhonsite);
    }

    @Override
    public void onRhonsiteChanged(boolean onSite) {
        // Can fire before the offer is loaded; while offer is null, only the on-site flag decides.
        // Visibility is left to showPrize.
        if (offerId != -1 && offer != null && offer.queryPrizes(offerId, offer.getUniqueId()).size() > 0 && offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getCanClaimOffsite().equals("Y"))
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
                if (enterButton.isActivated()) {
                    Toast.makeText(MyApp.getAppContext(), getResources().getString(R.string.not_onsite), Toast.LENGTH_LONG).show();
                } else {
                    // The button is hidden and the scan prompt shown before any reply arrives. On
                    // an error alert they stay that way, so the guest must reopen the screen to
                    // try again.
                    enterButton.setVisibility(View.GONE);
                    scanToClaimView.setVisibility(View.VISIBLE);
                    claimPrize();

                }
                break;
            case R.id.termsTxtView:
                Intent i = new Intent(activity, TermsConditionActivity.class);
                i.putExtra("mOfferTermsCondition", "file:///android_res/raw/privacy_policy.html");
                startActivity(i);
                // Slide-in transition for the terms screen.
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_offers_details_fragment);
        if (getIntent() != null && (getIntent().getExtras() != null)) {
            // Both lookups run only when extras exist; uniqueId falls back to "" if its key is
            // absent.
            offerId = getIntent().getExtras().getInt("mOfferId", 0);
            uniqueId = getIntent().getExtras().getString("mUniqueId", "");

            // The load callback uses the views bound by bindViews below, so it must not arrive
            // before onCreate returns.
            OffersLoadTask task = new OffersLoadTask(offerId, uniqueId, this);
            task.execute();

            detailsContainer = findViewById(R.id.offer_details_main);
            activity = this;
            // Registers this activity in static state for on-site changes. The listener sets
            // activated state on enterButton, so bindViews must have run before one arrives.
            CoreListenerActivity2.setRhonsiteListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemBarTintManager statusBarTint = new SystemBarTintManager(this);
                statusBarTint.setStatusBarTintEnabled(true);
                statusBarTint.setStatusBarTintColor(0xffb41622);
            }

            // Both calls run after the OffersLoadTask has started but in the same onCreate, so the
            // views are ready before the callback uses them.
            setupToolbar();
            bindViews();
        } else {
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow acts as back. The transition is then applied again, and the item still goes
        // to super.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
        }

        return super.onOptionsItemSelected(item);
    }

}
