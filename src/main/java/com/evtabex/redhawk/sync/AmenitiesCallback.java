/*
 * Handles the raw reply for the amenities request. It pulls the array out of its wrapper object
 * and hands that array's text to the shared decoder, along with an AmenitiesDecodeCallback that
 * carries the same persists flag. Any failure goes to the REFRESH_AMENITIES toast and
 * notification.
 */
package com.evtabex.redhawk.sync;

import com.evtabex.redhawk.persistence.models.AmenitiesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

import org.json.JSONArray;
import org.json.JSONObject;

class AmenitiesCallback implements NetworkUtil.AsyncRequestCallback {

    /**
     * Passed unchanged to the decode callback, which passes it on to the worker.
     */
    private final boolean persists;

    AmenitiesCallback(final boolean persists) {
        this.persists = persists;
    }

    @Override
    public void onSuccess(final String result) {
        try {
            // For example, {"GetAmenityListResult":[{...},{...}]} yields a two-element array whose
            // text is decoded. A reply that lacks the key, or holds something other than an array
            // there, throws JSONException and lands in the catch.
            JSONObject jobj = new JSONObject(result);
            JSONArray jarray= jobj.getJSONArray("GetAmenityListResult");
            NetworkUtil.decodeRestResponse(jarray.toString(), AmenitiesVo.class,true, new AmenitiesDecodeCallback(this, persists));
        } catch (Exception e) {
            NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_AMENITIES);
        }
    }

    @Override
    public void onError(final Exception e) {
        NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_AMENITIES);
    }
}
