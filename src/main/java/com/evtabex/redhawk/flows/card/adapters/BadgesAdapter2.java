/*
 * Feeds a grid of badge cells from a list of BadgesVo. Each row shows the achievement name, plus
 * an icon: the remote icon loaded through Universal Image Loader when the badge is achieved, or a
 * fixed default drawable when it is not. The list is held by reference, so getCount and getView
 * read whatever it holds at that moment. setBadges swaps the list and triggers a redraw, and the
 * grayText flag fixed at construction recolours every row's label.
 */
package com.evtabex.redhawk.flows.card.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.persistence.models.BadgesVo;

import java.util.List;

public class BadgesAdapter2 extends BaseAdapter {

	/**
	 * getCount calls size() on this directly, so it must be non-null whenever the view asks for a
	 * count.
	 */
	private List<BadgesVo> badges;
	private Context context;
	/**
	 * When true, each row's label gets the gray text colour; when false, the colour is never
	 * touched and stays as the layout sets it.
	 */
	private boolean grayText;

	public BadgesAdapter2(Context context, List<BadgesVo> badges, boolean grayText) {
		this.context = context;
		this.badges = badges;
		this.grayText = grayText;
	}

	public void setBadges(List<BadgesVo> badges) {
		// The held list is cleared only when it is replaced: given the same list, clearing it would
		// empty the new contents too.
		if (this.badges != null && this.badges != badges)
			this.badges.clear();
		this.badges = badges;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return badges.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Rows are recycled, so only a null convertView inflates a new row; inflate with false
		// takes parent's layout params without attaching the row to it.
		if (convertView == null) {
			convertView = new View(context);
			convertView = inflater.inflate(R.layout.rh_grid_view_row, parent, false);
		}

		ProximaNovaBoldTextView badgesTextView = (ProximaNovaBoldTextView) convertView
				.findViewById(R.id.badges_txt_view);
		ImageView badgesImageView = (ImageView) convertView
				.findViewById(R.id.badges_image_view);

		// The name is set on every call so a recycled row never keeps the previous badge's text.
		badgesTextView.setText(badges.get(position).getAchievementName());

		if (badges.get(position).isAchieved()) {

			// Cached in memory and on disk, the view is cleared before loading so a recycled row
			// shows nothing stale, and the image is decoded at a size matched to the target view.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.resetViewBeforeLoading(true);
			builder.imageScaleType(ImageScaleType.EXACTLY);
			builder.cacheOnDisk(true);

			DisplayImageOptions options = builder.build();

			// The shared loader is initialised here before the display call, as displayImage needs
			// an initialised instance.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context));
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(badges.get(position).getAchievementIcon(),
							badgesImageView, options, new ImageFadeListener());

		} else {

			// A recycled row may still be loading an achieved badge's icon: cancel it, or it
			// replaces the default drawable when it arrives. Only an initialised loader has loads.
			if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited())
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(badgesImageView);
			badgesImageView.setImageResource(R.drawable.icon_defaultbadge);

		}

		if (grayText) {
			badgesTextView.setTextColor(context.getResources().getColor(
					R.color.txt_gray_color));
		}

		return convertView;
	}
}
