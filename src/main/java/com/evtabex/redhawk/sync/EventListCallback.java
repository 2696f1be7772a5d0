/*
 * Handles the event list reply: it logs the full text between divider lines at debug level, then
 * decodes it as EventListResultVo objects with an EventListDecodeCallback. Request failures become
 * a REFRESH_EVENT_LIST toast and notification.
 */
package com.evtabex.redhawk.sync;

import com.evtabex.redhawk.persistence.models.EventListResultVo;
import com.evtabex.redhawk.utils.Logging;
import com.evtabex.redhawk.utils.NotificationCenter;

class EventListCallback implements NetworkUtil.AsyncRequestCallback {

    private final boolean persists;

    EventListCallback(final boolean persists) {
        this.persists = persists;
    }

    @Override
    public void onSuccess(final String result) {
        Logging.d(NetworkUtil.LOG_TAG, "---------------------------------------");
        Logging.d(NetworkUtil.LOG_TAG, "---------------------------------------");
        // The whole reply body goes to Logging.d, so the log output grows with the size of the
        // reply.
        Logging.d(NetworkUtil.LOG_TAG, result);
        Logging.d(NetworkUtil.LOG_TAG, "---------------------------------------");
        Logging.d(NetworkUtil.LOG_TAG, "---------------------------------------");
        // No try/catch surrounds this call, so an exception it throws directly propagates out of
        // onSuccess to whatever invoked the callback.
        NetworkUtil.decodeRestResponse(result, EventListResultVo.class,
                true, new EventListDecodeCallback(this, persists));
    }

    @Override
    public void onError(final Exception e) {
        NetworkUtil.showToastAndNotify( e, NotificationCenter.NotificationType.REFRESH_EVENT_LIST);
    }
}
