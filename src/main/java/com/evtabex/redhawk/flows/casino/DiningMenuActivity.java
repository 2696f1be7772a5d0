/*
 * Screen titled MENU for a dining venue that arrives as the parcelable dining extra, with the same
 * share menu as the detail screen. onCreate tints the status bar and reads the extra. Only when
 * the extra is present does it set up the platform action bar, find shareContainer and call
 * prepareContent; otherwise it finishes with the exit transition. On a failed Twitter share, a
 * SettingsFragment is added to shareContainer, but only while the isResumed flag, maintained by
 * onResume and onStop, is true.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.TweetTask;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.utils.AppUtils;

public class DiningMenuActivity extends FragmentActivity implements View.OnClickListener {

	private View scrollView = null;
	private DiningVo dining;
	private FrameLayout shareContainer;
	/**
	 * Set in onResume and cleared in onStop. It gates the fragment commit in the tweet error
	 * callback, so no commit is attempted once the activity has stopped.
	 */
	private boolean isResumed;
	private ActionBar actionBar;
	
	private void initViews() {
		// shareContainer is looked up inside scrollView, which onCreate sets before calling this.
		shareContainer = (FrameLayout) AppUtils.findCachedView(scrollView, R.id.shareContainer);
		
	}


	/**
	 * Uses getActionBar, the platform action bar rather than a support toolbar. The icon is set to
	 * a transparent colour resource so that only the up arrow and the title show.
	 */
	private void setupActionBar() {
		actionBar = getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("MENU");
		actionBar.show();
		
	}

	private void prepareContent() {
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rh_dining_menu_activity);
		scrollView = findViewById(R.id.scrollView1);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(-4975070);
		}
		Intent intent = getIntent();
		// dining stays null when there are no extras or no dining entry, and a null dining makes
		// onCreate finish.
		if(intent != null && intent.getExtras() != null){
			dining = intent.getParcelableExtra("dining");
		}
		if(dining != null){
			setupActionBar();
			initViews();
			prepareContent();
		}else{
			finish();
			overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
		}
		
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		default:
			break;
		}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
			overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
		} else if (id == R.id.action_share) {

			// The order here decides the which values handled below: 0 is FACEBOOK, 1 is TWITTER
			// and 2 is EMAIL.
			ShareAlertAdapter.ShareItem[] shareItems = {new ShareAlertAdapter.ShareItem("FACEBOOK", R.drawable.logo_fb),
					new ShareAlertAdapter.ShareItem("TWITTER", R.drawable.logo_twitter),
					new ShareAlertAdapter.ShareItem("EMAIL", R.drawable.logo_mail)};

			ShareAlertAdapter shareAdapter = new ShareAlertAdapter(this, android.R.layout.select_dialog_item, android.R.id.text1, shareItems);

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setAdapter(shareAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 1: // Twitter

						new TweetTask(DiningMenuActivity.this, new TweetTask.TweetCallback() {

							@Override
							public void onSuccess() {
								Toast.makeText(MyApp.getAppContext() ,
										"Tweet sent properly", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(int code) {
								// Code 187 shows a duplicate-tweet toast. Every other error code
								// is reported as not signed in and may open the settings fragment.
								if (code == 187) {
									Toast.makeText(MyApp.getAppContext() ,
											"Duplicate Tweet can't be shared", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(MyApp.getAppContext(),
											"You're not logged in, go to Settings and sign in to twitter",
											Toast.LENGTH_SHORT).show();

									SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
									if (isResumed) {
										FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
										// userSignedIn defaults to false when unset, and the
										// back-stack entry lets back remove the fragment again.
										fragmentTransaction.add(R.id.shareContainer, SettingsFragment.newInstance(sharedPrefs.getBoolean("userSignedIn", false)));
										fragmentTransaction.addToBackStack(null);
										fragmentTransaction.commit();
										shareContainer.setVisibility(View.VISIBLE);


									}

								}
							}

						}).execute("default sharing text");
						break;
					case 2: // E-Mail
						AppUtils.shareByEmail(DiningMenuActivity.this);
						break;
					case 0: // Facebook
						AppUtils.showShortToast(getApplicationContext() ,
								"share facebook");
						break;
					}
				}
			});

			alert.show();
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
	/**
	 * Works with onStop to mark the span during which fragment transactions from the tweet
	 * callback are committed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isResumed = false;
	}
}
