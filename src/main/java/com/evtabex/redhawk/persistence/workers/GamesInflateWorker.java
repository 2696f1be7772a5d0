package com.evtabex.redhawk.persistence.workers;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

/**
 * GamesInflateWorker  is a thread class used to perform insert of games list in DataBase.
 *
 * @see com.evtabex.redhawk.persistence.DatabaseHelper .
 */

public class GamesInflateWorker implements Runnable {
    List<GamesVo> mVoToInflate;
    private Handler mHandler = null;
    /**
     * True keeps the stored rows and adds the new ones; false clears its table first before the new
     * list is inserted.
     */
    private boolean persists;

    public GamesInflateWorker(List<GamesVo> gamesVoToInflate, Handler handler, boolean persists) {
        mVoToInflate = gamesVoToInflate;
        mHandler = handler;
        this.persists = persists;
    }

    @Override
    public void run() {
        // Once the insert worker finishes, REFRESH_GAMES is posted through mHandler, which must
        // not be null by then.
        inflateObjectsFromList(mVoToInflate, new DataBaseWorker.DataBaseWorkerCallback() {
            @Override
            public void onFinished() {
                Message msg = new Message();
                msg.obj = NotificationCenter.NotificationType.REFRESH_GAMES;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void inflateObjectsFromList(List<GamesVo> games, DataBaseWorker.DataBaseWorkerCallback callback) {
        if(!persists){
            // Deleting old Data
            DatabaseHelper.getInstance().delete("GAMES_ITEM", "");
        }
            // After the executor is shut down nothing is inserted and the callback is never handed
            // on, so no message follows.
            if (!DatabaseHelper.executor.isShutdown()) {
                DatabaseHelper.executor.execute(new DataBaseWorker<GamesVo>(games, callback, DataBaseWorker.WorkerType.TypeInsert));
            }

    }
}
