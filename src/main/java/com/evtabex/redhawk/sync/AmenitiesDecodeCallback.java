/*
 * Receives the decoded amenity objects and starts an AmenitiesInflateWorker on a background
 * executor, with a fresh NotifHandler and the persists flag. Decode errors use the same
 * REFRESH_AMENITIES notification as request errors.
 */
package com.evtabex.redhawk.sync;

import android.os.Build;

import com.evtabex.redhawk.persistence.workers.AmenitiesInflateWorker;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

class AmenitiesDecodeCallback implements StoreHelper.DecodeCallback{
    private final boolean persists;
    final AmenitiesCallback requestCallback;

    AmenitiesDecodeCallback(final AmenitiesCallback requestCallback, boolean persists) {
        this.requestCallback = requestCallback;
        this.persists = persists;
    }

    @Override
    public void onSuccess(final List<?> result) {
        // The raw List cast drops the wildcard so the list can go to the worker's constructor. The
        // decoder was asked for AmenitiesVo, so those are the elements passed on.
        final AmenitiesInflateWorker task = new AmenitiesInflateWorker((List) result, new NetworkUtil.NotifHandler(),persists);
        // From API 11 on, the task runs on DUAL_THREAD_EXECUTOR; older releases use
        // SINGLE_THREAD_EXECUTOR. Either way onSuccess returns before the worker finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NetworkUtil.DUAL_THREAD_EXECUTOR.execute(task);
        } else {
            NetworkUtil.SINGLE_THREAD_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onError(Exception e) {
        NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_AMENITIES);

    }
}
