/*
 * Starts a MobileGuestProfileInflateWorker for the first decoded profile object, with a new
 * NotifHandler and the persists flag, on an executor chosen by Android API level. Decode errors
 * are reported as REFERSH_GUEST_PROFILE.
 */
package com.evtabex.redhawk.sync;

import android.os.Build;

import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.persistence.workers.MobileGuestProfileInflateWorker;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

class MobileGuestProfileDecodeCallback implements StoreHelper.DecodeCallback {
    private final boolean persists;
    final MobileGuestProfileCallback requestCallback;

    MobileGuestProfileDecodeCallback(final MobileGuestProfileCallback requestCallback, boolean persists) {
        this.requestCallback = requestCallback;
        this.persists = persists;
    }

    @Override
    public void onSuccess(final List<?> result) {
        // Only the first element is passed on, and the cast treats it as a MobileGuestProfileVo,
        // the class given to the decoder. An empty list makes get(0) throw before any worker is
        // queued.
        final MobileGuestProfileInflateWorker task = new MobileGuestProfileInflateWorker((MobileGuestProfileVo) result.get(0), new NetworkUtil.NotifHandler(), persists);
        // API 11 and above use DUAL_THREAD_EXECUTOR; older releases use SINGLE_THREAD_EXECUTOR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NetworkUtil.DUAL_THREAD_EXECUTOR.execute(task);
        } else {
            NetworkUtil.SINGLE_THREAD_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onError(Exception e) {
        NetworkUtil.showToastAndNotify(e, NotificationCenter.NotificationType.REFERSH_GUEST_PROFILE);
    }
}
