/*
 * Writes a list of amenities and then asks a UI handler to refresh. run deletes from AMENITY_ITEM
 * on the calling thread unless skipDelete is set, then queues one TypeInsert DataBaseWorker for
 * the whole list on DatabaseHelper's single-thread executor; when that worker reports completion,
 * a message whose obj is REFRESH_AMENITIES goes to the handler.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

public class AmenitiesListWriteTask  implements  Runnable{

    List<AmenitiesVo> amenities;
    private Handler handler = null;
    private boolean skipDelete;

    public AmenitiesListWriteTask(List<AmenitiesVo> amenities, Handler handler, boolean skipDelete) {
            this.amenities = amenities;
            this.handler = handler;
            this.skipDelete = skipDelete;
            }

            private void replaceAll(List<AmenitiesVo> amenities, final DataBaseWorker.CompletionListener listener){

            if( !skipDelete ) {
            DatabaseHelper.reopenInstance().delete("AMENITY_ITEM", "");
            }

            // With skipDelete false, reopenInstance above has already replaced a shut-down
            // executor; otherwise a shut-down executor drops the write and no message is ever
            // sent.
            if( !DatabaseHelper.executor.isShutdown() ) {
                DatabaseHelper.executor.execute(new DataBaseWorker(amenities, listener, DataBaseWorker.WorkerType.TypeInsert));
            }

            }


            @Override
public void run() {

            replaceAll(amenities, new DataBaseWorker.CompletionListener() {
        @Override
        public void onComplete() {

       Message msg = new Message();
       msg.obj = NotificationCenter.NotificationType.REFRESH_AMENITIES;
       handler.sendMessage(msg);

        }
        });

        }
        }
