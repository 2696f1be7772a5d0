/*
 * Wraps the decoded dining list in a DiningInflateWorker, along with a new NotifHandler and the
 * persists flag, and queues it on an executor chosen by Android API level. Decoder errors are
 * shown and notified as REFRESH_DINING.
 */
package com.evtabex.redhawk.sync;

import android.os.Build;

import com.evtabex.redhawk.persistence.workers.DiningInflateWorker;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

class DiningDecodeCallback implements StoreHelper.DecodeCallback{
    private final boolean persists;
    final DiningCallback requestCallback;

    DiningDecodeCallback(final DiningCallback requestCallback, boolean persists) {
        this.requestCallback = requestCallback;
        this.persists = persists;
    }

    @Override
    public void onSuccess(final List<?> result) {
        // Nothing here checks or filters the list, so an empty list still creates and queues a
        // worker.
        final DiningInflateWorker task = new DiningInflateWorker((List) result, new NetworkUtil.NotifHandler(),persists);
        // API 11 and above use DUAL_THREAD_EXECUTOR; older releases fall back to
        // SINGLE_THREAD_EXECUTOR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NetworkUtil.DUAL_THREAD_EXECUTOR.execute(task);
        } else {
            NetworkUtil.SINGLE_THREAD_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onError(Exception e) {
        NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_DINING);
    }
}
