/*
 * Binds dining entries to list rows that show only the place name, using a row layout that also
 * holds an image and a badge, both hidden here. A row is inflated only when the list view offers
 * none to reuse. Its three views are cached in a holder kept as the row's tag and rebound on each
 * getView. swapItems replaces the list and makes the view refresh.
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
import com.evtabex.redhawk.persistence.models.DiningVo;

import java.util.ArrayList;
import java.util.List;

public class DiningAdapter extends BaseAdapter {
	public static final String LOG_TAG = DiningAdapter.class.getSimpleName();

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Empty by default, so the context-only constructor gives zero rows instead of a null list.
	 */
	private List<DiningVo> mList = new ArrayList<DiningVo>();

	private ViewHolder holder;

	public DiningAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public DiningAdapter(Context context, List<DiningVo> diningList) {
		mContext = context;
		mList = diningList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and change whenever swapItems reorders or replaces the data.
		return position;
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
		// Rows show the place's name as text only: the badge and image are hidden on every bind,
		// which also covers recycled rows.
		holder.detail.setText(mList.get(position).getPlaceName());
		holder.newBadgeImage.setVisibility(View.GONE);
		holder.image.setVisibility(View.GONE);
		return convertView;

	}

	public void swapItems(List<DiningVo> items) {
		// Keeps the caller's list by reference; notifyDataSetChanged makes the list view requery
		// the count and rebind visible rows.
		mList = items;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView detail;
		public ImageView newBadgeImage;
		public ImageView image;

	}
}
