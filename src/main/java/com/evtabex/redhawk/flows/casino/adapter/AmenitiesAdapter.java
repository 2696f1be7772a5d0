/*
 * Feeds a list view one row per amenity, filling each row's title and detail text from the
 * amenity's title and short description. getView inflates a row only when no recycled one is
 * offered. It caches the row's two text views in a holder set as the row's tag, and rebinds the
 * text on every call. The list comes from the constructor or from swapItems.
 */
package com.evtabex.redhawk.flows.casino.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;

import java.util.ArrayList;
import java.util.List;

public class AmenitiesAdapter extends BaseAdapter {
	public static final String LOG_TAG = AmenitiesAdapter.class
			.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so an adapter built with the context-only constructor shows no rows until
	 * swapItems is called.
	 */
	private List<AmenitiesVo> mAmenitiesList = new ArrayList<AmenitiesVo>();
	/**
	 * Reassigned on every getView call, so it only refers to the row just bound.
	 */
	private ViewHolder holder;

	public AmenitiesAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AmenitiesAdapter(Context context, List<AmenitiesVo> amenitiesList) {
		mContext = context;
		mAmenitiesList = amenitiesList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAmenitiesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAmenitiesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an item when swapItems changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.rh_info_list_row, parent,
					false);
			holder = new ViewHolder();
			holder.mTitle = (ProximaNovaRegularTextView) convertView
					.findViewById(R.id.title_txt_view);
			holder.mDetail = (ProximaNovaRegularTextView) convertView
					.findViewById(R.id.detail_txt_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(mAmenitiesList.get(position).getTitle());
		holder.mDetail.setText(mAmenitiesList.get(position).getShortDescription());
		return convertView;
	}

	public void swapItems(List<AmenitiesVo> items) {
		mAmenitiesList = items;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView mTitle;
		public TextView mDetail;
	}

}
