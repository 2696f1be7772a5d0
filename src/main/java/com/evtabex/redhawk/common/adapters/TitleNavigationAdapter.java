/*
 * Builds the action-bar navigation spinner's views from a list of navigation items. The collapsed
 * title view shows the app logo, the item's title and a visible arrow. Each drop-down row shows
 * that item's own icon and title. Touching a row repaints it with the selection background, yellow
 * text and a highlighted icon chosen by row position.
 */
package com.evtabex.redhawk.common.adapters;

import android.content.Context;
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
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.persistence.models.NavigationItemsVo;

import java.util.ArrayList;

public class TitleNavigationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NavigationItemsVo> navigationItemList;
    private ViewHolder holder;
    private ImageView imgIcon;
    private TextView txtTitle;
    private RelativeLayout relativeLayout;
    private ImageView arrowimageView;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up the
     * next time the spinner asks for its count or rows.
     */
    public TitleNavigationAdapter(Context context, ArrayList<NavigationItemsVo> spinnerNavItem) {
        this.navigationItemList = spinnerNavItem;
        this.context = context;
    }

    @Override
    public int getCount() {
        return navigationItemList.size();
    }

    @Override
    public Object getItem(int index) {
        return navigationItemList.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is only meaningful for the current order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; only a missing one is inflated. It is inflated without
        // a parent, so the layout's root layout params are not applied.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item_title_navigation, null, false);
        }
        // The collapsed view does not use the view holder, so its child views are looked up again
        // on every call.
        imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
        arrowimageView = (ImageView) convertView.findViewById(R.id.arrowImageView);
        txtTitle = (ProximaNovaRegularTextView) convertView.findViewById(R.id.txtTitle);
        relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
        relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.actionbar_color));

        imgIcon.setImageResource(navigationItemList.get(position).getIcon());
        // This overwrites the item icon set on the previous line, so the collapsed view always
        // shows the logo whatever item is selected.
        imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.actionbar_logo));
        arrowimageView.setVisibility(View.VISIBLE);

        txtTitle.setText(navigationItemList.get(position).getTitle());
        return convertView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // This is the standard holder pattern: child views are looked up once per inflated row and
        // kept in its tag. A recycled row gets them back from the tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item_title_navigation, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(navigationItemList.get(position).getIcon());
        holder.title.setText(navigationItemList.get(position).getTitle());
        // A new listener is attached on every bind, so a recycled row always reports the position
        // it is currently showing.
        holder.relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                RelativeLayout relativeLayout = (RelativeLayout) v;
                relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.navigation_selector_color));
                // This relies on the row layout's child order: index 0 must be the icon and index
                // 1 the text view, or these casts fail.
                TextView textView = (ProximaNovaRegularTextView) relativeLayout.getChildAt(1);
                textView.setTextColor(MyApp.getAppContext().getResources().getColor(R.color.yellow_color));
                ImageView imageView = (ImageView) relativeLayout.getChildAt(0);
                // More than two items is taken to mean the four-entry menu with offers first.
                // Otherwise the two-entry menu is assumed, where position 0 is home and 1 is
                // events. Other positions keep their current icon.
                if (navigationItemList.size() > 2) {
                    if (position == 0) {
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icn_offers_selected));
                    } else if (position == 1) {
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_home_highlight));
                    } else if (position == 2) {
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_events_highlight));
                    } else if (position == 3) {
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_settings_highlight));
                    }
                } else {
                    if (position == 0) {
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_home_highlight));
                    } else if (position == 1) {
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_events_highlight));
                    }
                }

                // Returning false leaves the touch unconsumed, so the spinner still performs the
                // selection after the row has been recoloured.
                return false;
            }
        });
        return convertView;

    }

    private class ViewHolder {
        public ImageView icon;
        public TextView title;
        public RelativeLayout relativeLayout;
        public ImageView arrowImageView;
    }
}
