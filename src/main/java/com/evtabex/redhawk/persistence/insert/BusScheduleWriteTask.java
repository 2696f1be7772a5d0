/*
 * Replaces one stored bus schedule, then asks a UI handler to refresh its detail view. run deletes
 * the BUSSCHEDULES_ITEM rows whose busScheduleId column equals whereArg on the calling thread
 * unless skipDelete is set, then queues a TypeInsert DataBaseWorker for the schedule; its
 * completion sends REFRESH_BUS_DETAIL.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

public class BusScheduleWriteTask implements  Runnable{

    private BusSchedulesVo schedule;
    private String whereArg;
    private Handler handler = null;
    private boolean skipDelete;

    public BusScheduleWriteTask(BusSchedulesVo schedule, Handler handler, boolean skipDelete, String whereArg) {
            this.schedule = schedule;
            this.handler = handler;
            this.skipDelete = skipDelete;
            this.whereArg = whereArg;
            }

            private void replace(BusSchedulesVo schedule, final DataBaseWorker.CompletionListener listener){

            if( !skipDelete ) {
            DatabaseHelper.reopenInstance().delete("BUSSCHEDULES_ITEM", BusSchedulesVo.Properties.busScheduleId.name + " =? ", whereArg );
            }

            // When skipDelete is true no reopenInstance runs first, so an executor shut down by
            // shutdownAndDelete is not replaced and the schedule is not written, with no refresh
            // sent.
            if( !DatabaseHelper.executor.isShutdown() ) {
                DatabaseHelper.executor.execute(new DataBaseWorker(schedule, listener, DataBaseWorker.WorkerType.TypeInsert));
            }

            }


            @Override
public void run() {

            replace(schedule, new DataBaseWorker.CompletionListener() {
        @Override
        public void onComplete() {
            Message msg = new Message();
            msg.obj = NotificationCenter.NotificationType.REFRESH_BUS_DETAIL;
            handler.sendMessage(msg);
        }
        });

        }
        }
