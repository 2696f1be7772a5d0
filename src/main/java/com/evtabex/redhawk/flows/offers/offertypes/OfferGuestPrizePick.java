/*
 * Shows one offer on which the guest picks a prize. onCreate reads the offer id and unique id from
 * the launching intent, starts OffersLoadTask, and binds the detail views. The task answers
 * through onOffersLoaded, which either closes the screen or fills the views. If any prize is
 * marked claimed, only that prize is listed. Otherwise every prize is listed in a collapsible
 * block that the pick button opens and closes. Tapping a prize opens PrizeDetail for a result, and
 * an OK result closes this screen as well.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.CoreListenerActivity2;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.LinkSpan;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.utils.AppUtils;

public class OfferGuestPrizePick extends CoreListenerActivity2 implements OffersLoadTask.OffersCallback, OnClickListener {

	/**
	 * Both values come from the intent extras, with defaults of 0 and an empty string, and are
	 * passed straight to OffersLoadTask.
	 */
	private int offerId;
	private String uniqueId;
	private OffersVo offer;
	private ImageView listImage;
	private TextView titleView;
	private TextView detailsView;
	private TextView dateView;
	private TextView enterButton;
	private TextView pickPrizeButton;
	private TextView termsView;
	private TextView disclaimerView;
	private View detailsRoot = null;
	/**
	 * Set once any prize has claimed "Y". featuredPrize then holds the last such prize in list
	 * order.
	 */
	boolean hasFeaturedPrize = false;
	private MobileGuestPrizesVo featuredPrize = null;
	/**
	 * Refers to this activity and is assigned only after onCreate finds extras. It serves as the
	 * Context for intents, transitions and the image loader config.
	 */
	private Activity activity;
	private ImageView menuTriangle;
	private LinearLayout prizeLayout;
	/**
	 * Starts false, so the first tap on the pick button expands the list. The pick button's
	 * handler flips it after each toggle.
	 */
	private boolean prizeListExpanded = false;
	
	/**
	 * Binds the detail views into fields and switches the layout to the pick-a-prize mode, hiding
	 * the enter button and disclaimer.
	 */
	private void bindViews() {

		titleView = (ProximaNovaItalicTextView) AppUtils.findCachedView(detailsRoot, R.id.offerTxtView);
		detailsView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(detailsRoot, R.id.offerDetailsTxtView);
		dateView = (ProximaNovaRegularTextView) AppUtils.findCachedView(detailsRoot, R.id.dateTxtView);
		enterButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(detailsRoot, R.id.enterButton);
		pickPrizeButton = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(detailsRoot, R.id.pickAPrizeBtn);
		listImage = (ImageView) AppUtils.findCachedView(detailsRoot, R.id.list_image);
		termsView = (ProximaNovaRegularTextView) AppUtils.findCachedView(detailsRoot, R.id.termsTxtView);
		menuTriangle = (ImageView) AppUtils.findCachedView(detailsRoot, R.id.menu_triangle);
		disclaimerView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(detailsRoot, R.id.prizeDisclaimerTxtView);
		prizeLayout = (LinearLayout) AppUtils.findCachedView(detailsRoot, R.id.prize_interface_layout);
		RelativeLayout pick = (RelativeLayout) AppUtils.findCachedView(detailsRoot, R.id.pick_prize_layout);

		pick.setVisibility(View.VISIBLE);
		enterButton.setVisibility(View.GONE);
		disclaimerView.setVisibility(View.GONE);
	}

	/**
	 * Installs the layout's toolbar as the action bar, with no content insets and a back arrow.
	 * The arrow's tap arrives in onOptionsItemSelected as android.R.id.home.
	 */
	private void setupToolbar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		toolbar.setContentInsetsAbsolute(0, 0);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		this.setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("OFFER");
	}

	/**
	 * Fills the screen from the loaded offer and builds the prize list.
	 */
	@SuppressLint("InflateParams")
	private void showOffer() {

		termsView.setOnClickListener(this);

		titleView.setText(offer.getOfferTitle());

		// The screen width in pixels is used only as a character-count threshold for the
		// description.
		DisplayMetrics display = this.getResources().getDisplayMetrics();
		int width = display.widthPixels;

		// Long descriptions are cut in half; tapping "More" shows the full text
		String moreText = "More";
		// For example, at a width of 1080 the limit is 3240 characters, so a 4000-character
		// description shows its first 2000 characters followed by " More".
		String details = offer.getOfferDescription().length() > width*3 ? offer.getOfferDescription().substring(0,offer.getOfferDescription().length()/2) +" "+ moreText : offer.getOfferDescription().toString();

		detailsView.setText(details);

		dateView.setVisibility(View.GONE);

		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.resetViewBeforeLoading(true);
		optionsBuilder.showImageOnLoading(R.drawable.placeholder);
		optionsBuilder.showImageForEmptyUri(R.drawable.placeholder);
		optionsBuilder.showImageOnFail(R.drawable.placeholder);
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		optionsBuilder.cacheOnDisk(false);

		DisplayImageOptions options = optionsBuilder.build();
		// The loader is initialised with a default configuration right before displayImage, which
		// needs an initialised instance.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		ImageLoader.getInstance().displayImage(offer.getOfferImagePath(), listImage, options, new ImageFadeListener());
		
		// Turns the "More" text into a link whose tap replaces the shortened text with the full
		// description.
		AppUtils.linkifyText(detailsView, moreText,new LinkSpan.LinkSpanListener() 
		{	
			@Override
			public void onLinkClicked() {
				detailsView.setText(offer.getOfferDescription());
			}
		});

		// The prize buttons and the pick button's toggle listener are set up only when the offer
		// carries a prize list.
		if(offer.getMobileGuestPrizes() != null) {

			// The loop does not break, so with several claimed prizes the last one becomes
			// featuredPrize.
			for (MobileGuestPrizesVo prize : offer.getMobileGuestPrizes()) {
				if (prize.getClaimed().equalsIgnoreCase("Y")) {
					hasFeaturedPrize = true;
					featuredPrize = prize;
				}
			}
			// A claimed prize gets a single button without the alternating background colours, and
			// the unclaimed prizes are not listed.
			if (hasFeaturedPrize && featuredPrize != null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View prizeView = mInflater.inflate(R.layout.rh_textview_inflate, null);
				TextView prizeButton = (ProximaNovaBoldTextView) prizeView.findViewById(R.id.offer_type_button);
				prizeButton.setText(featuredPrize.getPrizeTitle());

				prizeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(activity, PrizeDetail.class);
						intent.putExtra("mUniqueId", offer.getUniqueId());
						intent.putExtra("mOfferTermsCondition", offer.getOfferTermsConditions());
						intent.putExtra("mOfferInterfaceTypeID", offer.getOfferInterfaceTypeId());
						intent.putExtra("mOfferId", featuredPrize.getOfferId());
						intent.putExtra("mPrizeId", featuredPrize.getPrizeId());

						// Request code 11 is the one onActivityResult checks before closing this
						// screen.
						startActivityForResult(intent, 11);
						activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
					}
				});
				prizeLayout.addView(prizeView);
			}
			if(!hasFeaturedPrize) {
				int prizeCount = 0;
				for (final MobileGuestPrizesVo prize : offer.getMobileGuestPrizes()) {
					LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View prizeView = mInflater.inflate(R.layout.rh_textview_inflate, null,false);
					TextView prizeButton = (ProximaNovaBoldTextView) prizeView.findViewById(R.id.offer_type_button);
					prizeButton.setText(prize.getPrizeTitle());
					// Rows alternate colours by position: row 0 uses menu_pick_prize1, row 1 uses
					// menu_pick_prize2, row 2 uses menu_pick_prize1 again, and so on.
					if (prizeCount % 2 == 1)
						prizeButton.setBackgroundColor(getResources().getColor(R.color.menu_pick_prize2));
					else
						prizeButton.setBackgroundColor(getResources().getColor(R.color.menu_pick_prize1));
					// Each listener captures its own final prize, so every row opens PrizeDetail
					// with that prize's offer id and prize id.
					prizeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, PrizeDetail.class);
							intent.putExtra("mUniqueId", offer.getUniqueId());
							intent.putExtra("mOfferTermsCondition", offer.getOfferTermsConditions());
							intent.putExtra("mOfferInterfaceTypeID", offer.getOfferInterfaceTypeId());
							intent.putExtra("mOfferId", prize.getOfferId());
							intent.putExtra("mPrizeId", prize.getPrizeId());

							startActivityForResult(intent, 11);
							activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
						}
					});
					prizeLayout.addView(prizeView);
					prizeCount+=1;
				}
			}
			pickPrizeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The arrow image tracks the state: down once collapsed, up once expanded.
					if(prizeListExpanded) {
						AppUtils.collapse(prizeLayout);
						menuTriangle.setImageResource(R.drawable.triangle_white_down);
					}
					else {
						AppUtils.expand(prizeLayout);
						menuTriangle.setImageResource(R.drawable.triangle_white_up);
					}
					prizeListExpanded=!prizeListExpanded;
				}
			});
		}
	}

	@Override
	public void onOffersLoaded(OffersVo offer) {
		this.offer = offer;
		// A null result from the load task ends the activity instead of filling the views.
		if(this.offer == null){
			finish();
		}else{
			// This fills views that bindViews stores in fields. Those must be bound before this
			// callback runs, or the text and image calls hit null fields.
			showOffer();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from PrizeDetail on request 11 closes this offer too, returning the user
		// past it. Other results leave the screen open.
		if(requestCode == 11 && resultCode == RESULT_OK) { 
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the enter and exit animations to the transition back.
		this.overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}

	@Override
	public void onClick(View v) {
		// Only the terms text is registered with this listener, in showOffer.
		if(v.getId() == R.id.termsTxtView){	
			Intent intent=new Intent(activity,TermsConditionActivity.class);
			// Passes a fixed bundled HTML resource path rather than the offer's own terms text.
			intent.putExtra("mOfferTermsCondition", "file:///android_res/raw/privacy_policy.html");
			startActivity(intent);
			activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rh_offers_details_fragment);

		// Without extras there is no offer to load, so the activity closes at once.
		if(getIntent() != null && getIntent().getExtras() != null){
			offerId = getIntent().getExtras().getInt("mOfferId", 0);
			uniqueId = getIntent().getExtras().getString("mUniqueId","");
			// The task's callback calls showOffer, which uses the fields that bindViews sets
			// further down in this method.
			new OffersLoadTask(offerId,uniqueId,this).execute();
			detailsRoot = findViewById(R.id.offer_details_main);
			activity = this;

			// The status bar tint is applied only on KitKat and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				SystemBarTintManager tinter = new SystemBarTintManager(this);
				tinter.setStatusBarTintEnabled(true);
				tinter.setStatusBarTintColor(0xffb41622);
			}

			setupToolbar();
			bindViews();
		}else{
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The toolbar's back arrow runs the same path as the hardware back button. The result of
		// the superclass handler is returned in every case.
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
			this.overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
		}

		return super.onOptionsItemSelected(item);
	}
}
