/*
 * Replaces one stored event and then asks a UI handler to refresh its detail view. run deletes the
 * EVENTS rows whose eventId column equals whereArg on the calling thread unless skipDelete is set,
 * then queues a TypeInsert DataBaseWorker for the event on DatabaseHelper's single-thread
 * executor; completion sends REFRESH_EVENT_DETAIL.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.utils.NotificationCenter;

public class EventWriteTask  implements Runnable{

    private EventListResultVo event;
    private String whereArg;
    private Handler handler = null;
    private boolean skipDelete;

    public EventWriteTask(EventListResultVo event, Handler handler, boolean skipDelete, String whereArg) {
            this.event = event;
            this.handler = handler;
            this.skipDelete = skipDelete;
            this.whereArg = whereArg;
            }

            private void replace(EventListResultVo event, final DataBaseWorker.CompletionListener listener){

            if( !skipDelete ){
            // reopenInstance first rebuilds a closed connection and replaces a shut-down executor,
            // so the queueing check below sees a live executor.
            DatabaseHelper.reopenInstance().delete("EVENTS", EventListResultVo.EventColumns.eventId.name + " =? ", whereArg);
            }

            if( !DatabaseHelper.executor.isShutdown() ) {
                DatabaseHelper.executor.execute(new DataBaseWorker(event, listener, DataBaseWorker.WorkerType.TypeInsert));
            }

            }


            @Override
public void run() {

            replace(event, new DataBaseWorker.CompletionListener() {
        @Override
        public void onComplete() {
            Message msg = new Message();
            msg.obj = NotificationCenter.NotificationType.REFRESH_EVENT_DETAIL;
            handler.sendMessage(msg);
        }
        });

        }
        }
