package com.evtabex.redhawk.persistence.workers;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

/**
 * DiningInflateWorker  is a thread class used to perform insert of dining list in DataBase.
 *
 * @see com.evtabex.redhawk.persistence.DatabaseHelper .
 */

public class DiningInflateWorker implements Runnable {
    List<DiningVo> mVoToInflate;
    private Handler mHandler = null;
    /**
     * True keeps the stored rows and adds the new ones; false clears its table first before the new
     * list is inserted.
     */
    private boolean persists;

    public DiningInflateWorker(List<DiningVo> diningVoToInflate, Handler handler, boolean persists) {
        mVoToInflate = diningVoToInflate;
        mHandler = handler;
        this.persists = persists;
    }

    @Override
    public void run() {
        // Once the insert worker finishes, REFRESH_DINING is posted through mHandler, which
        // must not be null by then.
        inflateObjectsFromList(mVoToInflate, new DataBaseWorker.DataBaseWorkerCallback() {
            @Override
            public void onFinished() {
                Message msg = new Message();
                msg.obj = NotificationCenter.NotificationType.REFRESH_DINING;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void inflateObjectsFromList(List<DiningVo> dining, DataBaseWorker.DataBaseWorkerCallback callback) {
        if(!persists){
            // Deleting old Data
            DatabaseHelper.getInstance().delete("DINING_ITEM", "");
        }
            // After the executor is shut down nothing is inserted and the callback is never handed
            // on, so no message follows.
            if (!DatabaseHelper.executor.isShutdown()) {
                DatabaseHelper.executor.execute(new DataBaseWorker<DiningVo>(dining, callback, DataBaseWorker.WorkerType.TypeInsert));
            }

    }
}
