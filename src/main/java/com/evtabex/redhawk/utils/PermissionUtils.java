/*
 * Checks and requests Android runtime permissions and asks the user to turn on Bluetooth; the
 * results come back through the calling activity's callbacks.
 */
package com.evtabex.redhawk.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Provides util methods to handle permission-related tasks.
 */
public class PermissionUtils {

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestCallPhonePermission(Activity activity) {
        // Below Android M permissions are granted at install, so the method returns true.
        // Otherwise it returns false after requesting CALL_PHONE, and the answer arrives in
        // onRequestPermissionsResult with request code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 101);
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean needsLocationPermission(Activity activity) {
        // Only checks and never requests; true means the caller must ask for fine location itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void enableBluetooth(Activity activity) {
        // The user's choice arrives in the activity's onActivityResult with request code 20001.
        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBluetooth, 20001);
    }
}
