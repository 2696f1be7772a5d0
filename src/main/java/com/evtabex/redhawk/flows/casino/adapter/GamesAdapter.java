/*
 * Turns a list of games into text-only rows showing each game's title, hiding the image and badge
 * views of the shared row layout. getView inflates the layout only for a new row and stores its
 * views in a holder attached as the row's tag. On reuse it fetches that holder instead of
 * searching the view tree again. Data arrives through the constructor or swapItems.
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
import com.evtabex.redhawk.persistence.models.GamesVo;

import java.util.ArrayList;
import java.util.List;

public class GamesAdapter extends BaseAdapter {
	public static final String LOG_TAG = GamesAdapter.class.getSimpleName();

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Defaults to an empty list, so getCount returns 0 until data is supplied when the
	 * context-only constructor is used.
	 */
	private List<GamesVo> mList = new ArrayList<GamesVo>();

	private ViewHolder holder;

	public GamesAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public GamesAdapter(Context context, List<GamesVo> gamesList) {
		mContext = context;
		mList = gamesList;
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
		// The row position is returned as the id, so ids are not tied to a particular game.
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
		// Rows show the game's title as text only: the badge and image are forced hidden on each
		// bind, including reused rows.
		holder.detail.setText(mList.get(position).getTitle());
		holder.newBadgeImage.setVisibility(View.GONE);
		holder.image.setVisibility(View.GONE);
		return convertView;

	}

	public void swapItems(List<GamesVo> items) {
		// Swaps in the caller's list as it is; notifyDataSetChanged then has the list view redraw
		// with the new count and rows.
		mList = items;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView detail;
		public ImageView newBadgeImage;
		public ImageView image;

	}
}
