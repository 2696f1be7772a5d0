/*
 * Shows the detail text of one direction entry, chosen by the id and title passed as intent
 * extras. onCreate reads the extras, starts a loader for the entry, asks NetworkUtil to fetch it,
 * and then sets up the action bar and views. When the loader delivers, the first item's long
 * description is rendered as styled HTML in a WebView. The share menu opens a dialog; its Twitter
 * error path can add a SettingsFragment to the share container, guarded by the isResumed flag that
 * onResume and onStop keep. Without extras the activity finishes at once.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import loaders.DataLoaders.DirectionDetailLoader;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.TweetTask;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.models.DirectionVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;

import java.util.List;
import java.util.Locale;

public class DirectionDetailActivity extends FragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<DirectionVo>> {

	/**
	 * Lookup root for AppUtils.findCachedView; onCreate sets it before initViews runs.
	 */
	private View rootView = null;

	private ActionBar actionBar;

	/**
	 * Same object as this, kept so the anonymous dialog listener can pass the activity to
	 * AppUtils.shareByEmail.
	 */
	private Activity activity;

	private String title;

	/**
	 * Read from the "mDirectionId" extra; it keys both the loader and the network fetch.
	 */
	private String directionId;

	/**
	 * True from onResume until onStop; it gates the fragment transaction in the tweet error path.
	 */
	private boolean isResumed;

	private TextView titleView;

	private ImageView listImage;

	private WebView detailView;

	/**
	 * Host for the SettingsFragment added after a failed tweet; it is made visible only when that
	 * fragment is added.
	 */
	private FrameLayout shareContainer;

	private LoaderManager loaderManager;

	/**
	 * First item of the last non-empty loader result; the empty onLoaderReset leaves it in place.
	 */
	private DirectionVo direction;

	private void initViews() {
		
		listImage = (ImageView)AppUtils.findCachedView(rootView, R.id.list_image);
		titleView = (TextView)AppUtils.findCachedView(rootView, R.id.amenities_title_txt_view);
		detailView = (WebView)AppUtils.findCachedView(rootView, R.id.amenities_detail_txt_view);
		// An alpha of 1 out of 255 makes the WebView background almost fully transparent, so the
		// layout behind it shows through.
		detailView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		detailView.setFocusable(false);
		detailView.setFocusableInTouchMode(false);
		// The content is handed over as a string on each load, so the WebView is told not to use
		// its cache.
		detailView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		shareContainer = (FrameLayout)AppUtils.findCachedView(rootView, R.id.shareContainer);
		
	}

	/**
	 * Upper-cases title in the device locale, so title must already be read from the extras;
	 * onCreate only calls this after reading them.
	 */
	private void setupActionBar() {
		actionBar = getActionBar();
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(title.toUpperCase(Locale.getDefault()));
		actionBar.show();
	}

	/**
	 * Hides the image and title views, leaving only the WebView; a null or empty description
	 * leaves the WebView untouched.
	 */
	private void populateDetails() {
		listImage.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		String content = direction.getLongDescription();

		if (content != null && content.length() > 0) {
			// A head block styling the body (full size, zero margin and padding, text colour) is
			// prepended to the description; with a null base URL, relative links resolve against
			// about:blank.
			detailView.loadDataWithBaseURL(null, "<head><style type=\"text/css\">body{"

					+ "width:100%;"

					+ "height: 100%;"

					+ "margin: 0px;"

					+ "padding: 0px;"

					+ "width:100%;"

					+ "height: 100%;"

					+ "margin: 0px;"

					+ "padding: 0px;"

					+ "color: #99988b"

					+ "}</style></head>" + content, "text/html; charset=UTF-8", null, null);
		}
	}

	@Override
	public Loader<List<DirectionVo>> onCreateLoader(int id, Bundle args) {
		// The id and args are ignored, so every loader this activity creates is for directionId.
		return new DirectionDetailLoader(this, directionId);
	}

	@Override
	public void onLoaderReset(Loader<List<DirectionVo>> loader) {

	}

	@Override
	public void onLoadFinished(Loader<List<DirectionVo>> loader, List<DirectionVo> data) {
			// Only the loader started in onCreate with id 19 is handled; a null or empty list
			// leaves the screen unchanged.
			if(loader.getId() == 19){
				if (data != null && data.size() > 0) {
					direction = data.get(0);
					populateDetails();
				}
			}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the custom enter and exit animations apply to the closing
		// transition.
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.rh_casino_info_amenities_activity);
		rootView = this.findViewById(R.id.linra1);
		activity = this;
		// Status bar tinting runs only on API 19 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tinter = new SystemBarTintManager(this);
			tinter.setStatusBarTintEnabled(true);
			tinter.setStatusBarTintColor(Color.parseColor("#B41622"));
		}

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			directionId = getIntent().getExtras().getString("mDirectionId");
			title = getIntent().getExtras().getString("mTitle");
			loaderManager = getSupportLoaderManager();
			// Id 19 must match the check in onLoadFinished, which is where the results arrive; the
			// NetworkUtil fetch runs alongside the loader.
			loaderManager.initLoader(19, null, this);
			NetworkUtil.fetchDirectionDetail(false, directionId);
			setupActionBar();
			initViews();
		} else {
			// No extras means there is nothing to show, so the activity closes before any action
			// bar or view setup.
			finish();
			overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
			break;
		case R.id.action_share:

			// The dialog lists these rows in this order, and the which index in the listener maps
			// 0, 1 and 2 to them.
			ShareAlertAdapter.ShareItem[] items = {
					new ShareAlertAdapter.ShareItem("FACEBOOK", R.drawable.logo_fb),
					new ShareAlertAdapter.ShareItem("TWITTER", R.drawable.logo_twitter),
					new ShareAlertAdapter.ShareItem("EMAIL", R.drawable.logo_mail)
			};

			ShareAlertAdapter adapter = new ShareAlertAdapter(this, android.R.layout.select_dialog_item, android.R.id.text1, items);

			new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String defaultSharingContent = "default sharing text";
					switch (which) {
					// The Facebook row only shows a toast.
					case 0:
						AppUtils.showShortToast(getApplicationContext(), "share facebook");
						break;
					case 1:
						// TweetTask is executed with the fixed sharing text; both callbacks report
						// through toasts on the application context.
						new TweetTask(DirectionDetailActivity.this, new TweetTask.TweetCallback() {
							@Override
							public void onSuccess() {
								Toast.makeText(MyApp.getAppContext(), "Tweet sent properly", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(int code) {
								// 187: duplicate status reported by Twitter
								if (code == 187) {
									Toast.makeText(MyApp.getAppContext(), "Duplicate Tweet can't be shared", Toast.LENGTH_SHORT).show();
								} else {
									// Any code other than 187 is treated as not signed in. The
									// stored "userSignedIn" flag, false when absent, is handed to
									// the SettingsFragment.
									Toast.makeText(MyApp.getAppContext(), "You're not logged in, go to Settings and sign in to twitter", Toast.LENGTH_SHORT).show();
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
									// A fragment commit after the activity's state is saved
									// throws, so the fragment is added only while resumed;
									// otherwise only the toast appears.
									if (isResumed) {
										FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
										transaction.add(R.id.shareContainer, SettingsFragment.newInstance(prefs.getBoolean("userSignedIn", false)));
										// Putting the transaction on the back stack means Back
										// removes the settings fragment before leaving the
										// activity.
										transaction.addToBackStack(null);
										transaction.commit();
										shareContainer.setVisibility(View.VISIBLE);
									}
								}
							}

						}).execute(defaultSharingContent);
						break;
					case 2:
						AppUtils.shareByEmail(activity);
						break;
					}
				}

			}).show();

			break;
		default:
			break;
		}
		// Every item, handled or not, is also passed to super, and super's result is returned.
		return super.onOptionsItemSelected(item);
	}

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
