/*
 * Shows an offer's prizes as swipeable pages and lets the guest claim each one. onCreate reads the
 * offer id and unique id from the intent extras, sets up the toolbar, shows a loading dialog and
 * starts OffersLoadTask. Its onOffersLoaded callback queries the prizes, attaches
 * PrizePagerAdapter, builds one indicator dot per prize and dismisses the dialog. Each page's
 * enter button either shows a not-onsite toast or calls claimPrize, whose Handler receives the
 * network reply and fills in that page's claimed text, QR code or claim time. The onsite field is
 * shared between onRhonsiteChanged and the adapter, which rebuilds every page when it changes.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.CoreListenerActivity2;
import com.evtabex.redhawk.activities.CustomViewPager;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.LoadingDialog;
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
 * Registered as the rhonsite listener in onCreate and passed to OffersLoadTask as its callback;
 * the View.OnClickListener onClick has an empty body because each page's enter button gets its own
 * listener.
 */
public class OfferClaimMultiplePrizes extends CoreListenerActivity2 implements View.OnClickListener,
        CoreListenerActivity2.RhonsiteListener, OffersLoadTask.OffersCallback {


    /**
     * Set to this in onCreate and used as the context for the loading dialog.
     */
    private Activity activity;

    /**
     * Read from the mOfferId extra, or -1 when it is absent; passed with uniqueId to
     * OffersLoadTask and queryPrizes.
     */
    private int offerId;
    private String uniqueId;

    /**
     * Backs the pager once onOffersLoaded replaces it with the queryPrizes result. getCount reads
     * the adapter's own reference to this list, while instantiateItem reads this field, so
     * reassigning it after attachPrizeAdapter would put the two out of step.
     */
    private List<MobileGuestPrizesVo> prizes = new ArrayList<MobileGuestPrizesVo>();
    /**
     * Created in showLoadingAndPreparePager, dismissed in onOffersLoaded if still showing, and
     * cancelled in onDestroy.
     */
    private LoadingDialog progressDialog;

    private CustomViewPager viewPager;
    private PrizePagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Equals the adapter's page count; dots holds one bullet TextView per page, indexed by page
     * position.
     */
    private int dotCount;
    private TextView[] dots;

    /**
     * Null until onOffersLoaded stores it; claimPrize and loadPrizes read it, so both depend on
     * the load having finished.
     */
    private OffersVo offer;

    /**
     * Built in the PrizePagerAdapter constructor and reused for every prize image.
     */
    private DisplayImageOptions displayImageOptions;
    /**
     * Holds the latest rhonsite value; a page's enter button is activated, which here means
     * blocked, when this is false.
     */
    private boolean onsite = false;

    /**
     * Converts a UTC timestamp ("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ") into a "MMM d,yyyy" date.
     *
     * @param date date in string format
     * @return formatted date string, or an empty string if the date cannot be parsed
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String date) {
        SimpleDateFormat inFormat, outFormat;
        String formatedDate = "";
        try {
                // Seven S letters make SimpleDateFormat read the fraction digits as a millisecond
                // count, and ZZ parses a numeric offset such as +0000.
                inFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSSSSSSZZ");
                // UTC only applies when the parsed text carries no offset; an offset in the input
                // takes precedence.
                inFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                Date myDate = inFormat.parse(date);
                // The output uses the device's default locale for the month name and the default
                // time zone for the day.
                outFormat = new SimpleDateFormat("MMM d,yyyy");

             formatedDate = outFormat.format(myDate).toString();

        } catch (ParseException e) {
           // On a parse failure the error is logged and the empty string is returned, so the
           // caller shows a blank date instead of failing.
           Logger2.logError(OfferClaimMultiplePrizes.class.getCanonicalName(),e.getMessage());
        }
        return formatedDate;
    }

    /**
     * Fills a page's claim area after a successful claim. A non-empty qrCode shows the name and
     * code fields and draws the QR image; a null or empty code shows only the claim time, taken
     * from the current clock.
     */
    private void showClaimDetails( final String qrCode, TextView mCodeNameTextView, TextView mQrCodeTextView, final ImageView mCodeImageView, TextView mClaimTimeTextView) {
        if (qrCode != null && !qrCode.equals("")) {
            mCodeNameTextView.setVisibility(View.VISIBLE);
            mQrCodeTextView.setVisibility(View.VISIBLE);
            mQrCodeTextView.setText(qrCode);

            @SuppressWarnings("unchecked")
            final  List<MobileGuestProfileVo>
                    profile =  SyncHelper.loadGuestProfile();// Fetch guest profile record

            // Only the first profile record is used: it sets the name line and replaces the
            // displayed code with the guest's player id.
            if (profile != null && profile.size() > 0) {

                mCodeNameTextView.setText(profile.get(0).getFirstName()+" "+profile.get(0).getLastName());
                mQrCodeTextView.setText(profile.get(0).getPlayerId());
            }
            mCodeImageView.setVisibility(View.VISIBLE);

            // The QR bitmap needs the view's height, which is zero before layout. onPreDraw runs
            // after measurement, draws a square bitmap sized to that height, then removes itself
            // so the code is generated only once.
            mCodeImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    Bitmap bitmap = AppUtils.createQrCode(
                            qrCode, mCodeImageView
                                    .getHeight(), mCodeImageView
                                    .getHeight());
                    mCodeImageView.setImageBitmap(bitmap);
                    mCodeImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    return true;
                }

            });
        } else {
            // The current time is written in the same pattern that formatDate parses, then
            // reformatted, giving today's date in short month-day-year form under the bold
            // claimed-on label.
            SimpleDateFormat format;
            format = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSSSSSSZZ",
                    Locale.getDefault());
            mClaimTimeTextView.setText(Html.fromHtml("<B>"+getResources().getString(R.string.claimed_on_string)+"</B><BR>"+
                    formatDate(format.format(new Date()))));

            mClaimTimeTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the claim request for one prize and updates that page's views when the reply arrives.
     * The views are passed in from the tapped page, so the result lands on that page even after
     * the pager has built others.
     */
    @SuppressLint("HandlerLeak")
    private void claimPrize(final String prizeId, final TextView claimStatus, final TextView mCodeNameTextView, final TextView mQrCodeTextView, final ImageView mCodeImageView, final TextView mClaimTimeTextView, final TextView enterButton) {


        // new Handler() binds to the calling thread's looper; since a button click runs on the UI
        // thread, handleMessage also runs there.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message message) {
                Object responseObj = message.obj;
                if (responseObj instanceof PrizeVo) {
                    PrizeVo prizeVo = (PrizeVo) responseObj;
                    // Any PrizeVo reply, successful or not, flags the offers list for a refresh.
                    RHConstants.isOffersRefreshRequired = true;

                    // A response id of "1" takes the success path: status text, claim details, a
                    // local redeemed mark for this prize and an app-rater event.
                    if (prizeVo.getResponseId().equals("1")) {
                        AppUtils.showShortToast(MyApp.getAppContext(), "Offer claimed successfully.");
                        claimStatus.setVisibility(View.VISIBLE);
                        claimStatus.setText(prizeVo.getPrizeClaimedText());
                        showClaimDetails(prizeVo.getPrizeQrCode(), mCodeNameTextView, mQrCodeTextView, mCodeImageView, mClaimTimeTextView);
                        SyncHelper.markPrizeRedeemed(offer.getOfferId(), Integer.parseInt(prizeId));
                        AppRater.incrementEventCount(OfferClaimMultiplePrizes.this);
                    } else {
                        // Any other response id brings the enter button back, toasts the server's
                        // message and closes the screen.
                        enterButton.setVisibility(View.VISIBLE);
                        AppUtils.showShortToast(MyApp.getAppContext(), prizeVo.getResponse().toString());
                        finish();
                    }
                } else {
                    // A reply that is not a PrizeVo is treated as error text; message.obj is cast
                    // to String, so the network layer has to send a String in this case.
                    OfferClaimMultiplePrizes.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            enterButton.setVisibility(View.VISIBLE);
                            AppUtils.showAlertDialog(OfferClaimMultiplePrizes.this, (String) message.obj);
                        }
                    });
                }
            }
        };
        // Prize id and offer id are sent as strings; offer has to be loaded by this point.
        NetworkUtil.claimPrize(prizeId,""+offer.getOfferId(), handler);
        // Logs an analytics select-content event whose key ends with the prize id.
        SelectContentLogger.logSelectContent(AnalyticsKeys.claimPrizePrefix+prizeId);
    }

    /**
     * Shows the loading dialog and prepares the prize pager.
     */
    private void showLoadingAndPreparePager() {
        // The dialog is cancelable, so the user can close it before the offer arrives; that is why
        // onOffersLoaded checks isShowing before dismissing.
        progressDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
        progressDialog.setTitle("Rewards");
        progressDialog.setMessage("Loading offers...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // Slows page-change animations by a factor of three, while swipe paging stays enabled.
        viewPager.setScrollDurationFactor(3);
        viewPager.setPagingEnabled(true);
        viewPager.requestTransparentRegion(viewPager);
        // ViewPager treats a limit below one as one, so one neighbour page on each side is still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
    }

    /**
     * Sets up the toolbar as the action bar.
     */
    private void setupToolbar() {
        // Zero content insets let the title start at the toolbar edge; the back arrow is handled
        // in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OFFER");
    }

    /**
     * Builds the page indicator dots, one per prize.
     */
    private void buildDots() {


            // Must run after attachPrizeAdapter: the dot count is read from the adapter, one
            // grey bullet per prize page.
            dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
            // Tapping anywhere on the dot row jumps back to the first page.
            dotsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(0, true);

                }
            });
            dotCount = pagerAdapter.getCount();

            dots = new TextView[dotCount];
            for (int i = 0; i < dotCount; i++) {

                dots[i] = new TextView(this);
                // Each dot is a bullet character at 40sp, grey until its page is selected.
                dots[i].setText(Html.fromHtml("&#8226;"));
                dots[i].setTextSize(40);
                dots[i].setTextColor(getResources().getColor(android.R.color.darker_gray));
                dotsLayout.addView(dots[i]);
            }

            // The last dot starts highlighted because attachPrizeAdapter opens the pager on the
            // last prize. An offer without prizes has no dot.
            if (dotCount > 0)
                dots[dotCount - 1].setTextColor(getResources().getColor(android.R.color.holo_red_dark));

            // Scroll the pager to the first page shortly after it is shown
            final Handler handler = new Handler();
            // The pager opens on its last page, so with three prizes it starts at page 2 and, 750
            // ms later, animates to page 0; onPageSelected then moves the red highlight to the
            // first dot.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    viewPager.setCurrentItem(0, true);
                }
            }, 750);




    }

    /*
     * attaches the prize adapter to the pager
     */
    private void attachPrizeAdapter() {

        // The adapter keeps the same list object as prizes, so getCount and instantiateItem see
        // the same rows as long as prizes is not reassigned.
        pagerAdapter = new PrizePagerAdapter(prizes);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the last prize; with three prizes this is page 2.
        viewPager.setCurrentItem(prizes.size() - 1);
        // The listener is added after setCurrentItem, so that first jump does not call
        // onPageSelected before buildDots has created the dots.
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    /*
     * loads the prizes of the offer
     */
    private void loadPrizes() {


        // Reads offer, so it may only run after onOffersLoaded has stored a non-null offer.
        prizes = offer.queryPrizes(offerId,uniqueId);


    }


    /**
     * Keeps the dot row in step with the pager. It relies on dots holding one entry per page,
     * which buildDots creates right after the listener is attached.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {


        @Override
        public void onPageSelected(int position) {
            // Highlight the dot of the selected page

            for (int i = 0; i < dotCount; i++) {
                dots[i].setTextColor(getResources().getColor(android.R.color.darker_gray));
            }

            // position stays below dotCount because both come from the same adapter count.
            dots[position].setTextColor(getResources().getColor(android.R.color.holo_red_dark));




        }



        @Override
        public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Runs when OffersLoadTask finishes. A null offer closes the screen; otherwise the steps run
     * in the order the pager needs: prizes, adapter, dots, then the current rhonsite state is
     * applied and the dialog is closed.
     */
    @Override
    public void onOffersLoaded(OffersVo offer) {
        this.offer = offer;
        if(null == this.offer) {
            finish();
            return;
        }
        prizes = offer.queryPrizes(offerId, uniqueId);
        loadPrizes();
        attachPrizeAdapter();
        buildDots();
        // Applies the shared rhonsite flag, so the pages reflect onsite status even if no change
        // event has arrived since the screen opened.
        onRhonsiteChanged(CoreListenerActivity2.rhonsite);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRhonsiteChanged(boolean onSite) {
        // Stored first, so the pages rebuilt below read the new value.
        this.onsite = onSite;

        // Before the offer has loaded there are no pages yet; they read the flag when built.
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one page per prize from rh_offer_multi_prize. Pages are inflated on demand, and each
     * page's views are captured in locals for its own click listener.
     */
    public class PrizePagerAdapter extends PagerAdapter {

        private List<MobileGuestPrizesVo> prizeList;

        //Pager Adapter overriden methods
        @Override
        public int getCount() {
            return prizeList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every live
            // page, which is how a rhonsite change reaches the enter buttons.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == ((View) object);
        }

        /**
         * Besides storing the list, builds the shared image options and initialises the global
         * ImageLoader with a default configuration for this activity.
         */
        public PrizePagerAdapter(List<MobileGuestPrizesVo> prizes) {
            this.prizeList = prizes;
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.resetViewBeforeLoading(true);
            builder.showImageOnLoading(R.drawable.placeholder_small);
            builder.imageScaleType(ImageScaleType.EXACTLY);
            builder.cacheOnDisk(true);
            displayImageOptions = builder.build();
            // ImageLoader keeps the first configuration it was given; a second init call logs a
            // warning and is ignored.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(OfferClaimMultiplePrizes.this));
        }

        private LayoutInflater inflater;
        private View pageView = null;
        private ImageView listImage;
        private TextView offerTitleView, offerDetailsView, disclaimerView, enterButton;
        private TextView scanToClaimView;
        private TextView qrNameView;
        private TextView qrIdView;
        private ImageView qrImageView;
        private TextView redeemedView;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, then added to the container at the end of this method.
            pageView = inflater.inflate(R.layout.rh_offer_multi_prize, container, false);

            // Setting the tag to view as position
            pageView.setTag("position_" + position);

            listImage = (ImageView) pageView.findViewById(R.id.list_image);
            offerTitleView = (ProximaNovaItalicTextView) pageView.findViewById(R.id.offerTxtView);
            offerDetailsView = (ProximaNovaSemiBoldTextView) pageView.findViewById(R.id.offerDetailsTxtView);
            disclaimerView = (ProximaNovaSemiBoldTextView) pageView.findViewById(R.id.prizeDisclaimerTxtView);
            enterButton = (ProximaNovaSemiBoldTextView) pageView.findViewById(R.id.enterButton);

            scanToClaimView = (ProximaNovaSemiBoldTextView) pageView.findViewById(R.id.scanToClaimTxtView);
            qrNameView = (ProximaNovaBoldTextView) pageView.findViewById(R.id.qr_code_name);
            qrIdView = (ProximaNovaBoldTextView) pageView.findViewById(R.id.qr_code_id);
            qrImageView = (ImageView) pageView.findViewById(R.id.qr_code_image_view);

            redeemedView = (ProximaNovaRegularTextView) pageView.findViewById(R.id.reedemedTxtView);

            // Loads the image asynchronously; the small placeholder shows until it arrives, and
            // results are cached in memory and on disk.
            ImageLoader.getInstance().displayImage(prizes.get(position).getPrizeImagePath(), listImage,
                    displayImageOptions, new ImageFadeListener());

            // Concatenating with an empty string shows a null title, description or disclaimer as
            // the text "null" instead of throwing.
            offerTitleView.setText("" + prizes.get(position).getPrizeTitle());
            offerDetailsView.setText("" + prizes.get(position).getPrizeDescription());
            disclaimerView.setText("" + prizes.get(position).getPrizeDisclaimer());
            // Off site the button is activated, so a tap shows the not-onsite toast instead of
            // claiming.
            enterButton.setActivated(!onsite);

            // Keep this page's views; the fields above are overwritten by every new page
            final TextView pageEnterButton = enterButton;
            final TextView pageScanToClaimView = scanToClaimView;
            final TextView pageQrNameView = qrNameView;
            final TextView pageQrIdView = qrIdView;
            final ImageView pageQrImageView = qrImageView;
            final TextView pageRedeemedView = redeemedView;

            enterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                  if (pageEnterButton.isActivated()) {
                        Toast.makeText(MyApp.getAppContext(), getResources().getString(R.string.not_onsite), Toast.LENGTH_LONG).show();
                  } else {
                       // Hiding the button before the request stops a second tap from sending a
                       // duplicate claim; claimPrize shows it again when the claim fails.
                       pageEnterButton.setVisibility(View.GONE);
                       claimPrize( ""+prizes.get(position).getPrizeId(),pageScanToClaimView, pageQrNameView, pageQrIdView, pageQrImageView, pageRedeemedView, pageEnterButton);
                  }
                }
            });

            ((ViewPager) container).addView(pageView);

            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Page views are discarded rather than recycled; instantiateItem inflates a fresh one
            // each time.
            View pageView = (View) object;
            ((ViewPager) container).removeView(pageView);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Cancels the dialog so it does not outlive the activity when the screen closes while
        // still loading.
        if (progressDialog != null)
            progressDialog.cancel();
        super.onDestroy();
    }




    /**
     * Without extras the screen closes at once. Otherwise it registers for rhonsite changes, tints
     * the status bar on KitKat and later, and sets up the toolbar. It then shows the dialog and
     * prepares the pager before starting the load task, because onOffersLoaded uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_offer_multi_prize_activity);
        if (getIntent() != null && getIntent().getExtras() != null) {
            offerId = getIntent().getExtras().getInt("mOfferId", -1);
            uniqueId = getIntent().getExtras().getString("mUniqueId", "");
            activity = this;
            CoreListenerActivity2.setRhonsiteListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                // Opaque ARGB colour used for the status bar tint.
                tintManager.setStatusBarTintColor(0xffb41622);
            }

            setupToolbar();

            showLoadingAndPreparePager();
            // The task reports back through onOffersLoaded.
            new OffersLoadTask(offerId,uniqueId, this).execute();
        } else {
            finish();
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like back, with the same exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
        }
        return super.onOptionsItemSelected(item);
    }

}
