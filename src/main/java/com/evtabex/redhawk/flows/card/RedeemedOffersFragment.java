/*
 * Lists the guest's redeemed offers inside a fragment and opens the detail screen for a tapped
 * offer. onCreate registers loader 2 and requests an offers sync. onCreateView builds the modal
 * loading dialog, the list view and the adapter, which onLoadFinished then relies on.
 * onLoadFinished passes non-empty results to the adapter, sets the empty view, and always
 * dismisses the dialog. A tap reads the offer from the adapter, looks up its prizes and starts
 * RedeemedOfferDetail with the offer's ids, terms and redemption date, then finishes the host
 * activity.
 */
package com.evtabex.redhawk.flows.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.flows.offers.OffersListFragment;
import com.evtabex.redhawk.flows.offers.adapters.OffersListAdapter;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import java.util.ArrayList;
import java.util.List;

import loaders.DataLoaders;

public class RedeemedOffersFragment
        extends Fragment
        implements LoaderManager.LoaderCallbacks<List<OffersVo>> {

    private Activity activity;
    private View rootView = null;
    private ListView offersListView;
    private LoaderManager loaderManager;
    private OffersListAdapter offersAdapter;
    private TextView noDataText;
    private static final String TAG = OffersListFragment.class.getSimpleName();
    /**
     * This empty list is given to the adapter at setup. Later results reach the adapter through
     * setOffers, not through this field.
     */
    private List<OffersVo> offers = new ArrayList<>();
    private LoadingDialog loadingDialog;

    /**
     * This method also binds offersListView, which setupOffersList uses at once. It must therefore
     * run first, as onCreateView calls it.
     */
    private void setupLoadingDialog() {
        offersListView = (ListView) AppUtils.findCachedView(rootView, R.id.rh_offers_list);
        loadingDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
        loadingDialog.setTitle("Rewards Club");
        loadingDialog.setMessage("Loading redeemed offers...");
        loadingDialog.setCancelable(false);

        loadingDialog.show();
    }

    private void setupOffersList() {
        noDataText = (TextView) AppUtils.findCachedView(rootView, R.id.no_data_txt_view);

        // The adapter is built over the initially empty offers list. onLoadFinished replaces its
        // data through setOffers.
        offersAdapter = new OffersListAdapter(activity, offers, "Y");
        offersListView.setAdapter(offersAdapter);

        offersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {

                Intent intent = new Intent(activity,
                        RedeemedOfferDetail.class);

                // The offer comes from the adapter rather than from the offers field, so it
                // matches the data last passed to setOffers.
                OffersVo offerVo = (OffersVo) offersAdapter.getItem(index);

                intent.putExtra("mOfferId", offerVo.getOfferId());

                intent.putExtra("mUniqueId", offerVo.getUniqueId());

                // Prizes are looked up by the offer id and unique id pair. Only the first prize's
                // id goes to the detail screen.
                List<MobileGuestPrizesVo> prizes = offerVo.queryPrizes(offerVo.getOfferId(),offerVo.getUniqueId());

                intent.putExtra("mPrizeId", prizes.get(0).getPrizeId());


                intent.putExtra("isRedeemed", true);

                intent.putExtra("mOfferTermsConditions",offerVo.getOfferTermsConditions());
                intent.putExtra("mRedeemedDate",offerVo.getRedeemedDate());
                intent.putExtra("launchNew", false);

                // The detail screen is started, then getActivity() is finished with a fade and slide-up
                // transition.
                startActivity(intent);

                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up);
            }

        });

    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        Logger2.logDebug(TAG,"--------OnCreateView: FeedOffersFragment-------");

        rootView = inflater.inflate(R.layout.rh_offers_list_view_fragment, container, false);

        // activity is assigned before the dialog and adapter use it; onCreate() assigns it again.
        activity = getActivity();

        setupLoadingDialog();
        setupOffersList();

        return rootView;
    }

    @Override
    public Loader<List<OffersVo>> onCreateLoader(int id, Bundle args) {
        return new DataLoaders.OffersLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader<List<OffersVo>> loader) {}

    @Override
    public void onLoadFinished(Loader<List<OffersVo>> loader,
                  List<OffersVo> data) {
        // Only results whose loader.getId() equals 2 touch the list. A null or empty result keeps the
        // current offers.
        if (loader.getId() == 2) {

            if (data != null && data.size() > 0) {
                // The adapter keeps its previous offers when a result is null or empty.
                offersAdapter.setOffers(data);
            }
            //Sets the no data view to use for blank lists
            offersListView.setEmptyView(noDataText);

        }

        // The dialog is dismissed for every delivered result, whatever the loader id. The list
        // update above is limited to id 2.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        SelectContentLogger.logSelectContent(AnalyticsKeys.accountTabActivity);

        // The fragment's own LoaderManager is used, so the loader follows this fragment's
        // lifecycle.
        loaderManager = getLoaderManager();
        // The number 2 must match the check in the load callback. The offers sync that follows
        // posts the refresh the loader waits for.
        loaderManager.initLoader(2, null, this);
        NetworkUtil.performRequestGetOffers(false);
    }

}
