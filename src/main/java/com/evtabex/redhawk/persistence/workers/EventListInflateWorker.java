/*
 * Stores a list of event records and then signals a refresh. inflateObjectsFromList issues a
 * delete on EVENTS unless persists is true, and queues a DataBaseWorker insert on
 * DatabaseHelper.executor. The callback built in run() posts REFRESH_EVENT_LIST through the given
 * handler when that worker finishes.
 */
package com.evtabex.redhawk.persistence.workers;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

/**
 * EventListInflateWorker  a thread responsible to insert the list of Events in DataBase
 *
 * @see com.evtabex.redhawk.persistence.DatabaseHelper .
 */

public class EventListInflateWorker implements Runnable {
    List<EventListResultVo> mEventListResultVoToInflate;
    private Handler mHandler = null;
    private boolean persists;

    public EventListInflateWorker(List<EventListResultVo> eventListResultVoToInflate, Handler handler, boolean persists) {
        mEventListResultVoToInflate = eventListResultVoToInflate;
        mHandler = handler;
        this.persists = persists;
    }

    @Override
    public void run() {
        inflateObjectsFromList(mEventListResultVoToInflate, new DataBaseWorker.DataBaseWorkerCallback() {
            @Override
            public void onFinished() {
                // Only obj is set on this message; what and the arg fields keep their default of
                // 0, so the notification type in obj is the only data the receiving handler gets.
                Message msg = new Message();
                msg.obj = NotificationCenter.NotificationType.REFRESH_EVENT_LIST;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void inflateObjectsFromList(List<EventListResultVo> events, DataBaseWorker.DataBaseWorkerCallback callback) {
        if(!persists){
            // Deleting old Data
            DatabaseHelper.getInstance().delete("EVENTS", "");
        }
            if (!DatabaseHelper.executor.isShutdown()) {
                DatabaseHelper.executor.execute(new DataBaseWorker<EventListResultVo>(events, callback, DataBaseWorker.WorkerType.TypeInsert));
            }

    }
}
