/*
 * Shows an ongoing drawing: the first drawing's title, description, image and winner names, with
 * two tabs that switch between an info panel and a winners panel. onCreate either starts loader 11
 * plus a network fetch behind a non-cancelable loading dialog, or reads stored drawings straight
 * from SyncHelper when the "launchnew" extra is false. A Timer runs RefreshTask every 10 seconds
 * to request the drawings again. Back, up navigation and onDestroy all cancel the timer and task.
 */
package com.evtabex.redhawk.flows.offers.offertypes;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.CoreListenerActivity2;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.LoadingDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.fonts.ProximaNovaItalicTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.persistence.models.MobileGuestDrawingsVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;

import loaders.DataLoaders;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MobileGuestDrawings extends CoreListenerActivity2 implements LoaderCallbacks<List<MobileGuestDrawingsVo>>, OnClickListener {

	private static final String TAG = MobileGuestDrawings.class.getSimpleName();

	/** Keep track of the activity. */
	private Activity activity;

	/** The loading dialog. */
	private LoadingDialog loadingDialog;

	private TextView offerTitle;
	private ImageView offerImage;
	private TextView offerDetail;
	private TextView infoTab;
	private TextView winnersTab;

	private LinearLayout infoLayout;
	private LinearLayout winnersLayout;

	private ListView winnersList;

	private View mainLayout = null;
	private LoaderManager loaderManager;

	/**
	 * Starts empty and is replaced by the loader result or the SyncHelper result; only element 0
	 * is ever displayed.
	 */
	private List<MobileGuestDrawingsVo> drawings = new ArrayList<MobileGuestDrawingsVo>();

	/**
	 * A cancelled Timer cannot be scheduled again, so refreshing stops for good once any exit path
	 * cancels it.
	 */
	private Timer timer = new Timer();

	private RefreshTask refreshTask = new RefreshTask();

	/**
	 * Binds the views of the main layout.
	 */
	private void bindViews() {
		// Lookups are made under mainLayout, so this must run after onCreate assigns mainLayout.
		offerTitle = (ProximaNovaItalicTextView) AppUtils.findCachedView(mainLayout, R.id.offer_title_txt_view);
		ProximaNovaRegularTextView mOfferDate = (ProximaNovaRegularTextView) AppUtils.findCachedView(mainLayout, R.id.date_txt_view);
		ProximaNovaSemiBoldTextView mOfferTime = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(mainLayout, R.id.time_txt_view);
		offerImage = (ImageView) AppUtils.findCachedView(mainLayout, R.id.offer_image_view);
		offerDetail = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(mainLayout, R.id.offer_detail_txt_view);
		ProximaNovaRegularTextView mAddToCalander = (ProximaNovaRegularTextView) AppUtils.findCachedView(mainLayout, R.id.add_to_calander_button);
		winnersList = (ListView) AppUtils.findCachedView(mainLayout, R.id.wiiners_list_view);

		infoTab = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(mainLayout, R.id.info_txt_view);
		winnersTab = (ProximaNovaSemiBoldTextView) AppUtils.findCachedView(mainLayout, R.id.wiinner_txt_view);

		winnersLayout = (LinearLayout) AppUtils.findCachedView(mainLayout, R.id.winners_layout);
		infoLayout = (LinearLayout) AppUtils.findCachedView(mainLayout, R.id.info_layout);
	}

	/** Sets up the toolbar as the action bar. */
	private void setupToolbar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

		toolbar.setContentInsetsAbsolute(0, 0);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle("ONGOING DRAWING");

	}

	/** Shows the first drawing's details, image and winners. */
	private void showDrawing() {
		// Only the first drawing is shown; callers check that the list is not empty.
		String title = drawings.get(0).getDrawingTitle();
		// When a value is null, the view keeps its layout text instead of being cleared.
		if (title != null) {
			offerTitle.setText(title);
		}

		String detail = drawings.get(0).getDrawingDescription();
		if (detail != null) {
			offerDetail.setText(detail);
		}

		String imagePath = drawings.get(0).getDrawingImagePath();
		if (imagePath != null) {

			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.resetViewBeforeLoading(true);
			builder.imageScaleType(ImageScaleType.EXACTLY);
			// Drawing images are cached in memory only, not on disk.
			builder.cacheOnDisk(false);
			DisplayImageOptions displayOptions = builder.build();

			// The ImageLoader singleton is initialised here before displayImage uses it.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
			ImageLoader.getInstance().displayImage(imagePath, offerImage, displayOptions, new ImageFadeListener());
		}

		String[] winnerNames = drawings.get(0).getDisplayNames();
		List<String> winners = new ArrayList<String>();
		for (String winner : winnerNames) {
			// Brackets and surrounding spaces are stripped from each name; for example, "[ A ]"
			// becomes "A".
			winners.add(winner.replace("[", "").replace("]", "").trim().toString());
		}

		// Each cleaned name is shown in the hashtags_text view of an rh_winners_list_row row.
		ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(this, R.layout.rh_winners_list_row, R.id.hashtags_text, winners.toArray());

		winnersList.setAdapter(arrayAdapter);

	}

	/** Sets up the tabs and passes the offer and prize ids to NetworkUtil when an offer id was given. */
	private void setupTabs() {
		// The screen opens on the info tab, with the same highlight and panel state that the info
		// case in onClick sets.
		infoTab.setBackgroundResource(R.drawable.subnav_highlight_bg);
		infoTab.setTextColor(getResources().getColor(R.color.actionbar_color));

		winnersLayout.setVisibility(View.GONE);

		infoTab.setOnClickListener(this);
		winnersTab.setOnClickListener(this);

		// Both ids are put as integers; an absent mPrizeId is sent as "0".
		if (getIntent().hasExtra("mOfferId")) {
			String offerID = "" + getIntent().getExtras().getInt("mOfferId");
			String prizeId = "" + getIntent().getExtras().getInt("mPrizeId");
			// The Handler is created on the main thread and therefore bound to its looper.
			NetworkUtil.requestOfferPrize(prizeId, offerID, new Handler());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rh_offer_drawing);

		mainLayout = findViewById(R.id.main_layout);

		activity = MobileGuestDrawings.this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager statusBarTinter = new SystemBarTintManager(MobileGuestDrawings.this);
			statusBarTinter.setStatusBarTintEnabled(true);
			// The status bar is tinted only on KitKat and later; the colour is an opaque ARGB
			// value.
			statusBarTinter.setStatusBarTintColor(0xffb41622);
		}

		// Views are bound before setupTabs, which uses infoTab, winnersTab and
		// winnersLayout.
		setupToolbar();

		bindViews();
		setupTabs();

		// The loader path runs when there are no extras, no "launchnew" extra, or "launchnew" is
		// true; only an explicit false reads stored data synchronously.
		if (getIntent().getExtras() == null || !getIntent().hasExtra("launchnew") || getIntent().getExtras().getBoolean("launchnew") == true) {
			loaderManager = getSupportLoaderManager();
			// Loader id 11 must match the case in onLoadFinished; results for other ids are
			// ignored there.
			loaderManager.initLoader(11, null, this);
			NetworkUtil.fetchDrawings(false);
			loadingDialog = new LoadingDialog(activity, R.style.RedhawkDialog);
			loadingDialog.setTitle("Redhawk");
			loadingDialog.setMessage("Loading badges...");
			loadingDialog.setCancelable(false);
			// The dialog cannot be cancelled by the user, so it closes only in onLoadFinished or
			// onDestroy.
			loadingDialog.show();
		} else {
			drawings = SyncHelper.loadDrawings();
			// With no drawing stored the views stay as they were, as on the loader path.
			if (drawings.size() > 0) {
				showDrawing();
			}
		}

		// The first refresh runs 10 seconds after creation and then every 10 seconds on the
		// timer's own thread, not the main thread.
		timer.schedule(refreshTask, 10000, 10000);

	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Any exception from cancelling is only logged, so super.onDestroy still runs.
		try {
			if (timer != null) {
				timer.cancel();
			}
			if (refreshTask != null) {
				refreshTask.cancel();
			}
		} catch (Exception e) {
			Logger2.logError(TAG, e.getMessage());
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// Cancelling here stops refreshes right away rather than waiting for onDestroy.
			if (timer != null) {
				timer.cancel();
			}
			if (refreshTask != null) {
				refreshTask.cancel();
			}
			finish();
			overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);

			break;

		}

		// The home case still falls through to the superclass handler after finishing.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (timer != null) {
			timer.cancel();
		}
		if (refreshTask != null) {
			refreshTask.cancel();
		}
		finish();
		overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
	}

	@Override
	public Loader<List<MobileGuestDrawingsVo>> onCreateLoader(int id, Bundle args) {
		// A new drawings loader is returned whatever id is requested.
		return new DataLoaders.MobileGuestDrawingsLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<MobileGuestDrawingsVo>> loader, List<MobileGuestDrawingsVo> data) {
		switch (loader.getId()) {

		case 11:
			// Null or empty data leaves the views unchanged, but the dialog below is dismissed in
			// every case.
			drawings = data;

			if (drawings != null && drawings.size() > 0) {
				showDrawing();
			}
			break;

		}

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Nothing is released here; drawings keeps the last delivered list.
	 */
	@Override
	public void onLoaderReset(Loader<List<MobileGuestDrawingsVo>> loader) {

	}

	@Override
	public void onClick(View v) {
		// Each tab click highlights the tapped tab, greys the other, and shows only its panel.
		switch (v.getId()) {
		case R.id.wiinner_txt_view:
			winnersTab.setBackgroundResource(R.drawable.subnav_highlight_bg);
			winnersTab.setTextColor(getResources().getColor(R.color.actionbar_color));

			infoTab.setBackgroundResource(R.drawable.subnav_strip_bg);
			infoTab.setTextColor(getResources().getColor(R.color.txt_gray_color));

			infoLayout.setVisibility(View.GONE);
			winnersLayout.setVisibility(View.VISIBLE);

			break;

		case R.id.info_txt_view:
			infoTab.setBackgroundResource(R.drawable.subnav_highlight_bg);
			infoTab.setTextColor(getResources().getColor(R.color.actionbar_color));

			winnersTab.setBackgroundResource(R.drawable.subnav_strip_bg);
			winnersTab.setTextColor(getResources().getColor(R.color.txt_gray_color));

			infoLayout.setVisibility(View.VISIBLE);
			winnersLayout.setVisibility(View.GONE);

			break;

		}
	}

	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// Runs off the main thread on every timer tick and only requests a fetch; new results
			// reach the screen through the loader.
			NetworkUtil.fetchDrawings(false);
		}
	}

}
