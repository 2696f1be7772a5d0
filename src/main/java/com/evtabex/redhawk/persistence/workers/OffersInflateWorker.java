/*
 * Stores a list of offers and then signals a refresh. When persists is false, each new offer whose
 * id matches a stored offer first takes that stored offer's status. After that, delete calls are
 * made on OFFER_ITEM and MOBILE_GUEST_PRIZES. The insert is then queued as a DataBaseWorker on
 * DatabaseHelper.executor. When it finishes, REFRESH_OFFERS is posted through the given handler.
 */
package com.evtabex.redhawk.persistence.workers;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.StoreHelper;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;
import java.util.Objects;

/**
 * OffersInflateWorker  is a thread class used to perform insert of offers in DataBase.
 *
 * @see com.evtabex.redhawk.persistence.DatabaseHelper .
 */

public class OffersInflateWorker implements Runnable {
    List<OffersVo> mOffersVoToInflate;
    private Handler mHandler = null;
    private boolean persists;

    public OffersInflateWorker(List<OffersVo> offersVoToInflate, Handler handler, boolean persists) {
        mOffersVoToInflate = offersVoToInflate;
        mHandler = handler;
        this.persists = persists;
    }

    @Override
    public void run() {
        inflateObjectsFromList(mOffersVoToInflate, new DataBaseWorker.DataBaseWorkerCallback() {
            @Override
            public void onFinished() {
                Message msg = new Message();
                msg.obj = NotificationCenter.NotificationType.REFRESH_OFFERS;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void inflateObjectsFromList(List<OffersVo> offers, DataBaseWorker.DataBaseWorkerCallback callback) {
        if(!persists){

            // Carry the stored status over to the matching new offers
            List<OffersVo> curOffers = StoreHelper.getOffersList();
            // Every stored offer is compared with every new offer. Ids are compared with
            // Objects.equals, so two null ids also match. The matching new objects are changed in
            // place. For example, with stored id 7 having status A, a new offer with id 7 takes A,
            // while a new offer with id 9 keeps its own status. If several stored offers share an
            // id, the last one in curOffers wins.
            for(int i=0;i<curOffers.size();i++){
                for(int j=0;j<offers.size();j++){
                    if(Objects.equals(curOffers.get(i).getOfferId(), offers.get(j).getOfferId())){
                        offers.get(j).setOfferStatus(curOffers.get(i).getOfferStatus());
                    }
                }
            }

            // Deleting old Data
            DatabaseHelper.getInstance().delete("OFFER_ITEM", OffersVo.OfferProperties.offerId.name);
            // Both deletes run only after the stored statuses have been read and copied.
            DatabaseHelper.getInstance().delete("MOBILE_GUEST_PRIZES", "");
        }
        if (!DatabaseHelper.executor.isShutdown()) {
            DatabaseHelper.executor.execute(new DataBaseWorker<OffersVo>(offers, callback, DataBaseWorker.WorkerType.TypeInsert));
        }
    }
}
