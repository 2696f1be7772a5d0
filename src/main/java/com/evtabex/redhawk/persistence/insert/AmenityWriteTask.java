/*
 * Replaces one stored amenity and then asks a UI handler to refresh its detail view. run deletes
 * the matching AMENITY_ITEM rows on the calling thread unless skipDelete is set, queues a
 * TypeInsert DataBaseWorker for the amenity on DatabaseHelper's executor, and the worker's
 * completion sends REFRESH_AMENITY_DETAIL to the handler.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

public class AmenityWriteTask implements  Runnable{

    private AmenitiesVo amenity;
    private String whereArg;
    private Handler handler = null;
    private boolean skipDelete;

    public AmenityWriteTask(AmenitiesVo amenity, Handler handler, boolean skipDelete, String whereArg) {
            this.amenity = amenity;
            this.handler = handler;
            this.skipDelete = skipDelete;
            this.whereArg = whereArg;
            }

            private void replace(AmenitiesVo amenity, final DataBaseWorker.CompletionListener listener){

            if( !skipDelete ) {
            // whereArg is bound to the ? apart from the amenity object, so it must hold the same
            // id for the old row to go; whereArg "7" removes rows whose amenityId column is 7.
            DatabaseHelper.reopenInstance().delete("AMENITY_ITEM", AmenitiesVo.AmenityColumns.amenityId.name + " =? ", whereArg );
            }

            if( !DatabaseHelper.executor.isShutdown() ) {
                DatabaseHelper.executor.execute(new DataBaseWorker(amenity, listener, DataBaseWorker.WorkerType.TypeInsert));
            }

            }


            @Override
public void run() {

            replace(amenity, new DataBaseWorker.CompletionListener() {
        @Override
        public void onComplete() {
            Message msg = new Message();
            msg.obj = NotificationCenter.NotificationType.REFRESH_AMENITY_DETAIL;
            handler.sendMessage(msg);
        }
        });

        }
        }
