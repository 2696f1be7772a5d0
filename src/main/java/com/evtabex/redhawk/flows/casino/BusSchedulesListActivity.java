/*
 * Shows a list of bus schedules that a LoaderManager loader supplies, and opens a detail screen
 * for the row the user taps. onCreate tints the status bar, builds the toolbar, finds the list
 * views and attaches the adapter. It then shows a non-cancelable loading dialog, starts loader id
 * 8 and calls NetworkUtil.fetchBusSchedules. When the loader delivers rows, onLoadFinished swaps
 * them into the schedules field and the adapter, sets the empty view and closes the dialog. The
 * adapter, the load callback and the click handler all share the schedules field, so a tapped
 * position indexes the same rows the adapter shows.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.LoadingDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.flows.casino.adapters.BusScheduleAdapter;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import loaders.DataLoaders.BusSchedulesLoader;

import java.util.ArrayList;
import java.util.List;

public class BusSchedulesListActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<BusSchedulesVo>> {
	

	private BusScheduleAdapter adapter;
	private View mainLayout = null;
	private LoaderManager loaderManager;
	private ListView listView;
	private TextView emptyTextView;
	private Activity activity;
	private LoadingDialog loadingDialog;
	/**
	 * Starts empty so the adapter can be built in onCreate before any data arrives; onLoadFinished
	 * later replaces this reference with the loaded list.
	 */
	private List<BusSchedulesVo> schedules = new ArrayList<BusSchedulesVo>();

	/**
	 * Must run after onCreate sets mainLayout, because both lookups search inside it. On KitKat
	 * and later the list also gets a 24-pixel top margin, since setMargins takes pixel values.
	 */
	private void initViews() {
		listView = (ListView) AppUtils.findCachedView(mainLayout, R.id.list_view);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			((ViewGroup.MarginLayoutParams) listView.getLayoutParams()).setMargins(0, 24, 0, 0);
		}
		emptyTextView = (TextView) AppUtils.findCachedView(mainLayout, R.id.no_data_txt_view);
	}

	private void setupToolbar() {
		androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.my_toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("BUS SCHEDULES");
	}

	/**
	 * Needs initViews to have run first, because it uses listView. The click handler reads the
	 * schedules field at click time instead of capturing it. After onLoadFinished reassigns the
	 * field, position 0 therefore maps to the first loaded row. That row's id is logged with the
	 * bus prefix and sent as mBusScheduleId, and its location is sent as mTitle.
	 */
	private void setupListView() {
		adapter = new BusScheduleAdapter(activity, schedules);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectContentLogger.logSelectContent(AnalyticsKeys.busPrefix + schedules.get(position).getBusScheduleId());
				Intent intent = new Intent(activity, BusSchedulesDetailActivity.class);
				intent.putExtra("mBusScheduleId", schedules.get(position).getBusScheduleId());
				intent.putExtra("mTitle", schedules.get(position).getLocation());
				startActivity(intent);
				activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
			}
		});

	}

	@Override
	public Loader<List<BusSchedulesVo>> onCreateLoader(int id, Bundle args) {
		return new BusSchedulesLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<BusSchedulesVo>> loader, List<BusSchedulesVo> data) {
		// Id 8 is the id that onCreate passes to initLoader; results from any other id are
		// ignored.
		switch (loader.getId()) {
		case 8: // bus schedules loader
			// A null or empty result keeps the current list, so the adapter is refreshed only when
			// at least one row arrives. The empty view is attached only at this point, after the
			// first result, and the dialog is closed in either case.
			if (data != null && data.size() > 0) {
				schedules = data;
				adapter.setItems(schedules);
			}
			listView.setEmptyView(emptyTextView);
			if(loadingDialog != null){
				loadingDialog.dismiss();
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onLoaderReset(Loader<List<BusSchedulesVo>> loader) {

	}

	@Override
	protected void onDestroy() {
		// Closes the dialog if the screen is destroyed before the loader has finished.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rh_info_list_frament_activity);
		mainLayout = findViewById(R.id.main_layout);
		activity = this;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(-4975070);
		}
		setupToolbar();
		initViews();
		setupListView();
		loadingDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
		loadingDialog.setTitle("Sunvale");
		loadingDialog.setMessage("Loading offers...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		// The loader is registered before the network fetch is requested. The list is filled only
		// through onLoadFinished, never from the return of this fetch call.
		loaderManager = getSupportLoaderManager();
		loaderManager.initLoader(8, null, this);
		NetworkUtil.fetchBusSchedules(false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar's up arrow acts like back and uses the same exit transition as
		// onBackPressed.
		if (id == android.R.id.home) {
			super.onBackPressed();
			overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
		}

		return super.onOptionsItemSelected(item);
	}
}
