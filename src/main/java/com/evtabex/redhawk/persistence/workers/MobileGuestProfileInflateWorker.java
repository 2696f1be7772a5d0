/*
 * Stores a single guest profile record and then signals a refresh. inflateObject optionally issues
 * a delete on GUEST_PROFILE, then queues a DataBaseWorker insert of the one profile on
 * DatabaseHelper.executor. The callback from run() posts REFERSH_GUEST_PROFILE through the given
 * handler once that worker calls onFinished.
 */
package com.evtabex.redhawk.persistence.workers;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.models.MobileGuestProfileVo;
import com.evtabex.redhawk.utils.NotificationCenter;

/**
 * MobileGuestProfileInflateWorker  is a thread class used to perform insert of guest profile data in DataBase.
 *
 * @see com.evtabex.redhawk.persistence.DatabaseHelper .
 */

public class MobileGuestProfileInflateWorker implements Runnable {
    MobileGuestProfileVo mMobileGuestProfileVoToInflate;
    private Handler mHandler = null;
    /**
     * When false, a GUEST_PROFILE delete call is made before the insert is queued; when true, the
     * profile is queued for insert with no delete.
     */
    private boolean persists;

    public MobileGuestProfileInflateWorker(final MobileGuestProfileVo mobileGuestProfileVoToInflate, Handler handler, boolean persists) {
        mMobileGuestProfileVoToInflate = mobileGuestProfileVoToInflate;
        mHandler = handler;
        this.persists = persists;
    }

    @Override
    public void run() {
        inflateObject(mMobileGuestProfileVoToInflate, new DataBaseWorker.DataBaseWorkerCallback() {
            @Override
            public void onFinished() {
                Message msg = new Message();
                msg.obj = NotificationCenter.NotificationType.REFERSH_GUEST_PROFILE;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void inflateObject(MobileGuestProfileVo mobileGuestProfileVo, final DataBaseWorker.DataBaseWorkerCallback callback) {
        if(!persists){
            // Deleting old Data
            DatabaseHelper.getInstance().delete("GUEST_PROFILE", "");
        }
            // When the executor is shut down, nothing is queued and the callback is never passed
            // on, so no refresh message is sent.
            if (!DatabaseHelper.executor.isShutdown()) {
                DatabaseHelper.executor.execute(new DataBaseWorker<MobileGuestProfileVo>(mobileGuestProfileVo,callback, DataBaseWorker.WorkerType.TypeInsert));
            }

    }
}
