/*
 * Each broadcast reads the active network from ConnectivityManager and pushes one boolean to every
 * registered listener. The listener set is static, so it is shared by all receiver instances and
 * filled through addListener and removeListener.
 */
package com.evtabex.redhawk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Receives the system's connectivity changes (MyApp registers it) and tells the screens that
 * added themselves whether the device is connected.
 */
public class ConnectiviyListner extends BroadcastReceiver {

	public interface OnConnectivityChangeListener {
		void onConnectivityChanged(boolean isConnected);
	}

	/**
	 * Screens add themselves on each resume (the offers tabs remove themselves when destroyed): a
	 * weak set holds each once and lets it go with its screen.
	 */
	private static final Set<OnConnectivityChangeListener> listeners =
			Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<OnConnectivityChangeListener, Boolean>()));

	public static void addListener(OnConnectivityChangeListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(OnConnectivityChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both count as disconnected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		// Iterates a copy, so a listener may add or remove listeners during its callback without a
		// ConcurrentModificationException, and the set's lock is not held while callbacks run.
		for (OnConnectivityChangeListener listener : new ArrayList<>(listeners)) {
			listener.onConnectivityChanged(connected);
		}
	}
}
