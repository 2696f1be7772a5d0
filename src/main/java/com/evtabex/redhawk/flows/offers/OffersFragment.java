/*
 * Hosts the offers screen: a header with the guest's name and card tier above a tab host that
 * switches between a wheel view and the ListViewFragment list. onCreateView inflates the layout,
 * tints the system bars and builds the tabs and header views in initViews. It then starts loader 1
 * and a guest profile network request. onLoadFinished fills the header from the first profile
 * returned. initViews runs first so the text views exist by the time onLoadFinished writes to
 * them.
 */
package com.evtabex.redhawk.flows.offers;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtabex.redhawk.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.loaders.RedhawkLoader;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OffersFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<MobileGuestProfileVo>> {
  public static final String LOG_TAG = OffersFragment.class.getSimpleName();
  private View root;
  private Activity mContext;
  public FragmentTabHost mTabHost;
  private TextView mUserNameTxtView;
  private TextView mUserTypeTxtView;
  private ActionBar actionBar;
  private List<MobileGuestProfileVo> mMobileGuestProfileVoList = new ArrayList<MobileGuestProfileVo>();
  private LoaderManager lm;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.rh_offer_fragment, container, false);
    mContext = getActivity();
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
    initViews();

    lm = getLoaderManager();
    lm.initLoader(1, null, this);
    NetworkUtil.performRequestGetMobileGuestProfile(false);
    return root;
  }

  private void initViews() {
    LayoutInflater mTabInflater =
        (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The tab indicator views are inflated without a parent; the tab widget attaches them when
    // addTab uses them as indicators.
    View wheelTabView = mTabInflater.inflate(R.layout.rh_tab_wheel_view, null);
    View listTabView = mTabInflater.inflate(R.layout.rh_tab_list_view, null);

    mTabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
    // setup must come before addTab. The child fragment manager makes each tab's fragment a child
    // of this one, placed in the realtabcontent container.
    mTabHost.setup(mContext, getChildFragmentManager(), R.id.realtabcontent);

    // The tag strings identify the tabs; WHEEL VIEW is added first, so it is the tab shown at
    // first.
    mTabHost.addTab(mTabHost.newTabSpec("WHEEL VIEW").setIndicator(wheelTabView), WheelViewFragment.class, null);
    mTabHost.addTab(mTabHost.newTabSpec("LIST VIEW").setIndicator(listTabView), ListViewFragment.class, null);
    // Passing null removes the dividers drawn between tab indicators.
    mTabHost.getTabWidget().setDividerDrawable(null);

    mUserNameTxtView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(root, R.id.user_name_txt_view);
    mUserTypeTxtView = (ProximaNovaRegularTextView) AppUtils.findCachedView(root, R.id.user_type_txt_view);

    // select the first action bar navigation item
    actionBar = this.getActivity().getActionBar();
    actionBar.setSelectedNavigationItem(0);
  }

  @Override
  public Loader<List<MobileGuestProfileVo>> onCreateLoader(int loaderId, Bundle loaderArgs) {
    Activity activity = getActivity();
    return new RedhawkLoader.MobileGuestProfileLoader(activity);
  }

  @Override
  public void onLoadFinished(Loader<List<MobileGuestProfileVo>> loader, List<MobileGuestProfileVo> items) {
    // Only loader 1 updates the header, and only the first profile in the list is shown.
    if (loader.getId() == 1) {
      Logging.d(LOG_TAG, "=====I am inside the loaded=====::" + (items == null ? 0 : items.size()));
      mMobileGuestProfileVoList = items;
      if (mMobileGuestProfileVoList != null && mMobileGuestProfileVoList.size() > 0) {
        // The name line joins first and last name with a space; the tier line is the card tier
        // followed by " Member".
        mUserNameTxtView.setText(mMobileGuestProfileVoList.get(0).getFirstName() + " "
            + mMobileGuestProfileVoList.get(0).getLastName());
        mUserTypeTxtView.setText(mMobileGuestProfileVoList.get(0).getCardTier() + " " + "Member");
      } else {
        // A null or empty result leaves both header views with whatever text the layout gave them
        // and only logs the size, counting null as 0.
        Logging.d(LOG_TAG, "size of the mobile geust profile list :::::::::::::::" + (mMobileGuestProfileVoList == null ? 0 : mMobileGuestProfileVoList.size()));
      }

    }
  }

  /**
   * Nothing is released on reset; mMobileGuestProfileVoList keeps its last reference.
   */
  @Override
  public void onLoaderReset(Loader<List<MobileGuestProfileVo>> loader) {}

}
