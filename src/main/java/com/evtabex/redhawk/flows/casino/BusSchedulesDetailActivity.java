/*
 * Shows one bus schedule: an HTML description with web addresses turned into links, a phone button
 * that places a call, and a button that opens SchedulesDetailActivity with the pick-up times. The
 * id and title come from the intent, and loader 18 delivers the row. bindSchedule fills the views
 * and only then attaches the click listener, so neither button responds before data arrives.
 * Calling needs the CALL_PHONE permission, and a grant reported to onRequestPermissionsResult
 * calls onClick again. The share menu offers three entries, and a tweet error other than 187 adds
 * a SettingsFragment only between onResume and onStop.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.TweetTask;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.PermissionUtils;

import loaders.DataLoaders.BusDetailLoader;

import java.util.List;
import java.util.Locale;

public class BusSchedulesDetailActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<BusSchedulesVo>> {

	private View rootView = null;
	private WebView addressView;
	private TextView phoneButton, scheduleButton;
	/**
	 * Read from the extras mTitle and mBusScheduleId; setupToolbar upper-cases title, so a missing
	 * mTitle throws a NullPointerException there.
	 */
	private String title, busScheduleId;
	/**
	 * Null until a non-empty load arrives; onClick reads it without a check and relies on the
	 * listeners being set only in bindSchedule, after it is assigned.
	 */
	private BusSchedulesVo schedule;
	private LoaderManager loaderManager;
	private FrameLayout shareContainer;
	private boolean visible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rh_bus_schedules_detail_activity);

		rootView = findViewById(R.id.linra1);

		/* for translucent status bar determine android version */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// status bar tint color
			tintManager.setStatusBarTintColor(-4975070);

		}

		Intent intent = getIntent();
		// Without extras there is no schedule id, so the activity closes with the exit transition
		// before any loader or view setup.
		if (intent == null || intent.getExtras() == null) {

			finish();
			this.overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
			return;
		}

		title = getIntent().getExtras().getString("mTitle");
		busScheduleId = getIntent().getExtras().getString("mBusScheduleId");

		loaderManager = getSupportLoaderManager();
		// Id 18 is the one onLoadFinished checks; an existing loader with this id is reused.
		loaderManager.initLoader(18, null, this);

		NetworkUtil.syncBusScheduleDetail(false, busScheduleId);

		// Runs after the extras are read because it needs title.
		setupToolbar();

		initViews();

	}

	private void initViews() {

		addressView = (WebView) AppUtils.findCachedView(rootView, R.id.address_txt_view);
		// almost transparent so the layout background shows through
		addressView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		addressView.setFocusable(false);
		addressView.setFocusableInTouchMode(false);
		// LOAD_NO_CACHE makes the WebView skip its cache for any resources the description
		// references.
		addressView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		phoneButton = (TextView) AppUtils.findCachedView(rootView, R.id.offfice_phone_button);
		scheduleButton = (TextView) AppUtils.findCachedView(rootView, R.id.schedule_button);
		shareContainer = (FrameLayout) AppUtils.findCachedView(rootView, R.id.shareContainer);

	}

	private void setupToolbar() {
		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		myToolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(title.toUpperCase(Locale.getDefault()));
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.offfice_phone_button:
				// A null phone skips the call, and otherwise the tel: URI is built from the stored
				// string as it is. Without the CALL_PHONE permission it is asked for, and a grant
				// reported in onRequestPermissionsResult calls this again to place the call.
				if (schedule.getPhone() != null) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + schedule.getPhone()));
					if (PermissionUtils.requestCallPhonePermission(this)) {
						startActivity(callIntent);
					}
				}
				break;
			case R.id.schedule_button:
				Intent intent = new Intent(this, SchedulesDetailActivity.class);
				// Passes the pick-up time and location text under the extra key mScehdule.
				intent.putExtra("mScehdule", schedule.getPickUpTimeAndLocation());
				startActivity(intent);
				this.overridePendingTransition(R.anim.transition_to_left,
						R.anim.transition_to_right);
				break;
		}

	}

	@Override
	public Loader<List<BusSchedulesVo>> onCreateLoader(int id, Bundle args) {

		return new BusDetailLoader(this, busScheduleId);
	}

	private void bindSchedule() {

		// The description is parsed into styled text so Linkify can add URL spans, then serialised
		// again with Html.toHtml, which writes those spans out as anchor tags the WebView shows as
		// links.
		Spanned spanned = Html.fromHtml(schedule.getLongDescription());
		SpannableString linkedText = new SpannableString(spanned);

		// turn plain web addresses into links before converting back to HTML
		Linkify.addLinks(linkedText, Linkify.WEB_URLS);

		CharSequence linkedHtml = Html.toHtml(linkedText);
		String html = "<html>" + linkedHtml + "</html>";
		// A CSS head setting zero body margin and padding and the text colour is prepended to the
		// wrapped HTML.
		String text = "<head><style type=\"text/css\">body{width:100%;height: 100%;margin: 0px;padding: 0px;color: #99988b}</style></head>"
				+ html;

		addressView.loadDataWithBaseURL(null, text, "text/html; charset=UTF-8", null, null);

		// Shows the phone string as stored; a null phone leaves the button text empty.
		phoneButton.setText(schedule.getPhone());

		// Listeners are attached only here, after schedule is set, so a tap never reaches onClick
		// with schedule null.
		phoneButton.setOnClickListener(this);
		scheduleButton.setOnClickListener(this);
	}

	@Override
	public void onLoadFinished(Loader<List<BusSchedulesVo>> loader, List<BusSchedulesVo> data) {

		if (loader.getId() == 18) {

			// A null or empty result only shows a toast, leaving the buttons without listeners.
			if (data == null || data.size() < 1) {
				AppUtils.showShortToast(
						MyApp.getAppContext(),
						"Bus Schedule not available");
				return;
			}

			// Only the first row is shown; any further rows are ignored.
			schedule = data.get(0);

			bindSchedule();
		}

	}

	@Override
	public void onLoaderReset(Loader<List<BusSchedulesVo>> loader) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				onBackPressed();
				this.overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
				break;
			case R.id.action_share:
				// Dialog positions follow this array, 0, 1 and 2, which the which switch below
				// relies on.
				ShareAlertAdapter.ShareItem[] items = {
						new ShareAlertAdapter.ShareItem("FACEBOOK", R.drawable.logo_fb),
						new ShareAlertAdapter.ShareItem("TWITTER", R.drawable.logo_twitter),
						new ShareAlertAdapter.ShareItem("EMAIL", R.drawable.logo_mail)
				};

				ShareAlertAdapter adapter = new ShareAlertAdapter(this,
						android.R.layout.select_dialog_item, android.R.id.text1, items);

				new AlertDialog.Builder(this)
						.setAdapter(adapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {

									case 0:
										AppUtils.showShortToast(getApplicationContext(), "share facebook");
										break;

									case 1:
										TweetTask.TweetCallback callback = new TweetTask.TweetCallback() {

											@Override
											public void onError(int error) {

												// Error 187 shows the duplicate-status string
												// resource; every other code is reported as not
												// signed in.
												if (error == 187) {

													Toast.makeText(MyApp.getAppContext(),
															getResources().getString(R.string.twitter_duplicate_status_error),
															Toast.LENGTH_SHORT)
															.show();

												} else {

													Toast.makeText(MyApp.getAppContext(),
															"You're not logged in, go to Settings and sign in to twitter", Toast.LENGTH_SHORT)
															.show();

													final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp
															.getAppContext());

													// Added only while visible, so an error after onStop
													// shows just the toast; the stored userSignedIn
													// flag, false when unset, goes to the fragment.
													if (visible == true) {
														FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

														transaction.add(R.id.shareContainer,
																SettingsFragment.newInstance(sharedPreferences.getBoolean("userSignedIn", false)));

														transaction.addToBackStack(null);

														transaction.commit();

														shareContainer.setVisibility(View.VISIBLE);
													}
												}
											}

											@Override
											public void onSuccess() {

												Toast.makeText(MyApp.getAppContext(),
														"Tweet sent properly", Toast.LENGTH_SHORT)
														.show();
											}
										};

										// TweetTask is started with a fixed text, and its outcome
										// comes back through callback.
										new TweetTask(BusSchedulesDetailActivity.this, callback).execute("default sharing text");

										break;

									case 2:
										AppUtils.shareByEmail(BusSchedulesDetailActivity.this);
										break;
								}
							}
						})
						.show();

				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 101 is the call permission result: a grant retries the call, an empty or
		// denied result shows a toast.
		if (requestCode == 101) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onClick(phoneButton);
			} else {
				Toast.makeText(this, "Needs call permission!", Toast.LENGTH_SHORT).show();
			}
		}
		// The superclass is called for every request code, after the call result is handled.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set here and cleared in onStop, this flag gates the fragment transaction in the tweet
		// error callback.
		visible = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		visible = false;
	}
}
