/*
 * Decides when to show a rate-this-app dialog, using counters kept in a SharedPreferences file
 * named after the package plus ".appirater". appLaunched counts launches and resets the counters
 * when the version code changes. It shows the prompt once the launch or event threshold from
 * resources is reached and enough days have passed since the first launch, or since "rate later"
 * was tapped. incrementEventCount feeds the event counter between launches. showRatePrompt gets
 * the caller's editor, and each button records the user's choice through it; outside test mode,
 * "dontshow" or "rateclicked" ends both counting and prompting.
 */
package com.evtabex.redhawk.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtabex.redhawk.R;

/**
 * Prompts the user to rate the app once enough launches or events have been
 * counted and enough days have passed.
 */
public class AppRater {

	private static final String TAG = "b";

	public static void appLaunched(Context mContext) {
		boolean testMode = mContext.getResources().getBoolean(R.bool.appirator_test_mode);
		SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".appirater", 0);
		// Test mode ignores both opt-out flags and shows the prompt on every launch without
		// updating any counter or committing the editor.
		if (testMode || (prefs.getBoolean("dontshow", false) == false
		        && prefs.getBoolean("rateclicked", false) == false)) {
			SharedPreferences.Editor editor = prefs.edit();

			if (testMode) {
			    showRatePrompt(mContext, editor);
			} else {
    			long launch_count = prefs.getLong("launch_count", 0);
    			long event_count = prefs.getLong("event_count", 0);
    			long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
    			long date_reminder_pressed = prefs.getLong("date_reminder_pressed", 0);
    			
    	        try {
    	            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
    	            int versionCode = pInfo.versionCode;
    	            // On a new version code the event count is zeroed in the editor and
    	            // launch_count is zeroed locally, then incremented and written below, so the
    	            // first launch after an update counts as 1. If package info cannot be read,
    	            // the counters carry on unchanged.
    	            if (prefs.getInt("versioncode", 0) != versionCode) {
	    				editor.putLong("event_count", (event_count = 0));
	    				launch_count = 0;
    	            }
    	            editor.putInt("versioncode", versionCode);
    	        }
    	        catch (Exception e) {
    	            // Cannot load package, just continue ...
    	        }
    			
    			launch_count++;
    			editor.putLong("launch_count", launch_count);
    
    			// Get date of first launch
    			if (date_firstLaunch == 0) {
    				date_firstLaunch = System.currentTimeMillis();
    				editor.putLong("date_firstlaunch", date_firstLaunch);
    			}
    
    			// Show the rate dialog if necessary
    			if (launch_count >= mContext.getResources().getInteger(R.integer.appirator_launches_until_prompt)
    					|| event_count >= mContext.getResources().getInteger(R.integer.appirator_events_until_prompt)) {
    				int daysUntilPrompt = mContext.getResources().getInteger(R.integer.appirator_days_until_prompt);
    				// The trailing 1000L makes the final multiply long. Example: with a first
    				// launch at time t and 3 days until the prompt, the prompt is eligible once
    				// now >= t + 259200000 ms.
    				if (System.currentTimeMillis() >= date_firstLaunch + (daysUntilPrompt * 24 * 60 * 60 * 1000L)) {
    					// After "rate later" has been pressed, the wait is measured from that
    					// press instead, using the separate days_before_reminding resource.
    					if (date_reminder_pressed != 0) {
    						int daysBeforeReminding = mContext.getResources().getInteger(R.integer.appirator_days_before_reminding);
    						if (System.currentTimeMillis() >= date_reminder_pressed + (daysBeforeReminding * 24 * 60 * 60 * 1000L)) {
    							showRatePrompt(mContext, editor);
    						}
    					}
    					else {
    						showRatePrompt(mContext, editor);
    					}
    				}
    			}
    	
    			// Counters and dates are committed even when no prompt was shown; the dialog's
    			// buttons later commit their flag through this same editor.
    			editor.commit();
			}
		}
	}

	public static void incrementEventCount(final Context mContext) {
		boolean testMode = mContext.getResources().getBoolean(R.bool.appirator_test_mode);
		SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".appirater", 0);
		if (testMode || (prefs.getBoolean("dontshow", false) == false
				&& prefs.getBoolean("rateclicked", false) == false)) {
			long event_count = prefs.getLong("event_count", 0);
			event_count++;
			// apply writes in the background; appLaunched zeroes this counter when the version
			// code changes.
			prefs.edit().putLong("event_count", event_count).apply();
		}
	}

	private static void openMarket(Context mContext, Editor editor) {
		try {
			// The market URL resource is a format string filled with the package name. rateclicked
			// is stored only if startActivity did not throw, so if no app can open the link, the
			// prompt can still come back.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(mContext.getString(R.string.appirator_market_url), mContext.getPackageName()))));
            if (editor != null) {
                editor.putBoolean("rateclicked", true);
                editor.commit();
            }
		} catch (ActivityNotFoundException eNotFound) {
			Logger2.logError(TAG, eNotFound.getMessage());
		}
	}

	@SuppressLint("NewApi")
	private static void showRatePrompt(final Context mContext, final Editor editor) {
		String appName = mContext.getString(R.string.app_name);
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.RELEASE.startsWith("1.") ||
            android.os.Build.VERSION.RELEASE.startsWith("2.0") ||
            android.os.Build.VERSION.RELEASE.startsWith("2.1")){
        	 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        else if (mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW ||
                mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM){
                int rotation = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                if (rotation == 90 || rotation == 270){
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
        }
        // The layout must provide message, rate, rateLater and cancel views, or findViewById
        // returns null and the setText calls below throw.
        LinearLayout ll = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.appirater, null);
        TextView tv = (TextView) ll.findViewById(R.id.message);
        tv.setText(String.format(mContext.getString(R.string.rate_message), appName));
        
        Button b1 = (Button) ll.findViewById(R.id.rate);
        b1.setText(String.format(mContext.getString(R.string.rate), appName));
        b1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openMarket(mContext, editor);
                dialog.dismiss();
            }
        });
        
        Button b3 = (Button) ll.findViewById(R.id.rateLater);
        b3.setText(mContext.getString(R.string.rate_later));
        // "Rate later" stores the press time, which appLaunched then uses to delay the next
        // prompt.
        b3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    editor.putLong("date_reminder_pressed", System.currentTimeMillis());
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        
        Button b2 = (Button) ll.findViewById(R.id.cancel);
        b2.setText(mContext.getString(R.string.rate_cancel));
        // "Cancel" sets dontshow, which outside test mode stops both prompting and event counting.
        b2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
	                editor.putBoolean("dontshow", true);
	                editor.commit();
                }
             
                if (mContext != null)
                	dialog.dismiss(); 
            }
        });

        dialog.setContentView(ll);
        
        if (mContext != null)
        	dialog.show();
	}
}
