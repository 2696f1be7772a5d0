/*
 * Hosts the offers area as two tabs, a wheel view and a list view, under a header that shows the
 * guest's name and card tier. onCreateView builds the tabs and starts a casino data sync. It then
 * takes the guest profile either from the saved bundle or from loader 1 plus a network request.
 * Each profile result fills the header and stores the token in RHConstants. On the first load
 * since the last onDestroy, it also registers that token as the push service's named user.
 */
package com.evtabex.redhawk.flows.offers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import loaders.DataLoaders;

import com.urbanairship.UAirship;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class ProfileTabsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<MobileGuestProfileVo>>{

    public FragmentTabHost tabHost;
    private View rootView;
    private List<MobileGuestProfileVo> profiles = new ArrayList<>();
    private LoaderManager loaderManager;
    private TextView userNameView;
    private TextView userTypeView;
    /**
     * Static, so shared by every instance. It is reset only in onDestroy().
     */
    public static boolean profileLoaded = false;
    private Activity activity;
    @SuppressLint("InflateParams")
    private void setupTabs(){

        // The tab indicators are inflated without a parent, which is why the InflateParams lint
        // warning is suppressed.
        LayoutInflater layoutInflater = (LayoutInflater)this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tabWheelView = layoutInflater.inflate(R.layout.rh_tab_wheel_view, null);
        View tabListView = layoutInflater.inflate(R.layout.rh_tab_list_view, null);
        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // setup must run before addTab; the tab fragments are placed in realtabcontent through the
        // child fragment manager.
        tabHost.setup(activity, getChildFragmentManager(), R.id.realtabcontent);
        tabHost.addTab(tabHost.newTabSpec("WHEEL VIEW").setIndicator(tabWheelView), OffersFragment2.class, null);
        tabHost.addTab(tabHost.newTabSpec("LIST VIEW").setIndicator(tabListView), OffersListFragment.class, null);
        tabHost.getTabWidget().setDividerDrawable(null);
        // Index 0 is the wheel view and index 1 the list view; OffersListFragment stores 1 when
        // its view is created.
        tabHost.setCurrentTab(AppUtils.getLastSelection());
        userNameView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.user_name_txt_view);
        userTypeView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.user_type_txt_view);
    }

    private void updateProfileViews(){
        // A null or empty list leaves the header, the token and the push registration unchanged.
        if(profiles!=null && profiles.size()>0) {
            userNameView.setText(profiles.get(0).getFirstName() + " " + profiles.get(0).getLastName());
            userTypeView.setText(profiles.get(0).getCardTier() + " Member");

            // The token is stored even when it is null or empty.
            RHConstants.token = profiles.get(0).getToken();
            // hand the token to the push service only once per view lifetime
            if(profiles.get(0).getToken() != null && !profiles.get(0).getToken().equals("") && !profileLoaded) {
                UAirship.shared().getNamedUser().setId(profiles.get(0).getToken());
            } else if (!profileLoaded) {
                // A null or empty token on the first load passes null instead; later loads keep
                // the id already set.
                UAirship.shared().getNamedUser().setId(null);
            }
            // For example, a first load with token T registers T. A later load with a different
            // token leaves T registered until onDestroy resets the flag.
            profileLoaded = true;
            // This runs on every non-empty load, whether or not the id was set this time.
            UAirship.shared().getNamedUser().forceUpdate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        profileLoaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rh_offer_fragment, container, false);
        activity = getActivity();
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
        setupTabs();
        // This runs on every view creation, whether restored or not.
        NetworkUtil.syncCasinoData();
        if(savedInstanceState!=null){
            // Restored profiles fill the header at once, and no loader or profile request is
            // started.
            profiles = savedInstanceState.getParcelableArrayList("profile");
            updateProfileViews();
        }else{
            loaderManager = getLoaderManager();
            loaderManager.initLoader(1, null, this);
            NetworkUtil.performRequestGetMobileGuestProfile(false);
        }
        return rootView;
    }

    @Override
    public Loader<List<MobileGuestProfileVo>> onCreateLoader(int id, Bundle args) {
        FragmentActivity context = getActivity();
        return new DataLoaders.GuestProfileLoader(context);
    }

    @Override
    public void onLoaderReset(Loader<List<MobileGuestProfileVo>> loader) {

    }

    @Override
    public void onLoadFinished(Loader<List<MobileGuestProfileVo>> loader, List<MobileGuestProfileVo> data) {
        // Only loader 1 is handled.
        if(loader.getId()==1) {
            profiles =data;
            updateProfileViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onCreateView(). The cast requires profiles to be an ArrayList.
        outState.putParcelableArrayList("profile", (ArrayList) profiles);
        super.onSaveInstanceState(outState);
    }
}
