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
import com.evtabex.redhawk.flows.casino.adapters.HotelsAdapter;
import com.evtabex.redhawk.persistence.models.HotelsVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import loaders.DataLoaders.HotelsLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity that displays a list of hotels.
 *
 */
public class HotelsListActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<HotelsVo>> {

    private ListView listView;
    private TextView emptyView;
    private View mainLayout = null;
    private LoaderManager loaderManager;
    private Activity activity;
    private LoadingDialog progressDialog;
    private HotelsAdapter adapter;

    /**
     * Starts empty so the adapter and item clicks have a list before loading finishes.
     * onLoadFinished replaces it, and it must stay the same list the adapter shows, because clicks
     * index into it by position.
     */
    private List<HotelsVo> hotels = new ArrayList<>();

    /**
     * The load function, gets the correct views from the layout
     */
    private void bindViews() {

        listView = (ListView) AppUtils.findCachedView(mainLayout, R.id.list_view);
        // On KitKat and later, where onCreate also tints the status bar, the list gets a top
        // margin of 24. setMargins takes raw pixels, not dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
            p.setMargins(0, 24, 0, 0);
        }
        emptyView = (TextView) AppUtils.findCachedView(mainLayout, R.id.no_data_txt_view);

    }

    /**
     * setup the toolbar on top of the activity
     */
    private void setupToolbar() {

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        myToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("HOTELS NEARBY");


    }

    /**
     * Populate the listview
     */
    private void setupList() {
        adapter = new HotelsAdapter(activity, hotels);
        // Assign adapter to ListView
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter position matches an entry in hotels only while hotels and
                // the adapter hold the same list.
                SelectContentLogger.logSelectContent(AnalyticsKeys.hotelPrefix + hotels.get(position).getHotelId());

                // The extra keys "mHotelId" and "mTitle" must match the keys HotelDetailActivity
                // reads. That activity finishes when there are no extras.
                Intent intent = new Intent(activity, HotelDetailActivity.class);
                // Pass the selected hotel's id and name to the detail page.
                intent.putExtra("mHotelId", hotels.get(position).getHotelId());
                intent.putExtra("mTitle", hotels.get(position).getHotelName());
                startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
            }
        });

    }

    /**
     * Data loader for the hotel list
     *
     * @param id   id of the loader
     * @param args loader arguments
     * @return loader of the hotels
     */
    @Override
    public Loader<List<HotelsVo>> onCreateLoader(int id, Bundle args) {

        return new HotelsLoader(this);
    }

    @Override
    public void onLoaderReset(Loader<List<HotelsVo>> loader) {

    }

    /**
     * Called when the data was loaded; hands the hotels to the adapter and
     * closes the loading dialog.
     *
     * @param loader loader for the data
     * @param hotels loaded hotels
     */
    @Override
    public void onLoadFinished(Loader<List<HotelsVo>> loader,
                               List<HotelsVo> hotels) {

        // 14 is the id passed when the loader is started in onCreate.
        if (loader.getId() == 14) {

            // A null or empty result keeps the previous list and adapter contents.
            if (hotels != null && hotels.size() > 0) {
                this.hotels = hotels;
                adapter.setHotels(hotels);
            }
            // The empty view is attached only after the first load, so the no-data text is not
            // shown while loading.
            listView.setEmptyView(emptyView);

            // The dialog is dismissed whether or not any hotels came back.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * When Go Back
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            default:
        }
    }

    /**
     * Setup the view
     *
     * @param savedInstanceState previously saved instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_info_list_frament_activity);
        mainLayout = findViewById(R.id.main_layout);
        activity = this;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tinter = new SystemBarTintManager(this);
            tinter.setStatusBarTintEnabled(true);
            tinter.setStatusBarTintColor(-4975070);

        }

        // The order matters. bindViews must set listView before setupList uses it, and setupList
        // must create the adapter before onLoadFinished calls setHotels.
        setupToolbar();
        bindViews();
        setupList();


        progressDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
        progressDialog.setTitle("Bluefin");
        progressDialog.setMessage("Loading offers...");
        // The dialog cannot be cancelled by the user. It closes only in onLoadFinished or
        // onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.show();


        loaderManager = getSupportLoaderManager();
        loaderManager.initLoader(14, null, this);
        NetworkUtil.fetchHotels(false);

    }


    /**
     * When the user presses the menu back button
     */
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                super.onBackPressed();
                overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismiss the loading dialog before the activity is destroyed
     */
    @Override
    protected void onDestroy() {

        // A dialog still showing when the activity is destroyed leaks its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }


}
