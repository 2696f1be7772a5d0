/*
 * Lists amenities and opens AmenitiesDetailActivity for a tapped row. onCreate sets up the
 * toolbar, views and adapter over an empty list, shows a non-cancelable loading dialog, starts
 * loader 7 and requests a sync. onLoadFinished hands a non-empty result to the adapter, attaches
 * the empty view and dismisses the dialog. The click handler reads the amenities field, so that
 * field is replaced together with the adapter's items.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.LoadingDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.flows.casino.adapters.AmenitiesAdapter;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;

import loaders.DataLoaders.AmenitiesLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AmenitiesListActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<AmenitiesVo>> {

	private View rootView = null;
	private Activity activity;
	private LoaderManager loaderManager;
	private ListView listView;
	/**
	 * Starts empty so the adapter has a list before any load; the click listener indexes into it
	 * by row position.
	 */
	private List<AmenitiesVo> amenities = new ArrayList<>();
	private AmenitiesAdapter adapter;
	private LoadingDialog progressDialog;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rh_info_list_frament_activity);

		rootView = findViewById(R.id.main_layout);
		activity = this;

		/* for translucent status bar determine android version */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// status bar tint color
			tintManager.setStatusBarTintColor(-4975070);

		}

		setupToolbar();

		// initViews must come before setupList, which sets the adapter on the listView that
		// initViews finds.
		initViews();

		setupList();

		// Not cancelable, so it stays until onLoadFinished or onDestroy dismisses it.
		progressDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
		progressDialog.setTitle("Stonebrook");
		progressDialog.setMessage("Loading offers...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		loaderManager = getSupportLoaderManager();
		// Id 7 must match the check in onLoadFinished.
		loaderManager.initLoader(7, null, this);

		NetworkUtil.syncAmenities(false);
	}

	private void initViews() {

		listView = (ListView) AppUtils.findCachedView(rootView, R.id.list_view);

		emptyView = (TextView) AppUtils.findCachedView(rootView, R.id.no_data_txt_view);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
			// On KitKat and later the list gets a top margin of 24; setMargins takes pixels, not
			// dp.
			params.setMargins(0, 24, 0, 0);

		}

	}

	private void setupList() {

		adapter = new AmenitiesAdapter(activity, amenities);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(activity, AmenitiesDetailActivity.class);
				// Sent under the keys mAmenityId and mTitle, which AmenitiesDetailActivity reads;
				// the title is upper-cased in the default locale.
				intent.putExtra("mAmenityId", amenities.get(position).getAmenityId());
				intent.putExtra("mTitle", amenities.get(position).getTitle().toUpperCase(Locale.getDefault()));
				startActivity(intent);
				activity.overridePendingTransition(R.anim.transition_to_left,
						R.anim.transition_to_right);

			}
		});
	}

	private void setupToolbar() {
		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		myToolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("AMENITIES");
	}

	@Override
	public Loader<List<AmenitiesVo>> onCreateLoader(int id, Bundle args) {

		return new AmenitiesLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<AmenitiesVo>> loader, List<AmenitiesVo> data) {

		if (loader.getId() == 7) {

			// A null or empty result keeps the current list, so rows from an earlier non-empty
			// load stay shown.
			if (data != null && data.size() > 0) {
				amenities = data;
				adapter.setItems(amenities);
			}

			// The empty view is attached only now, so the no-data text does not appear while the
			// first load is pending.
			listView.setEmptyView(emptyView);

			if (progressDialog != null)
				progressDialog.dismiss();

		}

	}

	@Override
	public void onLoaderReset(Loader<List<AmenitiesVo>> loader) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				// Home calls the superclass back handling directly, so the exit transition is
				// applied once here and not through this class's onBackPressed.
				super.onBackPressed();
				this.overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity when it is destroyed before
		// a load finishes.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

}
