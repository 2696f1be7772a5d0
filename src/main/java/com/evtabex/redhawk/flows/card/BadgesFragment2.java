/*
 * Shows the guest's earned badges in a grid, newest first, and links to badge details and to a
 * full badge list. onCreateView binds the views and puts the adapter over the empty earnedBadges
 * list. It then shows a modal loading dialog, starts loader 9 and asks for a badge fetch.
 * onLoadFinished keeps the full result in badges, refills earnedBadges with the achieved ones in
 * reverse order, and passes that list to the adapter. A tap on a grid item or on the see-all text
 * opens another activity and then finishes the host activity, so going back does not return here.
 */
package com.evtabex.redhawk.flows.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.flows.card.adapters.BadgesAdapter2;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loaders.DataLoaders;

public class BadgesFragment2 extends Fragment
        implements LoaderManager.LoaderCallbacks<List<BadgesVo>>, View.OnClickListener {
    private static final String TAG = BadgesFragment2.class.getSimpleName();

    private Activity activity;
    private GridView gridView;
    private TextView seeAllText, noDataText;
    private LoadingDialog loadingDialog;
    private View rootView = null;
    private BadgesAdapter2 badgesAdapter;
    /**
     * Holds the whole last non-empty loader result, unachieved badges included. onClick splits
     * this list, so until a non-empty result arrives the see-all screen would get two empty lists.
     */
    private List<BadgesVo> badges = new ArrayList<>();
    /**
     * Replaced by a new list on each non-empty result and handed to the adapter through setBadges.
     * The item click reads this field at click time, so grid positions line up with the list the
     * adapter last received.
     */
    private List<BadgesVo> earnedBadges = new ArrayList<>();
    private LoaderManager loaderManager;


    private void bindViews() {
        gridView = (GridView) AppUtils.findCachedView(rootView, R.id.gridview);
        seeAllText = (TextView) AppUtils.findCachedView(rootView, R.id.see_all_txt_view);

        noDataText = (TextView) AppUtils.findCachedView(rootView, R.id.no_data_txt_view);
    }

    private void setupGrid() {
        // The adapter starts over the still-empty earnedBadges list. Loaded data reaches it later
        // only through setBadges in onLoadFinished.
        badgesAdapter = new BadgesAdapter2(activity, earnedBadges, false);
        gridView.setAdapter(badgesAdapter);

        gridView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int index, long id) {

                        Intent intent = new Intent(activity, BadgesDetailActivity.class);
                        // index is the grid position, and earnedBadges is the same list the
                        // adapter is showing. Position 0 is therefore the most recently listed
                        // achieved badge, because the list was reversed.
                        intent.putExtra("badge", earnedBadges.get(index));
                        intent.putExtra("launchNew", false);
                        startActivity(intent);

                        // The first transition animates the detail screen in. The host is then
                        // finished with its own fade and slide-up, so back from the detail screen
                        // skips this screen.
                        activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up);
                    }
                });

        seeAllText.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        Logger2.logDebug(TAG,"--------OnCreateView: BadgesFragment-------");

        rootView = inflater.inflate(R.layout.rh_card_badges_fragment, container, false);

        bindViews();
        setupGrid();

        // The dialog cannot be cancelled. It closes only on a result whose id is 9, or in onDestroy().
        loadingDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
        loadingDialog.setTitle("Rewards Club");
        loadingDialog.setMessage("Loading badges...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // If a loader with id 9 already exists, for example after the view is rebuilt, initLoader
        // reuses it and delivers its last result again instead of creating a new one.
        loaderManager = getLoaderManager();
        loaderManager.initLoader(9, null, this);
        // The badges sync posts the refresh the loader waits for.
        NetworkUtil.fetchBadges(false);

        return rootView;
    }

    @Override
    public Loader<List<BadgesVo>> onCreateLoader(int id, Bundle args) {
        return new DataLoaders.BadgesLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader<List<BadgesVo>> loader) {}

    @Override
    public void onLoadFinished(Loader<List<BadgesVo>> loader,
                  List<BadgesVo> response) {

        if (loader.getId() == 9) {

            if (response != null && response.size() > 0) {
                seeAllText.setVisibility(View.VISIBLE);
                badges = response;
                earnedBadges.clear();
                // earnedBadges gets a fresh list, and the adapter then receives that new list. The
                // click handler always reads the field, so it stays in step with the adapter.
                earnedBadges = new ArrayList<>();
                for(BadgesVo badge:badges){
                    if(badge.isAchieved()){
                        earnedBadges.add(badge);
                    }
                }
                if(earnedBadges!=null){
                    // Example: a result of [A achieved, B not, C achieved] filters to [A, C] and
                    // reverses to [C, A]. The grid shows C first, and tapping index 0 opens C.
                    Collections.reverse(earnedBadges);
                }
                badgesAdapter.setBadges(earnedBadges);
            }else{
                // A null or empty result hides the see-all link and leaves the adapter with
                // whatever it showed before.
                seeAllText.setVisibility(View.GONE);
            }

            //Sets the no data view to use for blank lists
            gridView.setEmptyView(noDataText);

            //Hides the loading dialog
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        SelectContentLogger.logSelectContent(AnalyticsKeys.accountTabBadges);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.see_all_txt_view) {
            // Unlike the grid, these lists keep the loader's order, because they are built from
            // badges and are not reversed.
            List<BadgesVo> earnedList = new ArrayList<>();
            List<BadgesVo> additionalList = new ArrayList<>();

            for(BadgesVo badge:badges){
                if(badge.isAchieved()){
                    earnedList.add(badge);
                }else{
                    additionalList.add(badge);
                }
            }

            Intent intent = new Intent(activity, BadgesListFragmentActivity.class);
            // The casts hold because both lists are created as ArrayList just above.
            intent.putParcelableArrayListExtra("earned", (ArrayList<? extends Parcelable>) earnedList);
            intent.putParcelableArrayListExtra("additional", (ArrayList<? extends Parcelable>) additionalList);
            intent.putExtra("isDetail", false);
            startActivity(intent);

            activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up);
        }
    }
}
