/*
 * Shows casino dining places in a list. onCreateView tints the system bars on KitKat and later and
 * wires the list to an adapter over an empty list. It then shows a non-cancelable loading dialog,
 * starts loader 6 and calls the NetworkUtil dining request. When the loader delivers,
 * onLoadFinished hands the items to the adapter, points mDiningList at them and closes the dialog.
 * Tapping a row opens DiningDetailActivity with that place's id and name.
 */
package com.evtabex.redhawk.flows.casino;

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
import android.widget.ImageView;
import android.widget.ListView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.LoadingDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.flows.casino.adapter.DiningAdapter;
import com.evtabex.redhawk.flows.offers.ListViewFragment;
import com.evtabex.redhawk.loaders.RedhawkLoader;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DiningFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<DiningVo>> {
	
	private static final String LOG_TAG = ListViewFragment.class.getSimpleName();
	
	private View root = null;
	private ImageView mImageView;
	private ListView mListView;
	/**
	 * Starts empty so the adapter has a list before the loader delivers. It is replaced, not
	 * filled, by onLoadFinished.
	 */
	private List<DiningVo> mDiningList = new ArrayList<DiningVo>();
	private DiningAdapter diningAdapter;
	private LoaderManager loaderManager;
    private Activity mContext;
    private LoadingDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is captured once here and then used for the adapter, the dialog and the
		// click handler.
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		Logging.d(LOG_TAG, "--------OnCreateView: FeedOffersFragment-------");
		root = inflater.inflate(R.layout.rh_casino_list_view_fragment, container, false);
    	
    	// On KitKat and later the status bar gets an opaque tint color and the navigation bar a
    	// transparent one.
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
		
		// The dialog is built before initLoader because onLoadFinished dismisses mDialog, so it
		// must already exist when results arrive.
		mDialog = new LoadingDialog(mContext, R.style.RedhawkDialog);
		mDialog.setTitle("Redhawk");
		mDialog.setMessage("Loading offers...");
		// With cancel disabled, the dialog only goes away through onLoadFinished; if the loader
		// never delivers, it stays up.
		mDialog.setCancelable(false);

		// Start up the progress dialog
		mDialog.show();
		
		loaderManager = getLoaderManager();
		// Id 6 must match the check in onLoadFinished. initLoader reuses an existing loader with
		// this id rather than creating a new one.
		loaderManager.initLoader(6, null, this);
		
		NetworkUtil.performRequestGetCasinoDining(false);
    	
        return root;
	}
	
	private void initViews() {
		mListView = (ListView) AppUtils.findCachedView(root, R.id.rh_info_list);
		mImageView = (ImageView) AppUtils.findCachedView(root, R.id.rh_info_image);
	}
	
	private void setupList(){
		// The adapter starts with the empty mDiningList; rows appear only after swapItems.
		diningAdapter = new DiningAdapter(mContext, mDiningList);
		mListView.setAdapter(diningAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, DiningDetailActivity.class);
				// Reads mDiningList, which onLoadFinished points at the same list the adapter
				// shows, so the position maps to the tapped row. The keys are the ones the detail
				// screen reads; its loader finds the place by PlaceId.
				intent.putExtra("mDinningId", mDiningList.get(position).getPlaceId());
				intent.putExtra("mPlaceName", mDiningList.get(position).getPlaceName());
				startActivity(intent);
				// Called right after startActivity so the pair of animations applies to this
				// transition.
				mContext.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
			}
		});
	}

	@Override
	public Loader<List<DiningVo>> onCreateLoader(int id, Bundle args) {
		// Every id gets a DiningLoader; the id is only checked when results come back.
		return new RedhawkLoader.DiningLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<DiningVo>> loader, List<DiningVo> items) {
		// Results from any id other than 6 are ignored, leaving the list and dialog untouched.
		if(loader.getId() == 6) {
			Logging.d(LOG_TAG, "=====I am inside the loaded=====::"+ items.size());
			// The field is reassigned before the swap so the click handler indexes the same list
			// the adapter now shows.
			mDiningList = items;
			diningAdapter.swapItems(items);
			mDialog.dismiss();
		}
		
	}

	@Override
	public void onLoaderReset(Loader<List<DiningVo>> loader) {
		
	}

}
