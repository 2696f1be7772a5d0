/*
 * Shows the event list in a sticky-header list view and lets the user step through it by month
 * with two arrow buttons. onCreateView starts loader 3 and a network request for events, attaches
 * an adapter over an initially empty list, and shows a non-cancelable loading dialog that
 * onLoadFinished dismisses. The arrows depend on state kept by the scroll listener: it writes the
 * first visible row into the adapter's scrollPosition and the visible row count into
 * totalItemCount. onLoadFinished replaces the event list, builds a month-to-events map from
 * StoreHelper and hands the new list to the adapter. Tapping a row opens that event's detail
 * screen.
 */
package com.evtabex.redhawk.flows.events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.flows.card.CardFragment;
import com.evtabex.redhawk.flows.events.adapter.EventAdapter;
import com.evtabex.redhawk.loaders.RedhawkLoader;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.StoreHelper;
import com.evtabex.redhawk.utils.Logging;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class EventsFragment extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, LoaderManager.LoaderCallbacks<List<EventListResultVo>> {

	public static final String LOG_TAG = CardFragment.class.getSimpleName();
	private ImageView mLeftArrowImageView, mRightArrowImageView;
	private TextView mMonthTxtView;
	private Activity mContext;
	private View root;
	/**
	 * Read by onPageSelected to pick the month label for a page position.
	 */
	private List<String> mMonthList = new ArrayList<String>();
	/**
	 * The list that row clicks and both arrow handlers index into; onLoadFinished replaces it with
	 * the loaded items.
	 */
	private List<EventListResultVo> mEventListResultVo = new ArrayList<EventListResultVo>();
	private List<EventListResultVo> temp = new ArrayList<EventListResultVo>();
	private TextView mMonthTitleTextView;
	private LoadingDialog mDialog;
	private LoaderManager loaderManager;
	private List<EventListResultVo> mMonthEventListResultVo = new ArrayList<EventListResultVo>();
	private EventAdapter eventAdapter;

	private StickyListHeadersListView stickyListHeadersListView;
	private ViewHolder holder;
	/**
	 * LinkedHashMap keeps months in the order StoreHelper.getEventMonths returns them; each load
	 * adds or overwrites entries and never removes any.
	 */
	private LinkedHashMap<String, List<EventListResultVo>> monthEvents = new LinkedHashMap<String, List<EventListResultVo>>();
	/**
	 * Scroll target for the left arrow: one visible page above the first visible row, set on each
	 * tap.
	 */
	private int pointer = 0;
	/**
	 * Holds the number of rows visible at the last scroll callback, not the list's total, and the
	 * left arrow uses it as one page.
	 */
	private int totalItemCount = 0;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.rh_event_list_view, container, false);
		mContext = getActivity();

		loaderManager = getLoaderManager();
		// onLoadFinished acts only on this same id 3, so changing one without the other makes
		// loaded items be ignored.
		loaderManager.initLoader(3, null, this);
		NetworkUtil.performRequestGetEventList(false);

		stickyListHeadersListView = (StickyListHeadersListView) root.findViewById(R.id.list_view);

		mRightArrowImageView = (ImageView) root.findViewById(R.id.arrow_right_image_view);
		mLeftArrowImageView = (ImageView) root.findViewById(R.id.arrow_left_image_view);

		// The adapter starts over the still-empty mEventListResultVo; data reaches it only through
		// swapItems in onLoadFinished.
		eventAdapter = new EventAdapter(mContext, mEventListResultVo);
		stickyListHeadersListView.setAdapter(eventAdapter);

		stickyListHeadersListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Logging.d(LOG_TAG, "firstVisibleItem : " + firstVisibleItem + " visibleItemCount:" + visibleItemCount + " totalItemCount :"
						+ totalItemCount);
				// Both arrow handlers read the current position from this adapter field.
				eventAdapter.scrollPosition = firstVisibleItem;
				// The outer field is named explicitly because the callback's own totalItemCount
				// parameter shadows it, and the value stored is the visible count.
				EventsFragment.this.totalItemCount = visibleItemCount;
			}
		});

		validateViews();
		mDialog = new LoadingDialog(mContext, R.style.RedhawkDialog);
		mDialog.setTitle("Redhawk");
		mDialog.setMessage("Loading offers...");
		mDialog.setCancelable(false);
		// Because the dialog cannot be cancelled, it stays up until onLoadFinished dismisses it.
		mDialog.show();
		return root;
	}

	private void validateViews() {
		mRightArrowImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// scrollPosition is the first visible row, and this check keeps it in the event list.
				if ((eventAdapter.scrollPosition) < mEventListResultVo.size()) {
					// The target is the first row after the month of the first visible row, plus
					// one. For example, with 5 events in the first month, any row of it scrolls to
					// row 6.
					int nextMonthRow = eventAdapter.scrollPosition;
					// The size check ends the walk at the list end when the first visible row is
					// in the last month.
					while (nextMonthRow < mEventListResultVo.size() && mEventListResultVo.get(nextMonthRow).getMonth()
							.equals(mEventListResultVo.get(eventAdapter.scrollPosition).getMonth()))
						nextMonthRow++;
					stickyListHeadersListView.smoothScrollToPosition(nextMonthRow +1);
				}

			}
		});

		mLeftArrowImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// Acts only when scrollPosition is at least 2 and still within the event list.
				if (((eventAdapter.scrollPosition - 1) > 0) && ((eventAdapter.scrollPosition - 1) < mEventListResultVo.size())) {
					// Steps back by one screenful from the first visible row, stopping at the top.
					// For example, row 20 with 8 visible rows goes to 12, row 5 to 0.
					pointer = Math.max(eventAdapter.scrollPosition - totalItemCount, 0);
					stickyListHeadersListView.smoothScrollToPosition(pointer);
				}

			}
		});

		stickyListHeadersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes mEventListResultVo directly; the event id is turned into a
				// string for the mEventId extra.
				Intent intent = new Intent(mContext, EventDetailActivity.class);
				intent.putExtra("mEventId", "" + mEventListResultVo.get(position).getEventId());
				intent.putExtra("mTitle", mEventListResultVo.get(position).getTitle());
				startActivity(intent);
				// Called right after startActivity so the app's slide animations replace the
				// default transition for the screen just started.
				mContext.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		mMonthTxtView.setText(mMonthList.get(position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

	/**
	 * Builds the same loader type whatever id is passed.
	 */
	@Override
	public Loader<List<EventListResultVo>> onCreateLoader(int id, Bundle args) {
		return new RedhawkLoader.EventListLoader(mContext);
	}

	@Override
	public void onLoadFinished(Loader<List<EventListResultVo>> loader, List<EventListResultVo> items) {

		// Results from another loader id, or an empty result, leave the list and adapter
		// unchanged, but the dialog is still dismissed below.
		if ((loader.getId() == 3) && (items.size() > 0)) {
			mMonthEventListResultVo = StoreHelper.getEventMonths();
			mEventListResultVo = items;
			// This value is only logged here; the left arrow overwrites pointer before it scrolls.
			pointer = items.size();
			Logging.d(LOG_TAG, "pointer :" + pointer);

			for (EventListResultVo eventListResultVo : mMonthEventListResultVo) {
				// Each month's events come from a separate StoreHelper query, and a repeated month
				// overwrites its earlier entry.
				monthEvents.put(eventListResultVo.getMonth(), StoreHelper.getMonthEventList(eventListResultVo.getMonth()));
				Logging.d(LOG_TAG, "Size of the hash map item :" + monthEvents.get(eventListResultVo.getMonth()).size());
			}

			Logging.d(LOG_TAG, "Size of the hashmap ::" + monthEvents.size());
			eventAdapter.swapItems(mEventListResultVo);

		}
		// Runs for every finished load, so the dialog closes on the first result even when it is
		// empty or ignored.
		mDialog.dismiss();

	}

	@Override
	public void onLoaderReset(Loader<List<EventListResultVo>> loader) {
	}

	private class ViewHolder {

		public TextView mEventTitleTxtView;
		public ImageView mEventImageView;
		public TextView mEventTimeTxtView;
		public TextView mDateTxtView;
		public TextView mMonthTxtView;

	}
}
