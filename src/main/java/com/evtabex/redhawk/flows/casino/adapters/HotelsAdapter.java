/*
 * Turns a list of HotelsVo into rows of the shared info row layout, with the hotel name on top and
 * its long description below. setHotels replaces the held list with the caller's reference and
 * triggers a redraw. getView reuses recycled rows through a tag-stored holder, so the text view
 * lookups happen once per inflated row.
 */
package com.evtabex.redhawk.flows.casino.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.persistence.models.HotelsVo;

import java.util.List;

public class HotelsAdapter extends BaseAdapter {

    private Context context;
    private List<HotelsVo> hotels;
    private LayoutInflater inflater;
    private ViewHolder holder;

    public HotelsAdapter(Context context , List<HotelsVo> items)
    {
      this.context = context;
      this.hotels = items;
      this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the reference and notifies observers; a null list would fail at the next getCount
     * call.
     */
    public void setHotels(List<HotelsVo> hotels) {
        this.hotels = hotels;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return hotels.size();
	}

	@Override
	public Object getItem(int position) {
		return hotels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returning the position means an id only identifies a slot, not a particular hotel.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // The holder is created and tagged only when a row is inflated; recycled rows give it
		 // back through getTag.
		 if (convertView == null) {
			 convertView = inflater.inflate(R.layout.rh_info_list_row,parent, false);
			 holder = new ViewHolder();
			 holder.titleView = (ProximaNovaRegularTextView) convertView.findViewById(R.id.title_txt_view);
			 holder.detailView = (ProximaNovaRegularTextView) convertView.findViewById(R.id.detail_txt_view);

	            convertView.setTag(holder);
	        } else {
	            holder = ((ViewHolder) convertView.getTag());
	        }

        // Both texts are read from the hotel at the same position as the row.
        holder.titleView.setText(hotels.get(position).getHotelName());
        holder.detailView.setText(hotels.get(position).getLongDescription());

        return convertView;
	}
	
	 private class ViewHolder {
        public TextView titleView;
        public TextView detailView;
    }
}
