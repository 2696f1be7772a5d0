package com.evtabex.redhawk.flows.offers.offertypes;

import android.os.AsyncTask;

import com.evtabex.redhawk.persistence.models.OffersVo;
import com.evtabex.redhawk.sync.SyncHelper;

/**
 * Loads the offers for a guest off the main thread and hands them to the callback on the main
 * thread.
 */
public class OffersLoadTask extends AsyncTask<Void, Void, Void> {

    private OffersVo offers;
    private int guestId;
    private String uniqueId;
    private OffersCallback callback;

    public OffersLoadTask(int guestId, String uniqueId, OffersCallback callback) {
        super();
        this.guestId = guestId;
        this.uniqueId = uniqueId;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the worker thread. The result is kept in a field for onPostExecute.
        offers = SyncHelper.findOffer(guestId, uniqueId);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The result is passed on as is. callback must be non-null.
        callback.onOffersLoaded(offers);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface OffersCallback {
        void onOffersLoaded(OffersVo offers);
    }
}
