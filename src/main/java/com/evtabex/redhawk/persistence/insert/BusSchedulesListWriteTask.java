/*
 * Writes a list of bus schedules and then asks a UI handler to refresh. run deletes from
 * BUSSCHEDULES_ITEM unless skipDelete is set, queues one TypeInsert DataBaseWorker for the list on
 * DatabaseHelper's single-thread executor, and sends REFRESH_BUSSCHEDULES when the worker
 * completes.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.BusSchedulesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

public class BusSchedulesListWriteTask  implements  Runnable{

    List<BusSchedulesVo> schedules;
    private Handler handler = null;
    private boolean skipDelete;

    public BusSchedulesListWriteTask(List<BusSchedulesVo> schedules, Handler handler, boolean skipDelete) {
            this.schedules = schedules;
            this.handler = handler;
            this.skipDelete = skipDelete;
            }

            private void replaceAll(List<BusSchedulesVo> schedules, final DataBaseWorker.CompletionListener listener){

            if( !skipDelete ) {
            // The delete is not queued but runs now on the thread calling run, so it has finished
            // before the insert worker is submitted and cannot remove the new rows.
            DatabaseHelper.reopenInstance().delete("BUSSCHEDULES_ITEM", "");
            }

            if( !DatabaseHelper.executor.isShutdown() ) {
                DatabaseHelper.executor.execute(new DataBaseWorker(schedules, listener, DataBaseWorker.WorkerType.TypeInsert));
            }

            }


            @Override
public void run() {

            replaceAll(schedules, new DataBaseWorker.CompletionListener() {
        @Override
        public void onComplete() {

       Message msg = new Message();
       msg.obj = NotificationCenter.NotificationType.REFRESH_BUSSCHEDULES;
       handler.sendMessage(msg);

        }
        });

        }
        }
