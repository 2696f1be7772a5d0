/*
 * Hands the decoded promos list to a PromosInflateWorker with a new NotifHandler and the persists
 * flag, and queues it on an executor chosen by Android API level. Decode errors produce the
 * REFRESH_PROMOS toast and notification, the same type as request errors.
 */
package com.evtabex.redhawk.sync;

import android.os.Build;

import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.persistence.workers.PromosInflateWorker;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

class PromosDecodeCallback implements StoreHelper.DecodeCallback{
    private final boolean persists;
    final PromosCallback requestCallback;

    PromosDecodeCallback(final PromosCallback requestCallback, boolean persists) {
        this.requestCallback = requestCallback;
        this.persists = persists;
    }

    @Override
    public void onSuccess(final List<?> result) {
        // An empty list still starts a worker.
        final PromosInflateWorker task = new PromosInflateWorker((List) result, new NetworkUtil.NotifHandler(),persists);


        // API 11 and above run the task on DUAL_THREAD_EXECUTOR, and older releases on
        // SINGLE_THREAD_EXECUTOR. onSuccess returns without waiting for the worker to finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NetworkUtil.DUAL_THREAD_EXECUTOR.execute(task);
        } else {
            NetworkUtil.SINGLE_THREAD_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onError(Exception e) {
        NetworkUtil.showToastAndNotify(e, NotificationCenter.NotificationType.REFRESH_PROMOS);
    }
}
