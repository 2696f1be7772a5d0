/*
 * Shows one dining venue's detail: hours and description in two WebViews, an image, a menu button
 * and a share menu. onCreate reads the mDinningId and mPlaceName extras, builds the toolbar, views
 * and button, then starts loader id 12 for that id and calls NetworkUtil.fetchDiningDetail; if
 * there are no extras it finishes at once. onLoadFinished stores the first returned DiningVo in
 * the dining field, which the menu button reads later, and fills the WebViews and the image. In
 * the share dialog, the Twitter path can open a SettingsFragment in shareContainer, guarded by the
 * isResumed flag that onResume and onStop maintain.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.TweetTask;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;

import loaders.DataLoaders.DiningDetailLoader;

import java.util.List;
import java.util.Locale;

public class DiningDetailActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<DiningVo>> {

	private View scrollView = null;

	private ImageView imageView;
	private WebView dateWebView, textWebView;
	private TextView button;
	private LoaderManager loaderManager;
	private DiningVo dining;
	private String placeName;
	private String diningId;
	private Context context;
	private FrameLayout shareContainer;
	/**
	 * True from onResume until onStop. The async tweet callback checks it before committing a
	 * fragment transaction, so no commit is attempted after the activity has stopped and saved its
	 * state, when a commit would throw.
	 */
	private boolean isResumed;

	/**
	 * Views are looked up inside scrollView, so onCreate must set scrollView first. Both WebViews
	 * get a background with alpha 1 out of 255, which is almost fully transparent. They are also
	 * kept out of focus and set to LOAD_NO_CACHE.
	 */
	private void initViews() {
		imageView = (ImageView) AppUtils.findCachedView(scrollView, R.id.eclipseImageView);
		dateWebView = (WebView) AppUtils.findCachedView(scrollView, R.id.dining_date);
		textWebView = (WebView) AppUtils.findCachedView(scrollView, R.id.dining_text);
		button = (TextView) AppUtils.findCachedView(scrollView, R.id.dining_button);
		shareContainer = (FrameLayout) AppUtils.findCachedView(scrollView, R.id.shareContainer);
		button.setText("MENU");
		dateWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		dateWebView.setFocusable(false);
		dateWebView.setFocusableInTouchMode(false);
		dateWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		textWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		textWebView.setFocusable(false);
		textWebView.setFocusableInTouchMode(false);
		textWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	

	private void setupToolbar() {
		androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.my_toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// placeName comes from the mPlaceName extra and must be non-null here; the title is
		// upper-cased with the device locale.
		getSupportActionBar().setTitle(placeName.toUpperCase(Locale.getDefault()));
	}
	
	private void setupButton() {
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// dining stays null until onLoadFinished receives at least one row. A tap before
				// loading, or when the menu string is null or empty, therefore shows the no-menu
				// toast. Otherwise the menu string is parsed as a URI and opened with ACTION_VIEW.
				if (dining != null && dining.getMenu() != null && !dining.getMenu().equals("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dining.getMenu()));
					startActivity(intent);
					overridePendingTransition(R.anim.transition_to_left, R.anim.transition_to_right);
				}else{
					AppUtils.showShortToast(MyApp.getAppContext() ,getResources().getString(R.string.no_menu_string));
				}
			}
		});
	}



	@Override
	public Loader<List<DiningVo>> onCreateLoader(int id, Bundle args) {
		return new DiningDetailLoader(this ,diningId);
	}

	@Override
	public void onLoadFinished(Loader<List<DiningVo>> loader, List<DiningVo> data) {
		switch (loader.getId()) {
		// 12 matches the id that onCreate gives to initLoader.
		case 12: // dining detail loader
			// Only the first element of a non-empty result is used; an empty or null result leaves
			// dining unset and shows a toast.
			if(data != null && data.size() >  0){
				dining = data.get(0);
			  // Each HTML fragment is prefixed with a head whose style sets the body text colour.
			  // It is then loaded with a null base URL as UTF-8 HTML.
			  dateWebView.loadDataWithBaseURL(null, "<head><style type=\"text/css\">body{color: #99988b}</style></head>" + data.get(0).getHoursOfOperation(), "text/html; charset=UTF-8", null, null);
			  textWebView.loadDataWithBaseURL(null, "<head><style type=\"text/css\">body{color: #99988b}</style></head>" + data.get(0).getLongDescription(), "text/html; charset=UTF-8", null, null);
			  // Images are cached in memory but not on disk and scaled exactly. The placeholder
			  // drawable is shown while loading, for an empty URI and on failure, and the view is
			  // reset before each load.
			  DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			  builder.cacheInMemory(true);
			  builder.resetViewBeforeLoading(true);
			  builder.imageScaleType(ImageScaleType.EXACTLY);
			  builder.showImageOnLoading(R.drawable.placeholder);
			  builder.showImageForEmptyUri(R.drawable.placeholder);
			  builder.showImageOnFail(R.drawable.placeholder);
			  builder.cacheOnDisk(false);
			  DisplayImageOptions options = builder.build();
			  // ImageLoader is initialised with its default configuration just before
			  // displayImage; ImageFadeListener receives the load events for this image.
			  ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
			  ImageLoader.getInstance().displayImage(dining.getImage(), imageView, options, new ImageFadeListener());
			}else{
				AppUtils.showShortToast(MyApp.getAppContext(), "Dinning Detail not available.");
			}
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<List<DiningVo>> loader) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rh_dining_detail_activity);
		scrollView = findViewById(R.id.scrollView1);
		context = this;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(-4975070);
		}
		Intent intent = getIntent();
		// Both extras are read before setupToolbar, which needs placeName. They also come before
		// initLoader, whose onCreateLoader passes diningId to DiningDetailLoader.
		if (intent != null && intent.getExtras() != null) {
			diningId = getIntent().getExtras().getString("mDinningId");
			placeName = getIntent().getExtras().getString("mPlaceName");
			setupToolbar();
			initViews();
			setupButton();
			loaderManager = getSupportLoaderManager();
			loaderManager.initLoader(12, null, this);
			NetworkUtil.fetchDiningDetail(false,diningId);
		} else {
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
			overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
		} else if (id == R.id.action_share) {
			
			// The order of this array fixes the indexes handled in the dialog below: 0 is
			// FACEBOOK, 1 is TWITTER and 2 is EMAIL.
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

						// TweetTask reports back through this callback. onError with code 187
						// shows the duplicate-status string; any other code is treated as not
						// signed in.
						new TweetTask(DiningDetailActivity.this, new TweetTask.TweetCallback() {

							@Override
							public void onSuccess() {
								Toast.makeText(MyApp.getAppContext() ,
										"Tweet sent properly", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(int code) {
								if (code == 187) {
									Toast.makeText(
											MyApp.getAppContext(),
											getResources().getString(R.string.twitter_duplicate_status_error),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											MyApp.getAppContext(),
											"You're not logged in, go to Settings and sign in to twitter",
											Toast.LENGTH_SHORT).show();

									// The fragment receives the stored userSignedIn flag, which is
									// false when unset. It is added to shareContainer with a
									// back-stack entry, so back removes it, and the container is
									// made visible so it shows.
									SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
									if (isResumed) {
										FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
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
						AppUtils.shareByEmail(DiningDetailActivity.this);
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
	
	/**
	 * Works with onStop to mark the span during which the tweet callback may commit fragments.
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
