/*
 * Checks the on-site flow every CoreListenerActivity2 screen runs, using the contact screen. On
 * open, a screen asks to turn Bluetooth on, then for fine location, then checks location settings,
 * and starts Gimbal beacon monitoring once it resumes with all of these in place. A
 * "beacon_detected" local broadcast sets the shared static on-site state, informs the registered
 * listener and stores the preference. Each test resets the database, Gimbal and these statics
 * first, since they outlive a test.
 */
package com.evtabex.redhawk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtabex.redhawk.AppRunner;
import com.evtabex.redhawk.common.adapters2.GimbalAdapter;
import com.gimbal.android.Gimbal;
import com.gimbal.android.PlaceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The on-site check every CoreListenerActivity2 screen runs (here the contact screen). */
@RunWith(RobolectricTestRunner.class)
public class CoreListenerActivity2Test {

    /**
     * The statics and Gimbal's started state survive between tests, so each test starts from off.
     */
    @Before
    public void beaconsOff() throws InterruptedException {
        AppRunner.freshDatabase();
        GimbalAdapter.getInstance().stop();
        Gimbal.stop();
        CoreListenerActivity2.rhonsite = false;
        CoreListenerActivity2.claimButtonType = 0;
    }

    /**
     * Started counts only when Gimbal is running and the place manager is monitoring.
     */
    private static boolean gimbalStarted() {
        return Gimbal.isStarted() && PlaceManager.getInstance().isMonitoring();
    }

    /**
     * The latest dialog only counts while it is showing; a dismissed one gives null.
     */
    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Settling after the click lets what the button started run before the test looks.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        AppRunner.settle();
    }

    /**
     * Sent through LocalBroadcastManager; the settle delivers it to the screen's receiver on the
     * main looper.
     */
    private static void sendBeaconDetected(boolean enabled, int type) {
        LocalBroadcastManager.getInstance(AppRunner.app()).sendBroadcast(new Intent("beacon_detected")
                .putExtra("claim_button_enabled", enabled).putExtra("claim_button_enabled_type", type));
        AppRunner.settle();
    }

    @Test
    public void bluetoothThenLocationPermissionThenSettingsThenGimbalStarts() {
        // Nothing is granted and Bluetooth is not switched on, so the screen opens with the
        // Bluetooth prompt.
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class).setup();
        ContactActivity screen = controller.get();
        AlertDialog dialog = shownDialog();
        assertEquals("Turn on Bluetooth so that the app can tell when you are at the casino and let you claim your offers.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult enable = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        // The screen starts the enable request for a result with request code 20001.
        assertEquals(20001, enable.requestCode);

        // The adapter must report on before the result arrives, because the screen goes on to the
        // location request only from there.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Returning RESULT_OK moves the flow to the location permission request, code 10001.
        shadowOf(screen).receiveResult(enable.intent, Activity.RESULT_OK, null);
        ShadowActivity.PermissionsRequest location = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, location.requestedPermissions[0]);
        assertEquals(10001, location.requestCode);

        // Granted: the location settings check through Play services runs (this host has no Play
        // Store, so it ends in its failure branch), then the screen comes back and starts Gimbal.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(10001, location.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppRunner.settle();
        // Not started before the screen comes back to the foreground.
        assertFalse(gimbalStarted());
        // The pause and resume bring the screen back, and Gimbal starts on resume.
        controller.pause().resume();
        assertTrue(gimbalStarted());
    }

    @Test
    public void cancelledBluetoothAsksForLocationAndABlockedPermissionOpensTheAppSettings() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Bluetooth is off, so the prompt is shown.
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        click(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        // After the negative button the screen starts no Bluetooth enable request, only other
        // starts.
        assertNotEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest location = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, location.requestedPermissions[0]);

        // A denial with no grant leads to the app's details page in system settings.
        screen.onRequestPermissionsResult(10001, location.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is addressed by the app's package name as a package: URI.
        assertEquals(Uri.parse("package:com.evtabex.redhawk"), settings.getData());
        assertFalse(gimbalStarted());
    }

    @Test
    public void beaconBroadcastSetsTheOnSiteStateTellsTheListenerAndKeepsOnlyPlaceVisits() {
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        List<Boolean> told = new ArrayList<>();
        // Each on-site change the screen reports is added to the list, so the last element is the
        // latest value.
        CoreListenerActivity2.setRhonsiteListener(told::add);

        // The first broadcast sets the statics from its extras.
        sendBeaconDetected(true, 5001);
        assertTrue(CoreListenerActivity2.rhonsite);
        assertEquals(5001, CoreListenerActivity2.claimButtonType);
        // After type 5001 the stored preference is still false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("rhonsite", false));

        sendBeaconDetected(true, 5002);
        assertEquals(5002, CoreListenerActivity2.claimButtonType);
        // After type 5002 the preference is stored true and the listener was last told true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("rhonsite", false));
        assertEquals(Boolean.TRUE, told.get(told.size() - 1));
        // Unregistered so the list is not called by later screens or tests.
        CoreListenerActivity2.setRhonsiteListener(null);

        // On site with the permission: the next screen skips the Bluetooth prompt and starts Gimbal.
        android.app.Dialog bluetoothPrompt = ShadowDialog.getLatestDialog();
        // With rhonsite true and location granted, a new screen opens with no Bluetooth dialog.
        Robolectric.buildActivity(ContactActivity.class).setup();
        // The latest dialog is still the one from before, so the new screen showed none.
        assertEquals(bluetoothPrompt, ShadowDialog.getLatestDialog());
        assertTrue(gimbalStarted());
    }
}
