/*
 * Shows one hotel's details. onCreate reads the hotel id and title from the launching intent, sets
 * up the toolbar and views, starts loader 17 and asks NetworkUtil to fetch that hotel. When the
 * loader delivers a non-empty list, its first entry becomes the shared hotel field and
 * populateDetails fills the views, including a phone number that can be tapped to call once call
 * permission is held. The share menu opens a three-entry dialog, and a failed tweet can add a
 * settings fragment over shareContainer, but only while isResumed is true. Without intent extras
 * the activity finishes at once.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.Activity;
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
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.TweetTask;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.common.fonts.ProximaNovaSemiBoldTextView;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.models.HotelsVo;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.PermissionUtils;

import loaders.DataLoaders.HotelDetailLoader;

import java.util.List;
import java.util.Locale;

public class HotelDetailActivity extends AppCompatActivity implements View.OnClickListener,LoaderManager.LoaderCallbacks<List<HotelsVo>> {

	/**
	 * Root of the content layout. bindViews looks up every detail view inside it, so it must be
	 * assigned before bindViews runs.
	 */
	private View scrollView = null;
	public TextView titleView;
	public WebView detailWebView;
	public TextView goldDiscountView;
	public TextView platinumDiscountView;
	public TextView eliteDiscountView;
	public TextView hotelNameView;
	public TextView address1View;
	public TextView address2View;
	public TextView zipcodeView;
	public TextView phoneView;


	private LoaderManager loaderManager;
	private Activity activity;
	private FrameLayout shareContainer;
	/**
	 * Set only by onLoadFinished. populateDetails and the phone click both read it and expect it
	 * to be non-null.
	 */
	private HotelsVo hotel;
	/**
	 * Comes from the mHotelId extra and is passed to both the loader and the network fetch.
	 */
	private String hotelId;
	private String hotelTitle;



	/**
	 * True from onResume until onStop. The tweet error callback adds the settings fragment only
	 * while it is true, because committing a fragment transaction after the activity state has
	 * been saved throws.
	 */
	private boolean isResumed;

	private void bindViews() {

		titleView = (ProximaNovaRegularTextView) AppUtils.findCachedView(scrollView, R.id.title_txt_view);
		detailWebView = (WebView) AppUtils.findCachedView(scrollView, R.id.detail_txt_view);
		// An alpha of 1 out of 255 leaves the WebView almost fully transparent, so the layout
		// behind it shows through the description.
		detailWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        detailWebView.setFocusable(false);
		detailWebView.setFocusableInTouchMode(false);
        // The description is always built from the string passed to loadDataWithBaseURL, never
        // from the WebView cache.
        detailWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		goldDiscountView=(ProximaNovaRegularTextView) AppUtils.findCachedView(scrollView, R.id.gold_discount);
		platinumDiscountView=(ProximaNovaRegularTextView) AppUtils.findCachedView(scrollView, R.id.platinum_discount);
		eliteDiscountView=(ProximaNovaRegularTextView) AppUtils.findCachedView(scrollView, R.id.elite_discount);
		hotelNameView=(ProximaNovaRegularTextView) AppUtils.findCachedView(scrollView, R.id.hotel_name_add);
		address1View=(ProximaNovaRegularTextView) AppUtils.findCachedView(scrollView, R.id.address1_txt_view);
		address2View=(ProximaNovaRegularTextView) AppUtils.findCachedView(scrollView, R.id.address2_txt_view);
		zipcodeView = (ProximaNovaRegularTextView) AppUtils.findCachedView(scrollView, R.id.zipcode_txt_view);
		phoneView=(ProximaNovaSemiBoldTextView) AppUtils.findCachedView(scrollView, R.id.phone_txt_view);
		shareContainer = (FrameLayout) AppUtils.findCachedView(scrollView,R.id.shareContainer);


	}

	private void setupToolbar(){

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		myToolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// hotelTitle comes from the mTitle extra, so onCreate must read the extras before calling
		// this. If that extra is missing, hotelTitle is null and this call throws.
		getSupportActionBar().setTitle(hotelTitle.toUpperCase(Locale.getDefault()));



    }

    /**
     * Needs hotel to be set and the views to be bound. onLoadFinished calls it right after
     * assigning hotel.
     */
    private void populateDetails(){

		titleView.setText("Book Your Getaway Today!");

		// Linkify the description and show it as HTML
		SpannableString spanText = new SpannableString(hotel.getLongDescription());
		// Linkify.ALL marks web addresses, email addresses, phone numbers and map addresses as
		// link spans. Html.toHtml then writes these spans out as anchor tags inside paragraph
		// markup.
		Linkify.addLinks(spanText, Linkify.ALL);
		String descriptionHtml = Html.toHtml(spanText);

		// The inline style removes body margins and padding and sets the text colour, and it is
		// placed ahead of the converted description.
		detailWebView.loadDataWithBaseURL(null, "<head><style type=\"text/css\">body{width:100%;height: 100%;margin: 0px;padding: 0px;color: #99988b}</style></head>" + descriptionHtml, "text/html; charset=UTF-8", null, null);
		goldDiscountView.setText("Gold " + hotel.getGoldRewardsDiscount());
		platinumDiscountView.setText("Platinum "+hotel.getPlatinumRewardsDiscount());
		eliteDiscountView.setText("Elite "+hotel.getEliteRewardsDiscount());
		hotelNameView.setText(hotel.getHotelName());
		address1View.setText(hotel.getStreetAddress1());
		// A null or empty second address line hides its view instead of leaving a blank row.
		if(hotel.getStreetAddress2() != null && !TextUtils.isEmpty(hotel.getStreetAddress2())) {
			address2View.setText(hotel.getStreetAddress2());
		}
		else {
			address2View.setVisibility(View.GONE);
        }
		// Joins the location parts. For example, city Reno, state NV, zip 89501 and country USA
		// give "Reno, NV 89501 USA".
		String zipcode = hotel.getCity() +", "+ hotel.getState() +" "+hotel.getZip() +" "+ hotel.getCountry();
		zipcodeView.setText(zipcode);
		// The formatted number is for display only. The call intent in onClick uses the
		// unformatted number taken from hotel.
		String phoneNum = PhoneNumberUtils.formatNumber(hotel.getPhone());
		phoneView.setText(phoneNum);
		// The click listener is attached only here, so the phone view does nothing until details
		// have loaded, and onClick can rely on hotel being set.
		phoneView.setOnClickListener(this);


	}

	@Override
	public Loader<List<HotelsVo>> onCreateLoader(int id, Bundle args) {

		// Every loader id gets a HotelDetailLoader for the current hotelId. onLoadFinished filters
		// the results by id.
		return new HotelDetailLoader(this,hotelId);
	}

	@Override
	public void onLoaderReset(Loader<List<HotelsVo>> loader) {

	}

	@Override
	public void onLoadFinished(Loader<List<HotelsVo>> loader,
							   List<HotelsVo> data) {

		// Only id 17, the id given to initLoader in onCreate, is handled. A null or empty list
		// leaves the views unchanged, and when there are several results only the first is shown.
		if (loader.getId() == 17 && data != null && data.size() > 0) {
			hotel = data.get(0);
			populateDetails();
		}

	}



	/**
	 * When Go Back
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so the closing animation replaces the default one.
		overridePendingTransition(R.anim.transition_to_enter,R.anim.transition_to_exit);
	}


	@Override
	public void onClick(View view) {

		if(view.getId() == R.id.phone_txt_view){
			if(hotel.getPhone() != null){
				// ACTION_CALL dials directly, with no dialer confirmation, and needs the
				// CALL_PHONE permission. Without it the permission is asked for, and a grant
				// reported in onRequestPermissionsResult calls this again to place the call.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + hotel.getPhone()));
				if (PermissionUtils.requestCallPhonePermission(this)) {
					startActivity(callIntent);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rh_hotels_list_row);
		scrollView = findViewById(R.id.scrollView1);
		activity = this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tinter = new SystemBarTintManager(this);
			tinter.setStatusBarTintEnabled(true);
			tinter.setStatusBarTintColor(-4975070);
		}
		Intent intent = getIntent();

		// Both the hotel id and the title are read from the extras. A launch without extras
		// finishes the activity instead.
		if (intent != null && null != getIntent().getExtras()) {
			hotelId = getIntent().getExtras().getString("mHotelId");
			hotelTitle = getIntent().getExtras().getString("mTitle");
			loaderManager = getSupportLoaderManager();
			// The id 17 must match the check in onLoadFinished. The loader and the network fetch
			// below are both started with the same hotelId.
			loaderManager.initLoader(17, null, this);
			NetworkUtil.fetchHotelDetail(false, hotelId);
			// setupToolbar needs hotelTitle, which is why it runs after the extras are read.
			setupToolbar();
			bindViews();
		}

		else{
			finish();
			overridePendingTransition(R.anim.transition_to_enter,R.anim.transition_to_exit);

		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:

				// Respond to the action bar's Up/Home button
				onBackPressed();
				overridePendingTransition(R.anim.transition_to_enter,R.anim.transition_to_exit);
				break;

			case R.id.action_share:

				// The order of this array fixes the indices, so the dialog's which value is 0, 1
				// or 2 for these entries in turn.
				final ShareAlertAdapter.ShareItem[] shareItems = new ShareAlertAdapter.ShareItem[]{
						new ShareAlertAdapter.ShareItem("FACEBOOK", R.drawable.logo_fb),
						new ShareAlertAdapter.ShareItem("TWITTER", R.drawable.logo_twitter),
						new ShareAlertAdapter.ShareItem("EMAIL", R.drawable.logo_mail),
				};

				ShareAlertAdapter shareAdapter = new ShareAlertAdapter(this, android.R.layout.select_dialog_item,
						android.R.id.text1, shareItems);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);


				builder.setAdapter(shareAdapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										// The first entry only shows a toast.
										AppUtils.showShortToast(getApplicationContext(), "share facebook");
										break;
									case 1:
										new TweetTask(HotelDetailActivity.this, new TweetTask.TweetCallback() {
											@Override
											public void onSuccess() {
												Toast.makeText(MyApp.getAppContext(), "Tweet sent properly", Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onError(int errorCode) {
												// Error code 187 gets its own string resource. Every
												// other error code is reported as the user not being
												// signed in.
												if (errorCode == 187) {
													Toast.makeText(MyApp.getAppContext(), getResources().getString(R.string.twitter_duplicate_status_error), Toast.LENGTH_SHORT).show();
												} else {
													Toast.makeText(MyApp.getAppContext(), "You're not logged in, go to Settings and sign in to twitter", Toast.LENGTH_SHORT).show();
													// The stored userSignedIn flag, which defaults to
													// false if it was never written, is passed to the
													// settings fragment.
													SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
													if (isResumed) {
														FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
														// The fragment is placed in shareContainer, which is
														// made visible after the commit. Adding to the back
														// stack lets the back button remove it again.
														transaction.add(R.id.shareContainer, SettingsFragment.newInstance(prefs.getBoolean("userSignedIn", false)));
														transaction.addToBackStack(null);
														transaction.commit();
														shareContainer.setVisibility(View.VISIBLE);
													}
												}
											}
										}).execute("default sharing text");
										break;
									case 2:
										AppUtils.shareByEmail(activity);
										break;
								}
							}
						}).show();
				break;
		}

		// Returns the superclass result after handling either item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 101 is the call permission result: a grant retries the call, an empty or
		// denied result shows a toast.
		if (requestCode == 101) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Passing phoneView makes onClick take the phone branch, so it builds and starts
				// the call again now that permission is granted.
				onClick(phoneView);
			} else {
				Toast.makeText(this, "Needs call permission!", Toast.LENGTH_SHORT).show();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}
	@Override
	protected void onStop(){
		super.onStop();
		isResumed = false;
	}



}
