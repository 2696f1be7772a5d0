/*
 * Told of each location mode change; null means the mode could not be read.
 */
package com.qsl.faar.service.location.engine;

public interface LocationModeListener {
    void onLocationModeChanged(Boolean enabled);
}
