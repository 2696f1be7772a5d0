/*
 * Lists the offers returned by StoreHelper.getNonRedeemedOffers and, when a row is tapped, opens a
 * screen chosen by that offer's interface type. onCreate starts loader 0 and an offers network
 * request. The view shows a loading dialog that onLoadFinished dismisses after refilling the
 * adapter. Tapping an offer whose status is false records the status and raises the global
 * RHConstants.OFFER_STATUS flag, which onResume consumes to show the dialog and force a reload.
 */
package com.evtabex.redhawk.flows.offers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.common.LoadingDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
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

public class ListViewFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<OffersVo>> {
  private static final String LOG_TAG = ListViewFragment.class.getSimpleName();

  private ListView mListView;
  private OffersAdapter offersAdapter;
  private LoadingDialog mDialog;
  private Activity mContext;
  private LoaderManager lm;
  private View root = null;
  /**
   * Starts empty so the adapter can be built in onCreateView before any load finishes;
   * onLoadFinished replaces the reference rather than filling this list.
   */
  private List<OffersVo> mOffersList = new ArrayList<OffersVo>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = getActivity();
    lm = getLoaderManager();
    lm.initLoader(0, null, this);
    NetworkUtil.performRequestGetOffers(false);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Logging.d(LOG_TAG, "--------OnCreateView: FeedOffersFragment-------");
    root = inflater.inflate(R.layout.rh_offers_list_view_fragment, container, false);

    // create manager instance after system window initialized
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
      // enable status bar tint
      tintManager.setStatusBarTintEnabled(true);
      // status bar tint color
      tintManager.setStatusBarTintColor(Color.parseColor("#B41622"));
      // enable navigation bar tint
      tintManager.setNavigationBarTintEnabled(true);
      // transparent navigation bar
      tintManager.setNavigationBarTintColor(Color.TRANSPARENT);
    }
    // The user cannot cancel the dialog; it stays up until onLoadFinished dismisses it.
    mDialog = new LoadingDialog(mContext, R.style.RedhawkDialog);
    mDialog.setTitle("Redhawk");
    mDialog.setMessage("Loading offers...");
    mDialog.setCancelable(false);
    mDialog.show();
    initViews();
    validateViews();
    return root;
  }

  private void initViews() {
    mListView = (ListView) AppUtils.findCachedView(root, R.id.rh_offers_list);

  }

  private void validateViews() {
    // The adapter gets the same list object the click listener indexes, so row positions match
    // mOffersList; swapItems in onLoadFinished keeps the two paired after each reload.
    offersAdapter = new OffersAdapter(mContext, mOffersList, "N");
    mListView.setAdapter(offersAdapter);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the offer's status is false, it is set to true in StoreHelper and the global flag
        // is raised, so onResume reloads the list when this screen comes back.
        if (!mOffersList.get(position).getOfferStatus()) {
          RHConstants.OFFER_STATUS = true;
          StoreHelper.setOfferStatus(mOffersList.get(position).getOfferId(), true);
        }
        Intent intent = null;

        // Interface type ids 1 through 7 each map to one offer screen; for example, type 4 opens
        // OfferDrawing.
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
          default:
            // No screen matches any other interface type, so nothing opens.
            return;
        }
        // Every opened screen receives the offer id, with isRedeemed set to false.
        intent.putExtra("mOfferId", mOffersList.get(position).getOfferId());
        intent.putExtra("isRedeemed", false);
        startActivity(intent);
        // Called right after startActivity, which is when the platform applies an overridden
        // transition.
        mContext.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
      }

    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // The flag is cleared before reloading, so one raise gives one reload; initLoader returns the
    // existing loader 0, and forceLoad makes it load again even if it already has data.
    if (RHConstants.OFFER_STATUS) {
      RHConstants.OFFER_STATUS = false;
      mDialog.show();
      lm.initLoader(0, null, this).forceLoad();
    }
  }

  @Override
  public Loader<List<OffersVo>> onCreateLoader(int loaderID, Bundle loaderArgs) {
    Activity activity = getActivity();
    return new RedhawkLoader.OffersListLoader(activity);
  }

  @Override
  public void onLoadFinished(Loader<List<OffersVo>> loader, List<OffersVo> items) {
    // Only loader 0 refreshes the list; the loader's own items are only logged, while the rows
    // come from StoreHelper.getNonRedeemedOffers.
    if (loader.getId() == 0) {
      Logging.d(LOG_TAG, "response from the API:" + items.toString());
      mOffersList = StoreHelper.getNonRedeemedOffers();
      Logging.d(LOG_TAG, "All Offers Size: " + items.size());
      Logging.d(LOG_TAG, "Offers List: " + mOffersList.toString());
      offersAdapter.swapItems(mOffersList);

    }
    // The dialog is dismissed whatever the loader id, which closes it for the first load and for
    // reloads started in onResume.
    mDialog.dismiss();
  }

  /**
   * Nothing is cleared on reset, because mOffersList holds the StoreHelper list, not the loader's
   * result.
   */
  @Override
  public void onLoaderReset(Loader<List<OffersVo>> loader) {}

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
