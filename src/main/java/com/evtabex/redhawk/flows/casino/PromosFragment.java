/*
 * Shows casino promotions in a list. onCreateView tints the system bars, then shows a
 * non-cancelable loading dialog before it wires the list and adapter. It then starts loader 4 and
 * calls the NetworkUtil promos request. onLoadFinished puts the loaded promotions into the adapter
 * and closes the dialog. Tapping a row does nothing, and onStop and onDestroy only call through to
 * the superclass.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.Activity;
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
import com.evtabex.redhawk.flows.casino.adapter.PromosAdapter;
import com.evtabex.redhawk.loaders.RedhawkLoader;
import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotions tab. Loader 4 fills the list and ends the progress dialog.
 */
public class PromosFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<PromosVo>> {
	
	private static final String LOG_TAG = PromosFragment.class.getSimpleName();
	
	private View root = null;
	private ImageView mImageView;
	private ListView mListView;
	/**
	 * Begins empty so the adapter has a list to show before loader 4 returns.
	 */
	private List<PromosVo> mPromosList = new ArrayList<PromosVo>();
	private PromosAdapter promosAdapter;
	private LoaderManager loaderManager;
    private Activity mContext;
    private LoadingDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored activity supplies the context for the dialog and the adapter.
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		Logging.d(LOG_TAG, "--------OnCreateView: FeedOffersFragment-------");
		root = inflater.inflate(R.layout.rh_casino_list_view_fragment, container, false);
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	SystemBarTintManager tintManager = new SystemBarTintManager(getActivity()); 
        	tintManager.setStatusBarTintEnabled(true);
        	tintManager.setStatusBarTintColor(0xffb41622);
        	tintManager.setNavigationBarTintEnabled(true);
        	tintManager.setNavigationBarTintColor(Color.TRANSPARENT);
        }
    	
    	// Here the dialog is built and shown before the views are wired. It still exists before
    	// initLoader, whose results dismiss it.
    	mDialog = new LoadingDialog(mContext, R.style.RedhawkDialog);
		mDialog.setTitle("Redhawk");
		mDialog.setMessage("Loading offers...");
		// Only onLoadFinished can close it, since the user cannot cancel it.
		mDialog.setCancelable(false);

		// Start up the progress dialog
		mDialog.show();
    	
    	// initViews must run first, because setupList attaches the adapter to mListView.
    	initViews();
		setupList();
		
		loaderManager = getLoaderManager();
		// Id 4 pairs with the check in onLoadFinished; initLoader reuses a loader that already has
		// this id.
		loaderManager.initLoader(4, null, this);
		
		NetworkUtil.performRequestGetCasinoPromos(false);
    	
        return root;
	}
	
	private void initViews() {
		mListView = (ListView) AppUtils.findCachedView(root, R.id.rh_info_list);
		mImageView = (ImageView) AppUtils.findCachedView(root, R.id.rh_info_image);
	}
	
	private void setupList(){
		promosAdapter = new PromosAdapter(mContext, mPromosList);
		mListView.setAdapter(promosAdapter);
		// The listener is set but its body is empty, so row taps start nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public Loader<List<PromosVo>> onCreateLoader(int id, Bundle args) {
		// Every id gets a PromosLoader.
		return new RedhawkLoader.PromosLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<PromosVo>> loader, List<PromosVo> items) {
		// Other ids are ignored, leaving the dialog showing.
		if(loader.getId() == 4) {
			// Replaces the reference so the field and the adapter share one list.
			mPromosList = items;
			promosAdapter.swapItems(items);
			mDialog.dismiss();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<PromosVo>> loader) {
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

}
