/*
 * Replaces one stored game and then asks a UI handler to refresh its detail view. run deletes the
 * GAMES_ITEM rows whose gameId column equals whereArg on the calling thread unless skipDelete is
 * set, queues a TypeInsert DataBaseWorker for the game on DatabaseHelper's executor, and sends
 * REFRESH_GAME_DETAIL once the worker completes.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

public class GameWriteTask implements Runnable{

    private GamesVo game;
    private String whereArg;
    private Handler handler = null;
    private boolean skipDelete;

    public GameWriteTask(GamesVo game, Handler handler, boolean skipDelete, String whereArg) {
            this.game = game;
            this.handler = handler;
            this.skipDelete = skipDelete;
            this.whereArg = whereArg;
            }

            private void replace(GamesVo game, final DataBaseWorker.CompletionListener listener){

            if( !skipDelete ) {
            DatabaseHelper.reopenInstance().delete("GAMES_ITEM", GamesVo.GamesVoProperties.gameId.name + " =? ", whereArg );
            }

            if( !DatabaseHelper.executor.isShutdown() ) {
                DatabaseHelper.executor.execute(new DataBaseWorker(game, listener, DataBaseWorker.WorkerType.TypeInsert));
            }

            }


            @Override
public void run() {

            replace(game, new DataBaseWorker.CompletionListener() {
        @Override
        public void onComplete() {
            // A new Message carries only the notification type in obj; the handler's Looper thread
            // receives it, whichever thread the worker calls onComplete from.
            Message msg = new Message();
            msg.obj = NotificationCenter.NotificationType.REFRESH_GAME_DETAIL;
            handler.sendMessage(msg);
        }
        });

        }
        }
