/*
 * Shows each promotion as a text-only row in the promo row layout, with the layout's image and
 * badge hidden and extra vertical padding. Views are looked up once per inflated row and cached in
 * a holder set as the row's tag. Recycled rows reuse that holder and are fully rebound. The promo
 * list is set by the constructor or by swapItems, which also refreshes the list view.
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
import com.evtabex.redhawk.persistence.models.PromosVo;

import java.util.List;

public class PromosAdapter extends BaseAdapter {
	public static final String LOG_TAG = PromosAdapter.class.getSimpleName();

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Stays null after the context-only constructor, so a list must be supplied through swapItems
	 * before getCount is called.
	 */
	private List<PromosVo> mItems;

	private ViewHolder holder;

	public PromosAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public PromosAdapter(Context context, List<PromosVo> promosList) {
		mContext = context;
		mItems = promosList;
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
			convertView = mInflater.inflate(R.layout.rh_promos_list_row,
					parent, false);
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
		// The row text is the promo's title.
		holder.detail.setText(mItems.get(position).getTitle());
		holder.newBadgeImage.setVisibility(View.GONE);
		holder.image.setVisibility(View.GONE);
		// Padding is in raw pixels: 50 above and below the title on every screen density, with
		// zero left and right.
		holder.detail.setPadding(0, 50, 0, 50);

		return convertView;
	}

	public void swapItems(List<PromosVo> items) {
		mItems = items;
		// The caller's list is kept by reference, and the list view is told to rebind its rows.
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView detail;
		public ImageView newBadgeImage;
		public ImageView image;

	}
}
