/*
 * Stand-in for the Facebook SDK (com.facebook), which can't be built here: what a share dialog
 * posts.
 */
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {

    private final Uri contentUrl;

    protected ShareContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }
}
