/*
 * Shows a menu loaded from a URL in a WebView. onCreate reads the mMenu extra, sets up the toolbar
 * and calls loadMenu. loadMenu loads http or https addresses and finishes the activity with a
 * toast for anything else. A URL ending in .pdf is first wrapped in a document viewer address,
 * with JavaScript and zoom enabled. The share menu opens a three-entry dialog, and a failed tweet
 * adds a settings fragment over shareContainer only while isResumed is true, which onResume and
 * onStop maintain. Without intent extras the activity finishes at once.
 */
package com.evtabex.redhawk.flows.casino;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.common.TweetTask;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.utils.AppUtils;

public class MenuDetailActivity extends AppCompatActivity implements View.OnClickListener {

	private View scrollView = null;
	private WebView menuWebView;
	/**
	 * Replaced in onCreate by the mMenu extra, which may be null. loadMenu checks for null and
	 * rewrites the value for PDF files.
	 */
	private String menuUrl = "";
	private FrameLayout shareContainer;

	/**
	 * True from onResume until onStop. The tweet error callback commits the settings fragment only
	 * while it is true, because committing after the activity state has been saved throws.
	 */
	private boolean isResumed;

	private void loadMenu() {
		menuWebView = (WebView) AppUtils.findCachedView(scrollView,  R.id.dining_text);
		shareContainer = (FrameLayout) AppUtils.findCachedView(scrollView, R.id.shareContainer);
		// Accepts only absolute http or https addresses. A null value, an empty string or any
		// other scheme ends the activity and shows the no-menu toast.
		if(menuUrl != null && !menuUrl.equals("") && (menuUrl.startsWith("http://") || menuUrl.startsWith("https://"))){

		// PDF menus are shown through the Google Docs viewer
		if(menuUrl.endsWith(".pdf")){
			// The viewer address takes the original URL as its url parameter, appended without
			// encoding.
			menuUrl = "http://docs.google.com/gview?embedded=true&url="+menuUrl;
			// JavaScript, zoom and wide-viewport settings are changed only on this PDF path, so
			// plain pages load with the WebView defaults. The WebViewClient keeps the viewer's
			// page loads inside this WebView.
			menuWebView.getSettings().setJavaScriptEnabled(true);
			menuWebView.getSettings().setBuiltInZoomControls(true);
			menuWebView.getSettings().setDisplayZoomControls(true);
			menuWebView.getSettings().setLoadWithOverviewMode(true);
			menuWebView.getSettings().setUseWideViewPort(true);
			menuWebView.setWebViewClient(new WebViewClient());
		}
			menuWebView.loadUrl(menuUrl);
		}else{
			finish();
			// The toast uses the application context, so it still shows after finish has closed
			// the activity.
			AppUtils.showShortToast(MyApp.getAppContext(),getResources().getString(R.string.no_menu_string));

		}
	}
	private void setupToolbar(){

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		myToolbar.setContentInsetsAbsolute(0, 0);
		setSupportActionBar(myToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("MENU");

	}

	private void initMenuExtras(){


	}


	/**
	 * When Go Back
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.transition_to_enter,R.anim.transition_to_exit);
	}


	@Override
	public void onClick(View view) {


		switch(view.getId()){
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rh_menu_detail_activity);
		scrollView = findViewById(R.id.scrollView1);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tinter = new SystemBarTintManager(this);
			tinter.setStatusBarTintEnabled(true);
			tinter.setStatusBarTintColor(-4975070);

		}

		Intent intent = getIntent();
		if (intent != null && null != getIntent().getExtras()) {
			// getString returns null when the key is missing. loadMenu handles that case by
			// finishing the activity.
			menuUrl = getIntent().getExtras().getString("mMenu");
			// The toolbar is set up before loadMenu, which may finish the activity right away.
			setupToolbar();
			loadMenu();
			initMenuExtras();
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

	/**
	 * When the user presses the menu back button
	 */
	public boolean onOptionsItemSelected(final MenuItem item) {


		switch (item.getItemId())
		{
			case android.R.id.home:
				// Respond to the action bar's Up/Home button
				onBackPressed();
				overridePendingTransition(R.anim.transition_to_enter,R.anim.transition_to_exit);
				break;

			case R.id.action_share:

				// The array order fixes the dialog indices: 0, 1 and 2 select these entries in
				// turn.
				final ShareAlertAdapter.ShareItem[] shareItems = new ShareAlertAdapter.ShareItem[]{
						new ShareAlertAdapter.ShareItem("FACEBOOK", R.drawable.logo_fb),
						new ShareAlertAdapter.ShareItem("TWITTER", R.drawable.logo_twitter),
						new ShareAlertAdapter.ShareItem("EMAIL", R.drawable.logo_mail),
				};

				ShareAlertAdapter shareAdapter = new ShareAlertAdapter(this, android.R.layout.select_dialog_item,
						android.R.id.text1, shareItems);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);



				builder.setAdapter(shareAdapter, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0: AppUtils.showShortToast(getApplicationContext(), "share facebook"); break;
							case 1:
								new TweetTask(MenuDetailActivity.this, new TweetTask.TweetCallback() {
									@Override
									public void onSuccess() {
										Toast.makeText(MyApp.getAppContext(),"Tweet sent properly",Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onError(int errorCode) {
										// Error code 187 shows its own string resource. Every
										// other code is reported as the user not being signed in.
										if(errorCode == 187) {
											Toast.makeText(MyApp.getAppContext(), getResources().getString(R.string.twitter_duplicate_status_error), Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(MyApp.getAppContext(), "You're not logged in, go to Settings and sign in to twitter", Toast.LENGTH_SHORT).show();
											SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
											// Without this guard, a callback arriving after onStop
											// would commit a transaction after the state was
											// saved.
											if(isResumed) {
												FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
												transaction.add(R.id.shareContainer, SettingsFragment.newInstance(prefs.getBoolean("userSignedIn", false)));
												transaction.addToBackStack(null);
												transaction.commit();
												shareContainer.setVisibility(View.VISIBLE);
											}
										}
									}
								}).execute("default sharing text");
								break;
							// Uses the same three entries, in the same order, as shareItems.
							case 2: AppUtils.shareByEmail(MenuDetailActivity.this); break;
							default: break;
						}
					}
				}).show();


				break;
			default:
				break;
		}
		
		// Returns the superclass result after handling either item.
		return super.onOptionsItemSelected(item);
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
