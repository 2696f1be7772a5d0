/*
 * Stand-in for the Facebook SDK (com.facebook), which can't be built here: the outcome of a
 * sign-in or a share.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
