/*
 * Binds a list of offer records to recycled list rows. Each row shows the offer title, loads the
 * offer image asynchronously through the shared ImageLoader singleton, and shows or hides a "new"
 * badge based on an adapter-wide flag and the offer's own value. The constructor builds one set of
 * image display options that every row reuses. setOffers swaps the backing list and triggers a
 * redraw, and getView reuses row views through a ViewHolder kept in each view's tag.
 */
package com.evtabex.redhawk.flows.offers.adapters;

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
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.persistence.models.OffersVo;

import java.util.List;

public class OffersListAdapter extends BaseAdapter {



	/** Get the context. */
	private Context context;

	/** Declaring the inflater. */
	private LayoutInflater inflater;

	/** The holder. */
	private ViewHolder holder;

	/** The offers. */
	private List<OffersVo> offers;

	/** The newBadgeFlag */
	private String newBadgeFlag;

	/**
	 * Display options
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Instantiates a new offers list adapter.
	 * 
	 * @param context
	 *            the context
	 * @param offers
	 *            the offers
	 * @param newBadgeFlag
	 *            the newBadgeFlag
	 */
	public OffersListAdapter(Context context, List<OffersVo> offers, String newBadgeFlag) {

		this.context = context;
		this.newBadgeFlag = newBadgeFlag;
		this.offers = offers;

		// The inflater is fetched once here so that getView does not look it up for every row.
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.placeholder_small);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.cacheOnDisk(true);
		// Rows share these options: images are cached in memory and on disk, and a placeholder
		// shows while loading. Resetting the view before loading keeps a recycled row from briefly
		// showing the previous offer's image.
		displayOptions = builder.build();

		// Initialize ImageLoader with configuration
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

	}



	/**
	 * Only the list reference is replaced; notifyDataSetChanged makes the list view call getCount
	 * and getView again with the new data.
	 */
	public void setOffers(List<OffersVo> offers) {
		this.offers = offers;
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The offers list must be non-null here; an empty list yields no rows.
		return offers.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return offers.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when the list has no recycled view to offer; attachToRoot is
		// false because the ListView attaches the row itself.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.rh_offer_list_row, parent, false);
			holder = new ViewHolder();
			holder.listImage = (ImageView) convertView.findViewById(R.id.list_image);
			holder.hashtagsText = (ProximaNovaRegularTextView) convertView.findViewById(R.id.hashtags_text);
			holder.newBadgeImage = (ImageView) convertView.findViewById(R.id.new_badge_image_view);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder stored by setTag when it was first created.
			holder = (ViewHolder) convertView.getTag();
			
		}

		holder.hashtagsText.setText(offers.get(position).getOfferTitle());

		ImageLoader.getInstance().displayImage(offers.get(position).getOfferImagePath(), holder.listImage, displayOptions, new ImageFadeListener());
		
		// The badge is hidden when the adapter flag is "Y" or the offer's value is "N"; for
		// example, flag "N" with offer "Y" shows it. Both branches set visibility so a recycled
		// row never keeps the previous offer's badge state.
		if(newBadgeFlag.equals("Y") || offers.get(position).getNewOffer().equals("N")){
			holder.newBadgeImage.setVisibility(View.INVISIBLE);
		}
		else{
			holder.newBadgeImage.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * <Declare the View holder for offers>.
	 */
	private class ViewHolder {

		/** The list image. */
		public ImageView listImage;
		
		/** The new badge image. */
		public ImageView newBadgeImage;

		/** The offer title text. */
		public TextView hashtagsText;

	}

}
