/*
 * Replaces one stored hotel and then asks a UI handler to refresh its detail view. Unless
 * skipDelete is set, run deletes the HOTEL_ITEM rows whose hotelId column equals whereArg on the
 * calling thread, then queues a TypeInsert DataBaseWorker for the hotel on DatabaseHelper's
 * single-thread executor; completion sends REFRESH_HOTEL_DETAIL.
 */
package com.evtabex.redhawk.persistence.insert;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.models.HotelsVo;
import com.evtabex.redhawk.utils.NotificationCenter;

public class HotelWriteTask implements Runnable{

    private HotelsVo hotel;
    private String whereArg;
    private Handler handler = null;
    private boolean skipDelete;

    public HotelWriteTask(HotelsVo hotel, Handler handler, boolean skipDelete, String whereArg) {
            this.hotel = hotel;
            this.handler = handler;
            this.skipDelete = skipDelete;
            this.whereArg = whereArg;
            }

            private void replace(HotelsVo hotel, final DataBaseWorker.CompletionListener listener){

            if( !skipDelete ) {
            DatabaseHelper.reopenInstance().delete("HOTEL_ITEM", HotelsVo.HotelItemProperties.hotelId.name + " =? ", whereArg);
            }

            // Delete and insert are not one transaction: the delete commits at once and the insert
            // runs later on the executor, so a reader in between can find no row for this hotel.
            if( !DatabaseHelper.executor.isShutdown() ) {
                DatabaseHelper.executor.execute(new DataBaseWorker(hotel, listener, DataBaseWorker.WorkerType.TypeInsert));
            }

            }


            @Override
public void run() {

            replace(hotel, new DataBaseWorker.CompletionListener() {
        @Override
        public void onComplete() {
            Message msg = new Message();
            msg.obj = NotificationCenter.NotificationType.REFRESH_HOTEL_DETAIL;
            handler.sendMessage(msg);
        }
        });

        }
        }
