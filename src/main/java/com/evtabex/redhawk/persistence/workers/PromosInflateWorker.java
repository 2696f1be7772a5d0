/*
 * Stores a list of promo records and then signals a refresh. run() passes the list and a callback
 * to inflateObjectsFromList. Unless persists is true, that method issues a delete on PROMOS_ITEM,
 * then queues a DataBaseWorker insert on DatabaseHelper.executor. The worker's onFinished call
 * posts REFRESH_PROMOS through the constructor's handler.
 */
package com.evtabex.redhawk.persistence.workers;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

/**
 * PromosInflateWorker  is a thread class used to perform insert of promos in DataBase.
 *
 * @see com.evtabex.redhawk.persistence.DatabaseHelper .
 */

public class PromosInflateWorker implements Runnable {
    List<PromosVo> mPromosVoToInflate;
    private Handler mHandler = null;
    private boolean persists;

    public PromosInflateWorker(List<PromosVo> promosVoToInflate, Handler handler, boolean persists) {
        mPromosVoToInflate = promosVoToInflate;
        mHandler = handler;
        this.persists = persists;
    }

    @Override
    public void run() {
        inflateObjectsFromList(mPromosVoToInflate, new DataBaseWorker.DataBaseWorkerCallback() {
            @Override
            public void onFinished() {
                Message msg = new Message();
                msg.obj = NotificationCenter.NotificationType.REFRESH_PROMOS;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void inflateObjectsFromList(List<PromosVo> promos, DataBaseWorker.DataBaseWorkerCallback callback) {
        if (!persists) {
            // Deleting old Data
            DatabaseHelper.getInstance().delete("PROMOS_ITEM", "");
        }
        // A shut-down executor skips the insert, and with it the only path to onFinished, so no
        // REFRESH_PROMOS message is posted.
        if (!DatabaseHelper.executor.isShutdown()) {
            DatabaseHelper.executor.execute(new DataBaseWorker<PromosVo>(promos, callback, DataBaseWorker.WorkerType.TypeInsert));
        }
    }
}
