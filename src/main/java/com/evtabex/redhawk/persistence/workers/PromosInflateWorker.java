package com.evtabex.redhawk.persistence.workers;

import android.os.Handler;
import android.os.Message;

import com.evtabex.redhawk.persistence.DataBaseHelper;
import com.evtabex.redhawk.persistence.DataBaseWorker;
import com.evtabex.redhawk.persistence.models.PromosVo;
import com.evtabex.redhawk.sync.StoreHelper;
import com.evtabex.redhawk.utils.NotificationCenter;

import java.util.List;

/**
 * PromosInflateWorker  is a thread class used to perform insert of promos in DataBase.
 *
 * @see com.evtabex.redhawk.persistence.DataBaseHelper .
 */

public class PromosInflateWorker implements Runnable {
    List<PromosVo> mPromosVoToInflate;
    private Handler mHandler = null;
    private boolean persists;

    public PromosInflateWorker(List<PromosVo> promosVoToInflate, Handler handler, boolean persists) {
        mPromosVoToInflate = promosVoToInflate;
        mHandler = handler;
        this.persists = persists;
    }

    @Override
    public void run() {
        inflateObjectsFromList(mPromosVoToInflate, new DataBaseWorker.DataBaseWorkerCallback() {
            @Override
            public void onFinished() {
                Message msg = new Message();
                msg.obj = NotificationCenter.NotificationType.REFRESH_PROMOS;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void inflateObjectsFromList(List<PromosVo> promos, DataBaseWorker.DataBaseWorkerCallback callback) {
        // Before the promos are replaced, each stored promo's status is copied onto the incoming
        // promo with the same offer ID, so that status is inserted along with the new data.
        if (!persists) {

            // Carry the stored status over to the matching new promos
            List<PromosVo> curPromos = StoreHelper.getPromosList();
            // Every stored promo is compared with every new one, so 20 stored and 25 new give 500
            // checks. If two stored promos share an ID, the later one's status wins. Objects in
            // the passed list are changed in place.
            for (int i = 0; i < curPromos.size(); i++) {
                for (int j = 0; j < promos.size(); j++) {
                    if (curPromos.get(i).getOfferID() == promos.get(j).getOfferID()) {
                        promos.get(j).setOfferStatus(curPromos.get(i).getOfferStatus());
                    }
                }
            }


            // Deleting old Data
            DataBaseHelper.getInstance().delete("PROMOS_ITEM", "");
        }
        // After the executor is shut down nothing is inserted and the callback is never handed on,
        // so no REFRESH_PROMOS message follows.
        if (!DataBaseHelper.SINGLE_THREAD_EXECUTOR.isShutdown()) {
            DataBaseHelper.SINGLE_THREAD_EXECUTOR.execute(new DataBaseWorker<PromosVo>(promos, callback, DataBaseWorker.WorkerType.TypeInsert));
        }
    }
}
