/*
 * Replaces one stored dining place, then asks a UI handler to refresh its detail view. run deletes
 * DINING_ITEM rows matching whereArg on the calling thread unless skipDelete is set, queues a
 * TypeInsert DataBaseWorker for the place on DatabaseHelper's executor, and the worker's
 * completion sends REFRESH_DINING_DETAIL.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.DiningVo;
import com.evtabex.redhawk.utils.NotificationCenter;

public class DiningWriteTask implements  Runnable{

    private DiningVo dining;
    private String whereArg;
    private Handler handler = null;
    private boolean skipDelete;

    public DiningWriteTask(DiningVo dining, Handler handler, boolean skipDelete, String whereArg) {
            this.dining = dining;
            this.handler = handler;
            this.skipDelete = skipDelete;
            this.whereArg = whereArg;
            }

            private void replace(DiningVo dining, final DataBaseWorker.CompletionListener listener){

            if( !skipDelete ) {
            // The row is found by the placeId column, not by anything read from dining; whereArg
            // "12" binds 12 to the ? and deletes rows whose placeId is 12.
            DatabaseHelper.reopenInstance().delete("DINING_ITEM", DiningVo.Properties.placeId.name + " =? ", whereArg );
            }

            if( !DatabaseHelper.executor.isShutdown() ) {
                DatabaseHelper.executor.execute(new DataBaseWorker(dining, listener, DataBaseWorker.WorkerType.TypeInsert));
            }

            }


            @Override
public void run() {

            replace(dining, new DataBaseWorker.CompletionListener() {
        @Override
        public void onComplete() {
            Message msg = new Message();
            msg.obj = NotificationCenter.NotificationType.REFRESH_DINING_DETAIL;
            handler.sendMessage(msg);
        }
        });

        }
        }
