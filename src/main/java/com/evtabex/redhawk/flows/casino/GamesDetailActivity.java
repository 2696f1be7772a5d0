/*
 * Shows one game's detail: a styled HTML description in a WebView and an image loaded by Universal
 * Image Loader. onCreate reads the game id and title from the intent extras, sets up the toolbar
 * and views, then starts a loader and asks NetworkUtil to fetch the game. onLoadFinished fills the
 * screen from the loader result, or shows a toast when it is empty. The share menu opens a dialog
 * whose Twitter error path may add a SettingsFragment to the share container, guarded by the
 * isResumed flag that onResume and onStop keep. Without extras the activity finishes at once.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import loaders.DataLoaders.GameDetailLoader;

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
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;

import java.util.List;
import java.util.Locale;

public class GamesDetailActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<GamesVo>> {

	// views
	private WebView gamesText;

	/**
	 * Same object as this; used to build the default image loader configuration.
	 */
	private Context context;

	private String title;

	private ImageView eclipseImage;

	/**
	 * Read from the "mGameId" extra; it keys the loader and the network fetch.
	 */
	private String gameId;

	private LoaderManager loaderManager;

	private GamesVo game;

	/**
	 * True from onResume until onStop; it gates the settings fragment transaction.
	 */
	private boolean isResumed;

	private FrameLayout shareContainer;

	private View rootView = null;

	private void initViews() {
		eclipseImage = (ImageView)AppUtils.findCachedView(rootView, R.id.eclipseImageView);
		gamesText = (WebView)AppUtils.findCachedView(rootView, R.id.games_text);
		// An alpha of 1 out of 255 leaves the WebView background almost transparent.
		gamesText.setBackgroundColor(Color.argb(1, 0, 0, 0));
		gamesText.setFocusable(false);
		gamesText.setFocusableInTouchMode(false);
		// The HTML is passed in as a string on each load, so no WebView cache is used.
		gamesText.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		shareContainer = (FrameLayout)AppUtils.findCachedView(rootView, R.id.shareContainer);
		
		
	}

	/**
	 * Upper-cases title in the device locale, so onCreate calls this only after the extras are
	 * read.
	 */
	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		toolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(title.toUpperCase(Locale.getDefault()));
		
	}



	private void initListeners () {
		
	}

	@Override
	public Loader<List<GamesVo>> onCreateLoader(int id, Bundle args) {
		// The id and args are ignored; the loader is always for gameId.
		return new GameDetailLoader(this, gameId);
	}

	@Override
	public void onLoaderReset(Loader<List<GamesVo>> loader) {

	}

	@Override
	public void onLoadFinished(Loader<List<GamesVo>> loader, List<GamesVo> data) {
		
		int loaderId = loader.getId();
		
		// Only loader 16, started in onCreate, is handled.
		if (loaderId == 16) {
			if (data != null && data.size() > 0) {

				// Only the first item is shown; any later items are ignored.
				game = data.get(0);

				String content = game.getLongDescription();
				
				// Prepends a head block styling the body (full size, zero margin and padding, text
				// colour); the null base URL makes relative links resolve against about:blank.
				gamesText.loadDataWithBaseURL(null, "<head><style type=\"text/css\">body{"
				+ "width:100%;"
				+ "height: 100%;"
				+ "margin: 0px;"
				+ "padding: 0px;"
				+ "color: #99988b"
				+ "}</style></head>" + content, "text/html; charset=UTF-8", null, null);
				
				// The image is requested only when its URI is non-null and non-empty; otherwise
				// eclipseImage keeps what it showed before.
				if( game.getImage() != null && !game.getImage().equalsIgnoreCase("")){
					DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
					// Memory cache on, disk cache off. The view is reset before each load, and the
					// same placeholder covers loading, an empty URI and failure.
					builder.cacheInMemory(true);
					builder.resetViewBeforeLoading(true);
					builder.imageScaleType(ImageScaleType.EXACTLY);
					builder.showImageOnLoading(R.drawable.placeholder);
					builder.showImageForEmptyUri(R.drawable.placeholder);
					builder.showImageOnFail(R.drawable.placeholder);
					builder.cacheOnDisk(false);
					DisplayImageOptions options = builder.build();

					// The loader singleton gets the default configuration before displaying;
					// ImageFadeListener receives the loading events.
					ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));		
					ImageLoader.getInstance().displayImage(game.getImage(), eclipseImage, options, new ImageFadeListener()); 
				}
				
			}else{
				// A null or empty result shows this toast and leaves the views unchanged.
				AppUtils.showShortToast(MyApp.getAppContext(), "Games Detail not available.");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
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

		setContentView(R.layout.rh_games_detail_activity);
		context = this;
		rootView = this.findViewById(R.id.scrollView1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tinter = new SystemBarTintManager(this);
			tinter.setStatusBarTintEnabled(true);
			tinter.setStatusBarTintColor(Color.parseColor("#B41622"));
		}


		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {

			gameId = intent.getExtras().getString("mGameId");
			title = intent.getExtras().getString("mTitle");

			// Views are bound before the loader starts, since onLoadFinished writes into gamesText
			// and eclipseImage.
			setupToolbar();
			initViews();
			initListeners();
			loaderManager = getSupportLoaderManager();
			// Id 16 must match the check in onLoadFinished.
			loaderManager.initLoader(16, null, this);
			NetworkUtil.fetchGameDetail(false, gameId);
		} else {
			// Without extras, the activity closes before any setup.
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
		int id = item.getItemId();
		// A final reference lets the anonymous dialog and callback classes pass the activity to
		// TweetTask and AppUtils.shareByEmail.
		final Activity me = this;

		switch (id) {
		case android.R.id.home:
			onBackPressed();
			overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
			break;
		case R.id.action_share:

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
					// which follows the order of items: 0 only shows a toast, 1 posts the fixed
					// text with TweetTask, 2 shares by email.
					switch (which) {
					case 0:
						AppUtils.showShortToast(getApplicationContext(), "share facebook");
						break;
					case 1:
						new TweetTask(me, new TweetTask.TweetCallback() {
							@Override
							public void onSuccess() {
								Toast.makeText(MyApp.getAppContext(), "Tweet sent properly", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(int code) {
								// 187: duplicate status reported by Twitter
								if (code == 187) {
									// The duplicate message comes from a string resource here.
									Toast.makeText(MyApp.getAppContext(), getResources().getString(R.string.twitter_duplicate_status_error), Toast.LENGTH_SHORT).show();
								} else {
									// Any other code is treated as not signed in; the stored
									// "userSignedIn" flag, false when absent, is passed to
									// SettingsFragment.
									Toast.makeText(MyApp.getAppContext(), "You're not logged in, go to Settings and sign in to twitter", Toast.LENGTH_SHORT).show();
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
									// Added only while resumed, because a commit after the state
									// is saved throws; the back stack entry lets Back remove the
									// fragment first.
									if (isResumed) {
										FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
										transaction.add(R.id.shareContainer, SettingsFragment.newInstance(prefs.getBoolean("userSignedIn", false)));
										transaction.addToBackStack(null);
										transaction.commit();
										shareContainer.setVisibility(View.VISIBLE);
									}
								}
							}
						}).execute(defaultSharingContent);
						break;
					case 2:
						AppUtils.shareByEmail(me);
						break;
					}
				}

			}).show();

			break;
		}
		// Every item also reaches super, and its result is returned.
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
