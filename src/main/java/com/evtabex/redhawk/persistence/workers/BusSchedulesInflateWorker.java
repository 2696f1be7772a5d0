/*
 * Stores a list of bus schedule records and then signals a refresh. run() hands the list and a
 * callback to inflateObjectsFromList. That method optionally issues a delete on BUSSCHEDULES_ITEM,
 * then queues a DataBaseWorker insert on the shared DatabaseHelper.executor. The worker's
 * onFinished call posts REFRESH_BUSSCHEDULES through the constructor's handler, so the refresh
 * arrives only after the insert worker reports completion.
 */
package com.evtabex.redhawk.persistence.workers;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

/**
 * BusSchedulesInflateWorker  is a thread class used to perform insert of buse routes in DataBase.
 *
 * @see com.evtabex.redhawk.persistence.DatabaseHelper .
 */

public class BusSchedulesInflateWorker implements Runnable {
    List<BusSchedulesVo> mVoToInflate;
    private Handler mHandler = null;
    private boolean persists;

    public BusSchedulesInflateWorker(List<BusSchedulesVo> busSchedulesVoToInflate, Handler handler, boolean persists) {
        mVoToInflate = busSchedulesVoToInflate;
        mHandler = handler;
        this.persists = persists;
    }

    @Override
    public void run() {
        inflateObjectsFromList(mVoToInflate, new DataBaseWorker.DataBaseWorkerCallback() {
            @Override
            public void onFinished() {
                Message msg = new Message();
                msg.obj = NotificationCenter.NotificationType.REFRESH_BUSSCHEDULES;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void inflateObjectsFromList(List<BusSchedulesVo> busschedules, DataBaseWorker.DataBaseWorkerCallback callback) {
        if(!persists){
            // Deleting old Data
            DatabaseHelper.getInstance().delete("BUSSCHEDULES_ITEM", "");
        }
            // If the shared executor has been shut down, no insert worker is queued, so this
            // callback is never handed on and no REFRESH_BUSSCHEDULES message follows. With
            // persists false, the delete call has already been made by then.
            if (!DatabaseHelper.executor.isShutdown()) {
                DatabaseHelper.executor.execute(new DataBaseWorker<BusSchedulesVo>(busschedules, callback, DataBaseWorker.WorkerType.TypeInsert));
            }

    }
}
