/*
 * Static helpers for an Android app, sharing a few common resources. The application context's
 * default SharedPreferences hold a generated device id, a login flag, the last selection and an
 * email address, while a private "twitter" preferences file supplies the OAuth tokens used for
 * posting. The date helpers getMonthName, formatShortDate, formatTimeOfDay and
 * addCalendarEventWithTimes all go through extractTimestamp, which strips a wrapped value such as
 * "/Date(1500000000000-0500)/" down to "1500000000000" before the caller parses it as
 * milliseconds. Other methods build intents for email and calendar insertion, show share dialogs
 * held as static fields on two activities, animate view height, attach link spans, encode QR
 * bitmaps with ZXing, and show dialogs and toasts. One toast is kept in a static field so that
 * each new no-internet toast replaces the previous one.
 */
package com.evtabex.redhawk.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gimbal.android.Gimbal;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.activities.HomeActivity;
import com.evtabex.redhawk.activities.MainActivity;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.LinkSpan;
import com.evtabex.redhawk.common.LinkSpan.LinkSpanListener;
import com.evtabex.redhawk.common.RHConstants;
import com.evtabex.redhawk.common.adapters2.GimbalAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Application specific utilities.
 */
public class AppUtils {

	/**
	 * Tag passed to Log and Logger2 when a parse or number error is caught below.
	 */
	private static final String logTag = AppUtils.class.getSimpleName();
	private  static final Collection<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Last toast shown by showNoInternetToast, kept so it can be cancelled before the next one is
	 * shown; null until the first call.
	 */
	private static Toast toast;

	/**
	 * to create Schematic QR code
	 * @param schematic
	 * @return
	 */
	public static Bitmap createQrCode(String schematic, int width, int height) {
		Bitmap bitmap = null;
		// UTF-8 lets non-ASCII text be encoded, and a margin of 1 keeps the quiet zone around the
		// code to a single module.
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);

		final QRCodeWriter codeWriter = new QRCodeWriter();
		try {
			// the code is square, sized by the height
			final BitMatrix byteMatrix = codeWriter.encode(schematic, BarcodeFormat.QR_CODE, height, height, hints);
			// The bitmap takes the matrix's own dimensions, but the loops below fill only the
			// height by height square.
			bitmap = Bitmap.createBitmap(byteMatrix.getWidth(), byteMatrix.getHeight(),
					Bitmap.Config.ARGB_8888);
			for (int i = 0; i < height; i++) {
				for (int k = 0; k < height; k++) {
					// Dark modules become opaque black (alpha FF) and light modules become fully
					// transparent (0), so the background behind the bitmap shows through.
					if (byteMatrix.get(i, k)) {
						bitmap.setPixel(i, k, 0xFF000000);
					} else {
						bitmap.setPixel(i, k, 0);
					}
				}
			}
			return bitmap;
		} catch (final WriterException e) {
			e.printStackTrace();
		}
		// Reached only when encode throws a WriterException, for example when the content exceeds
		// QR capacity; callers must handle a null bitmap.
		return null;
	}

	/**
	 * view cache for performance
	 * @param <T>
	 * @param view
	 * @param id
	 * @return
	 */
	public static <T extends View> T findCachedView(final View view, final int id) {
		// The view's tag serves as the cache, so the tag must be null or a SparseArray of views,
		// or this cast throws ClassCastException.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}

		View childView = viewHolder.get(id);
		// On a miss, findViewById runs once and its result is stored; a null result is stored too,
		// so it is looked up again on the next call.
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		// Unchecked cast to whatever T the caller expects; a mismatch surfaces as a
		// ClassCastException at the caller's assignment.
		return (T) childView;
	}

	/**
	 * Stored unique id, created on first use
	 * @return
	 */
	public static String getUniqueId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
		String uniqueID = prefs.getString("uniqueID", "");
		// An empty string means no id is stored yet, which is the default when the key is missing.
		if (TextUtils.isEmpty(uniqueID)) {
			// Random UUID saved with apply(); the in-memory preferences update at once, so later
			// calls return the same id until app data is cleared.
			uniqueID = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("uniqueID", uniqueID);
			editor.apply();
		}
		return uniqueID;
	}

	/**
	 * To format the time with the given pattern
	 * @param time
	 * @param pattern
	 * @return
	 */
	public static String formatTime(final long time, final String pattern) {
		// The pattern is applied in the default locale and time zone, e.g. pattern "HH:mm" with
		// time 90000 gives "00:01" on a device set to UTC.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return sdf.format(calendar.getTime());
	}

	/**
	 * Information for different player club caregory.
	 * @param context
	 * @param drawingCategory
	 * @return
	 */
	public static String getShareMessage(Context context, String drawingCategory) {
		String message = null;

		// Matching ignores case; any category other than the three here returns null, and a null
		// category throws NullPointerException.
		if (drawingCategory.equalsIgnoreCase("Gold")) {
			message = context.getResources().getString(R.string.share_message_gold);
		} else if (drawingCategory.equalsIgnoreCase("Platinum")) {
			message = context.getResources().getString(R.string.share_message_platinum);
		} else if (drawingCategory.equalsIgnoreCase("Elite")) {
			message = context.getResources().getString(R.string.share_message_elite);
		}
		return message;
	}

	/**
	 * Message information for different categories.
	 * @param context
	 * @param category
	 * @param prizeValue
	 * @return
	 */
	public static String getShareMessageForCategory(Context context,
                                                    String category, String prizeValue) {
		String message = null;
		// For music the whole prizeValue fills the resource's format placeholder.
		if (category.equalsIgnoreCase("Music")) {
			message = context.getResources().getString(R.string.share_message_music);
			message = String.format(message, prizeValue);
		} else {
			// Otherwise only the first space-separated token starting with "$" is used, e.g. "Win
			// $500 cash" gives "$500"; with no such token the result stays null.
			String values[] = prizeValue.split(" ");

			for (int i = 0; i < values.length; i++) {
				if (values[i].startsWith("$")) {
					message = context.getResources().getString(R.string.share_message_drawings);
					message = String.format(message, values[i]);
					break;
				}
			}

		}
		return message;
	}

	/**
	 * Date and time formate.
	 * @param dateTime
	 * @return
	 */
	public static String formatDateTime(String dateTime) {
		String formattedDate = "";
		SimpleDateFormat sdf = null;
		Date date = null;
		try {
			// Expects a local time with no zone, such as "yyyy-MM-ddTHH:mm:ss"; parse reads from
			// the start, so trailing text like a "Z" or fractional seconds is ignored.
			sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
			date = sdf.parse(dateTime);
			// Hour 14, minute 30 becomes "02:30 PM" here, since hh is the 12-hour clock and aaa
			// adds the AM/PM marker.
			formattedDate = (String) DateFormat.format("MMM dd yyyy, hh:mm aaa", date);
		} catch (final ParseException e) {
			// On a parse failure the empty string set above is returned.
			Logger2.logError(logTag, e.getMessage());
		}
		return formattedDate;
	}

	/**
	 * Get name of the month for the given input
	 * @param timestamp
	 * @param isShort
	 * @return
	 */
	public static String getMonthName(final String timestamp, final boolean isShort) {
		String month = "";
		try {
			// parsed holds the leading millisecond digits; text that is not a number makes
			// parseLong throw, leaving month empty.
			final String parsed = extractTimestamp(timestamp);
			if (parsed != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(Long.parseLong(parsed));
				Date date = new Date(cal.getTimeInMillis());
				// "MMM" gives the abbreviated month name and "MMMM" the full name, both in the
				// default locale.
				if (isShort)
					month = (String) DateFormat.format("MMM", date);
				else
					month = (String) DateFormat.format("MMMM", date);
			}
		} catch (final NumberFormatException e) {
			Log.e(logTag, e.getMessage());
		}

		return month;
	}

	/**
	 * Stored under "mLastSelection", which getLastSelection reads back; commit() writes
	 * synchronously, unlike the apply() in getUniqueId.
	 */
	public static void saveLastSelection(final int lastSelection) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("mLastSelection", lastSelection);
		editor.commit();
	}

	/**
	 * Displays the default email app to share content
	 * @param activity
	 */
	public static void shareByEmail(Activity activity) {
		// ACTION_SENDTO with a bare mailto URI limits the chooser to email apps and leaves the
		// recipient for the user to fill in.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.fromParts("mailto", "", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_email_subject));
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_email_body));
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Share via email by the text passed in the method
	 * @param activity
	 * @param message
	 */
	public static void shareEmailText(Activity activity, String message) {
		// Same intent as shareByEmail, except that the caller supplies the body text.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.fromParts("mailto", "", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_email_subject));
		intent.putExtra(Intent.EXTRA_TEXT, message);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Hides the keypad from the activity where the view argument passed
	 * @param context
	 * @param v
	 */
	public static void hideKeyboard(final Context context, final View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token comes from v's window, so v must be attached to the window whose keyboard is
		// to be hidden.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 *  Add event to the default calendar app
	 * @param context
	 * @param format
	 * @param eventTitle
	 * @param eventDesc
	 * @param eventTime
	 */
	public static void addCalendarEvent(Context context, String format, String eventTitle, String eventDesc, String eventTime) {
		// This opens the calendar app's insert screen with these fields filled in. The event is
		// saved only if the user confirms it. An eventTime that does not match format opens nothing.
		Intent intent = new Intent(Intent.ACTION_INSERT);
		// This MIME type directs ACTION_INSERT to the calendar app's event editor.
		intent.setType("vnd.android.cursor.item/event");

		intent.putExtra(Events.TITLE, eventTitle);
		intent.putExtra(Events.EVENT_LOCATION, "Lakeside Resort 100 Example Road Springfield, CA 00000");
		intent.putExtra(Events.DESCRIPTION, eventDesc);
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		Date startTime = null;

		try {
			startTime = sdf.parse(eventTime);
		} catch (android.net.ParseException | ParseException e1) {
			Logger2.logError(logTag, e1.getMessage());
			return;
		}

		Calendar calendarStartTime = Calendar.getInstance();
		calendarStartTime.setTime(startTime);
		intent.putExtra(Events.ALL_DAY, false);
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarStartTime.getTimeInMillis());

		// The end time is built from the same parsed start, so the pre-filled event has zero
		// length unless the user edits it.
		Calendar calendarEndTime = Calendar.getInstance();
		calendarEndTime.setTime(startTime);
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEndTime.getTimeInMillis());
		context.startActivity(intent);
	}

	public static void collapse(final View view) {
		// Uses the height from the last measure, so the view must already have been laid out.
		final int initialHeight = view.getMeasuredHeight();

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation transformation) {

				// At the final frame the view becomes GONE rather than being left at height 0; its
				// layout height keeps the last value set.
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					// Linear shrink, e.g. a 200 px view at interpolatedTime 0.25 is set to 150 px.
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				// Tells the framework that the animation resizes the view, so the layout is redone
				// on each frame.
				return true;
			}
		};

		// Duration is 1 ms per dp of height, e.g. 300 px at density 2 lasts 150 ms; a view
		// measured at 0 px gets a zero-length animation.
		a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
		view.startAnimation(a);
	}

	public static void linkifyText(TextView textView, String linkText, final LinkSpanListener linkMouseHandler) {
		CharSequence text = textView.getText();
		String textValue = text.toString();

		LinkSpan span = new LinkSpan(linkMouseHandler);

		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.RED);

		// get the start index of text as link
		int startIndexOfLink = textValue.indexOf(linkText);
		// get the link text
		String link = linkText;
		// The end index is computed before the -1 check but is used only after a match is found.
		int linkEndIndex = startIndexOfLink + link.length();

		// Only the first occurrence of linkText gets the span; if it is absent the text view is
		// left untouched.
		if (startIndexOfLink == -1) {
			return;
		} else {
			// if text is editable
			if (text instanceof Spannable) {
				((Spannable) text).setSpan(span, startIndexOfLink, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// if text is not editable
				SpannableString s = SpannableString.valueOf(text);
				s.setSpan(span, startIndexOfLink, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(s);
			}

			// LinkMovementMethod is installed so touches on link spans are handled; an existing
			// one is kept rather than replaced.
			MovementMethod m = textView.getMovementMethod();
			if ((m == null) || !(m instanceof LinkMovementMethod)) {
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	public static void shareOnFacebook(final Class className, final String message) {

		// The link content is built and shown only when ShareDialog.canShow returns false for the
		// given class.
		if (!ShareDialog.canShow(className)) {
			// The later setContentTitle and setContentDescription calls overwrite the earlier
			// ones, so the content carries "Title" and "Description".
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
			.setContentTitle("Hello Facebook")
			.setContentDescription("The 'Hello Facebook' sample  showcases simple Facebook integration")
			.setContentUrl(Uri.parse("http://www.lakeside.example/"))
			.setImageUrl(Uri.parse("http://www.lakeside.example/sites/default/files/saturday-gifts-generic_web-header-206x137.jpg"))
			.setContentTitle("Title")
			.setContentDescription("Description")
			.build();

			// HomeActivity's dialog is preferred; if neither activity has a dialog set, nothing is
			// shown.
			if(HomeActivity.shareDialog != null) {
				HomeActivity.shareDialog.show(linkContent);
			} else if(MainActivity.shareDialog != null) {
				MainActivity.shareDialog.show(linkContent);
			}
		}
	}

	/**
	 * Parameterized method
	 * @param className
	 * @param title
	 * @param imageURL
	 * @param desc
	 */
	public static void shareOnFacebookWithDetails(final Class className, final String title, final String imageURL,
	                                              final String desc) {

		// Same flow as shareOnFacebook, except that the title, description and image come from the
		// arguments; the content URL stays fixed.
		if (!ShareDialog.canShow(className)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
			.setContentTitle(title)
			.setContentDescription(desc)
			.setContentUrl(Uri.parse("http://www.lakeside.example/"))
			.setImageUrl(Uri.parse(imageURL))
			.build();

			if(HomeActivity.shareDialog != null) {
				HomeActivity.shareDialog.show(linkContent);
			} else if(MainActivity.shareDialog != null) {
				MainActivity.shareDialog.show(linkContent);
			}
		}
	}

	/**
	 * Reads the flag written by saveLoggedIn; it defaults to false before anything is stored.
	 */
	public static boolean isLoggedIn() {
		return PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext()).getBoolean("mUserLoggedInRedHawk", false);
	}

	public static void saveLoggedIn(final boolean isLoggedIn) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("mUserLoggedInRedHawk", isLoggedIn);
		editor.commit();
	}

	/**
	 * Boxed result; it defaults to 0 when saveLastSelection has never run.
	 */
	public static Integer getLastSelection() {
		return PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext()).getInt("mLastSelection", 0);
	}

	public static boolean isNetworkConnected(final Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which is treated as
		// offline.
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * For Tweeter share
	 * @param context
	 * @param tweetMsg
	 * @return
	 */
	public static int postTweet(final Context context, final String tweetMsg) {
		final ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
		// The consumer key and secret come from RHConstants; the user's access token is added
		// below.
		configurationBuilder.setOAuthConsumerKey(RHConstants.TWITTER_CONSUMER_KEY);
		configurationBuilder.setOAuthConsumerSecret(RHConstants.TWITTER_CONSUMER_SECRET);

		final Context appContext = MyApp.getAppContext();
		// The tokens come from the private "twitter" file rather than the default preferences;
		// empty strings are used when they were never stored.
		final SharedPreferences prefs = appContext.getSharedPreferences("twitter", Context.MODE_PRIVATE);
		final String token = prefs.getString("oauth_token", "");
		final String secret = prefs.getString("oauth_token_secret", "");

		final AccessToken accessToken = new AccessToken(token, secret);
		final TwitterFactory tf = new TwitterFactory(configurationBuilder.build());
		final Twitter twitter = tf.getInstance(accessToken);
		try {
			// updateStatus makes a blocking network call, so this method must run off the main
			// thread or Android throws NetworkOnMainThreadException.
			twitter.updateStatus(tweetMsg);
			// 0 means the tweet was posted; a failure returns Twitter's error code.
			return 0;
		} catch (final TwitterException e) {
			// twitter4j returns -1 when the failure carries no Twitter error code, such as a
			// network error.
			return e.getErrorCode();
		}
	}

	public static void saveEmailAddress(final String emailAddress) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
		final SharedPreferences.Editor editor = preferences.edit();
		// Read back by getEmailAddress; commit() writes synchronously.
		editor.putString("emailAddress", emailAddress);
		editor.commit();
	}

	public static String getEmailAddress() {
		return PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext()).getString("emailAddress", "");
	}

	/**
	 * Returns "" when no value has been stored under "userId".
	 */
	public static String getUserId() {
		return PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext()).getString("userId", "");
	}

	public static String extractTimestamp(final String jsonDate) {
		String timeStamp = null;
		try {
			// "/Date(1500000000000-0500)/" loses its slashes, "Date" and its parentheses, leaving
			// "1500000000000-0500".
			final String date = jsonDate.replaceAll("/", "").replaceAll("Date", "").replaceAll("\\(", "").replaceAll("\\)", "");
			// Splitting on "-" keeps "1500000000000" and drops a negative offset; a "+" offset is
			// not split off, so the caller's parseLong fails.
			timeStamp = date.split("-")[0];
			return timeStamp;
		} catch (final android.net.ParseException e) {
			Logger2.logError(logTag, e.getMessage());
		}
		return timeStamp;
	}

	@SuppressLint("InlinedApi")
	public static void showQuitDialog(final Activity activity) {
		// The theme wrapper styles the dialog with RedHawkDialogTheme without changing the
		// activity's own theme.
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.RedHawkDialogTheme));
		alertDialogBuilder.setTitle("Lakeside");
		// setCancelable(false) means back or an outside tap does not dismiss the dialog; "Yes"
		// kills the process and then finishes the activity.
		alertDialogBuilder.setMessage("Do you really want to quit the app?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				android.os.Process.killProcess(android.os.Process.myPid());
				activity.finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.cancel();

			}
		});
		final AlertDialog alert = alertDialogBuilder.create();
		// The dialog is shown only while the activity is alive, since showing it on a finishing or
		// destroyed activity throws a window error.
		if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
			alert.show();
	}

	public static void showNoInternetToast(final Context context) {

		// Cancels the previous toast so that repeated calls replace it instead of queueing behind
		// it.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

		// The "Hello" text is replaced by the custom view set below.
		toast = Toast.makeText(context.getApplicationContext(), "Hello", Toast.LENGTH_SHORT);
		final LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflater.inflate(R.layout.rh_no_internet_toast, null);
		toast.setView(view);
		// The theme's actionBarSize becomes the toast's y offset, so the toast spans the width
		// just below the action bar; it is 0 if the attribute is unresolved.
		final int[] attrs = new int[] { android.R.attr.actionBarSize };
		final TypedArray ta = context.getApplicationContext().getTheme().obtainStyledAttributes(attrs);
		float topPadding = ta.getDimension(0, 0);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, (int) topPadding);
		toast.show();
	}

	/**
	 *  Create drawing event
	 * @param context
	 * @param title
	 * @param description
	 * @param drawingTime_format
	 * @param endingTime_format
	 */
    @SuppressLint("SimpleDateFormat")
    public static void addCalendarEventWithTimes(final Context context, final String title, final String description,
                                                 final String drawingTime_format, final String endingTime_format) {

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(Events.TITLE, title);
        intent.putExtra(Events.EVENT_LOCATION, "Lakeside Resort 100 Example Road Springfield, CA 00000");
        intent.putExtra(Events.DESCRIPTION, description);
        // This same pattern is used to format and then re-parse the times below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM dd, yyyy, hh:mmaa");
        Date eventTime = null;

        try {
            // Millis are extracted, formatted to minute precision and parsed back, so seconds are
            // dropped, e.g. 21:05:45 becomes 21:05:00.
            eventTime = simpleDateFormat.parse(formatTime(Long.parseLong(extractTimestamp(drawingTime_format)), "MM dd, yyyy, hh:mmaa"));
        } catch (final NumberFormatException e) {
            e.printStackTrace();
            return;
        } catch (final ParseException e) {
            e.printStackTrace();
            return;
        }

        // ALL_DAY is passed as an int here, while addCalendarEvent passes a boolean.
        intent.putExtra(Events.ALL_DAY, 0);
        // The time zone text is passed to the calendar app as written.
        intent.putExtra(Events.EVENT_TIMEZONE, "UTC/GMT +2:00");
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventTime.getTime());

        // the ending time falls back to the drawing time when it cannot be parsed
        try {
            eventTime = simpleDateFormat.parse(formatTime(Long.parseLong(extractTimestamp(endingTime_format)), "MM dd, yyyy, hh:mmaa"));
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        } catch (final ParseException e) {
            e.printStackTrace();
        }

        // If parsing the ending time failed, eventTime still holds the drawing time from above.
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventTime.getTime());
        context.startActivity(intent);
    }

    public static void expand(final View view) {
		// targetHeight is the height measured before the animation starts.
		view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final int targetHeight = view.getMeasuredHeight();

		// Starting at height 0 while VISIBLE makes the view grow from nothing instead of flashing
		// at full size.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The final frame switches to WRAP_CONTENT so later content changes can resize the
				// view; earlier frames scale linearly, e.g. target 200 px at 0.5 gives 100 px.
				view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// Same 1 ms per dp rule as collapse.
		a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
		view.startAnimation(a);
	}

    public static void startBeaconServices() {

        // GimbalAdapter is started first, then the Gimbal SDK itself.
        GimbalAdapter.getInstance().start();
        Gimbal.start();
    }

	public static String formatShortDate(final String jsontime) {
		String date = "";
		try {
			date = extractTimestamp(jsontime);
			if (date != null) {
				Date fromDate = null;
				Calendar cal = Calendar.getInstance();
				// If parseLong throws, date still holds the extracted text, so that text is
				// returned rather than an empty string.
				cal.setTimeInMillis(Long.parseLong(date));

				fromDate = new Date(cal.getTimeInMillis());

				// "MMM dd" gives the abbreviated month and two-digit day in the default locale and
				// time zone.
				date = (String) DateFormat.format("MMM dd", fromDate);
			}
		} catch (final NumberFormatException e) {
			Log.e(logTag, e.getMessage());
		}
		return date;
	}

	public static String formatTimeOfDay(final String jsontime) {
		String date = "";
		try {
			date = extractTimestamp(jsontime);
			if (date != null) {
				Date fromDate = null;
				Calendar cal = Calendar.getInstance();
				// As in formatShortDate, a NumberFormatException leaves the extracted text as the
				// return value.
				cal.setTimeInMillis(Long.parseLong(date));

				fromDate = new Date(cal.getTimeInMillis());

				// "h:mm a" gives a 12-hour time without a leading zero, e.g. "9:05 PM".
				date = (String) DateFormat.format("h:mm a", fromDate);
			}
		} catch (final NumberFormatException e) {
			Log.e(logTag, e.getMessage());
		}
		return date;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void showAlertDialog(final Context context, final String message) {

		// A null context shows nothing.
		if (context != null) {
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.RedHawkDialogTheme));

			alertDialogBuilder.setTitle("Lakeside");
			// Concatenating with "" turns a null message into the text "null" instead of failing.
			alertDialogBuilder.setMessage("" + message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});

			final AlertDialog alert = alertDialogBuilder.create();
			// The context must be an Activity or this cast throws ClassCastException; isDestroyed
			// needs API 17, hence the TargetApi annotation.
			Activity activity = (Activity) context;
			if (!activity.isFinishing() && !activity.isDestroyed() && activity != null)
				alert.show();
		}
	}

    public static void showShortToast(final Context context, final String message) {
        // Uses the caller's context directly, unlike showNoInternetToast, and keeps no reference,
        // so these toasts are neither cancelled nor replaced.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(final Context context, final String message) {
        // Same as showShortToast with the long duration.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
