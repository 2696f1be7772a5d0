/*
 * Takes the decoded games list and builds a GamesInflateWorker with a new NotifHandler and the
 * persists flag. It runs the worker off the calling thread on an executor picked by API level, and
 * decode errors become the REFRESH_GAMES notification.
 */
package com.evtabex.redhawk.sync;

import android.os.Build;

import com.evtabex.redhawk.persistence.workers.GamesInflateWorker;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

class GamesDecodeCallback implements StoreHelper.DecodeCallback{
    private final boolean persists;
    final GamesCallback requestCallback;

    GamesDecodeCallback(final GamesCallback requestCallback, boolean persists) {
        this.requestCallback = requestCallback;
        this.persists = persists;
    }

    @Override
    public void onSuccess(final List<?> result) {
        // The list is passed on without checks, so an empty result still starts a worker.
        final GamesInflateWorker task = new GamesInflateWorker((List) result, new NetworkUtil.NotifHandler(),persists);
        // API 11 and above use DUAL_THREAD_EXECUTOR; below that, SINGLE_THREAD_EXECUTOR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NetworkUtil.DUAL_THREAD_EXECUTOR.execute(task);
        } else {
            NetworkUtil.SINGLE_THREAD_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onError(Exception e) {
        NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_GAMES);
    }
}
