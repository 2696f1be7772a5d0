/*
 * Shows the guest's offers as a list and opens the screen that matches each offer's interface type
 * when a row is tapped. On a fresh start, onCreate starts loader 0 and a network request for
 * offers behind a loading dialog. onLoadFinished then puts the loaded offers into the adapter and
 * closes the dialog. After recreation, the list comes from the saved bundle and neither a loader
 * nor a request is started. The fragment also listens for connectivity changes, and when the
 * connection drops while it is resumed it deletes the stored offer and prize tables and empties
 * the list.
 */
package com.evtabex.redhawk.flows.offers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import loaders.DataLoaders;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.ConnectiviyListner;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.flows.offers.adapters.OffersListAdapter;
import com.evtabex.redhawk.flows.offers.offertypes.MobileGuestDrawings;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimAllPrizes;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimMultiplePrizes;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimRandomPrize;
import com.evtabex.redhawk.flows.offers.offertypes.OfferEvent;
import com.evtabex.redhawk.flows.offers.offertypes.OfferGuestPrizePick;
import com.evtabex.redhawk.flows.offers.offertypes.OfferHeadToHead;
import com.evtabex.redhawk.flows.offers.offertypes.OfferRSVPEvent;
import com.evtabex.redhawk.flows.offers.offertypes.PrizeDetail;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.MobileGuestPrizesVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;
import com.evtabex.redhawk.utils.NotificationCenter;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class OffersListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<OffersVo>>,ConnectiviyListner.OnConnectivityChangeListener {

    private static final String TAG = OffersListFragment.class.getSimpleName();
    private ListView offersList;
    private OffersListAdapter offersAdapter;
    private View rootView = null;
    /**
     * Passed to the adapter in setupList. onLoadFinished may replace this reference with the
     * loaded list, and the offline handling clears it in place.
     */
    private List<OffersVo> offers = new ArrayList<>();
    private LoaderManager loaderManager;
    private Activity activity;
    /**
     * True when onCreate read the offers from a saved bundle; onResume then skips the pending
     * refresh.
     */
    private boolean restored = false;
    /**
     * Set in onResume() and onCreate(), cleared in onPause(). onConnectivityChanged wipes stored offers only while
     * this is true.
     */
    private boolean resumed = false;
    private LoadingDialog progressDialog;
    private TextView emptyView;

    private void findListView(){
        offersList = AppUtils.findCachedView(rootView, R.id.rh_offers_list);
    }

    private void setupList(){
        emptyView = AppUtils.findCachedView(rootView, R.id.no_data_txt_view);
        // The adapter is built over the current offers list.
        offersAdapter = new OffersListAdapter(activity, offers,"N");
        offersList.setAdapter(offersAdapter);
        offersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = null;
                // Opening an offer marked new first posts a refresh notice, then clears the flag
                // on the item, in local storage and on the server.
                if (offers.get(position).getNewOffer().equals("Y")) {
                    NotificationCenter.post(NotificationCenter.NotificationType.REFRESH_OFFERS, null);
                    offers.get(position).setNewOffer("N");
                    SyncHelper.updateOfferStatus(offers.get(position).getOfferId(), "N");
                    NetworkUtil.updateOfferStatus(offers.get(position).getOfferId());
                }
                // Each interface type id from 1 to 7 picks a screen. Every branch except default
                // either sets intent or starts PrizeDetail itself and returns.
                switch (offers.get(position).getOfferInterfaceTypeId()){
                    case 1: {
                        // An offer with more than one prize opens the multiple-prize screen; one
                        // prize or none opens the claim-all screen.
                        if (offers.get(position).queryPrizes(offers.get(position).getOfferId(), offers.get(position).getUniqueId()).size() > 1) {
                            intent = new Intent(activity, OfferClaimMultiplePrizes.class);
                        } else {
                            intent = new Intent(activity, OfferClaimAllPrizes.class);
                        }

                        break;
                    }
                    case 2: {
                        // The first claimed prize goes straight to PrizeDetail with its own
                        // extras, including the redeemed date, and returns, so the shared extras
                        // below are not added. With no claimed prize, the random-prize screen
                        // opens.
                        for (MobileGuestPrizesVo prize : offers.get(position).queryPrizes(offers.get(position).getOfferId(), offers.get(position).getUniqueId())) {
                            if (prize.getClaimed().equalsIgnoreCase("Y")) {
                                Intent prizeIntent = new Intent(activity, PrizeDetail.class);
                                prizeIntent.putExtra("mUniqueId", offers.get(position).getUniqueId());
                                prizeIntent.putExtra("mOfferTermsCondition", offers.get(position).getOfferTermsConditions());
                                prizeIntent.putExtra("mOfferInterfaceTypeID", offers.get(position).getOfferInterfaceTypeId());
                                prizeIntent.putExtra("mOfferId", offers.get(position).getOfferId());
                                prizeIntent.putExtra("mPrizeId", prize.getPrizeId());
                                prizeIntent.putExtra("mRedeemedDate", offers.get(position).getRedeemedDate());
                                OffersListFragment.this.startActivity(prizeIntent);
                                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                                return;
                            }
                        }
                        intent = new Intent(activity, OfferClaimRandomPrize.class);
                        break;
                    }
                    case 3: {
                        // This follows the same pattern as case 2, but the offer id comes from the
                        // prize and no redeemed date is passed. An offer with no claimed prize
                        // opens the prize-pick screen.
                        for (MobileGuestPrizesVo prize : offers.get(position).queryPrizes(offers.get(position).getOfferId(), offers.get(position).getUniqueId())){
                            if (prize.getClaimed().equalsIgnoreCase("Y")){
                                Intent prizeIntent = new Intent(activity, PrizeDetail.class);
                                prizeIntent.putExtra("mUniqueId", offers.get(position).getUniqueId());
                                Logger2.logDebug(TAG, "mUnique id passed is the :"+offers.get(position).getUniqueId());
                                prizeIntent.putExtra("mOfferInterfaceTypeID", offers.get(position).getOfferInterfaceTypeId());
                                prizeIntent.putExtra("mOfferTermsCondition", offers.get(position).getOfferTermsConditions());
                                prizeIntent.putExtra("mOfferId", prize.getOfferId());
                                prizeIntent.putExtra("mPrizeId", prize.getPrizeId());
                                OffersListFragment.this.startActivity(prizeIntent);
                                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                                return;
                            }
                        }
                        intent = new Intent(activity, OfferGuestPrizePick.class);

                        break;
                    }
                    case 4: {
                        intent = new Intent(activity, MobileGuestDrawings.class);
                        // Only the first prize's id is passed, and none when the offer has no prize.
                        List<MobileGuestPrizesVo> drawingPrizes = offers.get(position).queryPrizes(offers.get(position).getOfferId(), offers.get(position).getUniqueId());
                        if (!drawingPrizes.isEmpty()) {
                            intent.putExtra("mPrizeId", drawingPrizes.get(0).getPrizeId());
                        }
                        break;
                    }
                    case 5: {
                        intent = new Intent(activity, OfferEvent.class);
                        break;
                    }
                    case 6: {
                        // Only the first prize is checked. If it is claimed, its RSVP time and
                        // attendees go to PrizeDetail; otherwise, or with no prize, the RSVP screen
                        // opens.
                        List<MobileGuestPrizesVo> rsvpPrizes = offers.get(position).queryPrizes(offers.get(position).getOfferId(), offers.get(position).getUniqueId());
                        MobileGuestPrizesVo rsvpPrize = rsvpPrizes.isEmpty() ? null : rsvpPrizes.get(0);
                        if(rsvpPrize != null && rsvpPrize.getClaimed().equalsIgnoreCase("Y")){
                            Intent i = new Intent(activity, PrizeDetail.class);
                            i.putExtra("mUniqueId", offers.get(position).getUniqueId());
                            i.putExtra("mOfferInterfaceTypeID", offers.get(position).getOfferInterfaceTypeId());
                            i.putExtra("mOfferTermsCondition", offers.get(position).getOfferTermsConditions());
                            i.putExtra("mOfferId", rsvpPrize.getOfferId());
                            i.putExtra("mPrizeId", rsvpPrize.getPrizeId());
                            i.putExtra("mRsvpTime", rsvpPrize.getRsvpTime());
                            i.putExtra("mRsvpAttendees", rsvpPrize.getRsvpAttendees());
                            OffersListFragment.this.startActivity(i);
                            activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                            return;
                        }else{
                            intent = new Intent(activity, OfferRSVPEvent.class);
                        }
                        break;
                    }
                    case 7: {
                        intent = new Intent(activity, OfferHeadToHead.class);
                        break;
                    }
                    default:
                        // No screen matches any other interface type, so nothing opens.
                        return;
                }
                // Reached only by branches that set intent without returning early. Each such
                // screen gets these four extras, and isRedeemed is always false.
                intent.putExtra("mUniqueId", offers.get(position).getUniqueId());
                intent.putExtra("mOfferId", offers.get(position).getOfferId());
                intent.putExtra("isRedeemed",false);
                intent.putExtra("mOfferTermsConditions", offers.get(position).getOfferTermsConditions());
                OffersListFragment.this.startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog exists only if onCreate() or the resume path created it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Pairs with addListener in onCreate, so connectivity callbacks stop once the fragment is
        // destroyed.
        ConnectiviyListner.removeListener(this);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Going offline is handled through onConnectivityChanged while resumed is already true, so
        // any shown offers are deleted from storage and the refresh below is skipped.
        if (offers != null && !AppUtils.isNetworkConnected(activity) ) {
            onConnectivityChanged(false);
            return;
        }
        // Runs only when state was not restored and RHConstants.isOffersRefreshRequired is set. The flag is
        // cleared first so later resumes do not sync again. This dialog cannot be cancelled,
        // unlike the one shown in onCreate().
        if (!restored) {
            if (RHConstants.isOffersRefreshRequired==true){
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        RHConstants.isOffersRefreshRequired=false;
                        progressDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
                        progressDialog.setTitle("Bluepine");
                        progressDialog.setMessage("Loading offers...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        NetworkUtil.performRequestGetOffers(false);
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logDebug(TAG, "--------OnCreateView: FeedOffersFragment-------");
        rootView = inflater.inflate(R.layout.rh_offers_list_view_fragment, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // create our manager instance after the content view is set
            SystemBarTintManager mTintManager = new SystemBarTintManager(getActivity());
            // enable status bar tint
            mTintManager.setStatusBarTintEnabled(true);
            // set a custom status bar tint color
            mTintManager.setStatusBarTintColor(-4975070);
            // enable navigation bar tint
            mTintManager.setNavigationBarTintEnabled(true);
            // transparent navigation bar tint
            mTintManager.setNavigationBarTintColor(0);

        }
        // Stores index 1, the list tab, which ProfileTabsFragment reads back to choose its
        // starting tab.
        AppUtils.saveLastSelection(1);
        // findListView must run first because setupList sets the adapter on offersList.
        findListView();
        setupList();
        return rootView;
    }

    @Override
    public Loader<List<OffersVo>> onCreateLoader(int id, Bundle args) {
        FragmentActivity context = getActivity();
        // Loader 0 reads the offers, and its results arrive in onLoadFinished.
        return new DataLoaders.OffersListLoader(context);
    }

    @Override
    public void onLoaderReset(Loader<List<OffersVo>> loader) {
    }

    @Override
    public void onLoadFinished(Loader<List<OffersVo>> loader, List<OffersVo> data) {
        // A result that arrives after the fragment is detached is ignored.
        if (!isAdded()) {
            return;
        }
        // Results that arrive offline are dropped: the dialog closes and the offline handling
        // empties the list instead.
        if(!AppUtils.isNetworkConnected(activity)){
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            onConnectivityChanged(false);
            return;
        }
        if (loader.getId() == 0) {
            // A non-empty result replaces the list reference and goes to the adapter. A null or
            // empty result clears the current list in place and refreshes the adapter.
            if(data != null && data.size()>0) {
                offers = data;
                offersAdapter.setOffers(offers);
            } else {
                offers.clear();
                offersAdapter.notifyDataSetChanged();
            }
            // The ListView shows this empty-state text only while its adapter has no rows.
            offersList.setEmptyView(emptyView);
        }
        // Once data arrives while online, the dialog is dismissed whatever the loader id.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        if (!connected){
            // Both tables are wiped only when offers are shown and the fragment is in the
            // foreground.
            if (offers != null && offers.size() > 0 && resumed) {
                // drop the cached offers and prizes while offline
                DatabaseHelper.reopenInstance().delete("OFFER_ITEM", "");
                DatabaseHelper.reopenInstance().delete("MOBILE_GUEST_PRIZES", "");
                offers.clear();
            }
            // This callback can arrive before onCreateView has built the list, so the adapter is
            // created here if needed and the list is null-checked.
            if (offersAdapter == null) {
                offersAdapter = new OffersListAdapter(activity, offers,"N");
                if (offersList != null) {
                    offersList.setAdapter(offersAdapter);
                }
            } else {
                offersAdapter.notifyDataSetChanged();
            }
            if (offersList != null) {
                offersList.setEmptyView(emptyView);
            }
            // The toast appears on every loss of connection, even when nothing was deleted.
            AppUtils.showNoInternetToast(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is read once here and reused by the click handler, dialogs and connectivity
        // handling.
        activity = getActivity();
        SelectContentLogger.logSelectContent(AnalyticsKeys.listView);
        resumed = true;
        ConnectiviyListner.addListener(this);
        // A saved bundle means the fragment is being recreated: the current list is cleared and
        // replaced by the parcelled copy.
        if(savedInstanceState!=null){
            if(offers!=null)
                offers.clear();
            offers = savedInstanceState.getParcelableArrayList("offers_list");
            restored = true;
        }else{
            // On a fresh start, loader 0 reads the stored offers while the request fetches new
            // ones. The dialog stays up until onLoadFinished or until the user cancels it.
            loaderManager = getLoaderManager();
            loaderManager.initLoader(0, null, this);
            // This sync is also the refresh a claim may have asked for, so onResume() starts no
            // second one with a second dialog.
            RHConstants.isOffersRefreshRequired = false;
            NetworkUtil.performRequestGetOffers(false);
            progressDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
            progressDialog.setTitle("Bluepine");
            progressDialog.setMessage("Loading offers...");
            progressDialog.setCancelable(true);
            progressDialog.show();
            restored = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onCreate(). The cast requires offers to be an ArrayList at
        // this point.
        outState.putParcelableArrayList("offers_list", (ArrayList) offers);
        super.onSaveInstanceState(outState);
    }
}
