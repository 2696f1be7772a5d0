/*
 * Decodes the games reply as GamesVo objects through a GamesDecodeCallback that receives the
 * persists flag. Request errors, and exceptions thrown while starting the decode, are reported as
 * a REFRESH_GAMES toast and notification.
 */
package com.evtabex.redhawk.sync;

import com.evtabex.redhawk.persistence.models.GamesVo;
import com.evtabex.redhawk.utils.NotificationCenter;

class GamesCallback implements NetworkUtil.AsyncRequestCallback {

    private final boolean persists;

    GamesCallback(final boolean persists) {
        this.persists = persists;
    }

    @Override
    public void onSuccess(final String result) {
        try {
            // Only synchronous exceptions from this call reach the catch below.
            NetworkUtil.decodeRestResponse(result, GamesVo.class, true, new GamesDecodeCallback(this, persists));
        } catch (Exception e) {
            NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_GAMES);
        }
    }

    @Override
    public void onError(final Exception e) {
        NetworkUtil.showToastAndNotify(e,NotificationCenter.NotificationType.REFRESH_GAMES);
    }
}
