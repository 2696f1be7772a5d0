/*
 * Turns decoded bus schedules into a BusSchedulesInflateWorker and queues it, carrying the
 * persists flag from BusSchedulesCallback. Decode failures use REFRESH_BUSSCHEDULES, the same type
 * as the request stage, so listeners see one failure type for this feed.
 */
package com.evtabex.redhawk.sync;

import android.os.Build;

import com.evtabex.redhawk.persistence.workers.BusSchedulesInflateWorker;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

class BusSchedulesDecodeCallback implements StoreHelper.DecodeCallback{
    private final boolean persists;
    final BusSchedulesCallback requestCallback;

    BusSchedulesDecodeCallback(final BusSchedulesCallback requestCallback, boolean persists) {
        this.requestCallback = requestCallback;
        this.persists = persists;
    }

    @Override
    public void onSuccess(final List<?> result) {
        // A new NotifHandler is created on each decode, so every worker gets its own handler
        // instance.
        final BusSchedulesInflateWorker task = new BusSchedulesInflateWorker((List) result, new NetworkUtil.NotifHandler(),persists);
        // The SDK check picks DUAL_THREAD_EXECUTOR on API 11 and above, and SINGLE_THREAD_EXECUTOR
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NetworkUtil.DUAL_THREAD_EXECUTOR.execute(task);
        } else {
            NetworkUtil.SINGLE_THREAD_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onError(Exception e) {
        NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_BUSSCHEDULES);
    }
}
