/*
 * Shows the loaded offers as a wheel: a roulette view and a looping, rotating view pager that
 * mirror each other, and each pager page opens a screen chosen by the offer's interface type. On
 * first creation it requests an offers sync behind a blocking dialog. Loader 0 then delivers the
 * stored offers, populateRoulette repeats them to fill the roulette's item count, and the dialog
 * is dismissed. Pager selections and roulette animation steps map a position p to count-1-p on the
 * other view, with isAnimationEnding and isUserDragging stopping the two from echoing each other.
 * Losing connectivity while resumed deletes the stored offers and prizes and hides the wheel.
 */
package com.evtabex.redhawk.flows.offers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.ConnectiviyListner;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.flows.offers.offertypes.MobileGuestDrawings;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimAllPrizes;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimMultiplePrizes;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimRandomPrize;
import com.evtabex.redhawk.flows.offers.offertypes.OfferEvent;
import com.evtabex.redhawk.flows.offers.offertypes.OfferGuestPrizePick;
import com.evtabex.redhawk.flows.offers.offertypes.OfferHeadToHead;
import com.evtabex.redhawk.flows.offers.offertypes.OfferRSVPEvent;
import com.evtabex.redhawk.flows.offers.offertypes.PrizeDetail;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.MobileGuestDrawingsVo;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;
import com.evtabex.redhawk.utils.NotificationCenter;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import loaders.DataLoaders.MobileGuestDrawingsLoader;
import loaders.DataLoaders.OffersListLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/***
 * This is the main screen for offers when it is represented in Wheel view.
 */
public class OffersFragment2 extends Fragment implements LoaderManager.LoaderCallbacks<List<?>>, ConnectiviyListner.OnConnectivityChangeListener
{
/**
 * Host activity captured in onCreateView; it is the context for dialogs, intents and the image
 * loader configuration.
 */
Activity activity;
private TextView noDataTextView, spinTextView;
RelativeLayout arrowLayout;
RouletteView rouletteView;
LoadingDialog loadingDialog;
LoaderManager loaderManager;
/**
 * Offers shown on the wheel: empty at first, then restored from the bundle or replaced by the
 * loader's list reference, and cleared when the connection drops while resumed.
 */
List<OffersVo> offers = new ArrayList<>();
/**
 * Only saved to and restored from the instance state, alongside the offers.
 */
private List<MobileGuestDrawingsVo> drawings = new ArrayList<MobileGuestDrawingsVo>();
View rootView = null;
private OffersPagerAdapter pagerAdapter;
private LoopViewPager viewPager;
/**
 * Set by a roulette step that reaches the first or last index, so the onPageSelected that step
 * triggers leaves the roulette alone and resets the flag.
 */
private boolean isAnimationEnding = false;
/**
 * Set when the pager starts a drag; the next roulette animation step clears it and returns without
 * moving the pager.
 */
private boolean isUserDragging = false;
private ImageView arrowLeft, arrowRight;
/**
 * Read only by onResume; onCreateView sets it false at its end, before the first onResume runs.
 */
private boolean isFirstResume = true;
/**
 * True from onCreate or onResume until onPause; it gates the destructive clear in
 * onConnectivityChanged.
 */
private boolean isResumed = false;
/**
 * Offers repeated in a cycle to match the roulette's item count; after populateRoulette the pager
 * adapter shows this list.
 */
private List<OffersVo> loopedOffers = new ArrayList<OffersVo>();

@Override
public void onDestroy()
{
	// The dialog is still showing if no load result arrived, so it is dismissed here rather than
	// outliving the fragment.
	if (loadingDialog != null)
	{
		loadingDialog.dismiss();
	}
	// Pairs with addListener in onCreate so connectivity callbacks stop reaching a destroyed
	// fragment.
	ConnectiviyListner.removeListener(this);
	super.onDestroy();
}

@Override
public void onPause()
{
	super.onPause();
	isResumed = false;
}

@Override
public void onResume()
{
	super.onResume();
	isResumed = true;
	
	// With no network the offline path runs at once; it clears anything only when offers are shown
	// and the fragment is resumed.
	if (offers != null && !AppUtils.isNetworkConnected(activity))
	{
		onConnectivityChanged(false);
	}
	else
	{
		// The global flag is cleared inside the runnable, before the sync starts. The dialog is
		// dismissed when the loader delivers data or in onDestroy().
		if (!isFirstResume && RHConstants.isOffersRefreshRequired)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					RHConstants.isOffersRefreshRequired = false;
					// Reload offers while showing a loading dialog
					loadingDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
					loadingDialog.setTitle("Stonebridge");
					loadingDialog.setMessage("Loading offers...");
					loadingDialog.setCancelable(false);
					loadingDialog.show();
					NetworkUtil.performRequestGetOffers(false);
				}
			});
		}
	}
}

@Override
public void onStop()
{
	super.onStop();
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
	rootView = inflater.inflate(R.layout.rh_offers_wheel_view_fragment, container, false);
	activity = getActivity();
	
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	{
		SystemBarTintManager tinter = new SystemBarTintManager(getActivity());

		tinter.setStatusBarTintEnabled(true);
		tinter.setStatusBarTintColor(0xffb41622);
		tinter.setNavigationBarTintEnabled(true);
		tinter.setNavigationBarTintColor(0);	
	}
	AppUtils.saveLastSelection(0);

	// bindViews must run first, because setupPager sets the adapter and page listener on the
	// viewPager that bindViews looks up.
	bindViews();
	setupPager();
	// Loader Initialization
	loaderManager = getLoaderManager();
	// Loader 0 builds an OffersListLoader; its results arrive in onLoadFinished, which fills the
	// roulette or shows the no-data state.
	loaderManager.initLoader(0, null, this);
	
	// On recreation the lists come from the bundle; if the global loaded flag is set the wheel is
	// rebuilt from them at once, otherwise a sync is requested without a dialog.
	if (savedInstanceState != null)
	{
		offers = savedInstanceState.getParcelableArrayList("offers_wheel");
		drawings = savedInstanceState.getParcelableArrayList("offers_drawings");		

		if (!RHConstants.isOffersLoaded)
		{
			NetworkUtil.performRequestGetOffers(false);
		}
		else
		{
			populateRoulette();
		}
	}
	else
	{
		// Fresh creation: the sync request and blocking dialog go together, and the dialog closes
		// in onLoadFinished or onDestroy.
		NetworkUtil.performRequestGetOffers(false);
		
		// Show a loading dialog while the offers load
		loadingDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
		loadingDialog.setTitle("Stonebridge");
		loadingDialog.setMessage("Loading offers...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}
	// This is cleared here so the refresh branch in onResume() runs only on calls after this method,
	// which has already started a sync.
	isFirstResume = false;
	
	return rootView;
}

@SuppressWarnings("unchecked")
@Override
public Loader<List<?>> onCreateLoader(int loaderID, Bundle args)
{
	Context context = getActivity();
	
	// The double cast through Loader<?> lets each typed loader fit the List<?> callback signature;
	// any ID other than 0 or 10 throws.
	switch(loaderID)
	{
		case 0:
			return (Loader<List<?>>)(Loader<?>)new OffersListLoader(context);
		case 10:
			return (Loader<List<?>>)(Loader<?>)new MobileGuestDrawingsLoader(context);
		default:
			throw new IllegalArgumentException("not expecting loaderID = " + loaderID);
	}
}

@Override
public void onLoaderReset(Loader<List<?>> loader)
{	
}

@SuppressWarnings("unchecked")
@Override
public void onLoadFinished(Loader<List<?>> loader, List<?> data)
{
	// Only loader 0 changes the screen; results from any other ID only reach the dialog dismissal
	// below.
	switch(loader.getId())
	{
		case 0:
			// A null or empty result shows the no-data state instead of keeping the previous
			// wheel.
			if(data != null && data.size() > 0)
			{
				// The loader's list itself becomes the fragment's list, with no copy, so later
				// clears act on it.
				offers = (List<OffersVo>)data;
				populateRoulette();
				noDataTextView.setVisibility(View.GONE);
			}	
			else
			{
				showNoData();
			}
			break;
	}
	
	// Runs for every result, empty ones included, so the dialog never stays up after a load
	// finishes.
	if (loadingDialog != null)
	{
		loadingDialog.dismiss();
	}
}

/**
 * Called on network connectivity changes; clears the offers when the connection is lost.
 */
@Override
public void onConnectivityChanged(boolean isConnected)
{
	if (!isConnected)
	{
		// After this clear the wheel stays hidden until a later non-empty load reaches
		// populateRoulette; a true isConnected has no branch and changes nothing here.
		if (offers != null && offers.size() > 0 && isResumed)
		{
			DatabaseHelper.reopenInstance().delete("OFFER_ITEM", "");
			DatabaseHelper.reopenInstance().delete("MOBILE_GUEST_PRIZES", "");
			offers.clear();
			viewPager.setVisibility(View.GONE);
			rouletteView.setVisibility(View.GONE);
			noDataTextView.setVisibility(View.VISIBLE);
			arrowLeft.setVisibility(View.GONE);
			arrowRight.setVisibility(View.GONE);
			spinTextView.setVisibility(View.GONE);
			AppUtils.showNoInternetToast(activity);
		}
		else
		{
			// The null check covers callbacks that arrive after onCreate registers the listener
			// but before onCreateView binds the views.
			if (noDataTextView != null)
				noDataTextView.setVisibility(View.GONE);
		}
	}
}

@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	SelectContentLogger.logSelectContent(AnalyticsKeys.wheelView);
	isResumed = true;
	
	// The stored offers stay: the sync started in onCreateView replaces both tables itself, and
	// onConnectivityChanged clears them when the connection drops.
	ConnectiviyListner.addListener(this);
}

@Override
public void onSaveInstanceState(Bundle outState)
{
	// Read back in onCreateView under the same keys.
	outState.putParcelableArrayList("offers_wheel", (ArrayList<OffersVo>) offers);
	outState.putParcelableArrayList("offers_drawings", (ArrayList<MobileGuestDrawingsVo>) drawings);
	super.onSaveInstanceState(outState);
}

protected void bindViews()
{
	rouletteView = (RouletteView)AppUtils.findCachedView(rootView, R.id.rouletteView);
	viewPager = (LoopViewPager)AppUtils.findCachedView(rootView, R.id.viewpager);
	viewPager.setLoopPageTransformer(true, new RotatePageTransformer(165));
	// Four pages kept built on each side of the current one, so the rotated neighbours stay drawn.
	viewPager.setOffscreenPageLimit(4);
	// A negative margin equal to the side padding makes neighbouring pages overlap the current
	// one; with clipChildren off they can draw outside the pager's bounds.
	viewPager.setPageMargin(-getResources().getDimensionPixelOffset(R.dimen.side_padding));
	viewPager.setClipChildren(false);
	arrowLayout = (RelativeLayout)AppUtils.findCachedView(rootView, R.id.arrow_main_layout);
	arrowLeft = (ImageView)AppUtils.findCachedView(rootView, R.id.arrow_left);
	arrowRight = (ImageView)AppUtils.findCachedView(rootView, R.id.arrow_right);
	noDataTextView = (TextView)AppUtils.findCachedView(rootView, R.id.no_data_txt_view);
	spinTextView = (TextView)AppUtils.findCachedView(rootView, R.id.spin_text);
}

protected void setupPager()
{
	// This first adapter wraps the offers field, which is empty until data arrives;
	// populateRoulette later swaps in an adapter over loopedOffers.
	pagerAdapter = new OffersPagerAdapter(offers);
	viewPager.setAdapter(pagerAdapter);
	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state)
		{
			if (state == ViewPager.SCROLL_STATE_DRAGGING)
			{
				isUserDragging = true;
			}
			else if (state == ViewPager.SCROLL_STATE_IDLE)
			{
				// When the pager settles on its first or last page the loop transformer is set
				// again with the same rotation.
				if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == pagerAdapter.getCount() - 1)
				{
					viewPager.setLoopPageTransformer(true, new RotatePageTransformer(165));
				}
			}
		}
		
		@Override
		public void onPageSelected(int position)
		{
			// Pager page p selects roulette item n-1-p; for example, with n = 8, page 2 selects
			// item 5, while page 7 gives item 0 and the greater-than-zero test skips it.
			if ((!isAnimationEnding) && (rouletteView.getNumberOfItems() > 0))
			{
				Logger2.logError("onPageSelected", String.valueOf(rouletteView.getNumberOfItems() - 1 - position));
				if((rouletteView.getNumberOfItems() - 1 - position) > 0)
				{
					rouletteView.setCurrentItem(rouletteView.getNumberOfItems() - 1 - position);
				}
			}
			else
			{
				isAnimationEnding = false;
			}
		}
	});
}

/**
 * This Adapter is used to show the offers.
 *
 */
public class OffersPagerAdapter extends PagerAdapter
{
	/**
	 * Held by reference, so clearOffers empties the caller's list: the offers field or
	 * loopedOffers.
	 */
	private List<OffersVo> offers;
	/**
	 * Images are cached in memory but not on disk, the view is reset before each load, and images
	 * scale exactly to the view.
	 */
	DisplayImageOptions imageOptions;
	
	public OffersPagerAdapter(List<OffersVo> offers)
	{
		this.offers = offers;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.resetViewBeforeLoading(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.cacheOnDisk(false);
		imageOptions = builder.build();
		// Sets up the shared ImageLoader singleton with defaults before any page calls
		// displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
	}
	
	@Override
	public int getCount()
	{
		return offers.size();
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		// Reporting POSITION_NONE for every page makes a data-set change rebuild all pages, so
		// clearing or replacing the list refreshes every view.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup collection, final int position)
	{
		View view = View.inflate(collection.getContext(), R.layout.rh_pager_offers_adapter, null);
		TextView offerTextView = (ProximaNovaItalicTextView)view.findViewById(R.id.offerTxtView);
		ProximaNovaRegularTextView dateTextView = (ProximaNovaRegularTextView)view.findViewById(R.id.dateTxtView);
		ImageView listImageView = (ImageView)view.findViewById(R.id.list_image);
		ImageView newBadgeImageView = (ImageView)view.findViewById(R.id.new_badge_image_view);
		LinearLayout mainContainerLayout = (LinearLayout)view.findViewById(R.id.mainContainerLayout);
		
		// With an empty list the inflated view is returned without being added to the collection.
		if (offers.size() > 0)
		{
			offerTextView.setText(offers.get(position).getOfferTitle());
			
			// The listener gets the list and position so it can set the new badge once the image
			// has loaded.
			ImageLoader.getInstance().displayImage(offers.get(position).getOfferImagePath(), listImageView, imageOptions, new OffersImageListener(offers, position, newBadgeImageView));
			
			mainContainerLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Clicks do nothing while paging is off, which is the case from a roulette
					// animation's start until a step re-enables it.
					if (offers.size() > 0 && viewPager.isPagingEnabled())
					{
						// Check whether this is a new offer
						if (offers.get(position).getNewOffer().equals("Y"))
						{
							// Notify observers to refresh the offers
							NotificationCenter.post(NotificationCenter.NotificationType.REFRESH_OFFERS, null);
							// Change flag from Y to N
							offers.get(position).setNewOffer("N");
							
							// Update flag
							SyncHelper.updateOfferStatus(offers.get(position).getOfferId(), "N");
							NetworkUtil.updateOfferStatus(offers.get(position).getOfferId());
						}
						
						Intent intent = null;
						
						// Types 2, 3 and 6 open prize detail with their own extras and return
						// early when a prize is already claimed; every other matched path breaks
						// out to the shared extras below.
						switch(offers.get(position).getOfferInterfaceTypeId())
						{
							case 1:
								List<MobileGuestPrizesVo> prizesList = offers.get(position).queryPrizes(offers.get(position).getOfferId(), offers.get(position).getUniqueId());
								
								// More than one prize opens the multiple prizes screen
								if (prizesList.size() > 1)
								{
									intent = new Intent(activity, OfferClaimMultiplePrizes.class);
								}
								else
								{
									intent = new Intent(activity, OfferClaimAllPrizes.class);
								}
								break;
							case 3:
								intent = new Intent(activity, OfferGuestPrizePick.class);
								
								List<MobileGuestPrizesVo> chooseOwnPrizesList = offers.get(position).queryPrizes(offers.get(position).getOfferId(), offers.get(position).getUniqueId());
								
								for (MobileGuestPrizesVo mobileGuestPrizesVo: chooseOwnPrizesList)
								{
									// The first claimed prize wins and the click ends here; if
									// none is claimed, the guest-pick intent created above is
									// used.
									if (mobileGuestPrizesVo.getClaimed().equalsIgnoreCase("Y"))
									{
										intent = new Intent(activity, PrizeDetail.class);
										intent.putExtra("mUniqueId", offers.get(position).getUniqueId());
										intent.putExtra("mOfferInterfaceTypeID", offers.get(position).getOfferInterfaceTypeId());
										intent.putExtra("mOfferTermsCondition", offers.get(position).getOfferTermsConditions());
										intent.putExtra("mOfferId", mobileGuestPrizesVo.getOfferId());
										intent.putExtra("mPrizeId", mobileGuestPrizesVo.getPrizeId());
										startActivity(intent);
										activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
										return;
									}
								}
								break;
							case 2:
								List<MobileGuestPrizesVo> randomPrizesList = offers.get(position).queryPrizes(offers.get(position).getOfferId(), offers.get(position).getUniqueId());
								
								for (MobileGuestPrizesVo mobileGuestPrizesVo: randomPrizesList)
								{
									// Same rule as type 3, but this detail also carries the
									// offer's redeemed date and the offer's own ID.
									if (mobileGuestPrizesVo.getClaimed().equalsIgnoreCase("Y"))
									{
										intent = new Intent(activity, PrizeDetail.class);
										intent.putExtra("mUniqueId", offers.get(position).getUniqueId());
										intent.putExtra("mOfferInterfaceTypeID", offers.get(position).getOfferInterfaceTypeId());
										intent.putExtra("mOfferTermsCondition", offers.get(position).getOfferTermsConditions());
										intent.putExtra("mOfferId", offers.get(position).getOfferId());
										intent.putExtra("mPrizeId", mobileGuestPrizesVo.getPrizeId());
										intent.putExtra("mRedeemedDate", offers.get(position).getRedeemedDate());
										startActivity(intent);
										activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
										return;
									}
								}
								// Reached only when no prize in the list is claimed.
								intent = new Intent(activity, OfferClaimRandomPrize.class);
								break;
							case 4:
								List<MobileGuestPrizesVo> eventPrizesList = offers.get(position).queryPrizes(offers.get(position).getOfferId(), offers.get(position).getUniqueId());
								
								intent = new Intent(activity, MobileGuestDrawings.class);
								// Without a prize no prize id is passed.
								if (!eventPrizesList.isEmpty())
									intent.putExtra("mPrizeId", eventPrizesList.get(0).getPrizeId());
								break;
							case 5:
								intent = new Intent(activity, OfferEvent.class);
								break;
							case 7:
								intent = new Intent(activity, OfferHeadToHead.class);
								break;
							case 6:
								
								List<MobileGuestPrizesVo> rsvpPrizesList = offers.get(position).queryPrizes(offers.get(position).getOfferId(), offers.get(position).getUniqueId());
								
								// Only the first prize's redeemed flag decides the screen; with no
								// prize the RSVP screen opens.
								if(!rsvpPrizesList.isEmpty() && rsvpPrizesList.get(0).getClaimed().equalsIgnoreCase("Y"))
								{
									Intent rsvpIntent = new Intent(activity, PrizeDetail.class);
									rsvpIntent.putExtra("mUniqueId", offers.get(position).getUniqueId());
									rsvpIntent.putExtra("mOfferInterfaceTypeID", offers.get(position).getOfferInterfaceTypeId());
									rsvpIntent.putExtra("mOfferTermsCondition", offers.get(position).getOfferTermsConditions());
									rsvpIntent.putExtra("mOfferId", rsvpPrizesList.get(0).getOfferId());
									rsvpIntent.putExtra("mPrizeId", rsvpPrizesList.get(0).getPrizeId());
									rsvpIntent.putExtra("mRsvpTime", rsvpPrizesList.get(0).getRsvpTime());
									rsvpIntent.putExtra("mRsvpAttendees", rsvpPrizesList.get(0).getRsvpAttendees());
									startActivity(rsvpIntent);
									activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
									return;
								}
								else
								{
									intent = new Intent(activity, OfferRSVPEvent.class);
									break;
								}
							default:
								// No screen matches any other interface type, so nothing opens.
								return;
						}
						
						// Every path that breaks out of the switch gets these three extras; type 4
						// has already added the first prize's ID.
						intent.putExtra("mUniqueId", offers.get(position).getUniqueId());
						intent.putExtra("mOfferId", offers.get(position).getOfferId());
						intent.putExtra("isRedeemed", false);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
					}
				}
			});
			// Added at index 0 of the container; only a non-empty list reaches this line.
			collection.addView(view, 0);
		}
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Each page's key object is its own root view, as returned by instantiateItem.
		return view.equals(object);
	}
	
	/**
	 * Empties the wrapped list, which is loopedOffers once the roulette is populated, and asks the
	 * looping pager to refresh.
	 */
	public void clearOffers()
	{
		offers.clear();
		viewPager.notifyAdapterChanged();
	}
}

static class OffersImageListener extends SimpleImageLoadingListener
{
/**
 * Shared by all listeners: URIs already faded in, so each image fades only on its first load while
 * this class stays loaded.
 */
static final List<String> shownImageUris = Collections.synchronizedList(new LinkedList<String>());
private List<OffersVo> offers;
private int position;
private ImageView newBadgeView;

public OffersImageListener(List<OffersVo> offers, int position, ImageView newBadgeImageView)
{
	this.offers = offers;
	this.position = position;
	this.newBadgeView = newBadgeImageView;
}

@Override
public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
{
	if (loadedImage != null)
	{
		ImageView imageView = (ImageView) view;
		boolean firstDisplay = !shownImageUris.contains(imageUri);
		
		if (firstDisplay)
		{
			FadeInBitmapDisplayer.animate(imageView, 500);
			shownImageUris.add(imageUri);
		}
		
		// Badge is hidden for offers that are no longer new
		if (newBadgeView != null)
		{
			// The badge is hidden only when the offer's flag is exactly "N"; "Y" or any other
			// value leaves it visible.
			newBadgeView.setVisibility((offers != null && offers.size() > 0 && offers.get(position).getNewOffer().equals("N")) ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
}

// Sets up the roulette and the looped pager for the loaded offers
private void populateRoulette()
{
	// With no offers the existing views are left unchanged.
	if (offers.size() > 0)
	{
		// The item count comes from getNumberOfItems after setupItems, and offers are cycled with
		// i % size; for example, 3 offers and 8 items give offers 0,1,2,0,1,2,0,1.
		rouletteView.setupItems(offers.size());
		
		if (loopedOffers.size() > 0)
		{
			loopedOffers.clear();
		}
		
		for (int i = 0; i < rouletteView.getNumberOfItems(); i++)
		{
			loopedOffers.add(offers.get(i % offers.size()));
		}
		
		// The new adapter replaces the one from setupPager or from an earlier populate, so pager
		// count equals the roulette item count.
		pagerAdapter = new OffersPagerAdapter(loopedOffers);
		viewPager.setAdapter(pagerAdapter);
		rouletteView.setCurrentItem(0);
		rouletteView.setVisibility(View.VISIBLE);
		arrowLayout.setVisibility(View.VISIBLE);
		
		// Rotation Listener
		rouletteView.setOnClickLateralItemListener(new RouletteView.OnClickLateralItemListener()
		{
			@Override
			public void onClickLateralItem(RouletteView rouletteView, int newPosition)
			{
				OffersFragment2.this.rouletteView.setCurrentItem(newPosition);
			}
		});
		
		// Keeps the pager in step with the roulette animation
		rouletteView.setAnimationListeners(new RouletteAnimationListener()
		{
			@Override
			public void onAnimationStart()
			{
				// The pager is dimmed and paging disabled while the roulette turns, which also
				// blocks page clicks.
				viewPager.setAlpha(0.5f);
				viewPager.setClickable(false);
				viewPager.setPagingEnabled(false);
			}
			
			@Override
			public void onAnimationStep(final int newPosition)
			{
				// A step that follows a user drag is dropped: the flag is consumed and the pager
				// keeps the page the drag chose.
				if((pagerAdapter == null) || isUserDragging)
				{
					isUserDragging = false;
					return;
				}
				// Flags the ends so the onPageSelected caused by the setCurrentItem below does not
				// move the roulette back.
				if ((newPosition == 0) || (newPosition == (pagerAdapter.getCount() - 1)))
				{
					isAnimationEnding = true;
				}
				
				if (pagerAdapter.getCount() > 0)
				{
					Logger2.logError("stopAnimation", String.valueOf((pagerAdapter.getCount() - 1 - newPosition)));
					// Step s moves the pager to count-1-s; with count 8, step 3 gives page 4, and
					// step 7 gives page 0, which is skipped.
					if((pagerAdapter.getCount() - 1 - newPosition) > 0)
					{
						viewPager.setCurrentItem(pagerAdapter.getCount() - 1 - newPosition);
					}
					viewPager.setAlpha(1f);
					viewPager.setClickable(true);
					viewPager.setPagingEnabled(true);
				}
			}
		});
	}
}

/**
 * Callbacks passed to RouletteView through setAnimationListeners; populateRoulette's
 * implementation dims the pager on start and syncs it on each step.
 */
public interface RouletteAnimationListener 
{
	void onAnimationStart();
	void onAnimationStep(final int newPosition);
}

/**
 * This method is used to show screen when no data available
 */
private void showNoData()
{
	// A load can finish after the fragment is detached; the views are left untouched then.
	if (!isAdded())
	{
		return;
	}
	// Clears the adapter's list: loopedOffers once the roulette was populated, otherwise the
	// offers field itself.
	pagerAdapter.clearOffers();
	arrowLayout.setVisibility(View.GONE);
	rouletteView.setVisibility(View.GONE);
	noDataTextView.setVisibility(View.VISIBLE);
}
}
