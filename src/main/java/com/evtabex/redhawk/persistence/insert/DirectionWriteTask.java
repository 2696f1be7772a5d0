/*
 * Replaces one stored direction entry and then asks a UI handler to refresh its detail view.
 * Unless skipDelete is set, run deletes the DIRECTION_ITEM rows whose directionId column equals
 * whereArg on the calling thread, then queues a TypeInsert DataBaseWorker for the entry on
 * DatabaseHelper's executor; completion sends REFRESH_DIRECTION_DETAIL.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.DirectionVo;
import com.evtabex.redhawk.utils.NotificationCenter;

public class DirectionWriteTask implements Runnable{

    private DirectionVo direction;
    private String whereArg;
    private Handler handler = null;
    private boolean skipDelete;

    public DirectionWriteTask(DirectionVo direction, Handler handler, boolean skipDelete, String whereArg) {
            this.direction = direction;
            this.handler = handler;
            this.skipDelete = skipDelete;
            this.whereArg = whereArg;
            }

            private void replace(DirectionVo direction, final DataBaseWorker.CompletionListener listener){

            if( !skipDelete ) {
            DatabaseHelper.reopenInstance().delete("DIRECTION_ITEM", DirectionVo.DirectionVoProperties.directionId.name + " =? ", whereArg );
            }

            // The listener reaches only this worker, so if the executor is shut down here no
            // worker is queued and the handler never hears back.
            if( !DatabaseHelper.executor.isShutdown() ) {
                DatabaseHelper.executor.execute(new DataBaseWorker(direction, listener, DataBaseWorker.WorkerType.TypeInsert));
            }

            }


            @Override
public void run() {

            replace(direction, new DataBaseWorker.CompletionListener() {
        @Override
        public void onComplete() {
            Message msg = new Message();
            msg.obj = NotificationCenter.NotificationType.REFRESH_DIRECTION_DETAIL;
            handler.sendMessage(msg);
        }
        });

        }
        }
