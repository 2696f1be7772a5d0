/*
 * Shows a map screen whose single button hands a geo URI with a URL-encoded place query to
 * whatever app handles ACTION_VIEW. onCreate inflates the layout first, then sets up the
 * status-bar tint, the action bar, the view lookup and the button listener. The up arrow and the
 * back key both close the screen with the same enter/exit animation pair.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evtabex.redhawk.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MapActivity extends FragmentActivity implements OnClickListener {

	private View mapContentView = null;

	private TextView mapButton;

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rh_map_activity);
		mapContentView = findViewById(R.id.map_content);

		// Status-bar tinting is applied only on KitKat and later; older versions keep the default
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// create our manager instance after the content view is set
			SystemBarTintManager tinter = new SystemBarTintManager(this);
			// enable status bar tint
			tinter.setStatusBarTintEnabled(true);
			tinter.setStatusBarTintColor(-4975070);
		}

		setupActionBar();
		// bindViews has to run before setupMapButton, otherwise mapButton is still null when the
		// listener is attached.
		bindViews();
		setupMapButton();

	}

	private void bindViews() {
		mapButton = (TextView) AppUtils.findCachedView(mapContentView, R.id.map_button);
	}

	private void setupActionBar() {
		actionBar = getActionBar();
		// A transparent icon hides the launcher icon while keeping the home-as-up arrow clickable.
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("MAP");
		actionBar.show();
	}

	private void setupMapButton() {
		mapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// URLEncoder turns the spaces in the place name into plus signs so the query
					// parameter stays a single token in the URI.
					Intent geoIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("geo:40.000000,-100.000000?q=" + URLEncoder.encode("Silver Pine Resort", "UTF-8")));
					startActivity(geoIntent);
					overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
				} catch (UnsupportedEncodingException e) {

					AppUtils.showShortToast(MapActivity.this.getApplicationContext(), "Can not found Silver Pine Resort");
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow is treated like back, and the result of super is still returned for every
		// item.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

}
