/*
 * Logs how many event results were decoded, then starts an EventListInflateWorker on a background
 * executor with a new NotifHandler and the persists flag. Decode errors are reported as
 * REFRESH_EVENT_LIST, the same type the request stage uses.
 */
package com.evtabex.redhawk.sync;

import android.os.Build;

import com.evtabex.redhawk.persistence.workers.EventListInflateWorker;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

class EventListDecodeCallback implements StoreHelper.DecodeCallback{
    private final boolean persists;
    final EventListCallback requestCallback;

    EventListDecodeCallback(EventListCallback requestCallback, boolean persists) {
        this.requestCallback = requestCallback;
        this.persists = persists;
    }

    @Override
    public void onSuccess(final List<?> result) {
        // The size is appended with no separator, so three results log as "Result Size of the
        // event list3".
        Logging.d(NetworkUtil.LOG_TAG,"Result Size of the event list" +result.size());
        // The raw List cast lets the wildcard list be passed to the worker's constructor.
        final EventListInflateWorker task = new EventListInflateWorker((List) result, new NetworkUtil.NotifHandler(),persists);
        // API 11 and above use DUAL_THREAD_EXECUTOR; older releases use SINGLE_THREAD_EXECUTOR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NetworkUtil.DUAL_THREAD_EXECUTOR.execute(task);
        } else {
            NetworkUtil.SINGLE_THREAD_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onError(Exception e) {
        NetworkUtil.showToastAndNotify(e, NotificationCenter.NotificationType.REFRESH_EVENT_LIST);
    }
}
