/*
 * Binds offers to list rows that show a capitalized title, a round offer image and a new badge.
 * The three-argument constructor resets the shared ImageLoader singleton and sets placeholder,
 * caching and scaling options. getView reuses row views through a ViewHolder and loads each image
 * through that singleton. mItems and mTempItems point at the same list; swapItems replaces it and
 * redraws, and getCount and getItem read mTempItems.
 */
package com.evtabex.redhawk.flows.offers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.CircularImageView;
import com.evtabex.redhawk.common.MediaUtils;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.persistence.models.OffersVo;

import java.util.List;

public class OffersAdapter extends BaseAdapter {

	public static final String LOG_TAG = OffersAdapter.class.getSimpleName();
	private Context mContext;
	private List<OffersVo> mItems;
	private List<OffersVo> mTempItems;
	private LayoutInflater mInflater;
	private DisplayImageOptions displayImageOptions;
	
	private String filter;
	private ViewHolder holder;

		
	/**
	 * Sets only the context and the inflater; the item lists stay null until swapItems supplies
	 * them.
	 */
	public OffersAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public OffersAdapter(Context context, List<OffersVo> offersList, String filter) {

		this.mContext = context;
		this.filter = filter;
		this.mItems = offersList;
		this.mTempItems = offersList;
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// Destroying the singleton and initializing it with a default configuration drops any
		// configuration set elsewhere; WheelViewFragment calls init again before its own loads.
		ImageLoader.getInstance().destroy();
		
		// The car drawable fills the image while it loads, for a missing URI and on failure;
		// images are cached in memory and on disk.
		displayImageOptions = new DisplayImageOptions.Builder()
	    .cacheInMemory(true)
	    .resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.car)
		.showImageForEmptyUri(R.drawable.car)
		.showImageOnFail(R.drawable.car)		
	    .imageScaleType(ImageScaleType.EXACTLY)
	    .cacheOnDisk(true).build();
		
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return mTempItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mTempItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.rh_offer_list_row, parent, false);
			// holder is a field reassigned on each call, and it holds the ViewHolder of the row
			// being bound.
			holder = new ViewHolder();
			holder.offerImage = (CircularImageView) convertView.findViewById(R.id.list_image);
			holder.offersDetail = (ProximaNovaRegularTextView) convertView.findViewById(R.id.hashtags_text);
			holder.newBadgeImage = (ImageView)convertView.findViewById(R.id.new_badge_image_view);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String hashTagName = mTempItems.get(position).getOfferTitle();
		// Upper-cases only the first character, so "summer sale" becomes "Summer sale". Titles
		// must be non-empty, since charAt(0) is read.
		hashTagName = Character.toUpperCase(hashTagName.charAt(0)) + hashTagName.substring(1);
		holder.offersDetail.setText(hashTagName);
		
		ImageLoader.getInstance().displayImage(mTempItems.get(position).getOfferImagePath(), holder.offerImage, displayImageOptions, new MediaUtils.AnimateFirstDisplayListener());
		// A true offer status hides the badge and false shows it.
		if(mTempItems.get(position).getOfferStatus())
			holder.newBadgeImage.setVisibility(View.INVISIBLE);
		else
			holder.newBadgeImage.setVisibility(View.VISIBLE);
		
		
		return convertView;
	}

	/**
	 * Points both lists at the new list, then notifies the view so that every row is bound again.
	 */
	public void swapItems(List<OffersVo> items) {
		mItems = items;
		mTempItems = items;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public ImageView offerImage;
		public TextView offersDetail;
		public ImageView newBadgeImage;		
	}

}
