/*
 * Shows one prize of an offer and lets the guest claim it. onCreate reads the offer id and unique
 * id from the intent extras, finishing at once if there are none, binds the views and starts an
 * OffersLoadTask. That task's onOffersLoaded callback stores the offer and fills the screen from
 * the first prize that queryPrizes returns. The enter button's activated flag means claiming is
 * blocked: onClick shows a toast while it is set, and otherwise sends the claim through
 * NetworkUtil with a Handler that shows the QR code or the error. CoreListenerActivity2's rhonsite
 * flag and listener callback keep that activated state current.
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
import android.util.DisplayMetrics;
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
import com.evtabex.redhawk.utils.AppRater;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is used to show offer details
 */

public class OfferClaimAllPrizes extends CoreListenerActivity2 implements View.OnClickListener, CoreListenerActivity2.RhonsiteListener, OffersLoadTask.OffersCallback {

    private static final String TAG = OfferClaimAllPrizes.class.getSimpleName();
    /**
     * Set from the "mOfferId" extra, or -1 when it is absent; the offsite-claim rule is only
     * applied when this is not -1.
     */
    private int offerId;
    private String uniqueId;
    private TextView offerTitleText;
    private TextView offerDetailsText;
    private TextView dateText;
    private TextView scanToClaimText;
    private TextView redeemedText;
    private TextView enterButton;
    private ImageView listImage;
    private ImageView qrCodeImage;
    /**
     * Null until onOffersLoaded runs, so anything reached before the load finishes must cope with
     * it being unset.
     */
    private OffersVo offer;
    private Activity activity;
    private TextView termsText;
    private TextView prizeDisclaimerText;
    private TextView qrCodeText;

    /**
     * Layout root that bindViews searches for every child view, so onCreate must assign it before
     * calling bindViews.
     */
    private View offerDetailsView = null;
    private TextView qrCodeName;
    private TextView qrCodeId;

    /**
     * This function formats the dates provided by the backend to 'MMM d,yyyy' format
     *
     * @param date date in backend format
     * @return formatted date string
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String date) {

        // Parses the backend text as UTC and reformats it; on a ParseException it logs the message
        // and returns an empty string, so callers show a blank date rather than fail.
        try {
            SimpleDateFormat backEndFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ");
            backEndFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

            // No time zone is set here, so the device's default zone and locale apply, and the
            // printed day can differ from the UTC day that was parsed.
            SimpleDateFormat displayFormat = new SimpleDateFormat("MMM d,yyyy");

            Date convertedDate;

            convertedDate = backEndFormat.parse(date);

            return displayFormat.format(convertedDate).toString();
        } catch (ParseException e) {
            Logger2.logError(TAG, e.getMessage());
        }
        return "";
    }

    private void showQrCode(final String qrCode) {
        // A null or empty code means there is nothing to scan, so only a "claimed on" line stamped
        // with the current time is shown and the QR views stay hidden.
        if (qrCode == null || qrCode.equals("")) {

            // The current time is written in the backend pattern so that formatDate can parse it
            // back; the offset written by ZZ keeps the instant correct even though formatDate
            // assumes UTC.
            SimpleDateFormat backEndFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ", Locale.getDefault());
            String dateInString = backEndFormat.format(new Date());
            redeemedText.setText(Html.fromHtml("<B>" + getResources().getString(R.string.claimed_on_string) + "</B><BR>" + formatDate(dateInString)));
            redeemedText.setVisibility(View.VISIBLE);
            return;
        }
        qrCodeName.setVisibility(View.VISIBLE);
        qrCodeId.setVisibility(View.VISIBLE);
        qrCodeText.setVisibility(View.VISIBLE);
        qrCodeText.setText(qrCode);
        // The first stored profile supplies the name and player id printed under the code; with no
        // profile these views become visible but keep whatever text they already had.
        List<MobileGuestProfileVo> guestProfileVos = SyncHelper.loadGuestProfile();
        if (guestProfileVos != null && guestProfileVos.size() > 0) {
            qrCodeName.setText(guestProfileVos.get(0).getFirstName() + " " + guestProfileVos.get(0).getLastName());
            qrCodeId.setText(guestProfileVos.get(0).getPlayerId());
        }

        qrCodeImage.setVisibility(View.VISIBLE);


        // The image has no height until layout, so the bitmap is built just before the first draw,
        // as a square sized to the view's height. The listener removes itself so the code is
        // generated only once.
        qrCodeImage.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        Bitmap qrBitmap = AppUtils.createQrCode(qrCode, qrCodeImage.getHeight(), qrCodeImage.getHeight());

                        qrCodeImage.setImageBitmap(qrBitmap);
                        qrCodeImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
    }

    /**
     * Each lookup is cast to a specific font subclass, so the layout must declare those exact view
     * types or a ClassCastException is thrown here.
     */
    private void bindViews() {
        offerTitleText = (ProximaNovaItalicTextView) AppUtils.findCachedView(offerDetailsView, R.id.offerTxtView);
        offerDetailsText = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(offerDetailsView, R.id.offerDetailsTxtView);
        dateText = (ProximaNovaRegularTextView) AppUtils.findCachedView(offerDetailsView, R.id.dateTxtView);
        scanToClaimText = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(offerDetailsView, R.id.scanToClaimTxtView);
        enterButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(offerDetailsView, R.id.enterButton);
        redeemedText = (ProximaNovaRegularTextView) AppUtils.findCachedView(offerDetailsView, R.id.reedemedTxtView);
        listImage = (ImageView) AppUtils.findCachedView(offerDetailsView, R.id.list_image);
        qrCodeName = (ProximaNovaBoldTextView) AppUtils.findCachedView(offerDetailsView, R.id.qr_code_name);
        qrCodeId = (ProximaNovaBoldTextView) AppUtils.findCachedView(offerDetailsView, R.id.qr_code_id);
        qrCodeImage = (ImageView) AppUtils.findCachedView(offerDetailsView, R.id.qr_code_image_view);
        termsText = (ProximaNovaRegularTextView) AppUtils.findCachedView(offerDetailsView, R.id.termsTxtView);
        prizeDisclaimerText = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(offerDetailsView, R.id.prizeDisclaimerTxtView);
        qrCodeText = (ProximaNovaBoldTextView) AppUtils.findCachedView(offerDetailsView, R.id.qrCodeTxtView);
        // The button stays invisible but keeps its layout space until populateOfferDetails decides
        // whether it is shown.
        enterButton.setVisibility(View.INVISIBLE);
        termsText.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    private void claimPrize() {
        // The Handler binds to the looper of the thread that calls claimPrize, normally the UI
        // thread from onClick, so handleMessage can touch the views directly.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof PrizeVo) {
                    PrizeVo prize = (PrizeVo) msg.obj;

                    // The offers list is flagged for refresh whatever the server answered, because
                    // any claim attempt can change prize state.
                    RHConstants.isOffersRefreshRequired = true;

                    // A response id of "1" is treated as success; anything else shows the server's
                    // response text and closes the screen.
                    if (prize.getResponseId().equals("1")) {
                        AppUtils.showShortToast(MyApp.getAppContext(), "Offer claimed successfully.");
                        scanToClaimText.setVisibility(View.VISIBLE);
                        scanToClaimText.setText(prize.getPrizeClaimedText());
                        showQrCode(prize.getPrizeQrCode());
                        // The first prize is marked redeemed in local storage so that reopening
                        // the offer shows it as claimed without a sync.
                        if (offer.queryPrizes(offerId, offer.getUniqueId()).size() > 0) {
                            SyncHelper.markPrizeRedeemed(offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getOfferId(), offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getPrizeId());

                        }
                        AppRater.incrementEventCount(OfferClaimAllPrizes.this);
                    } else {
                        AppUtils.showShortToast(MyApp.getAppContext(), prize.getResponse().toString());
                        finish();
                    }
                } else {
                    // Any non-PrizeVo message object is cast to String and shown as an alert.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showAlertDialog(OfferClaimAllPrizes.this, (String) msg.obj);
                        }
                    });
                }
            }
        };

        // prizeId stays null when the offer has no prizes, and that null is passed on to the claim
        // request and the analytics key.
        String prizeId = null;
        try {
            if (offer != null && offer.queryPrizes(offerId, offer.getUniqueId()) != null && offer.queryPrizes(offerId, offer.getUniqueId()).size() > 0) {
                prizeId = "" + offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getPrizeId();
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        NetworkUtil.claimPrize(prizeId, "" + offer.getOfferId(), handler);
        SelectContentLogger.logSelectContent(AnalyticsKeys.claimPrizePrefix + prizeId);
    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Remove the toolbar's content insets
        myToolbar.setContentInsetsAbsolute(0, 0);
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OFFER");
    }


    /**
     * Returns false without touching the views when the offer has no prizes, which also makes
     * onOffersLoaded skip the rhonsite refresh.
     */
    private boolean populateOfferDetails() {
        Logger2.logDebug(TAG, "size of the list :" + offer.queryPrizes(offerId, uniqueId));
        final ArrayList<MobileGuestPrizesVo> prizes = offer.queryPrizes(offerId, uniqueId);
        if (prizes == null || prizes.isEmpty()) return false;
        final MobileGuestPrizesVo prize = prizes.get(0);

        // A claimed prize never shows the button; its QR section appears only when a non-empty
        // code is stored. An unclaimed prize shows the button only when canClaim is "Y".
        if (prize.getClaimed().equals("Y")) {
            enterButton.setVisibility(View.GONE);
            if (prize.getPrizeQRCode() != null && !prize.getPrizeQRCode().isEmpty()) {
                scanToClaimText.setText(prize.getPrizeClaimedText());
                scanToClaimText.setVisibility(View.VISIBLE);
                showQrCode(prize.getPrizeQRCode());
            }
        } else {
            if (prize.getCanClaim().equals("Y")) {
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setText(prize.getPrizeClaimButtonText());
            } else {
                enterButton.setVisibility(View.GONE);
            }
        }
        // A prize claimable offsite, with a real offer id, leaves the button unblocked whatever
        // the rhonsite state; otherwise it is blocked while the guest is not onsite.
        if (offerId != -1 && prize.getCanClaimOffsite().equals("Y")) {
            enterButton.setActivated(false);
        } else {
            enterButton.setActivated(!CoreListenerActivity2.rhonsite);
        }

        offerTitleText.setText(prize.getPrizeTitle());

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;

        // Long descriptions are cut in half; tapping "More" shows the full text
        String description =
                prize.getPrizeDescription().length() > screenWidth * 3 ? prize.getPrizeDescription()
                        .substring(0, prize.getPrizeDescription().length() / 2) + " More" : prize
                        .getPrizeDescription().toString();

        // For example, on a screen 1080 px wide the limit is 3240 characters, so a 4000-character
        // description shows its first 2000 characters followed by " More".
        offerDetailsText.setText(description);

        if (prize.getPrizeDisclaimer() != null && !prize.getPrizeDisclaimer().isEmpty()) {
            prizeDisclaimerText.setText(Html.fromHtml(prize.getPrizeDisclaimer()));
        } else {
            // An empty or null disclaimer removes the view entirely instead of leaving a blank
            // gap.
            prizeDisclaimerText.setVisibility(View.GONE);
        }

        dateText.setVisibility(View.GONE);
        // Images are kept in memory only and use the placeholder while loading, for an empty path
        // and on failure, so the slot is never left blank.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.resetViewBeforeLoading(true);
        builder.showImageOnLoading(R.drawable.placeholder);
        builder.showImageForEmptyUri(R.drawable.placeholder);
        builder.showImageOnFail(R.drawable.placeholder);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.cacheOnDisk(false);
        DisplayImageOptions options = builder.build();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));

        ImageLoader.getInstance().displayImage(prize.getPrizeImagePath(), listImage, options, new ImageFadeListener());
        enterButton.setOnClickListener(this);

        // The "More" word appended above becomes a link, and tapping it replaces the text with the
        // full description.
        AppUtils.linkifyText(offerDetailsText, "More", new LinkSpan.LinkSpanListener() {

            @Override
            public void onLinkClicked() {
                offerDetailsText.setText(prize.getPrizeDescription());
            }
        });
        return true;
    }

    @Override
    public void onOffersLoaded(OffersVo offersVo) {
        // The callback's value is stored first so that later claims and rhonsite changes see the
        // loaded offer; a null result closes the screen.
        this.offer = offersVo;
        if (offer == null) {
            finish();
            return;
        }
        if (populateOfferDetails()) {
            onRhonsiteChanged(CoreListenerActivity2.rhonsite);
        }
    }

    @Override
    public void onRhonsiteChanged(boolean enabled) {
        try {
            // Applies the same rule as populateOfferDetails but re-queries the prizes, because it
            // can run before the offer has loaded; in that case the offer is null and only the
            // rhonsite flag decides.
            if (offerId != -1 && offer != null && offer.queryPrizes(offerId, offer.getUniqueId()) != null && offer.queryPrizes(offerId, offer.getUniqueId()).size() > 0 && offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getCanClaimOffsite().equals("Y")) {
                enterButton.setActivated(false);
            } else {
                enterButton.setActivated(!enabled);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed so it replaces the default animation of
        // the finishing activity.
        overridePendingTransition(R.anim.transition_to_enter,
                R.anim.transition_to_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enterButton:
                // Toast to be displayed if rhonsite is disabled
                if (enterButton.isActivated()) {
                    Toast.makeText(MyApp.getAppContext(),
                            getResources().getString(R.string.not_onsite),
                            Toast.LENGTH_LONG).show();
                } else { // If rhonsite is enabled
                    // The button is hidden before the request is sent so that a second tap cannot
                    // send a duplicate claim while the first is pending.
                    enterButton.setVisibility(View.GONE);
                    claimPrize();
                }
                break;
            case R.id.termsTxtView:
                Intent intent = new Intent(activity, TermsConditionActivity.class);
                // The terms screen is always given the same bundled raw HTML page rather than
                // offer-specific text.
                intent.putExtra("mOfferTermsCondition", "file:///android_res/raw/privacy_policy.html");
                startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_offers_details_fragment);

        // Without extras there is no offer to show, so the activity finishes straight away.
        if (getIntent() != null && getIntent().getExtras() != null) {
            offerId = getIntent().getExtras().getInt("mOfferId", -1);
            uniqueId = getIntent().getExtras().getString("mUniqueId", "");
            
            offerDetailsView = findViewById(R.id.offer_details_main);
            activity = OfferClaimAllPrizes.this;
            // Registers this screen as the receiver of rhonsite changes so that the button's
            // blocked state follows the guest's onsite status.
            CoreListenerActivity2.setRhonsiteListener(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemBarTintManager tinter = new SystemBarTintManager(this);
                tinter.setStatusBarTintEnabled(true);
                // Tints the status bar with an opaque red ARGB color; only applied on KitKat and
                // later.
                tinter.setStatusBarTintColor(0xffb41622);
            }

            setupToolbar();
            bindViews();
            // The load is started last because its callback writes into views that setupToolbar
            // and bindViews must already have prepared.
            new OffersLoadTask(offerId, uniqueId, this).execute();
        } else finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // onBackPressed already sets the exit transition, and the same transition is set again
            // here before the event is passed to the superclass.
            onBackPressed();
            overridePendingTransition(R.anim.transition_to_enter,
                    R.anim.transition_to_exit);
        }
        return super.onOptionsItemSelected(item);
    }


}
