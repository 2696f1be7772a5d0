/*
 * Lists the offers the user has redeemed. onCreate starts a loader and a network request for
 * offers. onCreateView shows a blocking loading dialog and binds an empty adapter. When the loader
 * finishes, the redeemed offers are read from the store, swapped into the adapter and the dialog
 * is closed. Tapping an offer opens the screen for its interface type with the offer id and a
 * redeemed flag, then finishes the host activity.
 */
package com.evtabex.redhawk.flows.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.flows.offers.ListViewFragment;
import com.evtabex.redhawk.flows.offers.adapter.OffersAdapter;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimAllPrizes;
import com.evtabex.redhawk.flows.offers.offertypes.OfferClaimRandomPrize;
import com.evtabex.redhawk.flows.offers.offertypes.OfferDrawing;
import com.evtabex.redhawk.flows.offers.offertypes.OfferEvent;
import com.evtabex.redhawk.flows.offers.offertypes.OfferGuestPrizePick;
import com.evtabex.redhawk.flows.offers.offertypes.OfferHeadToHead;
import com.evtabex.redhawk.flows.offers.offertypes.OfferRSVPEvent;
import com.evtabex.redhawk.loaders.RedhawkLoader;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.StoreHelper;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RedeemedFragment extends Fragment  implements LoaderManager.LoaderCallbacks<List<OffersVo>>{


    private static final String LOG_TAG = ListViewFragment.class.getSimpleName();
    private View root = null;
    private Activity mContext;
    private LoadingDialog mDialog;
    private LoaderManager loaderManager;
    private ListView mListView;
    private List<OffersVo> mOffersList = new ArrayList<>();
    private OffersAdapter offersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        loaderManager = getLoaderManager();
        // Loader id 2 is the id that onLoadFinished checks for. The loader is started before the
        // network request so that its result arrives through the callbacks.
        loaderManager.initLoader(2, null, this);
        NetworkUtil.performRequestGetOffers(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logging.d(LOG_TAG, "--------OnCreateView: FeedOffersFragment-------");
        root = inflater.inflate(R.layout.rh_offers_list_view_fragment, container, false);
        mContext = getActivity();
        initViews();
        validateViews();

        return root;
    }

    private void initViews() {
        mListView = AppUtils.findCachedView(root,R.id.rh_offers_list);

        // The dialog cannot be cancelled, so the list stays blocked until onLoadFinished dismisses
        // it.
        mDialog=new LoadingDialog(mContext,R.style.RedhawkDialog);

        mDialog.setTitle("Redhawk");

        mDialog.setMessage("Loading redeemed offers...");
        mDialog.setCancelable(false);
        mDialog.show();

    }

    private void validateViews() {

        // Starts with an empty list; the rows only appear once onLoadFinished swaps in the stored
        // redeemed offers.
        offersAdapter = new OffersAdapter(mContext, mOffersList,"Y");
        mListView.setAdapter(offersAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Interface type ids 1 to 7 each map to one offer screen, for example type 4 opens
                // the drawing offer.
                switch (mOffersList.get(position).getOfferInterfaceTypeId()) {
                    case 1:
                        intent = new Intent(mContext, OfferClaimAllPrizes.class);
                        break;
                    case 2:
                        intent = new Intent(mContext, OfferClaimRandomPrize.class);
                        break;
                    case 3:
                        intent = new Intent(mContext, OfferGuestPrizePick.class);
                        break;
                    case 4:
                        intent = new Intent(mContext, OfferDrawing.class);
                        break;
                    case 5:
                        intent = new Intent(mContext, OfferEvent.class);
                        break;
                    case 6:
                        intent = new Intent(mContext, OfferRSVPEvent.class);
                        break;
                    case 7:
                        intent = new Intent(mContext, OfferHeadToHead.class);
                        break;
                }
                // The id is taken from the adapter while the type comes from mOffersList. The two
                // agree because onLoadFinished gives the adapter the same list it stores in
                // mOffersList.
                intent.putExtra("mOfferId", ((OffersVo) offersAdapter.getItem(position)).getOfferId());
                // Marks the opened offer screen as showing an already redeemed offer.
                intent.putExtra("isRedeemed", true);

                startActivity(intent);
                mContext.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                getActivity().finish();

                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up);

            }
        });



    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Loader<List<OffersVo>> onCreateLoader(int id, Bundle args) {
        // The id is not checked here because this fragment registers only one loader.
        return new RedhawkLoader.OffersListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<OffersVo>> loader, List<OffersVo> items) {
        if (loader.getId() == 2) {
            // The loader's own result is used only for this size log. The list shown is read
            // separately from the store.
            Logging.d(LOG_TAG,"All Redemmed Offers Size: "+items.size());
            // Reassigning the field as well as swapping the adapter keeps the click handler
            // indexing the same list the rows were drawn from.
            mOffersList = StoreHelper.getRedeemedOffers();
            offersAdapter.swapItems(mOffersList);
        }
        // The dialog is dismissed whatever the loader id, so any finished load unblocks the
        // screen.
        mDialog.dismiss();
    }

    @Override
    public void onLoaderReset(Loader<List<OffersVo>> loader) {

    }
}
