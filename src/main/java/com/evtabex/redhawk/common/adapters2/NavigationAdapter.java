/*
 * Backs a side-navigation list from a list of NavigationItemsVo, inflating
 * list_item_title_navigation for both row renderings. getView draws each row with a configurable
 * background colour, the item's title, a visible arrow, and an icon taken from iconUrl or a fixed
 * logo. getDropDownView reuses views through a ViewHolder tag. It also attaches a touch listener
 * that recolours the touched row and swaps in a highlighted icon chosen by position. setIconUrl
 * and setBackgroundColor2 only affect rows drawn after they are called.
 */
package com.evtabex.redhawk.common.adapters2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.NavigationItemsVo;

import java.util.ArrayList;

/**
 * NavigationAdapter
 * 
 * side navigation menu items adapter
 */
public class NavigationAdapter extends BaseAdapter {

	private ArrayList<NavigationItemsVo> items;
	private Context context;
	private int backgroundColor;
	/**
	 * A single holder is shared across calls. getDropDownView reassigns it before each use, so it
	 * only ever refers to the row being bound.
	 */
	private ViewHolder holder;
    /**
     * When null, getView shows the actionbar_logo drawable instead of a loaded image.
     */
    private String iconUrl;
	
	private class ViewHolder {
		public RelativeLayout layout;
		public ImageView icon;
		public TextView title;
	}

	public NavigationAdapter(Context context,
			ArrayList<NavigationItemsVo> items) {
		this.items = items;
		this.context = context;
		// The default row background, used until setBackgroundColor2 replaces it.
		backgroundColor = context.getResources().getColor(R.color.actionbar_color);
	}

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setBackgroundColor2(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public View getDropDownView(final int position, View convertView,
			ViewGroup parent) {
		
		// If holder not exist then locate all view from UI file.
		if (convertView == null) {
			// inflate UI from XML file
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item_title_navigation, parent, false);
			// get all UI view
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);

			holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
			// set tag for holder.
			convertView.setTag(holder);
		} else {
			// A recycled view inflated in the branch above already carries its ViewHolder as its
			// tag.
			holder = (ViewHolder) convertView.getTag();
		}

		// Icon and title are rebound on every call, because a recycled view still shows its
		// previous row.
		holder.icon.setImageResource(items.get(position).getIcon());
		holder.title.setText(items.get(position).getTitle());

		// highlight the touched row with the selected icon for its position
		holder.layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RelativeLayout layout = (RelativeLayout)v;
				// Relies on the layout's child order: child 0 must be the ImageView and child 1 a
				// ProximaNovaSemiBoldTextView, or these casts fail.
				layout.setBackgroundColor(context.getResources().getColor(R.color.navigation_selector_color));
				((ProximaNovaSemiBoldTextView)layout.getChildAt(1)).setTextColor(MyApp.getAppContext().getResources().getColor(R.color.yellow_color));
				ImageView icon = (ImageView)layout.getChildAt(0);

				Drawable drawable;
				// Lists with more than three items shift the mapping by one. With four items,
				// position 0 gets the offers icon and position 1 the home icon. With three,
				// position 0 gets home.
				if (items.size()>3) {
					switch (position) {
						case 0:
							drawable = context.getResources().getDrawable(R.drawable.icn_offers_selected);
							break;

						case 1:
							drawable = context.getResources().getDrawable(R.drawable.icon_home_highlight);
							break;

						case 2:
							drawable = context.getResources().getDrawable(R.drawable.icon_events_highlight);
							break;

						case 3:
							drawable = context.getResources().getDrawable(R.drawable.icon_settings_highlight);
							break;

						default:
							// Unmapped positions return early. The background and text colour are
							// already changed, but the icon is not.
							return false;
					}
				} else {
					switch (position) {
						case 0:
							drawable = context.getResources().getDrawable(R.drawable.icon_home_highlight);
							break;

						case 1:
							drawable = context.getResources().getDrawable(R.drawable.icon_events_highlight);
							break;

						case 2:
							drawable = context.getResources().getDrawable(R.drawable.icon_settings_highlight);
							break;

						default:
							return false;
					}
				}
				
				icon.setImageDrawable(drawable);
				// Returning false leaves the touch unconsumed, so the row's normal click handling
				// still runs.
				return false;
			}
		});

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView icon;
		ImageView arrow;
		ProximaNovaSemiBoldTextView title;
		RelativeLayout layout;
		// Unlike getDropDownView, this path keeps no holder and looks up each child view on every
		// call.
		if (convertView == null) {
			// inflate UI from XML file
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item_title_navigation, parent, false);
			
		}
		// get all UI view
		icon = (ImageView) convertView.findViewById(R.id.imgIcon);
		arrow = (ImageView) convertView.findViewById(R.id.arrowImageView);
		title = (ProximaNovaSemiBoldTextView) convertView.findViewById(R.id.txtTitle);
		layout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
		
		// Applied on every call, so recycled rows pick up a colour changed through
		// setBackgroundColor2.
		layout.setBackgroundColor(backgroundColor);
		// Either branch below replaces this resource icon, so every row ends with the same iconUrl
		// image or logo.
		icon.setImageResource(items.get(position).getIcon());
        if (iconUrl != null){
            com.bumptech.glide.Glide.with(context).load(iconUrl).into(icon);
        } else {
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.actionbar_logo));
        }
		// Always made visible here, whatever state a recycled view was in.
		arrow.setVisibility(View.VISIBLE);
		title.setText(items.get(position).getTitle());
		
		return convertView;
	}
}
