/*
 * Base activity that tracks whether the device is onsite, persists that flag, and walks the user
 * through Bluetooth, location permission and location settings until AppUtils.startBeaconServices
 * runs. The onsite flag and claim type come from in-process "beacon_detected" broadcasts. They are
 * held in static fields shared by every instance and pushed to one static listener. onResume
 * starts the chain. Dialogs, permission results (request code 10001) and activity results (10001
 * for location settings, 20001 for Bluetooth) re-enter it through checkLocationServices.
 * Subclasses must call super.onCreate and super.onDestroy, because receiver registration and the
 * prefs field depend on them.
 */
package com.evtabex.redhawk.activities;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.utils.AppUtils;
import com.evtabex.redhawk.utils.PermissionUtils;

public class CoreListenerActivity2 extends AppCompatActivity {
    /**
     * Last claim type from a beacon broadcast, or 5001 when the extra is missing. Only 5002 causes
     * the onsite flag to be written to preferences.
     */
    public static int claimButtonType = 0;
    /**
     * Static, so a change seen by one activity is visible to all the others.
     */
    public static boolean rhonsite = false;
    /**
     * Holds a single listener; each call to the setter replaces the previous one.
     */
    private static RhonsiteListener rhonsiteListener;
    /**
     * Per instance and false until the Bluetooth state receiver reports ON or TURNING_ON. onResume
     * reads it to choose between its branches.
     */
    private boolean bluetoothEnabled;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public static void setRhonsiteListener(RhonsiteListener listener) {
        rhonsiteListener = listener;
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this process reach
     * it. Each broadcast overwrites both static fields; missing extras give false and 5001.
     */
    private BroadcastReceiver beaconReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rhonsite = intent.getBooleanExtra("claim_button_enabled", false);
            claimButtonType = intent.getIntExtra("claim_button_enabled_type", 5001);

            saveRhonsiteAndNotify();
        }
    };

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // ON and TURNING_ON mark Bluetooth as enabled. OFF clears it and prompts again.
                // Other states, such as TURNING_OFF, leave the flag unchanged.
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        bluetoothEnabled = true;
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        bluetoothEnabled = false;
                        showBluetoothDialog(R.string.bluetooth_label);
                        break;
                }
            }
        }
    };

    /**
     * Handles request code 20001. Both OK and CANCELED move on to location. OK first asks for fine
     * location on API 23+ when it is missing. Any other result code ends the chain here.
     */
    private void onBluetoothEnableResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtils.needsLocationPermission(this)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10001);
            } else {
                checkLocationServices();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            checkLocationServices();
        }
    }

    /**
     * resId supplies the label formatted into the permission message, for Bluetooth or location.
     * OK enables Bluetooth if the adapter is off, or else goes straight to location permission.
     * Cancel skips Bluetooth and still asks for location.
     */
    private void showBluetoothDialog(int resId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_access_required);
        builder.setMessage(String.format(getResources().getString(R.string.title_permission_required), getResources().getString(resId)));

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    PermissionUtils.enableBluetooth(CoreListenerActivity2.this);
                } else {
                    requestLocationPermission();
                }

            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestLocationPermission();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks only the GPS provider, so network-only location counts as off.
     */
    private boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Example: a broadcast with true and type 5002 writes "rhonsite"=true synchronously and calls
     * the listener with true. The same broadcast with no type gives 5001, so nothing is saved, but
     * the listener is still called.
     */
    private void saveRhonsiteAndNotify() {
        if (claimButtonType == 5002) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("rhonsite", CoreListenerActivity2.rhonsite);
            editor.commit();
        }
        if (rhonsiteListener != null) {
            rhonsiteListener.onRhonsiteChanged(rhonsite);
        }
    }

    /**
     * On API 23+ it asks for fine location under 10001, or checks location services when the
     * permission is held. Below 23 there is no runtime permission, so only GPS is checked, and
     * nothing happens when GPS is already on.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.needsLocationPermission(this)) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 10001);
            } else {
                checkLocationServices();
            }
        } else if (!isGpsEnabled()) {
            requestLocationSettings();
        }
    }

    /**
     * Checks that GPS is enabled; if it isn't, asks for the location permission or the location
     * settings.
     */
    private void checkLocationServices() {
        if (!isGpsEnabled()) {
            // Permission comes before settings; once it is granted, onRequestPermissionsResult
            // calls requestLocationSettings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtils.needsLocationPermission(this)) {
                requestLocationPermission();
            } else{
                requestLocationSettings();
            }
        } else {
            AppUtils.startBeaconServices();
        }
    }

    /**
     * Checks location settings against a high-accuracy request with a 10000 ms interval and a 5000
     * ms fastest interval. Success starts beacon services. A resolvable failure shows the system
     * dialog, whose result returns as 10001 in onActivityResult. Other failures are dropped.
     */
    private void requestLocationSettings() {
        // The client is connected only for the duration of the check and is disconnected in both
        // the success and the failure listener.
        final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API);
        final GoogleApiClient apiClient = builder.build();
        apiClient.connect();

        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5 * 1000);

        final LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        settingsBuilder.setAlwaysShow(true);

        final Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(settingsBuilder.build());
        result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                apiClient.disconnect();
                AppUtils.startBeaconServices();
            }
        });
        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                apiClient.disconnect();
                if (e instanceof ResolvableApiException) {
                    final ResolvableApiException resolvable = (ResolvableApiException) e;
                    try {
                        resolvable.startResolutionForResult(CoreListenerActivity2.this, 10001);
                    } catch (final IntentSender.SendIntentException | ClassCastException sendException) {
                        sendException.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Code 20001 carries the Bluetooth enable result. Code 10001 carries the location settings
     * resolution: OK rechecks location services, and any other result ends the chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20001) {
            onBluetoothEnableResult(resultCode);
        }

        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                checkLocationServices();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter intentFilter = new IntentFilter("beacon_detected");
        // Paired with the unregister calls in onDestroy; a subclass that skips either super call
        // leaves a receiver registered or fails to register it.
        LocalBroadcastManager.getInstance(this).registerReceiver(beaconReceiver, intentFilter);

        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(bluetoothStateReceiver, filter);

        // onPause and onResume read this field, so they rely on onCreate having run.
        prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(beaconReceiver);
        this.unregisterReceiver(bluetoothStateReceiver);
        super.onDestroy();
    }

    /**
     * Saves the onsite flag the same way as saveRhonsiteAndNotify and under the same 5002 rule, so
     * the value survives the activity going to the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (claimButtonType == 5002) {
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("rhonsite", rhonsite);
            prefsEditor.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // now check that GPS is enabled, and if not offer to sort that out
        if (requestCode == 10001) {
            // A grant moves on to location settings. A denial where the system will no longer ask
            // (rationale false) opens this app's details screen. A denial where the rationale is
            // still allowed does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationSettings();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // if the user blocked future permission convey what needs to go where
                final Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.evtabex.redhawk"));
                startActivity(settingsIntent);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A true in-memory value wins. Only a false one is replaced by the saved value, which
        // defaults to false.
        if (!rhonsite) {
            rhonsite = prefs.getBoolean("rhonsite", false);
        }
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Branches are tried in order. Example: a fresh instance with Bluetooth on, location
        // granted and the onsite flag false skips the first three branches, because the flag is
        // false, the adapter is on and no permission is needed. The fourth branch then calls
        // checkLocationServices.
        if (rhonsite && !bluetoothEnabled && !PermissionUtils.needsLocationPermission(this)) {
            checkLocationServices();
        } else if (!bluetoothAdapter.isEnabled()) {
            showBluetoothDialog(R.string.bluetooth_label);
        } else if (!bluetoothEnabled && PermissionUtils.needsLocationPermission(this)) {
            showBluetoothDialog(R.string.location_label);
        } else if (bluetoothAdapter.isEnabled() && !PermissionUtils.needsLocationPermission(this)) {
            checkLocationServices();
        }
    }

    /**
     * Receives the new onsite flag after every beacon broadcast.
     */
    public interface RhonsiteListener {
        void onRhonsiteChanged(boolean inClaimRadius);
    }
}
