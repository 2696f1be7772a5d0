/*
 * Stores a list of amenity records in the database and then asks the UI side to refresh. run()
 * passes the list and a completion callback to inflateObjectsFromList. Unless persists is set,
 * that method first issues a delete on the AMENITY_ITEM table, then queues a DataBaseWorker insert
 * on the shared DatabaseHelper.executor. When that worker calls onFinished, a REFRESH_AMENITIES
 * message is posted through the handler given to the constructor.
 */
package com.evtabex.redhawk.persistence.workers;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

/**
 * AmenitiesInflateWorker  a thread responsible to insert the list of Amenities in DataBase
 *
 * @see com.evtabex.redhawk.persistence.DatabaseHelper .
 */

public class AmenitiesInflateWorker implements Runnable {
    List<AmenitiesVo> mAmenitiesVoToInflate;
    private Handler mHandler = null;
    /**
     * When false, the AMENITY_ITEM delete call is made before the insert is queued; when true, the
     * insert is queued with no delete.
     */
    private boolean persists;

    public AmenitiesInflateWorker(List<AmenitiesVo> amenitiesVoToInflate, Handler handler, boolean persists) {
        mAmenitiesVoToInflate = amenitiesVoToInflate;
        mHandler = handler;
        this.persists = persists;
    }

    @Override
    public void run() {
        inflateObjectsFromList(mAmenitiesVoToInflate, new DataBaseWorker.DataBaseWorkerCallback() {
            @Override
            public void onFinished() {
                Message msg = new Message();
                msg.obj = NotificationCenter.NotificationType.REFRESH_AMENITIES;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void inflateObjectsFromList(List<AmenitiesVo> amenities, DataBaseWorker.DataBaseWorkerCallback callback) {
        if(!persists){
            // Deleting old Data
            DatabaseHelper.getInstance().delete("AMENITY_ITEM", "");
        }
            if (!DatabaseHelper.executor.isShutdown()) {
                DatabaseHelper.executor.execute(new DataBaseWorker<AmenitiesVo>(amenities, callback, DataBaseWorker.WorkerType.TypeInsert));
            }

    }
}
