/*
 * Displays a list of strings as padded, text-only rows built from the offer row layout, hiding the
 * layout's image and badge. getView inflates a row only when none is offered for reuse and keeps
 * its views in a holder set as the row's tag. It sets the text, visibility and padding on every
 * bind. swapItems replaces the strings and refreshes the list.
 */
package com.evtabex.redhawk.flows.casino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.CircularImageView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.flows.offers.adapter.OffersAdapter;

import java.util.List;

public class InfoAdapter extends BaseAdapter {
	public static final String LOG_TAG = OffersAdapter.class.getSimpleName();

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Has no default: after the context-only constructor it stays null, so swapItems must run
	 * before the list view queries the adapter.
	 */
	private List<String> mItems;

	private ViewHolder holder;

	public InfoAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public InfoAdapter(Context context, List<String> infoList) {
		mContext = context;
		mItems = infoList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.rh_offer_list_row, parent,
					false);
			holder = new ViewHolder();
			holder.image = (CircularImageView) convertView
					.findViewById(R.id.list_image);
			holder.detail = (ProximaNovaRegularTextView) convertView
					.findViewById(R.id.hashtags_text);
			holder.newBadgeImage = (ImageView) convertView
					.findViewById(R.id.new_badge_image_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.detail.setText(mItems.get(position).toString());
		holder.newBadgeImage.setVisibility(View.GONE);
		holder.image.setVisibility(View.GONE);
		// setPadding works in pixels, so rows get 50 pixels above and below on any density, and
		// the left and right padding is reset to 0.
		holder.detail.setPadding(0, 50, 0, 50);

		return convertView;
	}

	public void swapItems(List<String> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView detail;
		public ImageView newBadgeImage;
		public ImageView image;

	}
}
