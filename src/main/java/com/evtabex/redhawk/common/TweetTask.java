/*
 * Runs AppUtils.postTweet on a background thread with the first string passed to execute, then
 * hands its integer result to the callback on the main thread. 0 means the tweet was posted; any
 * other value is passed on as the error code.
 */
package com.evtabex.redhawk.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.evtabex.redhawk.utils.AppUtils;

/**
 * Posts a tweet (the share text) with the guest's saved Twitter login, off the main thread, and
 * reports the outcome on it.
 */
public class TweetTask extends AsyncTask<String, Object, Integer> {

	public interface TweetCallback {
		void onSuccess();

		/**
		 * @param code Twitter's error code (187: duplicate tweet).
		 */
		void onError(int code);
	}

	private final Activity activity;
	private final TweetCallback callback;

	public TweetTask(Activity activity, TweetCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... messages) {
		// Only the first message is sent, and execute must be given at least one.
		return AppUtils.postTweet(activity, messages[0]);
	}

	@Override
	protected void onPostExecute(Integer code) {
		if (code == 0) {
			callback.onSuccess();
		} else {
			callback.onError(code);
		}
	}
}
