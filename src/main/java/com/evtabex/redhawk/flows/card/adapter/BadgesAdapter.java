/*
 * Feeds a grid from a list of GridViewItemVo. Each cell is a reused or freshly inflated row layout
 * whose text view gets the item's title and whose image view gets the item's image resource. When
 * the adapter is built with the additional flag, every cell's text is also set to the gray color.
 * getCount follows the list size, while getItem and getItemId return null and 0 for every
 * position.
 */
package com.evtabex.redhawk.flows.card.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.persistence.models.GridViewItemVo;

import java.util.List;

/**
 * Adapter for Badges Grid View items.
 *
 */
public class BadgesAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<GridViewItemVo> mGridViewItemsList;
	private boolean isAdditional;
	
	public BadgesAdapter(Context context, List<GridViewItemVo> mGridViewItemsList, boolean isAdditional) {
		mContext = context;
	    this.mGridViewItemsList = mGridViewItemsList;
	    this.isAdditional = isAdditional;
	}

	@Override
	public int getCount() {
		// The grid asks for this many cells, so an empty list shows nothing and the list must not
		// be null.
		return mGridViewItemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams") // view passed is from parent
	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View grid;
	    // A recycled view keeps its already inflated children. Only a first-time cell is inflated,
	    // and it is given the parent for layout params but not attached (false), since the grid
	    // attaches it itself.
	    if (convertView == null) {
	        grid = new View(mContext);
	        grid = inflater.inflate(R.layout.rh_grid_view_row, parent, false);
	    }
	    else {
	        grid = convertView;
	    }
	    ProximaNovaBoldTextView subtitleTxtView = (ProximaNovaBoldTextView) grid.findViewById(R.id.badges_txt_view);
	    ImageView imageView = (ImageView)grid.findViewById(R.id.badges_image_view);
	    // The position indexes the list directly, so it must lie in [0, size).
	    subtitleTxtView.setText(mGridViewItemsList.get(position).getTitle());
	    imageView.setImageResource(mGridViewItemsList.get(position).getImageId());
	    // The color is only ever set when the flag is true; otherwise the text keeps whatever
	    // color the layout or a recycled cell already has.
	    if (isAdditional) {
			subtitleTxtView.setTextColor(mContext.getResources().getColor(R.color.txt_gray_color));
		}
	    return grid;
	}

}
