/*
 * Shows a directions screen with a toolbar titled "DIRECTIONS" and one button that opens an
 * external map view. onCreate sets the layout and tints the status bar. It then sets up the
 * toolbar, binds the button and makes this activity its click listener, in that order, because the
 * listener needs the bound view.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evtabex.redhawk.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.utils.AppUtils;

public class DirectionListActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Lookup root for AppUtils.findCachedView; set in onCreate before initViews.
	 */
	private View mainLayout = null;
	private TextView directionButton;
	
	// activity
	private Activity activity;

	private void initViews() {
		directionButton = (TextView)AppUtils.findCachedView(mainLayout, R.id.directon_button);
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		toolbar.setContentInsetsAbsolute(0, 0);

		setSupportActionBar(toolbar);
		// setSupportActionBar must run first, since getSupportActionBar returns the toolbar
		// installed by it.
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("DIRECTIONS");
	}

	private void setClickListeners() {
		directionButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.directon_button:
			// Sends ACTION_VIEW with a maps directions URI that has an empty start address and a
			// fixed destination; whichever app handles the URI is started.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=&daddr=Sample Venue"));
			activity.startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.rh_direction_detail_activity);
		mainLayout = this.findViewById(R.id.main_layout);
		activity = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tinter = new SystemBarTintManager(this);
			tinter.setStatusBarTintEnabled(true);
			tinter.setStatusBarTintColor(Color.parseColor("#B41622"));
		}

		setupToolbar();
		initViews();
		setClickListeners();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Calls the superclass back handling directly, bypassing this class's onBackPressed,
			// and applies the exit animation here instead.
			super.onBackPressed();
			overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
			break;
		default:
			break;
		}

		// Every item also reaches super, and its result is returned.
		return super.onOptionsItemSelected(item);
	}
}
