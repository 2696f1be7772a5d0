/*
 * Stand-in for the Facebook SDK (com.facebook), which can't be built here. Sharing is a service
 * and is not rebuilt: the dialog shows nothing and reports through its callback: an error while
 * no one is signed in to Facebook, else the share as posted.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * @return whether the dialog can share content of this type (links, through its web form).
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        // Without a callback nothing happens; the SDK would still open its dialog.
        if (callback == null) {
            return;
        }
        // The SDK's dialog needs no signed-in token.
        if (AccessToken.getCurrentAccessToken() == null) {
            callback.onError(new FacebookException("No one is signed in to Facebook"));
        } else {
            callback.onSuccess(new Sharer.Result(null));
        }
    }
}
