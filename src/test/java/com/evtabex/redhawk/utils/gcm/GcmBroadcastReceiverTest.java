/*
 * Sends a push message through the ordered broadcast the system would use and checks how it is
 * handled. deliver finds the service the receiver started, checks that its wake lock is held, runs
 * that service's handleIntent synchronously and returns the lock. The tests then read the
 * service's log and check that the lock was released, whether the message was readable or not.
 */
package com.evtabex.redhawk.utils.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.evtabex.redhawk.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

/** A push message as the system delivers it: an ordered broadcast to the receiver, then the service. */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

    /** Delivers the message, runs the service the receiver started and returns the wake lock it held. */
    private static PowerManager.WakeLock deliver(Intent message) {
        // The action and the app's package as category are the ones the receiver is registered
        // for.
        AppRunner.app().sendOrderedBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.evtabex.redhawk"), null);
        // Idling the main looper delivers the broadcast, which is where the receiver starts the
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do { // Gimbal starts its own service when the app starts
            started = shadowOf(AppRunner.app()).getNextStartedService();
        } while (started.getComponent() == null);
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        // The receiver's wake lock must still be held while the service is pending. The service
        // releases it once it has handled the intent.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
        return wakeLock;
    }

    private static boolean logged(String text) {
        // Matches by prefix on the service's log tag, so a test only needs the start of the logged
        // text.
        return ShadowLog.getLogsForTag(GCMNotificationIntentService.LOG_TAG).stream().anyMatch(log -> log.msg.startsWith(text));
    }

    @Test
    public void pushMessageIsReadAndItsWakeLockReleased() {
        PowerManager.WakeLock wakeLock = deliver(new Intent().putExtra("aps", "{\"alert\":\"Your offer is ready\"}")
                .putExtra("details", "{\"aid\":\"42\",\"uid\":\"7\"}"));
        // The logged line joins the alert, aid, uid and the raw details JSON in that order.
        assertTrue(logged("Alert : Your offer is ready aid : 42 uid : 7 details :{\"aid\":\"42\",\"uid\":\"7\"}"));
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void unreadableOrDeletedMessagesStillReleaseTheWakeLock() {
        // The four messages differ from the readable one in turn: aps is not JSON, the aid is
        // "x42", details are missing, and a deleted_messages type arrives with no aps. None of
        // them logs an alert, yet each releases the lock.
        assertFalse(deliver(new Intent().putExtra("aps", "not json")).isHeld());
        assertFalse(deliver(new Intent().putExtra("aps", "{\"alert\":\"Hi\"}")
                .putExtra("details", "{\"aid\":\"x42\",\"uid\":\"7\"}")).isHeld());
        assertFalse(deliver(new Intent().putExtra("aps", "{\"alert\":\"Hi\"}")).isHeld());
        assertFalse(deliver(new Intent().putExtra("message_type", "deleted_messages")).isHeld());
        assertFalse(logged("Alert : "));
    }
}
