package com.evtabex.redhawk.flows.offers.offertypes;

import android.os.AsyncTask;

import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.SyncHelper;

/**
 * Loads one offer by its id and unique id off the main thread and hands it to the callback on
 * the main thread.
 */
public class OffersLoadTask extends AsyncTask<Void, Void, Void> {

    private OffersVo offer;
    private int offerId;
    private String uniqueId;
    private OffersCallback callback;

    public OffersLoadTask(int offerId, String uniqueId, OffersCallback callback) {
        super();
        this.offerId = offerId;
        this.uniqueId = uniqueId;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the worker thread. The result is kept in a field for onPostExecute.
        offer = SyncHelper.findOffer(offerId, uniqueId);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The result is passed on as is. callback must be non-null.
        callback.onOffersLoaded(offer);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface OffersCallback {
        void onOffersLoaded(OffersVo offer);
    }
}
