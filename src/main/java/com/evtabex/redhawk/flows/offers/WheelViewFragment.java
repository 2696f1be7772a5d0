/*
 * Shows the unredeemed offers on a roulette wheel, with the centered offer's title, date, image
 * and new badge below it, and opens that offer's screen when the details area is tapped. onCreate
 * starts loader 0 and a network refresh. onCreateView builds the views and shows a blocking
 * loading dialog, which onLoadFinished dismisses. onLoadFinished filters the list, sizes the wheel
 * and hooks its animation callbacks: they dim the details while the wheel moves and fill them in
 * through validateOfferDetails when it reports a center item. mOffersList and currentItem are the
 * state onClick reads, and opening an unseen offer sets RHConstants.OFFER_STATUS so that onResume
 * forces a reload.
 */
package com.evtabex.redhawk.flows.offers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.EclipseImageView;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.common.LoadingDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimAllPrizes;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimRandomPrize;
import com.evtabex.redhawk.flows.offers.offertypes.OfferDrawing;
import com.evtabex.redhawk.flows.offers.offertypes.OfferEvent;
import com.evtabex.redhawk.flows.offers.offertypes.OfferGuestPrizePick;
import com.evtabex.redhawk.flows.offers.offertypes.OfferHeadToHead;
import com.evtabex.redhawk.flows.offers.offertypes.OfferRSVPEvent;
import com.evtabex.redhawk.loaders.RedhawkLoader;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.StoreHelper;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class WheelViewFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<OffersVo>>, View.OnClickListener{

	private static final String LOG_TAG = WheelViewFragment.class.getSimpleName();
	
	// Wheel onFling listener
	public interface WheelFlingListener{
		public void startAnimation();
		public void stopAnimation(int centerItemPosition);
	}
	
	// Image loading listener for the offer banner image
	static class WheelViewOfferImageListner extends SimpleImageLoadingListener{
		/**
		 * Shared by every listener instance, so each URI fades in only the first time it is shown.
		 * The synchronized wrapper guards the contains and add calls.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		private List<OffersVo> mOffersList;
		private int 		   currentItem;		
		
		/**
		 * Keeps the list and position from the moment of the request, so the badge reflects the
		 * offer that was asked for even if the wheel has moved on since.
		 */
		public WheelViewOfferImageListner(List<OffersVo> mOfferList, int position) {
			this.mOffersList = mOfferList;
			this.currentItem = position;
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage != null){
				ImageView imageView = (ImageView) view;
				
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if(firstDisplay){
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
				
				// A true offer status hides the badge and false shows it, the same rule the
				// adapter rows use.
				if(mOffersList.get(currentItem).getOfferStatus())
					mNewBadgeImageView.setVisibility(View.INVISIBLE);
				else
					mNewBadgeImageView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	View 			  root = null;
	RouletteView 	  mRouletteView;
	RelativeLayout 	  mRelativeLayout;
	TextView		  mOfferTitle, mDate;	
	LinearLayout      mMainContainerLayout;
	ImageView 		  mOfferDetailImageView;
	/**
	 * Static so that the static nested listener can reach it; it holds the view found by the
	 * latest initViews call.
	 */
	public static ImageView  mNewBadgeImageView;
	Activity 		  mContext;
	/**
	 * Starts empty and is replaced in onLoadFinished by the unredeemed offers, which every
	 * position and index below refers to.
	 */
	List<OffersVo>	  mOffersList = new ArrayList<OffersVo>();
	LoadingDialog  mDialog;
	LoaderManager	  lm;
	/**
	 * 0-based index into mOffersList of the offer shown in the details area; onClick opens this
	 * offer.
	 */
	int 			  currentItem = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.mContext = getActivity();
		lm = getLoaderManager();
		// Loader 0 delivers the stored offers to onLoadFinished, and onResume reuses the same
		// loader id to reload.
		lm.initLoader(0, null, this);
		NetworkUtil.performRequestGetOffers(false);		
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.rh_offers_wheel_view_fragment, container, false);
		
		// Status bar tinting is applied only on API 19 or later, so older devices keep their
		// default bars.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
		
			SystemBarTintManager systemBarTintManager = new SystemBarTintManager(getActivity());
			systemBarTintManager.setStatusBarTintEnabled(true);
			systemBarTintManager.setStatusBarTintColor(0xFFB41622);
			systemBarTintManager.setNavigationBarTintEnabled(true);
			systemBarTintManager.setNavigationBarTintColor(0x00000000);
			
		}
		
		
		// Not cancelable, so the screen stays blocked until onLoadFinished dismisses the dialog;
		// onResume shows it again for a reload.
		mDialog = new LoadingDialog(mContext, R.style.RedhawkDialog);
        mDialog.setTitle("Redhawk");
        mDialog.setMessage("Loading offers...");
        mDialog.setCancelable(false);
        mDialog.show();
        
		// initViews must run before validateViews, which registers a listener on a view that
		// initViews finds.
		initViews();
		validateViews();
		
		return root;
	}
	
	/**
	 * Finds each view in root by id; the casts require the layout to use these widget types.
	 */
	protected void initViews(){
		
		mRouletteView = (RouletteView)AppUtils.findCachedView(root, R.id.rouletteView);
		mOfferTitle = (ProximaNovaItalicTextView)AppUtils.findCachedView(root, R.id.offerTxtView);
		mDate = (ProximaNovaRegularTextView)AppUtils.findCachedView(root, R.id.dateTxtView);
		mOfferDetailImageView = (EclipseImageView)AppUtils.findCachedView(root, R.id.list_image);
		mMainContainerLayout = (LinearLayout)AppUtils.findCachedView(root, R.id.mainContainerLayout);
		mRelativeLayout = (RelativeLayout)AppUtils.findCachedView(root, R.id.arrow_main_layout);
		mNewBadgeImageView = (ImageView)AppUtils.findCachedView(root, R.id.new_badge_image_view);
	}	
	
	protected void validateViews(){
		
		mMainContainerLayout.setOnClickListener(this);
	}
	
	// update the offer details on Item change
	protected void validateOfferDetails(int position){
		
		// Stored first so that onClick and the image listener use the same offer that is
		// displayed.
		currentItem = position;
		
		mOfferTitle.setText(mOffersList.get(position).getOfferTitle());
		// formatDate returns an empty string when the stored date does not parse, which leaves the
		// date line blank.
		mDate.setText(formatDate(mOffersList.get(position).getRedeemedDate()));			
		
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
	    .cacheInMemory(true)
	    .resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
	    .cacheOnDisk(false).build();
		// Initializing the shared ImageLoader here gives it a configuration again, even after
		// OffersAdapter's constructor has destroyed it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
		// Images are cached in memory only, and the view is cleared before loading so the previous
		// offer's image is not left showing.
		ImageLoader.getInstance().displayImage(mOffersList.get(position).getOfferImagePath(), mOfferDetailImageView, displayImageOptions, new WheelViewOfferImageListner(mOffersList, currentItem));
	}

	@Override
	public Loader<List<OffersVo>> onCreateLoader(int loaderID, Bundle loaderArgs) {
		
		// The loader id is ignored and every id gets an offers list loader, though only id 0 is
		// started here.
		Activity activity = getActivity();

		return new RedhawkLoader.OffersListLoader(activity);
	}

	/**
	 * Parses the server timestamp in UTC and reformats it as month abbreviation, day and year in
	 * the device's default zone and locale. On a ParseException it logs the error and returns an
	 * empty string.
	 */
	@SuppressLint("SimpleDateFormat") private String formatDate(String dateString) {
		
		String formattedDate = "";
		
		try {
			SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZZ");
			serverFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
			
			SimpleDateFormat displayFormat = new SimpleDateFormat("MMM d,yyyy");
			formattedDate = displayFormat.format(serverFormat.parse(dateString));
		} catch (ParseException e) {
			Logging.e(LOG_TAG, e.getMessage());
		}
		
		return formattedDate;
	}
	
	@Override
	public void onLoadFinished(Loader<List<OffersVo>> loader, List<OffersVo> items) {
		
		// Only loader 0 is handled; any other id goes straight to dismissing the dialog.
		switch (loader.getId()) {
		case 0:
			Logging.d(LOG_TAG, "All Offers Size: "+ items.size());
			// The raw list is stored first, so when it is empty mOffersList stays the empty list
			// that onClick checks.
			mOffersList = items;
			
			for(int i=0; i< mOffersList.size(); i++){
				Logging.d(LOG_TAG, "OFFER " +i+ " : "+mOffersList.get(i).toString());
			}
			
			
			if(mOffersList.size() > 0){
				
				// Only offers whose redeemed flag is "N" (any case) are on the wheel, so its
				// positions, the details and the taps all index this list.
				List<OffersVo> offersVos = new ArrayList<OffersVo>();
				
				for(OffersVo offervo : mOffersList){
					// getRedeemed must not be null for any offer, since equalsIgnoreCase is called
					// on it.
					if(offervo.getRedeemed().equalsIgnoreCase("N")){
						offersVos.add(offervo);
					}
				}
				mOffersList = offersVos;
				
				// On Offer Item changing show the mask on top of the offer image
				mRouletteView.setAnimationListeners(new OffersFragment2.RouletteAnimationListener() {
					
					@Override
					public void onAnimationStep(int centerItemPosition) {
						// Update the Offer details
						Logging.d(LOG_TAG, "Update the Offer details, centerItemPosition : "+centerItemPosition);
						// Wheel positions start at 1 and list indices at 0, so center item 3 shows
						// offer index 2. That is also why setCurrentItem(1) below matches
						// validateOfferDetails(0).
						validateOfferDetails(centerItemPosition -1);
						// Undoes the dimming from onAnimationStart and enables taps again, so the
						// container cannot be tapped while its details belong to the previous
						// offer.
						mMainContainerLayout.setAlpha(1F);
						mMainContainerLayout.setClickable(true);
						
					}
					
					@Override
					public void onAnimationStart() {
						Logging.d(LOG_TAG, "Show the Mask Image");
						mMainContainerLayout.setAlpha(0.5f);						
						mMainContainerLayout.setClickable(false);
					}
				});
				
				// update the roulette view
				mRouletteView.setupItems(offersVos.size());
				mRouletteView.setCurrentItem(1);
				mRouletteView.setVisibility(View.VISIBLE);
				mRelativeLayout.setVisibility(View.VISIBLE);
				
				//validate the offer content details (none when every offer is redeemed)
				if(mOffersList.size() > 0)
					validateOfferDetails(0);
			}
			break;

		default:
			break;
		}
		
		// Runs for every loader id and for empty results, so the dialog shown in onCreateView or
		// onResume always closes.
		mDialog.dismiss();
	}

	@Override
	public void onLoaderReset(Loader<List<OffersVo>> loader) {
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		if(RHConstants.OFFER_STATUS){
			
			// The flag is set by onClick when an unseen offer is opened; clearing it here allows
			// one reload per such visit.
			RHConstants.OFFER_STATUS = false;
			mDialog.show();
			// initLoader returns the existing loader 0, and forceLoad makes it load again so the
			// updated offer status reaches the wheel and the badge.
			lm.initLoader(0, null, this).forceLoad();
		}
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.mainContainerLayout:
			
			// With no offer loaded there is nothing to open.
			if(mOffersList.isEmpty())
				break;
			// Marks an offer as seen the first time it is opened, both in storage and through the
			// flag that onResume reads.
			if(!mOffersList.get(currentItem).getOfferStatus()){			
				RHConstants.OFFER_STATUS = true;
				StoreHelper.setOfferStatus(mOffersList.get(currentItem).getOfferId(), true);
			}
			
			Intent intent = null;
			// Interface type ids 1 to 7 each select one offer screen.
			switch (mOffersList.get(currentItem).getOfferInterfaceTypeId()) {
			case 1:				
				intent = new Intent(mContext, OfferClaimAllPrizes.class);
				break;
			case 2:
				intent = new Intent(mContext, OfferClaimRandomPrize.class);
				break;
			case 3:
				intent = new Intent(mContext, OfferGuestPrizePick.class);
				break;			
			case 4:
				intent = new Intent(mContext, OfferDrawing.class);
				break;
			case 5:
				intent = new Intent(mContext, OfferEvent.class);
				break;
			case 6:
				intent = new Intent(mContext, OfferRSVPEvent.class);
				break;
			case 7:
				intent = new Intent(mContext, OfferHeadToHead.class);
				break;
			default:
				// No screen matches any other interface type, so nothing opens.
				return;
			}
			
			// The offer screen receives the offer id and isRedeemed set to false, since only
			// unredeemed offers are on the wheel.
			intent.putExtra("mOfferId", mOffersList.get(currentItem).getOfferId());
			intent.putExtra("isRedeemed", false);
			startActivity(intent);
			// Applies the slide animations to the activity launch that has just started.
			mContext.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
			
			break;

		default:
			
			break;
		}
	}
	
}
