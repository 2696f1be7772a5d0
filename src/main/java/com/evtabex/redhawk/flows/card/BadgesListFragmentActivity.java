/*
 * Lists badges in two grids, earned and additional, and opens BadgesDetailActivity when a badge is
 * tapped. On a first launch both lists come from intent extras. When the detail screen sends the
 * user back with isDetail set, they are queried from SyncHelper instead. Opening a detail finishes
 * this activity, and the detail screen recreates it on return.
 */
package com.evtabex.redhawk.flows.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.ExpandableHeightGridView;
import com.evtabex.redhawk.flows.card.adapters.BadgesAdapter2;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class BadgesListFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    private View mainLayout = null;
    private ExpandableHeightGridView earnedGridView, additionalGridView;
    private Activity activity;
    /**
     * The empty lists are replaced in onCreate by the extras or by SyncHelper results, and either
     * of those may be null.
     */
    private List<BadgesVo> earnedBadges = new ArrayList<>(), additionalBadges = new ArrayList<>();
    private BadgesAdapter2 earnedAdapter, additionalAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_badges_fragment_activity);
        mainLayout = findViewById(R.id.badges_main_layout);
        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tinter = new SystemBarTintManager(this);
            tinter.setStatusBarTintEnabled(true);
            tinter.setStatusBarTintColor(0xFFB41622); //this sets the color of the whole Status Bar
        }

        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            finish();
        } else {
            // A missing or false isDetail reads the "earned" and "additional" extras; true, as
            // BadgesDetailActivity sends, reloads both lists from SyncHelper.
            if(!getIntent().getExtras().getBoolean("isDetail", false)) {
                earnedBadges = intent.getParcelableArrayListExtra("earned");
                additionalBadges = intent.getParcelableArrayListExtra("additional");
            }else{
                earnedBadges = SyncHelper.findRedeemedBadges();
                additionalBadges = SyncHelper.findUnredeemedBadges();
            }
            // The toast appears only when both lists are null; the grids are set up either way.
            if(earnedBadges == null && additionalBadges == null) AppUtils.showShortToast(MyApp.getAppContext(), getResources().getString(R.string.no_badges_string));

            bindViews();
            setupToolbar();
            setupGrids();
        }
    }

    private void setupGrids() {
        // Both grids use the same adapter class; only the third argument differs, false for earned
        // and true for additional.
        earnedAdapter = new BadgesAdapter2(activity, earnedBadges, false);
        earnedGridView.setAdapter(earnedAdapter);
        earnedGridView.setExpanded(true);

        additionalAdapter = new BadgesAdapter2(activity, additionalBadges, true);
        additionalGridView.setAdapter(additionalAdapter);
        additionalGridView.setExpanded(true);

        earnedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // This activity finishes before the detail starts, so it is not on the back stack;
                // the detail screen starts a new instance with isDetail when the user goes back.
                finish();
                Intent intent = new Intent(activity, BadgesDetailActivity.class);
                intent.putExtra("launchNew", true);
                // The position indexes the same list that was handed to this grid's adapter, so
                // the tapped cell and the passed badge match.
                intent.putExtra("badge", earnedBadges.get(position));
                startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
            }
        });

        additionalGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                finish();
                Intent intent = new Intent(activity, BadgesDetailActivity.class);
                intent.putExtra("launchNew", true);
                intent.putExtra("badge", additionalBadges.get(position));
                startActivity(intent);
                activity.overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
            }
        });
    }

    private void bindViews() {
        earnedGridView = (ExpandableHeightGridView) AppUtils.findCachedView(mainLayout, R.id.earned_grid_view);
        additionalGridView = (ExpandableHeightGridView) AppUtils.findCachedView(mainLayout, R.id.additional_grid_view);
    }

    private void setupToolbar() {
        // Assumes the layout contains my_toolbar; there is no null check here, unlike in the
        // detail screen.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        mToolbar.setContentInsetsAbsolute(0, 0);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("BADGES");
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed through onBackPressed, so it leaves the screen the same way the back key
        // does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
