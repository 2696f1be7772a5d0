/*
 * Sets up a toolbar with a back arrow and the title, adds CardFragment once, and keeps the
 * intent's "tabPosition" in step with the tab the guest picks. Both the toolbar arrow and the back
 * key leave through onBackPressed.
 */
package com.evtabex.redhawk.flows.card;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evtabex.redhawk.R;

/**
 * The guest's card screen: hosts CardFragment, whose tabs open on the "tabPosition" extra
 * (0 INFO, 1 ACTIVITY, 2 BADGES). It slides down the way MainActivity slid it up.
 */
public class CardActivity extends AppCompatActivity implements CardFragment.TabChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_card_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("ACCOUNT");

        // After recreation the fragment manager restores CardFragment by itself; adding it again
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.card_container, new CardFragment(), CardFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onTabPositionChanged(int position) {
        // CardFragment reads the starting tab from the intent, so a recreated screen reopens
        // the tab the guest last chose.
        getIntent().putExtra("tabPosition", position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes through onBackPressed so it leaves with the same animation as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so that this exit uses these animations instead of the theme's.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_up);
    }
}
