/*
 * Stores a single guest casino contact record rather than a list, then signals a refresh. run()
 * passes the record and a callback to inflateObject. Unless persists is true, inflateObject issues
 * a delete on GUEST_CASINO_CONTACT, then queues a DataBaseWorker insert for that one object on
 * DatabaseHelper.executor. When the worker calls onFinished, REFERSH_GUEST_CASINO_CONTACT is
 * posted through the constructor's handler.
 */
package com.evtabex.redhawk.persistence.workers;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.models.MobileGuestCasinoContactVo;
import com.evtabex.redhawk.utils.NotificationCenter;

/**
 * MobileGuestCasinoContactInflateWorker  is a thread class used to perform insert of guest casino contacts data in DataBase.
 *
 * @see com.evtabex.redhawk.persistence.DatabaseHelper .
 */

public class MobileGuestCasinoContactInflateWorker implements Runnable {
    MobileGuestCasinoContactVo mMobileGuestCasinoContactVoToInflate;
    private Handler mHandler = null;
    private boolean persists;

    public MobileGuestCasinoContactInflateWorker(final MobileGuestCasinoContactVo mobileGuestCasinoContactVo, Handler handler, boolean persists) {
        mMobileGuestCasinoContactVoToInflate = mobileGuestCasinoContactVo;
        mHandler = handler;
        this.persists = persists;
    }

    @Override
    public void run() {
        inflateObject(mMobileGuestCasinoContactVoToInflate, new DataBaseWorker.DataBaseWorkerCallback() {
            @Override
            public void onFinished() {
                Message msg = new Message();
                msg.obj = NotificationCenter.NotificationType.REFERSH_GUEST_CASINO_CONTACT;
                // mHandler must be non-null here. sendMessage queues the message on the handler's
                // looper, so the refresh is handled on that thread and not on the thread that ran
                // onFinished.
                mHandler.sendMessage(msg);
            }
        });
    }

    private void inflateObject(MobileGuestCasinoContactVo mobileGuestCasinoContactVo, final DataBaseWorker.DataBaseWorkerCallback callback) {
        if(!persists){
            // Deleting old Data
            DatabaseHelper.getInstance().delete("GUEST_CASINO_CONTACT", "");
        }
            if (!DatabaseHelper.executor.isShutdown()) {
                DatabaseHelper.executor.execute(new DataBaseWorker<MobileGuestCasinoContactVo>(mobileGuestCasinoContactVo,callback, DataBaseWorker.WorkerType.TypeInsert));
            }

    }
}
