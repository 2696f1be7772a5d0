/*
 * Builds the settings screen for the signed-in user: a push-notification toggle, Twitter and
 * Facebook connect/disconnect, a feedback email and sign-out. Twitter linking runs in two
 * background steps. TwitterLoginTask fetches a request token and shows its authentication page in
 * the embedded WebView. When that page redirects to the callback prefix, TwitterVerifyTask
 * exchanges the verifier for an access token, which is stored in the "twitter" preferences. The
 * isTwitterLogedIn flag in those preferences drives the connect/disconnect label. The Twitter
 * client, request token, preferences and WebView are static, so both tasks and every instance
 * share them. Facebook login completes only when activity results reach onActivityResult.
 */
package com.evtabex.redhawk.flows.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.urbanairship.UAirship;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.CoreListenerActivity2;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.common.fonts.ProximaNovaRegularTextView;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.sync.NetworkUtil;
import com.evtabex.redhawk.sync.SyncHelper;
import com.evtabex.redhawk.utils.AccountUtils;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.Logger2;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import loaders.DataLoaders;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class SettingsFragment extends Fragment implements OnClickListener {

	private Activity activity;
	/**
	 * Set by startTwitterLogin and read by handleOAuthVerifier, so the verify step depends on an
	 * earlier login step in the same process.
	 */
	private static Twitter twitter;
	private static RequestToken requestToken;
	private static SharedPreferences twitterPrefs;
	public static WebView webView;
	private AccessToken twitterAccessToken;
	public static CallbackManager facebookCallbackManager;
	/**
	 * Comes from the "signedIn" argument and stays false when no arguments were supplied.
	 */
	private boolean signedIn;

	private RelativeLayout twitterLoginLayout;
	private RelativeLayout facebookLoginLayout;
	private TextView feedbackText;
	private TextView signOutText;
	private CheckBox pushCheckBox;
	private TextView facebookStatusText;
	private ProximaNovaRegularTextView twitterStatusText;

	public static final String TAG = SettingsFragment.class.getSimpleName();
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	private View rootView = null;

	private PendingAction pendingAction = PendingAction.NONE;

	/**
	 * The flag is stored in the arguments bundle rather than a field so it is restored when the
	 * system recreates the fragment.
	 */
	public static Fragment newInstance(boolean signedIn) {
		SettingsFragment settingsFragment = new SettingsFragment();
		Bundle args = new Bundle();
		args.putBoolean("signedIn", signedIn);
		settingsFragment.setArguments(args);
		return settingsFragment;
	}

	public SettingsFragment() {
	}

	/**
	 * Every lookup needs rootView to be inflated already. twitterPrefs is also first assigned
	 * here, so isTwitterLoggedIn must not run before the first bindViews.
	 */
	private void bindViews() {
		signOutText = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.sign_out_txt_view);
		facebookStatusText = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.facebook_connect_txt_view);
		feedbackText = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.feedBackTxtView);
		pushCheckBox = (CheckBox) AppUtils.findCachedView(rootView, R.id.checkBox1);
		twitterLoginLayout = (RelativeLayout) AppUtils.findCachedView(rootView, R.id.twitterLogin);
		facebookLoginLayout = (RelativeLayout) AppUtils.findCachedView(rootView, R.id.facebook_login);
		webView = (WebView) AppUtils.findCachedView(rootView, R.id.webView);
		twitterStatusText = (ProximaNovaRegularTextView) AppUtils.findCachedView(rootView, R.id.textView7);
		twitterPrefs = MyApp.getAppContext().getSharedPreferences("twitter", Activity.MODE_PRIVATE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The OAuth redirect is intercepted and never loaded; its query carries the
				// verifier that the task passes to handleOAuthVerifier.
				if (url != null && url.startsWith("http://www.silverpine.example/")) {
					// receiveOauthToken
					new TwitterVerifyTask().execute(url);
				} else {
					// Any other URL is loaded in the same view, and returning true in both
					// branches keeps navigation inside the WebView instead of opening a browser.
					view.loadUrl(url);
				}

				return true;
			}
		});

		twitterStatusText.setText(isTwitterLoggedIn() ? getResources().getString(R.string.disconnect_label) : getResources().getString(R.string.connect_label));

	}

	/**
	 * Defaults to false when the key is absent, which is also the state disconnectTwitter leaves
	 * behind by removing it.
	 */
	private boolean isTwitterLoggedIn() {
		return twitterPrefs.getBoolean("isTwitterLogedIn", false);
	}

	class TwitterVerifyTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// Runs the token exchange off the main thread. The result is always true, so
			// onPostExecute re-reads the stored flag to decide the label.
			handleOAuthVerifier(params[0]);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The page is hidden whether or not the exchange succeeded; on failure the label
			// simply stays on connect.
			webView.setVisibility(View.GONE);

			// The app's resources, not the fragment's: the fragment may have left its activity
			// (rotation, another screen) while the exchange ran.
			twitterStatusText.setText(isTwitterLoggedIn() ? MyApp.getAppContext().getString(R.string.disconnect_label) : MyApp.getAppContext().getString(R.string.connect_label));

		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the login pages can't be reached
			// with back afterwards.
			webView.clearHistory();

		}

	}

	class TwitterLoginTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			startTwitterLogin();
			return true;
		}

		/**
		 * The boolean is ignored; whether to show the page depends only on requestToken being
		 * non-null.
		 */
		protected void handleResult(Boolean loginResult) {
			// no request token when fetching it failed
			if (requestToken != null) {
				webView.setVisibility(View.VISIBLE);
				webView.loadUrl(requestToken.getAuthenticationURL());
			}
		}

		@Override
		protected void onPostExecute(Boolean loginResult) {
			handleResult(loginResult);
		}
	}

	/**
	 * Called from TwitterLoginTask.doInBackground, so it runs on a worker thread. A fresh client
	 * is built on every attempt.
	 */
	private void startTwitterLogin() {
		if (!isTwitterLoggedIn()) {
			final ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(RHConstants.TWITTER_CONSUMER_KEY);
			builder.setOAuthConsumerSecret(RHConstants.TWITTER_CONSUMER_SECRET);

			final Configuration configuration = builder.build();
			final TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();
			// Resetting to null first means a failed fetch leaves no stale token, so handleResult
			// shows nothing.
			requestToken = null;

			try {
				requestToken = twitter.getOAuthRequestToken("http://www.silverpine.example/");
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		} else {
			// The toast is posted to the UI thread because this branch runs on the worker thread.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MyApp.getAppContext(), "Already Logged into twitter", Toast.LENGTH_SHORT).show();
				}
			});

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.rh_settings_activity, container, false);
		// Kept for signOut, whose callbacks run after the dialog and must not depend on the
		// fragment still being attached.
		activity = getActivity();

		if (getArguments() != null) {
			signedIn = getArguments().getBoolean("signedIn");
		}

		// bindViews must run before setupListeners, which attaches listeners to the views bound
		// here.
		bindViews();
		setupListeners();
		setupNothing();

		// A new manager is registered with the LoginManager singleton each time the view is
		// created. onActivityResult forwards results into the static field holding it.
		facebookCallbackManager = CallbackManager.Factory.create();
		// The initial label comes from the SDK's current token: connect when there is none,
		// disconnect otherwise.
		facebookStatusText.setText(com.facebook.AccessToken.getCurrentAccessToken() == null ? getString(R.string.connect_label) : getString(R.string.disconnect_label));
		LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onCancel() {
				Toast.makeText(MyApp.getAppContext(), "Login Cancel. Please try again.!", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(FacebookException error) {
				Toast.makeText(MyApp.getAppContext(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
				Logger2.logError(TAG, error.getMessage());
			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				facebookStatusText.setText(R.string.disconnect_label);
			}

		});

		try {
			// Logs a Base64 SHA digest of each signing certificate of the app package. Lookup or
			// digest failures are ignored, so nothing is logged then.
			PackageInfo info = getActivity().getPackageManager().getPackageInfo("com.evtabex.redhawk", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		return rootView;
	}

	private void setupNothing() {
	}

	private void setupListeners() {

		signOutText.setOnClickListener(this);
		twitterLoginLayout.setOnClickListener(this);
		feedbackText.setOnClickListener(this);

		// The control is marked activated when the user is not signed in; the click handler checks
		// signedIn again.
		signOutText.setActivated(!signedIn);

		// The initial state is set before the listener is attached, so this call does not write
		// the preference back or re-toggle push.
		pushCheckBox.setChecked(UAirship.shared().getPushManager().getUserNotificationsEnabled());

		pushCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("pushNotifications", isChecked);
				UAirship.shared().getPushManager().setUserNotificationsEnabled(isChecked);
				// The local flag and the Airship setting change together. commit writes
				// synchronously on the UI thread.
				editor.commit();
			}
		});

		facebookLoginLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A single control toggles login: with no current token it starts a
				// read-permission login, otherwise it logs out and resets the label at once.
				com.facebook.AccessToken accessToken = com.facebook.AccessToken.getCurrentAccessToken();
				if (accessToken == null) {
					LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
				} else {
					LoginManager.getInstance().logOut();
					facebookStatusText.setText(getString(R.string.connect_label));
				}
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the Facebook login result never reaches the callbacks
		// registered in onCreateView.
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on the worker thread and uses the static twitter client and requestToken left by
	 * startTwitterLogin. The verifier comes from the redirect's oauth_verifier parameter. On any
	 * exception nothing is stored, so isTwitterLogedIn stays false.
	 */
	public void handleOAuthVerifier(String oAuthURL) {
		Uri uri = Uri.parse(oAuthURL);
		String oauthVerifier = uri.getQueryParameter("oauth_verifier");
		try {
			twitterAccessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
			// Store the access token secret
			SharedPreferences.Editor editor = twitterPrefs.edit();
			editor.putString("oauth_token", twitterAccessToken.getToken());
			editor.putString("oauth_token_secret", twitterAccessToken.getTokenSecret());
			editor.putBoolean("isTwitterLogedIn", true);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.sign_out_txt_view:

			if (!signedIn) {
				Toast.makeText(MyApp.getAppContext(), "You are not currently signed in", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is not cancelable, so only Yes or No dismisses it.
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.RedHawkDialogTheme));
				dialogBuilder.setTitle("SilverPine");
				dialogBuilder.setMessage("Do you really want to SignOut?").setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								// The logged-in flag is cleared before signOut starts tearing down
								// the session state.
								AppUtils.saveLoggedIn(false);
								signOut();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = dialogBuilder.create();
				alert.show();
			}
			break;
		case R.id.twitterLogin:
			// A single row toggles state: disconnect is local only, while connect starts the
			// two-task OAuth flow.
			if (isTwitterLoggedIn()) {
				disconnectTwitter();
			} else {
				new TwitterLoginTask().execute();
			}
			break;
		case R.id.feedBackTxtView:
			// ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The
			// resolveActivity check skips the launch when no such app is installed.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "MobileFeedback@silverpine.example" });
			intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Android!");

			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Removing the flag makes isTwitterLoggedIn read false again. The stored tokens are dropped,
	 * and the static client and request token are left untouched.
	 */
	private void disconnectTwitter() {
		SharedPreferences.Editor editor = twitterPrefs.edit();
		editor.remove("oauth_token");
		editor.remove("oauth_token_secret");
		editor.remove("isTwitterLogedIn");
		editor.commit();
		twitterStatusText.setText(getResources().getString(R.string.connect_label));
	}

	/**
	 * Clears the in-memory session, detaches the Airship named user and pushes that change,
	 * cancels all notifications, then removes every account of the app's type.
	 */
	private void signOut() {
		CoreListenerActivity2.rhonsite = false;
		RHConstants.currentSession = null;
		UAirship.shared().getNamedUser().setId(null);
		UAirship.shared().getNamedUser().forceUpdate();

		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		Account[] accounts = AccountManager.get(activity).getAccountsByType("com.evtabex.redhawk");
		for (Account account : accounts)
			AccountManager.get(activity).removeAccount(account, new AccountManagerCallback<Boolean>() {

				@Override
				public void run(AccountManagerFuture<Boolean> future) {
					try {
						if (future.isDone()) {
							if (future.getResult()) {
								// Home navigation happens only after an account removal reports
								// success. With no accounts the callback never runs, and with
								// several it can run once for each.
								AccountUtils.navigateHome(activity, true);
							}
						}
					} catch (OperationCanceledException e) {
						e.printStackTrace();
					} catch (AuthenticatorException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}, null);
		// The Handler binds to the calling thread's looper, here the main thread from the dialog
		// click. The cleanup therefore runs after the current event, and after the account
		// removals have been requested.
		Handler mainThreadHandler = new Handler();
		mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				SyncHelper.cancelAll();
				NetworkUtil.reset();
				DataLoaders.reloadAll();
				DatabaseHelper.shutdownAndDelete();
				SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
				SharedPreferences.Editor editor = defaultSharedPreferences.edit();
				// Credentials are overwritten with empty strings rather than removed, and the
				// signed-in flags are set to false. MyApp's token is cleared last to match.
				editor.putString("userId", "");
				editor.putString("redhawk_token", "");
				editor.putString("expire_timestamp", "");
				editor.putBoolean("userSignedIn", false);
				editor.putBoolean("rhonsite", false);
				editor.commit();
				MyApp.setAuthToken("");
			}
		});
	}
}
