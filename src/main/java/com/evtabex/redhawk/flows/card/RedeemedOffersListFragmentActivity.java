/*
 * Shows the guest's redeemed offers in a standalone activity with a toolbar and a tinted status
 * bar. onCreate sets the layout, registers loader 2 and requests an offers sync. It then builds
 * the loading dialog, the list adapter and the toolbar, in that order. onLoadFinished passes a
 * non-empty result to the adapter, shows a toast for a null or empty one, and always dismisses the
 * dialog. A tap opens RedeemedOfferDetail for that offer and finishes this activity, and the
 * toolbar's home arrow acts like back.
 */
package com.evtabex.redhawk.flows.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.flows.offers.adapters.OffersListAdapter;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import loaders.DataLoaders;

public class RedeemedOffersListFragmentActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<List<OffersVo>>, View.OnClickListener {

    private Activity activity;
    private View rootView = null;
    private ListView offersListView;
    private LoaderManager loaderManager;
    private OffersListAdapter offersAdapter;
    /**
     * This empty list is given to the adapter at setup, and loaded data goes through setOffers. No
     * code below writes to this field again.
     */
    private List<OffersVo> offers = new ArrayList<>();

    private LoadingDialog loadingDialog;

    private void setupLoadingDialog() {
        // The list view is looked up under rootView, so rootView must be set in onCreate before
        // this runs. setupOffersList depends on offersListView being bound here.
        offersListView = (ListView) AppUtils.findCachedView(rootView, R.id.rh_offers_list);
        loadingDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
        loadingDialog.setTitle("Rewards Club");
        loadingDialog.setMessage("Loading offers...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    private void setupToolbar() {
        // This works only after setContentView, because findViewById searches the activity's
        // current layout.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Removing the content insets lets the toolbar's contents start at its left edge.
        mToolbar.setContentInsetsAbsolute(0, 0);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("REDEEMED OFFER");
    }

    private void setupOffersList() {

        offersAdapter = new OffersListAdapter(activity, offers, "Y");
        offersListView.setAdapter(offersAdapter);

        offersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {

                Intent intent = new Intent(activity,
                        RedeemedOfferDetail.class);

                // The item is read from the adapter, so it reflects the latest result passed to
                // setOffers.
                OffersVo offerVo = (OffersVo) offersAdapter.getItem(index);

                intent.putExtra("mOfferId", offerVo.getOfferId());
                intent.putExtra("mUniqueId", offerVo.getUniqueId());

                List<MobileGuestPrizesVo> prizes = offerVo.queryPrizes(offerVo.getOfferId(),offerVo.getUniqueId());

                // Only the first prize found for this offer's id and unique id is passed on.
                intent.putExtra("mPrizeId", prizes.get(0).getPrizeId());

                intent.putExtra("isRedeemed", true);
                intent.putExtra("mOfferTermsConditions",offerVo.getOfferTermsConditions());
                intent.putExtra("mRedeemedDate",offerVo.getRedeemedDate());
                intent.putExtra("launchNew", false);

                startActivity(intent);
                // The detail screen is started before this activity is finished. Going back from
                // the detail screen therefore does not return to this list.
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                finish();
            }

        });

    }

    @Override
    public Loader<List<OffersVo>> onCreateLoader(int id, Bundle args) {
        return new DataLoaders.OffersLoader(this);
    }

    @Override
    public void onLoaderReset(Loader<List<OffersVo>> loader) {}

    @Override
    public void onLoadFinished(Loader<List<OffersVo>> loader,
                  List<OffersVo> data) {
        // The list is updated only for results whose loader.getId() equals 2, the number passed in
        // onCreate. A null or empty result shows a toast and keeps the current list.
        if (loader.getId() == 2) {

            if (data != null && data.size() > 0) {
                offersAdapter.setOffers(data);
            } else {
                // The toast uses the application context and leaves the list as it was.
                AppUtils.showShortToast(MyApp.getAppContext(), getResources().getString(R.string.no_redeemed_string));
            }

        }

        //Hides the loading dialog
        if (loadingDialog != null) {
            // The dialog closes after any delivered result, even one whose id is not 2.
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_redeemed_offers_list_view_activity);

        // rootView is the container that setupLoadingDialog searches for the list view, so this
        // assignment must come before that call.
        rootView = findViewById(R.id.feed_search_common);

        activity = this;
        loaderManager = getSupportLoaderManager();
        // The activity is not yet started inside onCreate, so LoaderManager defers delivery until
        // it starts. The dialog and adapter set up below therefore exist before onLoadFinished
        // runs.
        loaderManager.initLoader(2, null, this);
        // The offers sync posts the refresh the loader waits for.
        NetworkUtil.performRequestGetOffers(false);

        // The status bar tint is applied only on KitKat and later. Older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(0xFFB41622);
        }

        // The order matters: setupLoadingDialog binds offersListView before setupOffersList uses
        // it. The toolbar is independent and is set up last.
        setupLoadingDialog();
        setupOffersList();
        setupToolbar();

    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back key. The call still falls through to the
        // superclass method.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {}


}
