/*
 * Callback that receives one location fix at a time.
 */
package com.qsl.faar.service.location.engine;

import com.qsl.faar.service.location.LocationFix;

public interface FixListener {
    void onFix(LocationFix fix);
}
