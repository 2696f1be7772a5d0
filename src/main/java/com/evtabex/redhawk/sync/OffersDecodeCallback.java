/*
 * Sets the status flag of every decoded offer to false, then queues an OffersInflateWorker with
 * the list, a new NotifHandler and the persists flag. Decode errors are reported as
 * REFRESH_OFFERS.
 */
package com.evtabex.redhawk.sync;

import android.os.Build;

import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.persistence.workers.OffersInflateWorker;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

class OffersDecodeCallback implements StoreHelper.DecodeCallback{
    private final boolean persists;
    final OffersCallback requestCallback;

    OffersDecodeCallback(OffersCallback requestCallback, boolean persists) {
        this.requestCallback = requestCallback;
        this.persists = persists;
    }

    @Override
    public void onSuccess(final List<?> result) {
        // The status is set on the caller's thread before the worker is created, so the worker
        // receives offers already marked false. For example, three offers mean three
        // setOfferStatus(false) calls, each on an element cast to OffersVo.
        for (int i = 0; i < result.size(); i++) {
            ((OffersVo)result.get(i)).setOfferStatus(false);
        }
        final OffersInflateWorker task = new OffersInflateWorker((List) result, new NetworkUtil.NotifHandler(), persists);
        // API 11 and above use DUAL_THREAD_EXECUTOR; older releases use SINGLE_THREAD_EXECUTOR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NetworkUtil.DUAL_THREAD_EXECUTOR.execute(task);
        } else {
            NetworkUtil.SINGLE_THREAD_EXECUTOR.execute(task);
        }
    }

    @Override
    public void onError(Exception e) {
        NetworkUtil.showToastAndNotify(e, NotificationCenter.NotificationType.REFRESH_OFFERS);
    }
}
