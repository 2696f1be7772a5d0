/*
 * Shows a fixed five-entry menu with no loader, network call or dialog. onCreate fills the labels,
 * onCreateView builds the list over them through InfoAdapter, and a tap starts the activity
 * matching the tapped position.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtabex.redhawk.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.flows.casino.adapter.InfoAdapter;
import com.evtabex.redhawk.flows.offers.ListViewFragment;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends Fragment {
	
	private static final String LOG_TAG = ListViewFragment.class.getSimpleName();
	
	private View root = null;
	private ImageView mImageView;
	private ListView mListView;
	private List<String> mInfoList = new ArrayList<String>();
	private InfoAdapter infoAdapter;
    private Activity mContext;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// onCreate runs before onCreateView, so the labels exist before the adapter is built.
		// Their order must stay in step with the switch in the click handler.
		mInfoList.add("Amenities");
		mInfoList.add("Bus Scheduels");
		mInfoList.add("Map");
		mInfoList.add("Directions");
		mInfoList.add("Hotels Nearby");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		Logging.d(LOG_TAG, "--------OnCreateView: FeedOffersFragment-------");
		root = inflater.inflate(R.layout.rh_casino_list_view_fragment, container, false);
    	
    	// On KitKat and later the status bar is tinted an opaque color and the navigation bar is
    	// made transparent.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	SystemBarTintManager tintManager = new SystemBarTintManager(getActivity()); 
        	tintManager.setStatusBarTintEnabled(true);
        	tintManager.setStatusBarTintColor(0xffb41622);
        	tintManager.setNavigationBarTintEnabled(true);
        	tintManager.setNavigationBarTintColor(Color.TRANSPARENT);
        }
    	
    	// initViews must run first, because setupList attaches the adapter to mListView.
    	initViews();
		setupList();
		
		return root;
	}
	
	private void initViews() {
		mListView = (ListView) AppUtils.findCachedView(root, R.id.rh_info_list);
		mImageView = (ImageView) AppUtils.findCachedView(root, R.id.rh_info_image);
	}
	
	private void setupList(){
		infoAdapter = new InfoAdapter(mContext, mInfoList);
		mListView.setAdapter(infoAdapter);
		// Passes the same list the constructor received, so the rows match the five labels.
		infoAdapter.swapItems(mInfoList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stays null for any position outside 0 to 4.
				Intent intent = null;
				// Positions follow the rows: Amenities, Bus Scheduels, Map, Directions, Hotels Nearby.
				switch(position) {
				case 0:
					intent = new Intent(mContext, AmenitiesListActivity.class);
					break;
				case 1:
					intent = new Intent(mContext, BusSchedulesListActivity.class);
					break;
				case 2:
					intent = new Intent(mContext, MapActivity.class);
					break;
				case 3:
					intent = new Intent(mContext, DirectionListActivity.class);
					break;
				case 4:
					intent = new Intent(mContext, HotelsListActivity.class);
					break;
				}
				// If the position matched no case, nothing is started and no transition runs.
				if (intent != null) {
					startActivity(intent);
					mContext.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
				}
			}
		});
	}

}
