/*
 * Writes a list of badges and then asks a UI handler to refresh. Unless skipDelete is set, run
 * first deletes from BADGES_ITEM on the calling thread, then queues one TypeInsert DataBaseWorker
 * for the list on DatabaseHelper's single-thread executor, whose completion sends REFRESH_BADGES.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

public class BadgesListWriteTask  implements  Runnable{

    List<BadgesVo> badges;
    private Handler handler = null;
    private boolean skipDelete;

    public BadgesListWriteTask(List<BadgesVo> badges, Handler handler, boolean skipDelete) {
            this.badges = badges;
            this.handler = handler;
            this.skipDelete = skipDelete;
            }

            private void replaceAll(List<BadgesVo> badges, final DataBaseWorker.CompletionListener listener){

            if( !skipDelete ) {
            DatabaseHelper.reopenInstance().delete("BADGES_ITEM", "");
            }

            if( !DatabaseHelper.executor.isShutdown() ) {
                DatabaseHelper.executor.execute(new DataBaseWorker(badges, listener, DataBaseWorker.WorkerType.TypeInsert));
            }

            }


            @Override
public void run() {

            replaceAll(badges, new DataBaseWorker.CompletionListener() {
        @Override
        public void onComplete() {

       Message msg = new Message();
       msg.obj = NotificationCenter.NotificationType.REFRESH_BADGES;
       // Going through the handler moves the refresh onto the handler's own thread, whichever
       // thread the worker calls onComplete from.
       handler.sendMessage(msg);

        }
        });

        }
        }
