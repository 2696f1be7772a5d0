/*
 * Shows a random-prize offer's details and sends the guest on to the prize animation screen.
 * onCreate starts OffersLoadTask, finds the views and sets up the toolbar; onOffersLoaded then
 * fills in the title, description and image through showOffer and applies the onsite state. The
 * enter button is activated, which means blocked, when the guest is off site, unless the first
 * prize allows offsite claims. When the button is not blocked, a tap opens OfferRandomAnimation
 * with the offer's ids and terms and closes this screen.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.utils.AppUtils;

public class OfferClaimRandomPrize extends CoreListenerActivity2 implements View.OnClickListener,
        CoreListenerActivity2.RhonsiteListener, OffersLoadTask.OffersCallback {


    private Activity activity;

    /**
     * From the mOfferId extra, or -1 when absent; -1 skips the offsite-prize check in showOffer
     * and onRhonsiteChanged.
     */
    private int offerId;
    private String uniqueId;
    private OffersVo offer;

    private ImageView listImage;
    private TextView offerTitle, offerDetails, dateText, enterButton, termsText, disclaimerText;

    /**
     * Container found in onCreate; every detail view is looked up under it.
     */
    private View rootView = null;

    /**
     * Looks up the offer detail views.
     */
    private void bindViews() {

            // Looks views up under rootView, so onCreate has to set rootView before calling this.
            offerTitle = (ProximaNovaItalicTextView) AppUtils.findCachedView(rootView, R.id.offerTxtView);
            offerDetails = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.offerDetailsTxtView);
        dateText = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.dateTxtView);
            enterButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.enterButton);
            listImage = (ImageView) AppUtils.findCachedView(rootView, R.id.list_image);
            termsText = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.termsTxtView);
        disclaimerText = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.prizeDisclaimerTxtView);
        // The disclaimer row is never shown for this offer type.
        disclaimerText.setVisibility(View.GONE);
        }

    /**
     * Sets up the toolbar as the action bar.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OFFER");
    }

    /**
     * Fills the offer details into the views.
     */
    private void showOffer() {

        // When the first prize's offsite flag is "Y" the button is never blocked; otherwise it is
        // blocked whenever rhonsite is false.
        if(offerId != -1 && offer.queryPrizes(offerId,offer.getUniqueId()).size() > 0 &&
                offer.queryPrizes(offerId,offer.getUniqueId()).get(0).getCanClaimOffsite().equals("Y")){
            enterButton.setActivated(false);
        }
        else{
            enterButton.setActivated(!rhonsite);
        }

        offerTitle.setText(offer.getOfferTitle());
        // The screen width in pixels serves as a rough text budget. A description longer than
        // three times the width keeps its first half plus " More"; on a 1080-pixel-wide screen, a
        // 4000-character description is over 3240 and is cut to 2000 characters.
        int screenWidth = getResources().getDisplayMetrics().widthPixels ;
        String offerDescriptionFinal;
        if(offer.getOfferDescription().length() > (3*screenWidth)){
            offerDescriptionFinal = offer.getOfferDescription().substring(0,(offer.getOfferDescription().length()/2));
            offerDescriptionFinal += " More";
        }else{
            offerDescriptionFinal = offer.getOfferDescription().toString();
        }

        offerDetails.setText(offerDescriptionFinal);
        dateText.setVisibility(View.GONE);

        // Placeholders cover loading, empty and failed URIs, and images are cached in memory only,
        // not on disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.resetViewBeforeLoading(true);
        builder.showImageOnLoading(R.drawable.placeholder);
        builder.showImageForEmptyUri(R.drawable.placeholder);
        builder.showImageOnFail(R.drawable.placeholder);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.cacheOnDisk(false);
        DisplayImageOptions displayImageOptions = builder.build();
        // Only the first init call configures the shared ImageLoader; later calls are ignored.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        ImageLoader.getInstance().displayImage(offer.getOfferImagePath(), listImage, displayImageOptions, new ImageFadeListener());

        enterButton.setText(getResources().getString(R.string.see_what_you_won));
        enterButton.setOnClickListener(this);
        termsText.setOnClickListener(this);

        // Turns the appended More into a link; tapping it puts the full description back in place.
        AppUtils.linkifyText(offerDetails, "More", new LinkSpan.LinkSpanListener() {
            @Override
            public void onLinkClicked() {
                offerDetails.setText(offer.getOfferDescription());
            }
        });


    }

    /**
     * A null offer closes the screen; otherwise showOffer runs first, then onRhonsiteChanged
     * applies the same button rule to the current rhonsite value.
     */
    @Override
    public void onOffersLoaded(OffersVo offer) {
        this.offer = offer;
        if(null == this.offer) {
            finish();
            return;
        }
        showOffer();
        onRhonsiteChanged(rhonsite);
    }

    @Override
    public void onRhonsiteChanged(boolean onSite) {
        // The offer null check covers a rhonsite event that arrives before the load finishes; in
        // that case the button follows onSite alone.
        if(offerId != -1 && offer != null && offer.queryPrizes(offerId,offer.getUniqueId()).size() > 0 &&
                offer.queryPrizes(offerId,offer.getUniqueId()).get(0).getCanClaimOffsite().equals("Y")){
            enterButton.setActivated(false);
        }
        else{
            enterButton.setActivated(!onSite);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
    }

    /**
     * Both handled ids end with the slide transition at the bottom; any other id returns before
     * it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.enterButton: {
                if (enterButton.isActivated()) {
                    Toast.makeText(MyApp.getAppContext(), getResources().getString(R.string.not_onsite), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    Intent intent = new Intent(activity, OfferRandomAnimation.class);
                    // Forwards the offer's terms and the same ids this screen received; finish
                    // takes this screen off the back stack.
                    intent.putExtra("mOfferTermsCondition",offer.getOfferTermsConditions());
                    intent.putExtra("mOfferId",offerId);
                    intent.putExtra("mUniqueId",uniqueId);
                    startActivity(intent);
                    finish();
                }
            }
                break;


            case R.id.termsTxtView:
                Intent intent = new Intent(activity,TermsConditionActivity.class);
                // The terms link opens a bundled raw HTML page from the app's resources.
                intent.putExtra("mOfferTermsCondition","file:///android_res/raw/privacy_policy.html");
                startActivity(intent);
                break;

            default:
                return;
        }

        activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
    }

    /**
     * Without extras the screen closes. Otherwise the load task starts before the views are bound,
     * and its result is applied in onOffersLoaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_offers_details_fragment);
        if (getIntent() != null && getIntent().getExtras() != null) {

            offerId = getIntent().getExtras().getInt("mOfferId", -1);
            uniqueId = getIntent().getExtras().getString("mUniqueId", "");
            new OffersLoadTask(offerId, uniqueId, this).execute();
            rootView = findViewById(R.id.offer_details_main);
            activity = this;
            CoreListenerActivity2.setRhonsiteListener(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(0xffb41622);
            }

            setupToolbar();

            bindViews();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
        }
        // The home arrow acts like back with the same exit animation, and the item is still passed
        // to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
