/*
 * Binds a list of AmenitiesVo items to rows of the shared info row layout, with the title above
 * the short description. The adapter keeps the list it was given rather than a copy. setItems
 * swaps in another list and asks the attached view to redraw. getView inflates a row only when no
 * recycled row is offered and caches the row's two text views in a tag holder.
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
import com.evtabex.redhawk.persistence.models.AmenitiesVo;

import java.util.ArrayList;
import java.util.List;

public class AmenitiesAdapter extends BaseAdapter {

    private Context context;
    private List<AmenitiesVo> items = new ArrayList<AmenitiesVo>();
    private LayoutInflater inflater;
    private ViewHolder holder;

    public AmenitiesAdapter(Context context , List<AmenitiesVo> items)
    {
      this.context = context;
      this.items = items;
      this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Replaces the list and calls notifyDataSetChanged, so the attached view calls getCount and
     * getView again. The new list must not be null, because getCount calls size on it.
     */
    public void setItems(List<AmenitiesVo> items) {
       this.items = items;
       notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order rather than the items
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // A recycled row already carries its holder in its tag, so only a freshly inflated row
		 // pays for the findViewById lookups.
		 if (convertView == null) {
			 convertView = inflater.inflate(R.layout.rh_info_list_row,parent, false);
			 holder = new ViewHolder();
			 holder.titleView = (ProximaNovaRegularTextView) convertView.findViewById(R.id.title_txt_view);
			 holder.detailView = (ProximaNovaRegularTextView) convertView.findViewById(R.id.detail_txt_view);

	            convertView.setTag(holder);
	        } else {
	            holder = ((ViewHolder) convertView.getTag());
	        }

        holder.titleView.setText(items.get(position).getTitle());
        holder.detailView.setText(items.get(position).getShortDescription());

        return convertView;
	}
	
	 private class ViewHolder {
        public TextView titleView;
        public TextView detailView;
    }
}
