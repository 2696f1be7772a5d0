/*
 * Hosts the card info layout. It inflates the view and runs the same init and validate steps as
 * the other card fragments. Both steps are currently empty, so the screen shows only what the
 * layout itself defines.
 */
package com.evtabex.redhawk.flows.card;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.offers.adapter.OffersAdapter;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends Fragment {


    private static final String LOG_TAG = InfoFragment.class.getSimpleName();
    private View root = null;
    private Activity mContext;
    private ProgressDialog mDialog;
    private LoaderManager loaderManager;
    private ListView mListView;
    private List<OffersVo> mOffersList = new ArrayList<>();
    private OffersAdapter offersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        loaderManager = getLoaderManager();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logging.d(LOG_TAG, "--------OnCreateView: FeedOffersFragment-------");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.rh_card_info_fragment, container, false);
        // Refreshed here so it points at the activity the fragment is currently attached to.
        mContext = getActivity();
        initViews();
        validateViews();

        return root;
    }

    private void initViews() {
    }

    private void validateViews() {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
