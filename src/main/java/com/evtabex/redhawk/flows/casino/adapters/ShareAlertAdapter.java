package com.evtabex.redhawk.flows.casino.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;

/**
 * Class for the Customized Share Alert Adapter for the Alert Dialog.
 * It displays both the Items as well as the corresponding images. 
 */
public class ShareAlertAdapter extends ArrayAdapter<ShareAlertAdapter.ShareItem> {

    private ShareItem[] items;
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder holder;
    
    /**
     * Constructor for a new Share Alert Adapter
     * 
     * @param context The Context in which the call is made.
     * @param resource The layout resource passed to the base adapter.
     * @param textViewResourceId The text view resource id passed to the base adapter.
     * @param items The string items to be displayed.
     */
	public ShareAlertAdapter(Context context, int resource,
			int textViewResourceId, ShareItem[] items) {
		// The array also goes to ArrayAdapter, which supplies getCount and getItem. getView below
		// always inflates its own row, so resource and textViewResourceId only reach the base
		// class.
		super(context, resource, textViewResourceId, items);
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is passed in. The holder stored as the tag lets reused
		// rows skip the view lookups.
		if (convertView == null) {
			 convertView = inflater.inflate(R.layout.rh_share_alert_customlist,parent, false);
			 holder = new ViewHolder();
	            holder.icon = (ImageView) convertView.findViewById(R.id.share_image);
	            holder.label = (ProximaNovaBoldTextView) convertView.findViewById(R.id.share_text);

	            convertView.setTag(holder);
	        } else {
	            holder = ((ViewHolder) convertView.getTag());
	        }

        // The position indexes the same array the base class counts, so it stays within range.
        holder.icon.setImageResource(items[position].iconRes);
        holder.label.setText(items[position].text);
		return convertView;
	}

    /**
     * Class for a share item, consisting of both String item and corresponding image resources
     * to be set as alert items.
     */
	public static class ShareItem {
        
        /**
		 * @param text String value to be set as text
		 * @param iconRes Image resource as item.
		 */
		public ShareItem(String text, Integer iconRes) {
			this.text = text;
			// iconRes is unboxed from an Integer, so a null icon throws here.
			this.iconRes = iconRes;
		}
		
		public final String text;
        public final int iconRes;
        
		@Override
        public String toString() {
            // ArrayAdapter turns items into text through toString. Returning the label keeps that
            // text the same as what getView shows.
            return text;
        }
    }
	
	 private class ViewHolder {
	        public ImageView icon;
	        public TextView label;
	    }
}
