/*
 * Shows one event, whose id and title arrive as intent extras, and lets the user share it or add
 * it to the calendar. onCreate starts a loader and a NetworkUtil sync for that id, then builds the
 * toolbar and views and shows a loading dialog. onLoadFinished dismisses the dialog, keeps the
 * first loaded event and fills the views through populateEvent. Sharing uses a three-item dialog
 * for Facebook, Twitter and email. When the user is not signed in, a SettingsFragment is added
 * into shareContainer, and sharePending makes the next back press hide that container instead of
 * leaving.
 */
package com.evtabex.redhawk.flows.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.LoadingDialog;
import com.evtabex.redhawk.common.TweetTask;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.fonts.ProximaNovaBoldTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.analytics.AnalyticsKeys;
import com.evtabex.redhawk.utils.analytics.SelectContentLogger;

import java.util.List;
import java.util.Locale;

import loaders.DataLoaders;

public class EventDetailActivity extends AppCompatActivity implements
 View.OnClickListener,
	LoaderManager.LoaderCallbacks<List<EventListResultVo>> {

	/**
	 * Passed to initLoader in onCreate and compared in onLoadFinished, so results from any other
	 * loader id are ignored.
	 */
	private static final int eventDetailLoaderId = 20;
	private WebView detailWebView;
	private TextView dateView;
	private TextView timeView;
	private TextView eventTitleView;
	private ImageView listImage;
	private TextView addToCalendarButton;
	private Activity activity;

	/**
	 * Stays null until onLoadFinished gets a non-empty list; populateEvent and showShareDialog
	 * check it before use.
	 */
	private EventListResultVo event;
	private LoaderManager loaderManager;
	private String eventId;
	private LoadingDialog progressDialog;
	private Toolbar toolbar;
	private ActionBar actionBar;
	private TextView eventTitle;
	private TextView actionAccount;
	private String eventTitleText;
	private ImageView badgeImage;
	private FrameLayout shareContainer;
	/**
	 * True while a sign-in SettingsFragment is shown in shareContainer; onBackPressed reads it to
	 * hide the container before letting the activity close.
	 */
	private boolean sharePending = false;
	/**
	 * True between onResume and onStop. The tweet error callback checks it, so a fragment
	 * transaction is only committed while the activity is in the foreground.
	 */
	private boolean resumed;

	/**
	 * Shows the cancelable loading dialog and finds the views that populateEvent writes to, so it
	 * has to run before any load result is handled.
	 */
	private void initViews() {
		
		progressDialog = new LoadingDialog(activity,
				R.style.RedhawkDialog);
		progressDialog.setTitle("Silverpine");
		progressDialog.setMessage("Loading offers...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		dateView = (ProximaNovaBoldTextView) findViewById(R.id.date_txt_view);
		timeView = (ProximaNovaRegularTextView) findViewById(R.id.time_txt_view);
		eventTitleView = (ProximaNovaRegularTextView) findViewById(R.id.event_title_txt_view);
		detailWebView = (WebView) findViewById(R.id.event_detail_txt_view);
		detailWebView.setBackgroundColor(Color.TRANSPARENT);
		addToCalendarButton = (ProximaNovaSemiBoldTextView) findViewById(R.id.add_to_calander_button);
		listImage = (ImageView) findViewById(R.id.list_image);
		badgeImage = (ImageView) findViewById(R.id.event_badge_image_view);
		shareContainer = (FrameLayout) findViewById(R.id.shareContainer);

	}
	
	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		
		// Everything below needs my_toolbar in the layout; without it no support action bar is
		// set, and the title and share trigger stay unset.
		if(toolbar != null) {
			
			setSupportActionBar(toolbar);
			
			actionBar = getSupportActionBar();
			
			// eventTitleText is the mTitle extra read in onCreate, upper-cased with the device
			// locale.
			actionBar.setTitle(eventTitleText.toUpperCase(Locale.getDefault()));
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.show();
			
			actionAccount = (TextView) findViewById(R.id.action_account);
			eventTitle = (TextView) findViewById(R.id.event_title);
			eventTitle.setText(eventTitleText);
			// The action_account view opens the same share dialog as the action_share menu item.
			actionAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			showShareDialog();
			}});
		}
	}

	private void populateEvent() {
		addToCalendarButton.setOnClickListener(this);
		if (event != null) {
			// The loaded event's title replaces the intent-extra title shown in the action bar.
			getSupportActionBar().setTitle(event.getTitle().toUpperCase(Locale.getDefault()));
			timeView.setText(AppUtils.formatTimeOfDay(event.getStartDate()));
			eventTitleView.setText(event.getShortDescription());
			// An empty description leaves the WebView unloaded. Otherwise the style block sets the
			// text colour and removes margins, and the description follows it as HTML.
			// loadDataWithBaseURL takes the text as it is: loadData would read the first '#' (the
			// colour's) as the start of a fragment and drop the rest.
			if (!TextUtils.isEmpty(event.getLongDescription()))
				detailWebView.loadDataWithBaseURL(null, "<head><style type=\"text/css\">body{color: #99988b;width:100%;height: 100%;margin: 0px;padding: 0px;}</style></head>"+event.getLongDescription(), "text/html; charset=UTF-8", null, null);
			// With no start date, or when formatting throws ParseException, the date view keeps
			// its layout text; the exception is only printed.
			if (event.getStartDate() != null) {
				try {
					dateView.setText(AppUtils
							.formatShortDate(event.getStartDate()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// A type of "Music" in any letter case gets the music badge, and every other type
			// string gets the ticket badge.
			if(event.getType().equalsIgnoreCase("Music"))
			{
				badgeImage.setImageResource(R.drawable.badge_music);
			}
			else
			{
				badgeImage.setImageResource(R.drawable.badge_ticket);
			}

			// The image is cached in memory only and scaled to fill listImage exactly. The view is
			// cleared first, and the placeholder shows while loading, for an empty URL and on
			// failure.
			DisplayImageOptions.Builder disImageBuilder = new DisplayImageOptions.Builder();

			disImageBuilder.cacheInMemory(true);
			disImageBuilder.resetViewBeforeLoading(true);

			disImageBuilder.imageScaleType(ImageScaleType.EXACTLY);
			disImageBuilder.cacheOnDisk(false);

			disImageBuilder.showImageOnLoading(R.drawable.placeholder);
			disImageBuilder.showImageForEmptyUri(R.drawable.placeholder);
			disImageBuilder.showImageOnFail(R.drawable.placeholder);

			DisplayImageOptions options = disImageBuilder.build();

			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
			ImageLoader.getInstance().displayImage(event.getImageUrl(), listImage, options,
					new ImageFadeListener());

		}
	}

	@Override
	public Loader<List<EventListResultVo>> onCreateLoader(int id,
			Bundle args) {
		// The loader is built for the eventId read in onCreate; the id and args parameters are not
		// used.
		return new DataLoaders.EventDetailLoader(this, eventId);
	}

	@Override
	public void onLoaderReset(Loader<List<EventListResultVo>> loader) {

	}

	@Override
	public void onLoadFinished(Loader<List<EventListResultVo>> loader,
			List<EventListResultVo> data) {

		if (loader.getId() == eventDetailLoaderId) {
			// The dialog closes whatever the result, including an empty list.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// Only the first event is used. A null or empty result shows a toast and leaves event
			// as it was, so sharing does nothing if nothing loaded before.
			if (data != null && data.size() > 0) {
				event = data.get(0);
				populateEvent();
			} else {
				AppUtils.showShortToast(MyApp.getAppContext(),
						"Event Detail Not availble");
			}
		}

	}
	
	public void showShareDialog() {
		// Nothing to share until the loader has delivered an event.
		if (event == null)
			return;
		// The array positions 0, 1 and 2 are the item indexes the click switch below handles, so
		// the order here and the switch cases must stay in step.
		ShareAlertAdapter.ShareItem[] items = new ShareAlertAdapter.ShareItem[3];
		items[0] = new ShareAlertAdapter.ShareItem("FACEBOOK", R.drawable.logo_fb);
		items[1] = new ShareAlertAdapter.ShareItem("TWITTER", R.drawable.logo_twitter);
		items[2] = new ShareAlertAdapter.ShareItem("EMAIL", R.drawable.logo_mail);
		ShareAlertAdapter adapter = new ShareAlertAdapter(this, android.R.layout.select_dialog_item, android.R.id.text1, items);

		// Read when a sign-in screen is needed, to tell SettingsFragment whether the userSignedIn
		// flag is set, with false when the key is absent.
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						// Facebook sharing needs a current access token; without one the user is
						// told to sign in and the settings screen opens over this one.
						if(AccessToken.getCurrentAccessToken() != null)
							AppUtils.shareOnFacebookWithDetails(EventDetailActivity.class,event.getTitle(), event.getImageUrl(), AppUtils.getShareMessageForCategory(EventDetailActivity.this, event.getType(), event.getTitle()));
						else
						{
							Toast.makeText(MyApp.getAppContext(),
									"You're not logged in, go to Settings and sign in to Facebook.", Toast.LENGTH_SHORT)
									.show();
							// The settings fragment goes into shareContainer on this screen and
							// onto the back stack; the container is then shown and sharePending
							// set so back hides it.
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							SettingsFragment settingsFragment = (SettingsFragment) SettingsFragment.newInstance(mPrefs.getBoolean("userSignedIn",false));
							transaction.add(R.id.shareContainer, settingsFragment);
							transaction.addToBackStack(null);
							transaction.commit();
							shareContainer.setVisibility(View.VISIBLE);
							sharePending = true;
						}
						break;
					case 1:
						// TweetTask receives the category share message as its one execute
						// argument and reports through this callback.
						AsyncTask<String, Object, Integer> offerLoadTask = new TweetTask(EventDetailActivity.this, new TweetTask.TweetCallback() {

							@Override
							public void onSuccess() {
								Toast.makeText(MyApp.getAppContext(), "Tweet sent properly",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(int errorCode) {
								// Error code 187 shows the duplicate-tweet toast; any other code
								// is treated as not being signed in to Twitter.
								if (errorCode == 187)
									Toast.makeText(MyApp.getAppContext(), "Duplicate Tweet can't be shared",
											Toast.LENGTH_SHORT).show();
								else {
									Toast.makeText(MyApp.getAppContext(),
											"You're not logged in, go to Settings and sign in to twitter", Toast.LENGTH_SHORT)
											.show();
									SharedPreferences mPrefs = PreferenceManager
											.getDefaultSharedPreferences(MyApp.getAppContext());
									// When the activity is stopped, only the toast is shown and no
									// fragment is added.
									if(resumed) {
										FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
										SettingsFragment settingsFragment = (SettingsFragment) SettingsFragment.newInstance(
												mPrefs.getBoolean("userSignedIn", false));
										transaction.add(R.id.shareContainer, settingsFragment);
										transaction.addToBackStack(null);
										transaction.commit();
										shareContainer.setVisibility(View.VISIBLE);
										sharePending = true;
									}
								}
							}
						});
						offerLoadTask.execute(AppUtils.getShareMessageForCategory(EventDetailActivity.this, event.getType(), event.getTitle()));
						break;
					case 2:
						AppUtils.shareEmailText(EventDetailActivity.this, AppUtils.getShareMessageForCategory(EventDetailActivity.this, event.getType(), event.getTitle()));
						break;
				}
			}
		});

		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from other activities are passed to the static Facebook callback manager in
		// SettingsFragment, when one exists, so a sign-in begun from the fragment shown here can
		// finish.
		CallbackManager callbackManager = SettingsFragment.facebookCallbackManager;
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// While the sign-in container is open, back only hides it and clears the flag; otherwise
		// the activity closes with the custom transition.
		if (sharePending) {
			shareContainer.setVisibility(View.GONE);
			sharePending = false;
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.transition_to_enter,
					R.anim.transition_to_exit);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_to_calander_button:
			SelectContentLogger.logSelectContent(AnalyticsKeys.eventCalendarPrefix + event.getEventId());
			// The calendar entry uses the loaded event's title, short description and start and
			// end dates.
			if (event != null) {
				AppUtils.addCalendarEventWithTimes(activity,
						event.getTitle(), event.getShortDescription(),
						event.getStartDate(),
						event.getEndDate());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rh_event_details_fragment_activity);
		
		findViewById(R.id.offer_details_main);

		activity = EventDetailActivity.this;
		
		// Status bar tinting is only turned on from KitKat onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(0xFFB41622);
		}

		Intent intent = getIntent();

		// Without extras there is no event id to load, so the activity closes at once with the
		// same transition as a back press.
		if (intent != null && intent.getExtras() != null) {

			eventId = getIntent().getExtras().getString("mEventId");
			eventTitleText = getIntent().getExtras().getString("mTitle");
		
			loaderManager = getSupportLoaderManager();
			
			// If intent has Event Id to load event detail, send request
			// to load event detail
			loaderManager.initLoader(eventDetailLoaderId, null, this);
			
			NetworkUtil.syncEventDetail(false, eventId) ;

			// Set up the toolbar
			setupToolbar();

			// Runs after setupToolbar, and its views must exist before onLoadFinished calls
			// populateEvent.
			initViews();

		} else {
			finish();
			overridePendingTransition(R.anim.transition_to_enter,
				R.anim.transition_to_exit);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps the loading dialog from staying attached to the destroyed
		// activity's window.
		if(progressDialog!=null)
			progressDialog.cancel();

		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		{
			// Home goes through onBackPressed, so an open sign-in container is hidden first; the
			// transition is set again afterwards.
			onBackPressed();
			overridePendingTransition(R.anim.transition_to_enter,R.anim.transition_to_exit);
		}
		break;
		case R.id.action_share:
			showShareDialog();
			break;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the window in which the tweet error callback may add the sign-in fragment.
		resumed = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		resumed = false;
	}
}
