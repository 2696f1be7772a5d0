/*
 * Builds a three-tab FragmentTabHost, INFO, ACTIVITY and BADGES, whose pages are child fragments
 * of this fragment. It opens on the tab given by the host intent's "tabPosition" extra, defaulting
 * to 0. Each later tab change is reported to the host activity as index 0, 1 or 2. The host must
 * implement TabChangeListener, because onCreateView casts it.
 */
package com.evtabex.redhawk.flows.card;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;

public class CardFragment extends Fragment {

    private View rootView;
    public FragmentTabHost tabHost;
    private Activity activity;
    private TabChangeListener tabChangeListener;

    private void setupTabs(){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All three tab indicators are inflated from the same layout and differ only in their
        // label text.
        View infoTabView = inflater.inflate(R.layout.rh_card_tab_view, null);
        View activityTabView = inflater.inflate(R.layout.rh_card_tab_view, null);
        View badgesTabView = inflater.inflate(R.layout.rh_card_tab_view, null);

        ((ProximaNovaBoldTextView) infoTabView.findViewById(R.id.label_txt_view)).setText("INFO");
        ((ProximaNovaBoldTextView) activityTabView.findViewById(R.id.label_txt_view)).setText("ACTIVITY");
        ((ProximaNovaBoldTextView) badgesTabView.findViewById(R.id.label_txt_view)).setText("BADGES");

        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // setup must be called before addTab; the child fragment manager makes the tab pages
        // belong to this fragment.
        tabHost.setup(activity, getChildFragmentManager(), android.R.id.tabcontent);

        // The tags and the order in which tabs are added give indices 0, 1 and 2, which
        // setCurrentTab and the change listener below both rely on.
        tabHost.addTab(tabHost.newTabSpec("INFO").setIndicator(infoTabView), ProfileInfoFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("ACTIVITY").setIndicator(activityTabView), RedeemedOffersFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("BADGES").setIndicator(badgesTabView), BadgesFragment2.class, null);
        if(getActivity().getIntent() != null){
            // A missing "tabPosition" extra selects tab 0.
            int position = getActivity().getIntent().getIntExtra("tabPosition", 0);
            tabHost.setCurrentTab(position);
        }else{
            tabHost.setCurrentTab(0);
        }

        tabHost.getTabWidget().setDividerDrawable(null);

        // The listener is attached after the initial tab is selected, so the opening selection is
        // not reported to the host.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Any tag other than INFO or ACTIVITY maps to position 2.
                if(tabId.equals("INFO")){
                    tabChangeListener.onTabPositionChanged(0);
                }else if(tabId.equals("ACTIVITY")){
                    tabChangeListener.onTabPositionChanged(1);
                }else{
                    tabChangeListener.onTabPositionChanged(2);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rh_card_fragment, container, false);
        activity = getActivity();
        // Throws ClassCastException if the host activity does not implement TabChangeListener.
        tabChangeListener = (TabChangeListener) getActivity();
        setupTabs();
        return rootView;
    }

    // Implemented by the hosting activity to follow the selected tab.
    public interface TabChangeListener{
        void onTabPositionChanged(int position);
    }
}
