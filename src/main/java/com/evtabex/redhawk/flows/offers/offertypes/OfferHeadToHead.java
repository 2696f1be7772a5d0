/*
 * Shows the first prize of one offer and lets the guest claim it. onCreate reads the offer id and
 * unique id from the intent, starts OffersLoadTask and binds the views. The task calls back
 * onOffersLoaded, which closes the screen when there is nothing to show and otherwise fills the
 * views through showPrize. An activated enter button means claiming is blocked here; showPrize and
 * onRhonsiteChanged both set that state from the prize's offsite flag and the onsite flag. Tapping
 * an unblocked button runs claimPrize, whose Handler updates the screen from the server's reply,
 * and the toolbar menu opens a share dialog.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.CoreListenerActivity2;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.LinkSpan;
import com.evtabex.redhawk.common.TweetTask;
import com.evtabex.redhawk.common.RHConstants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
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

public class OfferHeadToHead extends CoreListenerActivity2 implements View.OnClickListener,
        CoreListenerActivity2.RhonsiteListener, OffersLoadTask.OffersCallback {
    private static final String TAG = OfferHeadToHead.class.getSimpleName();
    private View rootView = null;
    private TextView offerTextView, offerDetailsTextView, dateTextView, redeemedTextView, enterButton, scanToClaimTextView, termsTextView, prizeDisclaimerTextView, qrCodeNameTextView, qrCodeIdTextView, qrCodeTextView;
    private ImageView listImageView, qrCodeImageView;
    private Activity activity;
    private OffersVo offer;
    /**
     * Read from the "mOfferId" extra, defaulting to 0 when it is absent. A value of -1 makes the
     * button rules ignore the prize's offsite flag.
     */
    private int offerId;
    private String uniqueId;
    private FrameLayout shareContainer;
    /**
     * True between onResume and onStop. The Twitter error path adds a fragment only while this is
     * true, because committing a fragment transaction after the state has been saved throws
     * IllegalStateException.
     */
    private boolean isResumed;

    /**
     * Parses a timestamp in the server pattern, reading its offset from the string, and reformats
     * it as an abbreviated month, the day, a comma and the year with no space after the comma, in
     * the device's time zone. Only ParseException is caught; it is logged, and the empty string is
     * returned.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String dateString) {
        String formatedDate = "";
        try {
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ");
            serverFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            Date dateObject = serverFormat.parse(dateString);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d,yyyy");
            formatedDate = dateFormat.format(dateObject).toString();
        } catch (ParseException e) {
            Logger2.logError(TAG, e.getMessage());
        }
        return formatedDate;
    }

    /**
     * Does nothing for a null or empty code. Otherwise it shows the code text, and fills the name
     * and player id from the first stored guest profile when at least one exists; with no profile
     * those labels stay visible but keep their previous text.
     */
    private void showQrCode(final String qrCode) {
        if (qrCode != null && !qrCode.equals("")) {
            qrCodeNameTextView.setVisibility(View.VISIBLE);
            qrCodeIdTextView.setVisibility(View.VISIBLE);
            qrCodeTextView.setVisibility(View.VISIBLE);

            qrCodeTextView.setText(qrCode);

            List<MobileGuestProfileVo> profileVos = SyncHelper.loadGuestProfile();
            if (profileVos != null && profileVos.size() > 0) {
                qrCodeNameTextView.setText(profileVos.get(0).getFirstName() + " " + profileVos.get(0).getLastName());
                qrCodeIdTextView.setText(profileVos.get(0).getPlayerId());
            }

            qrCodeImageView.setVisibility(View.VISIBLE);
            // The QR bitmap is generated once the view has been measured
            ViewTreeObserver vto = qrCodeImageView.getViewTreeObserver();
            // The view's height is used for both sides, so the bitmap is always square. The
            // listener removes itself after its first pass, so each call builds one bitmap, and
            // returning true lets that frame draw.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    Bitmap bmp = AppUtils
                            .createQrCode(qrCode,
                                    qrCodeImageView.getHeight(),
                                    qrCodeImageView.getHeight());
                    qrCodeImageView.setImageBitmap(bmp);
                    qrCodeImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    /**
     * The casts assume each id is inflated as the matching font TextView subclass; a layout using
     * a different class throws ClassCastException here. Only the terms link gets its click
     * listener here, because the enter button's listener is attached in showPrize once an offer
     * has loaded.
     */
    private void bindViews() {
        offerTextView = (ProximaNovaItalicTextView) AppUtils.findCachedView(rootView, R.id.offerTxtView);
        offerDetailsTextView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.offerDetailsTxtView);
        dateTextView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.dateTxtView);
        scanToClaimTextView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.scanToClaimTxtView);
        enterButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.enterButton);
        redeemedTextView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.reedemedTxtView);
        listImageView = (ImageView) AppUtils.findCachedView(rootView, R.id.list_image);
        qrCodeNameTextView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootView, R.id.qr_code_name);
        qrCodeIdTextView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootView, R.id.qr_code_id);
        qrCodeImageView = (ImageView) AppUtils.findCachedView(rootView, R.id.qr_code_image_view);
        termsTextView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.termsTxtView);
        shareContainer = (FrameLayout)AppUtils.findCachedView(rootView, R.id.shareContainer);
        prizeDisclaimerTextView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.prizeDisclaimerTxtView);
        qrCodeTextView = (ProximaNovaBoldTextView) AppUtils.findCachedView(rootView, R.id.qrCodeTxtView);
        
        // onClick handles only the enter button and this terms link.
        termsTextView.setOnClickListener(this);

    }

    @SuppressLint("HandlerLeak")
    private void claimPrize() {
        // The Handler is created on the thread that calls claimPrize. In practice that is the UI
        // thread, through onClick, so handleMessage can touch views directly.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Only response id "1" is a claim; any other shows the server's response and
                // closes the screen. A prize without a QR code only gets the claimed-on label. A
                // prize with one shows the claim message and its QR code. Either way it is marked
                // redeemed in local storage.
                if (msg.obj instanceof PrizeVo) {
                    PrizeVo prizeVo = (PrizeVo) msg.obj;
                    // Any PrizeVo reply, claimed or not, flags that the offer list needs
                    // refreshing.
                    RHConstants.isOffersRefreshRequired = true;
                    if (!prizeVo.getResponseId().equals("1")) {
                        AppUtils.showShortToast(MyApp.getAppContext(), prizeVo.getResponse().toString());
                        finish();
                        return;
                    }
                    AppUtils.showShortToast(MyApp.getAppContext(), "Offer claimed successfully.");
                    // The ids come from the first queried prize, which matches the prize id sent
                    // in the claim request below.
                    SyncHelper.markPrizeRedeemed(
                            offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getOfferId(),
                            offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getPrizeId());
                    if (prizeVo.getPrizeQrCode() == null || prizeVo.getPrizeQrCode().equals("")) {
                        scanToClaimTextView.setVisibility(View.GONE);
                        SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ", Locale.getDefault());
                        // Formats the current time in the server pattern and sends it back through
                        // formatDate, so the label shows today's date in the short format.
                        redeemedTextView.setText(Html.fromHtml("<B>"+getResources().getString(R.string.claimed_on_string)+"</B><BR>" + formatDate(inputformat.format(new Date()))));
                        redeemedTextView.setVisibility(View.VISIBLE);
                    } else {
                        scanToClaimTextView.setVisibility(View.VISIBLE);
                        scanToClaimTextView.setText(prizeVo.getPrizeClaimedText());
                        showQrCode(prizeVo.getPrizeQrCode());
                    }
                } else {
                    // A reply that is not a PrizeVo is cast to String and shown in an alert
                    // dialog; the screen stays open.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showAlertDialog(OfferHeadToHead.this, (String) msg.obj);
                        }
                    });
                }
            }
        };
        // The first prize's id is sent. The local offerId shadows the field and comes from the
        // loaded offer's own id rather than the intent value.
        String prizeId = "" + offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getPrizeId();
        String offerId = offer.getOfferId() + "";
        NetworkUtil.claimPrize(prizeId, offerId, mHandler);
        // The analytics event is logged as soon as the request is sent, whatever the reply turns
        // out to be.
        SelectContentLogger.logSelectContent(AnalyticsKeys.claimPrizePrefix + prizeId);

    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Zero insets let the toolbar content start at the very edge.
        myToolbar.setContentInsetsAbsolute(0, 0);
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OFFER");
    }

    /**
     * onOffersLoaded makes sure queryPrizes returns at least one prize, because get(0) runs before
     * any check. Only that first prize is shown.
     */
    private void showPrize() {
        final MobileGuestPrizesVo prize = offer.queryPrizes(offerId, offer.getUniqueId()).get(0);
        if (offerId != -1) {
            // A prize claimable offsite never blocks the button; otherwise the button is blocked
            // when the guest is not onsite. With an offer id of -1 only the onsite flag counts.
            if (prize.getCanClaimOffsite().equals("Y")) {
                enterButton.setActivated(false);
            } else {
                enterButton.setActivated(!rhonsite);
            }
        } else {
            enterButton.setActivated(!rhonsite);
        }
        offerTextView.setText(prize.getPrizeTitle());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Long descriptions are cut in half; the "More" link shows the full text
        String prizeDescription = "";
        // Worked example: on a screen 1080 px wide the limit is 3240 characters, so a
        // 4000-character description is shown as its first 2000 characters followed by " More".
        if (prize.getPrizeDescription().length() > screenWidth * 3) {
            prizeDescription = prize.getPrizeDescription().substring(0, prize.getPrizeDescription().length() / 2) + " More";
        } else {
            prizeDescription = prize.getPrizeDescription().toString();
        }
        offerDetailsTextView.setText(prizeDescription);
        if (prize.getPrizeDisclaimer()!= null && !prize.getPrizeDisclaimer().isEmpty()){
            prizeDisclaimerTextView.setText( Html.fromHtml(prize.getPrizeDisclaimer()));
        }else {
            prizeDisclaimerTextView.setVisibility(View.GONE);
        }
        
        // The date row is always hidden on this screen.
        dateTextView.setVisibility(View.GONE);
        DisplayImageOptions.Builder displayImageOptionsBuilder = new DisplayImageOptions.Builder();
        displayImageOptionsBuilder.cacheInMemory(true);
        displayImageOptionsBuilder.resetViewBeforeLoading(true);
        displayImageOptionsBuilder.showImageOnLoading(R.drawable.placeholder);
        displayImageOptionsBuilder.showImageForEmptyUri(R.drawable.placeholder);
        displayImageOptionsBuilder.showImageOnFail(R.drawable.placeholder);
        displayImageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        displayImageOptionsBuilder.cacheOnDisk(false);
        DisplayImageOptions displayImageOptions = displayImageOptionsBuilder.build();
        // The shared ImageLoader is initialised with default settings before display, because
        // displayImage needs an initialised loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        ImageLoader.getInstance().displayImage(prize.getPrizeImagePath(),
                listImageView, displayImageOptions, new ImageFadeListener());
        enterButton.setOnClickListener(this);
        // Turns the appended "More" into a tappable span; tapping it replaces the shortened text
        // with the full description. Short descriptions contain no "More" to link.
        AppUtils.linkifyText(offerDetailsTextView, "More", new LinkSpan.LinkSpanListener() {
            @Override
            public void onLinkClicked() {
                offerDetailsTextView.setText(prize.getPrizeDescription());
            }
        });
        // An already claimed prize hides the button. It shows the stored QR code when there is
        // one, and otherwise the claimed-on label with today's date, the same as a fresh claim
        // without a code.
        if (prize.getClaimed().equals("Y")) {
            enterButton.setVisibility(View.GONE);
            String qrCodeFromDB = prize.getPrizeQRCode();
            if (qrCodeFromDB != null && !qrCodeFromDB.equals("")) {
                showQrCode(prize.getPrizeQRCode());
            } else {
                scanToClaimTextView.setVisibility(View.GONE);
                SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ", Locale.getDefault());
                redeemedTextView.setText(Html.fromHtml("<B>"+getResources().getString(R.string.claimed_on_string)+"</B><BR>" + formatDate(inputformat.format(new Date()))));
                redeemedTextView.setVisibility(View.VISIBLE);
            }
        } else {
            // An unclaimed prize shows the button only when its claim flag is "Y", using the
            // server's button text.
            if (prize.getCanClaim().equals("Y")) {
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setText(prize.getPrizeClaimButtonText());
            } else {
                enterButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null result, or an offer without prizes, closes the screen. Otherwise the prize is
     * rendered first, and then the button state is applied again for the current onsite flag.
     */
    @Override
    public void onOffersLoaded(OffersVo offersVo) {
        offer = offersVo;
        if (offer == null || offer.queryPrizes(offerId, offer.getUniqueId()).isEmpty()) {
            finish();
            return;
        }
        // Reapplies the button rule with the live onsite flag, since it may have changed while the
        // offer was loading.
        showPrize();
        onRhonsiteChanged(rhonsite);
    }

    /**
     * Same activation rule as showPrize, except that it tolerates a missing offer or
     * an empty prize list by falling back to the onsite flag.
     */
    @Override
    public void onRhonsiteChanged(boolean isRhonsite) {
        if (offerId != -1) {
            if (offer != null && offer.queryPrizes(offerId, offer.getUniqueId()).size() > 0) {
                if (offer.queryPrizes(offerId, offer.getUniqueId()).get(0).getCanClaimOffsite().equals("Y")) {
                    enterButton.setActivated(false);
                } else {
                    enterButton.setActivated(!isRhonsite);
                }
            } else {
                enterButton.setActivated(!isRhonsite);
            }
        } else {
            enterButton.setActivated(!isRhonsite);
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

                // Activated means blocked: the guest is told they must be onsite and no request is
                // made.
                if (enterButton.isActivated()) {
                    Toast.makeText(MyApp.getAppContext(), getResources().getString(R.string.not_onsite), Toast.LENGTH_LONG).show();
                } else {
                    // The button is hidden before the request so it cannot be tapped twice while
                    // the claim is in flight. After a successful claim it stays hidden.
                    enterButton.setVisibility(View.GONE);
                    claimPrize();
                }
                break;
            case R.id.termsTxtView:
                Intent intent = new Intent(activity, TermsConditionActivity.class);
                // The terms screen always receives the bundled HTML resource URL, not terms from
                // the offer.
                intent.putExtra("mOfferTermsCondition", "file:///android_res/raw/privacy_policy.html");
                startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_offers_details_fragment);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Missing extras fall back to offer id 0 and an empty unique id, and the load still
            // runs with them.
            offerId = getIntent().getExtras().getInt("mOfferId", 0);
            uniqueId = getIntent().getExtras().getString("mUniqueId", "");
            // Loading starts here. The views it fills are bound by bindViews at the end of this
            // branch.
            new OffersLoadTask(offerId, uniqueId, this).execute();
            // rootView must be found before bindViews, because each view is looked up inside it.
            rootView = findViewById(R.id.offer_details_main);
            activity = this;
            // The listener is registered through a static setter on CoreListenerActivity2, so
            // onRhonsiteChanged can fire before any offer is loaded; it handles a null offer for
            // that case.
            CoreListenerActivity2.setRhonsiteListener(this);
            // The status bar tint is applied only on KitKat and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(0xffb41622);
            }
            setupToolbar();
            bindViews();

        } else {
            // Without extras there is nothing to load, so the screen closes.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // onBackPressed already applies the exit transition; it is set again here.
                onBackPressed();
                overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
                break;
            case R.id.action_share:
                // The dialog's which index follows this array's order: 0 Facebook, 1 Twitter, 2
                // email. Reordering the items requires changing the switch cases to match.
                final ShareAlertAdapter.ShareItem[] shareItems = new ShareAlertAdapter.ShareItem[]{
                        new ShareAlertAdapter.ShareItem("FACEBOOK", R.drawable.logo_fb),
                        new ShareAlertAdapter.ShareItem("TWITTER", R.drawable.logo_twitter),
                        new ShareAlertAdapter.ShareItem("EMAIL", R.drawable.logo_mail)
                };
                final ShareAlertAdapter mShareAdapter = new ShareAlertAdapter(this, android.R.layout.select_dialog_item, android.R.id.text1, shareItems);

                new AlertDialog.Builder(this).setAdapter(mShareAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Facebook
                                AppUtils.showShortToast(getApplicationContext(), "share facebook");
                                break;
                            case 1:
                                // Twitter

                                new TweetTask(OfferHeadToHead.this, new TweetTask.TweetCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(MyApp.getAppContext(), "Tweet sent properly", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(int code) {
                                        // Code 187 gets the duplicate message. Every other code is
                                        // treated as not being signed in.
                                        if (code == 187) {
                                            Toast.makeText(MyApp.getAppContext(), "Duplicate Tweet can't be shared", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(MyApp.getAppContext(), "You're not logged in, go to Settings and sign in to twitter", Toast.LENGTH_SHORT).show();
                                            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
                                            // The settings fragment is shown in shareContainer
                                            // with the stored signed-in flag, which defaults to
                                            // false. Adding it to the back stack lets Back remove
                                            // it.
                                            if (isResumed) {
                                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                transaction.add(R.id.shareContainer, SettingsFragment.newInstance(mPreferences.getBoolean("userSignedIn", false)));
                                                transaction.addToBackStack(null);
                                                transaction.commit();
                                                shareContainer.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }).execute("default sharing text");
                                break;
                            case 2:
                                // Email
                                AppUtils.shareByEmail(OfferHeadToHead.this);
                                break;
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // share_menu supplies the action_share item that opens the share dialog.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume, so fragment commits from the Twitter callback start only once
        // the activity is fully resumed.
        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so commits are still allowed while the activity
        // is paused but still visible.
        isResumed = false;
    }

}
