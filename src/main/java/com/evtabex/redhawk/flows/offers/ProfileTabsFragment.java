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
import androidx.fragment.app.FragmentTabHost;

import loaders.DataLoaders;

import com.urbanairship.f0;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.common.StatusBarTinter;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the wheel and list tabs and shows the name and member type of the first loaded profile.
 */
public class ProfileTabsFragment extends Fragment implements b.k.a.a_2.a_3<List<MobileGuestProfileVo>>{

    public FragmentTabHost tabHost;
    private View rootView;
    private List<MobileGuestProfileVo> profiles = new ArrayList<>();
    private b.k.a.a_2 loaderManager;
    private TextView userNameView;
    private TextView userTypeView;
    /**
     * Static, so shared by every instance. It is reset only in S().
     */
    public static boolean profileLoaded = false;
    private Activity activity;
    @SuppressLint("InflateParams")
    private void setupTabs(){

        // Tab indicators are inflated without a parent, which is why InflateParams is suppressed.
        LayoutInflater layoutInflater = (LayoutInflater)this.g().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tabWheelView = layoutInflater.inflate(R.layout.rh_tab_wheel_view, null);
        View tabListView = layoutInflater.inflate(R.layout.rh_tab_list_view, null);
        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // The host must be set up before tabs are added. Tabs get indexes in the order added: 0
        // for wheel, 1 for list, matching the value AppUtils.getLastSelection() returns.
        tabHost.a(activity, m(), R.id.realtabcontent);
        tabHost.a(tabHost.newTabSpec("WHEEL VIEW").setIndicator(tabWheelView), OffersFragment2.class, null);
        tabHost.a(tabHost.newTabSpec("LIST VIEW").setIndicator(tabListView), OffersListFragment.class, null);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setCurrentTab(AppUtils.getLastSelection());
        userNameView = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(rootView, R.id.user_name_txt_view);
        userTypeView = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.user_type_txt_view);
    }

    private void updateProfileViews(){
        // Only the first profile is used. A null or empty list leaves the views unchanged.
        if(profiles!=null && profiles.size()>0) {
            userNameView.setText(profiles.get(0).getFirstName() + " " + profiles.get(0).getLastName());
            userTypeView.setText(profiles.get(0).getMemberType() + " Member");

            // Stored even when the token is null or empty.
            RHConstants.token = profiles.get(0).getToken();
            // hand the token to the push service only once per view lifetime
            if(profiles.get(0).getToken() != null && !profiles.get(0).getToken().equals("") && !profileLoaded) {
                f0.B().l().a(profiles.get(0).getToken());
            } else {
                // Any later call, or a null or empty token, passes null instead.
                f0.B().l().a(null);
            }
            // Set after the first profile regardless of the token.
            profileLoaded = true;
            f0.B().l().f();
        }
    }

    @Override
    public void S() {
        super.S();
        profileLoaded = false;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rh_offer_fragment, container, false);
        activity = g();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // create our manager instance after the content view is set
            StatusBarTinter mTintManager = new StatusBarTinter(g());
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
        NetworkUtil.syncOnOffersOpened(false);
        if(savedInstanceState!=null){
            // Null if the key is absent, which updateProfileViews tolerates.
            profiles = savedInstanceState.getParcelableArrayList("profile");
            updateProfileViews();
        }else{
            loaderManager = u();
            loaderManager.a(1, null, this);
            NetworkUtil.syncGuestProfile(false);
        }
        return rootView;
    }

    @Override
    public androidx.loader.content.b_2<List<MobileGuestProfileVo>> a(int id, Bundle args) {
        androidx.fragment.app.d_2 context = g();
        return new DataLoaders.GuestProfileLoader(context);
    }

    @Override
    public void a(androidx.loader.content.b_2<List<MobileGuestProfileVo>> loader) {

    }

    @Override
    public void a(androidx.loader.content.b_2<List<MobileGuestProfileVo>> loader, List<MobileGuestProfileVo> data) {
        // Only loader 1 updates the profile views.
        if(loader.f()==1) {
            profiles =data;
            updateProfileViews();
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    @Override
    public void e(Bundle outState) {
        // The key must match the one read in a(). The cast requires profiles to be an ArrayList.
        outState.putParcelableArrayList("profile", (ArrayList) profiles);
        super.e(outState);
    }
}
