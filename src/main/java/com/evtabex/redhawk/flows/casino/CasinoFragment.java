/*
 * Builds a four-tab screen on a FragmentTabHost. It inflates the layout, makes one custom
 * indicator per tab, and registers PromosFragment, GamesFragment, DiningFragment and InfoFragment
 * under the child fragment manager. onCreateView must store root and the activity before calling
 * initViews, because initViews looks up the tab host inside root and passes the activity to setup.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.flows.card.CardFragment;

/*
 * Main Fragment for Casino Tab 
 */
public class CasinoFragment extends Fragment {
	
	public static final String LOG_TAG = CardFragment.class.getSimpleName();
	
	private Activity mContext;
	
	private View root;
	
	/**
	 * Public and null until onCreateView has run initViews.
	 */
	public FragmentTabHost mTabHost;
	
	@Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
		
		root = inflater.inflate(R.layout.rh_casino_fragment, container, false);
		mContext = getActivity();
		initViews();
		return root;
	}
	
	private void initViews() {
		LayoutInflater mTabInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each tab needs its own indicator instance because a view can have only one parent.
		// Inflating with a null parent leaves each one unattached until the tab host adopts it.
		View view1 = mTabInflater.inflate(R.layout.rh_card_tab_view, null);
        View view2 = mTabInflater.inflate(R.layout.rh_card_tab_view, null);
        View view3 = mTabInflater.inflate(R.layout.rh_card_tab_view, null);
        View view4 = mTabInflater.inflate(R.layout.rh_card_tab_view, null);
        ProximaNovaBoldTextView tabTxtView1 = (ProximaNovaBoldTextView) view1.findViewById(R.id.label_txt_view);
        tabTxtView1.setText("PROMOS");
        ProximaNovaBoldTextView tabTxtView2 = (ProximaNovaBoldTextView) view2.findViewById(R.id.label_txt_view);
        tabTxtView2.setText("GAMES");
        ProximaNovaBoldTextView tabTxtView3 = (ProximaNovaBoldTextView) view3.findViewById(R.id.label_txt_view);
        tabTxtView3.setText("DINING");
        ProximaNovaBoldTextView tabTxtView4 = (ProximaNovaBoldTextView) view4.findViewById(R.id.label_txt_view);
        tabTxtView4.setText("INFO");
        // Initialize the TabHost
        mTabHost=(FragmentTabHost)root.findViewById(android.R.id.tabhost);
        // setup must precede every addTab. The tabcontent id names the container the selected
        // tab's fragment is placed in.
        mTabHost.setup(mContext, getChildFragmentManager(), android.R.id.tabcontent);
        
        // Tabs take indices in the order they are added, so PROMOS is index 0, GAMES 1, DINING 2
        // and INFO 3. The tag strings identify the tabs.
        mTabHost.addTab(mTabHost.newTabSpec("PROMOS").setIndicator(view1), PromosFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("GAMES").setIndicator(view2), GamesFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("DINING").setIndicator(view3), DiningFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("INFO").setIndicator(view4), InfoFragment.class, null);
        // Selects PROMOS at start, then removes the divider drawn between indicators.
        mTabHost.setCurrentTab(0);
        mTabHost.getTabWidget().setDividerDrawable(null);
	}

}
