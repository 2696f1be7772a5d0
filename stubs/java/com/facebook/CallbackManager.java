/*
 * Stand-in for the Facebook SDK (com.facebook), which can't be built here. The real manager hands
 * the result of the SDK's own screens, which come back as activity results, to the registered
 * callbacks; this host has none of those screens, so no activity result is the SDK's.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
