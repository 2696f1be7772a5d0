/*
 * Shows a fixed grid of six badges, each an icon and a label, built once in onCreate and bound to
 * the grid when the view is created. Tapping any badge opens the badge detail screen. Tapping "see
 * all" opens the full badge list. Both paths finish the host activity and set the enter and exit
 * animations.
 */
package com.evtabex.redhawk.flows.card;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.flows.card.adapter.BadgesAdapter;
import com.evtabex.redhawk.persistence.models.GridViewItemVo;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BadgesFragment extends Fragment implements View.OnClickListener {


    private static final String LOG_TAG = BadgesFragment.class.getSimpleName();
    private View root = null;
    private Activity mContext;
    private ProgressDialog mDialog;
    private LoaderManager loaderManager;
    private GridView mGridView;
    private List<OffersVo> mOffersList = new ArrayList<>();
    private TextView mSeeAllTxtView;


    /**
     * Filled only in onCreate. Each fragment instance therefore starts with exactly the six
     * hard-coded badges that the grid adapter displays.
     */
    private List<GridViewItemVo> mGridViewItemVolist = new ArrayList<GridViewItemVo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        loaderManager = getLoaderManager();
        mGridViewItemVolist.add(new GridViewItemVo(R.drawable.icon_bar, "BAR NONE"));
        mGridViewItemVolist.add(new GridViewItemVo(R.drawable.icon_card, "WEEKDAY WARRIOR"));
        mGridViewItemVolist.add(new GridViewItemVo(R.drawable.icon_chips, "CHIPS AHOY"));
        mGridViewItemVolist.add(new GridViewItemVo(R.drawable.icon_diamond, "FOREVER DIAMOMDS"));
        mGridViewItemVolist.add(new GridViewItemVo(R.drawable.icon_lucky, "LUCKY CHANCES"));
        mGridViewItemVolist.add(new GridViewItemVo(R.drawable.icon_rollingover, "ROVING ROLLER"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logging.d(LOG_TAG, "--------OnCreateView: FeedOffersFragment-------");
        root = inflater.inflate(R.layout.rh_card_badges_fragment, container, false);
        // Read again here because the fragment may be attached to a new activity after onCreate,
        // such as after a configuration change.
        mContext = getActivity();
        initViews();
        validateViews();

        return root;
    }

    private void initViews() {
        // Both views must be found before validateViews runs, since that method binds the adapter
        // and listeners to them.
        mGridView = AppUtils.findCachedView(root, R.id.gridview);
        mSeeAllTxtView = AppUtils.findCachedView(root, R.id.see_all_txt_view);

    }

    private void validateViews() {
        mGridView.setAdapter(new BadgesAdapter(mContext, mGridViewItemVolist, false));

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(mContext, BadgesDetailActivity.class);
                intent.putExtra("launchNew", false);

                startActivity(intent);
                // The first transition applies to the activity being started. The call after
                // finish() sets the exit animation of the activity that is closing.
                mContext.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                getActivity().finish();

                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up);
            }
        });

        mSeeAllTxtView.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Only the "see all" view is registered with this listener, so any other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.see_all_txt_view:
                Intent intent = new Intent(mContext, BadgesListFragmentActivity.class);
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                getActivity().finish();

                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up);
                break;
        }
    }
}
