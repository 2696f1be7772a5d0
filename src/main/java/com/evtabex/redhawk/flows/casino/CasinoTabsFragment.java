package com.evtabex.redhawk.flows.casino;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.BooleanCallback;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.flows.WebViewFragment;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.sync.NetworkUtil;

/**
 * Hosts four WebViewFragment tabs (PROMOS, GAMES, DINING, INFO). It hides or shows its tab bar
 * when the current tab reports a change, then passes the flag on to the listener given to
 * newInstance.
 */
public class CasinoTabsFragment extends Fragment implements BooleanCallback {
    private Activity activity;
    public FragmentTabHost tabHost;
    private View rootView;
    private TabWidget tabWidget;
    private WebViewFragment currentTabFragment;

    /**
     * This is static, so every instance shares it and it outlives the fragment. Each newInstance
     * call replaces it.
     */
    private static BooleanCallback sVisibilityListener;

    /**
     * The listener is kept in the static field, not in arguments, so it is not restored with a
     * recreated fragment.
     */
    public static CasinoTabsFragment newInstance(final BooleanCallback listener) {
        sVisibilityListener = listener;
        return new CasinoTabsFragment();
    }

    public TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            Fragment currentFragment;

            // The two try blocks are separate. If the first throws, currentTabFragment keeps the
            // previous tab's fragment and the callback is set on that one. A null fragment makes
            // the second call throw, and that is caught and printed.
            try {
                currentFragment = getChildFragmentManager().findFragmentByTag(tabId);
                currentTabFragment = (WebViewFragment) currentFragment;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {
                currentTabFragment.setNavigationListener(CasinoTabsFragment.this);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * rootView and activity must both be set before this runs.
     */
    private void setupTabs() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tab0View = inflater.inflate(R.layout.rh_card_tab_view, null);
        View tab1View = inflater.inflate(R.layout.rh_card_tab_view, null);
        View tab2View = inflater.inflate(R.layout.rh_card_tab_view, null);
        View tab3View = inflater.inflate(R.layout.rh_card_tab_view, null);

        TextView textTab0View = (ProximaNovaBoldTextView) tab0View.findViewById(R.id.label_txt_view);
        // The view tags, tab spec tags and "TAG" arguments all use the same four strings.
        tab0View.setTag("PROMOS");
        textTab0View.setText("PROMOS");

        TextView textTab1View = (ProximaNovaBoldTextView) tab1View.findViewById(R.id.label_txt_view);
        tab1View.setTag("GAMES");
        textTab1View.setText("GAMES");

        TextView textTab2View = (ProximaNovaBoldTextView) tab2View.findViewById(R.id.label_txt_view);
        tab2View.setTag("DINING");
        textTab2View.setText("DINING");

        TextView textTab3View = (ProximaNovaBoldTextView) tab3View.findViewById(R.id.label_txt_view);
        tab3View.setTag("INFO");
        textTab3View.setText("INFO");

        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        tabHost.setup(activity, getChildFragmentManager(), android.R.id.tabcontent);
        Bundle argsBundle = getArguments();
        // itemId stays -1 when there are no arguments or no key, and the same value goes to all
        // four tabs.
        int itemId = -1;
        if (argsBundle != null)
            itemId = getArguments().getInt("itemId", -1);

        Bundle args0 = new Bundle();
        args0.putString("web_url", "https://www.casino-site.example/mobile-app-list-type-pages/promos/");
        args0.putString("TAG", "PROMOS");
        args0.putInt("itemId", itemId);

        Bundle args1 = new Bundle();
        args1.putString("TAG", "GAMES");
        args1.putString("web_url", "https://www.casino-site.example/mobile-app-list-type-pages/games/");
        args1.putInt("itemId", itemId);

        Bundle args2 = new Bundle();
        args2.putString("TAG", "DINING");
        args2.putString("web_url", "https://www.casino-site.example/mobile-app-list-type-pages/dining/");
        args2.putInt("itemId", itemId);

        Bundle args3 = new Bundle();
        args3.putString("TAG", "INFO");
        args3.putString("web_url", "https://www.casino-site.example/mobile-app-list-type-pages/info/");
        args3.putInt("itemId", itemId);

        tabHost.addTab(tabHost.newTabSpec("PROMOS").setIndicator(tab0View), WebViewFragment.class, args0);
        tabHost.addTab(tabHost.newTabSpec("GAMES").setIndicator(tab1View), WebViewFragment.class, args1);
        tabHost.addTab(tabHost.newTabSpec("DINING").setIndicator(tab2View), WebViewFragment.class, args2);
        tabHost.addTab(tabHost.newTabSpec("INFO").setIndicator(tab3View), WebViewFragment.class, args3);

        // Positions follow addTab order: 0 is PROMOS and 3 is INFO. The extra is removed after
        // use, so a later rebuild opens tab 0 unless it is set again.
        if (null != getActivity() && getActivity().getIntent() != null) {
            int tabPosition = getActivity().getIntent().getIntExtra("tabPosition", 0);
            tabHost.setCurrentTab(tabPosition);
            getActivity().getIntent().removeExtra("tabPosition");
        } else
            tabHost.setCurrentTab(0);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabWidget = tabHost.getTabWidget();

        tabHost.setOnTabChangedListener(onTabChangeListener);
        PushManager pushManager;

        // An empty token is treated like a missing one, and null is passed in its place.
        if (RHConstants.pushToken != null && !RHConstants.pushToken.equals("")) {
            pushManager = UAirship.shared().getPushManager();
            pushManager.setAlias(RHConstants.pushToken);
        } else {
            pushManager = UAirship.shared().getPushManager();
            pushManager.setAlias(null);
        }

        UAirship.shared().getPushManager().updateRegistration();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.rh_casino_fragment, container, false);
        // setupTabs uses this field, so it must be assigned before setupTabs is called.
        activity = getActivity();

        // The flag is set before getInstance, and this block runs only while the flag is false.
        if (!DatabaseHelper.enabled) {
            DatabaseHelper.enabled = true;
            DatabaseHelper.getInstance();
        }

        NetworkUtil.syncCasinoData();
        NetworkUtil.performRequestGetCasinoPromos(false);
        setupTabs();

        return rootView;
    }

    @Override
    public void onTabBarVisibilityChanged(final boolean hide) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hide) {
                        tabWidget.setVisibility(View.GONE);

                        if (sVisibilityListener == null) {
                            return;
                        }

                    } else {
                        tabWidget.setVisibility(View.VISIBLE);

                        if (sVisibilityListener == null) {
                            return;
                        }

                    }

                    sVisibilityListener.onTabBarVisibilityChanged(hide);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
