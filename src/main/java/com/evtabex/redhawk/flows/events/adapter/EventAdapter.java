/*
 * Binds a list of event records to rows in a sticky-header list: each row shows a title, an
 * uppercased month, the day of month and a time, and each header shows a month. The list calls
 * getCount and getView for rows and getHeaderId and getHeaderView for headers, and rows whose
 * month strings give equal header ids share one header. The item list is replaced as a whole
 * through swapItems, which triggers a redraw.
 */
package com.evtabex.redhawk.flows.events.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.flows.offers.adapter.OffersAdapter;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EventAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	public static final String LOG_TAG = OffersAdapter.class.getSimpleName();
	private List<EventListResultVo> mItems;
	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * This constructor leaves mItems null, so swapItems must be called before the list first asks
	 * getCount, which dereferences it.
	 */
	public EventAdapter(Context context) {

		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public EventAdapter(Context context, List<EventListResultVo> items) {

		mContext = context;
		mItems = items;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its child views looked up once, then stored as the view's tag
		// so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.rh_events_list_row, parent, false);

			holder = new ViewHolder();

			holder.mEventImageView = (ImageView) convertView.findViewById(R.id.event_icon_image_view);
			holder.mEventTitleTxtView = (ProximaNovaRegularTextView) convertView.findViewById(R.id.event_title_txt_view);
			holder.mEventTimeTxtView = (ProximaNovaRegularTextView) convertView.findViewById(R.id.event_time_txt_view);
			holder.mMonthTxtView = (ProximaNovaRegularTextView) convertView.findViewById(R.id.month_title_txt_view);
			holder.mDateTxtView = (ProximaNovaRegularTextView) convertView.findViewById(R.id.date_title_txt_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Logging.d(LOG_TAG, "Item desciption ::" + mItems.get(position).getShortDescription());
		holder.mEventTitleTxtView.setText(mItems.get(position).getTitle());

		// When there is no date string, or it fails to parse, the month, day and time views are
		// left as they were, so a recycled row keeps the text of the row it last showed.
		if (mItems.get(position).getEventDateTimestr() != null) {
			// The AM/PM marker is English whatever the device's language.
			SimpleDateFormat readDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.US);
			Date date;
			try {

				date = readDate.parse(mItems.get(position).getEventDateTimestr());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// The month label comes from the record's month field, not from the parsed date;
				// only the day of month is taken from the calendar.
				holder.mMonthTxtView.setText(mItems.get(position).getMonth().toUpperCase(Locale.getDefault()));
				// Joining with an empty string turns the day into text, because passing the int
				// itself would pick the setText overload that takes a string resource id.
				holder.mDateTxtView.setText("" + calendar.get(Calendar.DATE));
				holder.mEventTimeTxtView.setText(UIUtils.getTimefromDate(mItems.get(position).getEventDateTimestr()));


			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	public void swapItems(List<EventListResultVo> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	/**
	 * The header at this item position is painted in the title bar color and every other header is
	 * transparent; getHeaderView reads it each time a header is drawn.
	 */
	public int scrollPosition = 0;
	private HeaderViewHolder headerViewHolder;
	/**
	 * Reassigned on every getView call, so it refers to the current row only during that call.
	 */
	private ViewHolder holder;

	@Override
	public View getHeaderView(int position, View headerView, ViewGroup parent) {

		if (headerView == null) {
			headerView = mInflater.inflate(R.layout.rh_event_title, parent, false);
			headerViewHolder = new HeaderViewHolder();
			headerViewHolder.mMonthTxtView = (ProximaNovaSemiBoldTextView) headerView.findViewById(R.id.month_txt_view);
			headerView.setTag(headerViewHolder);
		} else {
			headerViewHolder = (HeaderViewHolder) headerView.getTag();
		}
		headerViewHolder.mMonthTxtView.setText(mItems.get(position).getMonth());
		if (scrollPosition == position) {
			headerView.setBackgroundColor(mContext.getResources().getColor(R.color.title_bar_color));
		} else {
			headerView.setBackgroundColor(Color.TRANSPARENT);
		}
		return headerView;
	}

	@Override
	public long getHeaderId(int position) {
		// Reads the month string as a base-36 number, so letters and digits both count and letter
		// case is ignored; for example "JAN" gives 19·1296 + 10·36 + 23 = 25007. A null month, or
		// one with other characters, makes parseLong throw NumberFormatException.
		return Long.parseLong(mItems.get(position).getMonth(), 36);
	}

	/**
	 * Holds the views of an event list row.
	 * 
	 */
	private class ViewHolder {
		public ImageView mEventImageView;
		public TextView mEventTitleTxtView;
		public TextView mEventTimeTxtView;
		public TextView mMonthTxtView;
		public TextView mDateTxtView;
	}

	/**
	 * Holds the view of a month header.
	 */
	private class HeaderViewHolder {
		public TextView mMonthTxtView;
	}

}
