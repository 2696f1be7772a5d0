/*
 * Handles a GCM push delivered as an intent, and reads only data messages. The "aps" JSON in a
 * data message supplies the alert text, and the "details" JSON supplies aid and uid strings that
 * are parsed to ints and passed to sendNotification. Send-error and deleted message types fall
 * through with nothing done. The intent is handed back to GcmBroadcastReceiver after processing.
 */
package com.evtabex.redhawk.utils.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evtabex.redhawk.utils.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {

	// Sets an ID for the notification
	public static final int NOTIFICATION_ID = 1;
	public static final String LOG_TAG = GCMNotificationIntentService.class
			.getSimpleName();
	NotificationCompat.Builder builder;

	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	private NotificationManager mNotificationManager;

	@Override
	protected void onHandleIntent(Intent intent) {

		Logging.d(LOG_TAG, "PUSH NOTIFACTION RECEIVED");

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);

		// An intent with empty extras skips all parsing but still reaches the completion call
		// below.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {

				 Logging.d(LOG_TAG, "Completed work @ " + SystemClock.elapsedRealtime());
				
				 Logging.d(LOG_TAG, "Received: " + extras.getString("aps") + " "
				 + extras.getString("created") + " " + extras.getString("id"));
				// A missing aid or uid key, or a non-numeric value such as "12a", ends in the
				// catch and sendNotification is skipped; "12" parses to 12.
				try {
					JSONObject jsonObject = new JSONObject(
							extras.getString("aps"));

					 String alert = jsonObject.optString("alert");
					 Logging.d(LOG_TAG, alert);
					 JSONObject details = new JSONObject(extras.getString("details"));					 
					 String detailString = extras.getString("details");
					 sendNotification(alert,Integer.parseInt(details.getString("aid")),Integer.parseInt(details.getString("uid")), detailString);
				} catch (JSONException | NumberFormatException | NullPointerException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached after every message-type branch, so the receiver that started this service can
		// release its wake lock.
		GcmBroadcastReceiver.completeWakefulIntent(intent);

	}

	/**
	 * Only logs the alert, both ids and the raw details string.
	 */
	private void sendNotification(String alert ,int aid, int uid, String detail) throws JSONException {
		Logging.d(LOG_TAG, "Alert : "+alert+" aid : "+aid+" uid : "+uid+" details :"+detail);
	}
}
