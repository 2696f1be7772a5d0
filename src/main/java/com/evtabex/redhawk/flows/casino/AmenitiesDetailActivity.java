/*
 * Shows one amenity's image, title and HTML description, chosen by the id passed in the launching
 * intent. onCreate reads the extras, starts loader 17 and asks NetworkUtil to sync that amenity;
 * onLoadFinished then takes the first row, and bindAmenity fills the views. The toolbar share
 * action opens a three-entry dialog whose tweet entry runs TweetTask. On most errors it adds a
 * SettingsFragment into shareContainer, but only while the visible flag, set in onResume and
 * cleared in onStop, is true.
 */
package com.evtabex.redhawk.flows.casino;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.TweetTask;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;

import loaders.DataLoaders.AmenityDetailLoader;

import java.util.List;

public class AmenitiesDetailActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<AmenitiesVo>> {

	/**
	 * Root from which initViews looks up every child view through AppUtils.findCachedView.
	 */
	private View rootView = null;
	private Activity activity;
	private ImageView listImage;
	private TextView titleView;
	private WebView detailView;
	/**
	 * Taken from the extra mTitle; getString gives null when the extra is absent, and the toolbar
	 * title is then null.
	 */
	private String title;
	private String amenityId;
	private LoaderManager loaderManager;
	private FrameLayout shareContainer;
	/**
	 * True from onResume until onStop; the tweet error callback reads it before adding the
	 * settings fragment.
	 */
	private boolean visible;
	/**
	 * Null until the first non-empty load result; bindAmenity reads its image, title and long
	 * description.
	 */
	private AmenitiesVo amenity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rh_casino_info_amenities_activity);

		rootView = findViewById(R.id.linra1);
		activity = this;

		/* for translucent status bar determine android version */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// status bar tint color
			tintManager.setStatusBarTintColor(-4975070);

		}

		Intent intent = getIntent();
		// Without extras there is no amenity id, so the activity closes with the exit transition
		// and skips the loader, sync and view setup.
		if (intent == null || intent.getExtras() == null) {

			finish();
			this.overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
			return;
		}

		amenityId = getIntent().getExtras().getString("mAmenityId");
		title = getIntent().getExtras().getString("mTitle");

		loaderManager = getSupportLoaderManager();
		// Id 17 is the one onLoadFinished checks; initLoader reuses an existing loader with this
		// id instead of creating a new one.
		loaderManager.initLoader(17, null, this);

		NetworkUtil.syncAmenityDetail(false, amenityId);

		// Runs after the extras are read because it uses title as the action bar title.
		setupToolbar();

		initViews();

	}

	private void initViews() {

		listImage = (ImageView) AppUtils.findCachedView(rootView, R.id.list_image);
		titleView = (TextView) AppUtils.findCachedView(rootView, R.id.amenities_title_txt_view);
		detailView = (WebView) AppUtils.findCachedView(rootView, R.id.amenities_detail_txt_view);
		// almost transparent so the layout background shows through
		detailView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		detailView.setFocusable(false);
		detailView.setFocusableInTouchMode(false);
		// LOAD_NO_CACHE makes the WebView skip its cache for any resources the description
		// references.
		detailView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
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
		getSupportActionBar().setTitle(title);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		}

	}

	@Override
	public Loader<List<AmenitiesVo>> onCreateLoader(int id, Bundle args) {

		// Every id gets an AmenityDetailLoader for the current amenityId; only id 17 is started in
		// this class.
		return new AmenityDetailLoader(this, amenityId);
	}

	@Override
	public void onLoadFinished(Loader<List<AmenitiesVo>> loader, List<AmenitiesVo> data) {

		if (loader.getId() == 17) {

			// A null or empty result only shows a toast, leaving amenity null and the views as
			// laid out.
			if (data == null || data.size() < 1) {
				AppUtils.showShortToast(
						MyApp.getAppContext(),
						"Amenities Detail not available.");
				return;
			}

			// Only the first row is shown; any further rows are ignored.
			amenity = data.get(0);

			bindAmenity();
		}

	}

	private void bindAmenity() {

		// The placeholder covers loading, a missing URI and a failed load; images are cached in
		// memory but not on disk.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.placeholder);
		builder.showImageForEmptyUri(R.drawable.placeholder);
		builder.showImageOnFail(R.drawable.placeholder);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.cacheOnDisk(false);

		DisplayImageOptions options = builder.build();

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		ImageLoader.getInstance().displayImage(amenity.getImage(), listImage, options, new ImageFadeListener());

		titleView.setText(amenity.getTitle());

		// A CSS head setting the text colour and zero body margin and padding is prepended to the
		// description HTML as is; a null description is concatenated as the text "null".
		String text = "<head><style type=\"text/css\">body{color: #99988b;"
				+ "width:100%;"
				+ "height: 100%;"
				+ "margin: 0px;"
				+ "padding: 0px;}</style></head>"
				+ amenity.getLongDescription();
		// With a null base URL the page loads under about:blank, and the charset in the MIME type
		// tells the WebView how to read the string.
		detailView.loadDataWithBaseURL(null, text, "text/html; charset=UTF-8",
				null, null);
	}

	@Override
	public void onLoaderReset(Loader<List<AmenitiesVo>> loader) {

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
				// Dialog positions follow this array, 0, 1 and 2, which is what the which switch
				// below relies on.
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

									// The first entry only shows a toast.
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

													// The stored userSignedIn flag, false when never
													// set, is handed to the settings fragment.
													final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp
															.getAppContext());

													// The fragment is added only while visible, so an
													// error arriving after onStop shows just the toast.
													if (visible == true) {
														FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

														transaction.add(R.id.shareContainer,
																SettingsFragment.newInstance(sharedPreferences.getBoolean("userSignedIn", false)));

														// Being on the back stack, the fragment is popped by
														// Back before the activity itself is left.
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
										new TweetTask(AmenitiesDetailActivity.this, callback).execute("default sharing text");

										break;

									case 2:
										AppUtils.shareByEmail(activity);
										break;
								}
							}
						})
						.show();

				break;
		}
		// Both handled items still reach the superclass, and its return value is passed on.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		visible = false;
	}

}
