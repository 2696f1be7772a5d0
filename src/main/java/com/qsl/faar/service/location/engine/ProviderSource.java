/*
 * Supplies a list of location provider objects on request.
 */
package com.qsl.faar.service.location.engine;

import com.qsl.faar.service.location.engine.fix.LocationProvider;

import java.util.List;

public interface ProviderSource {
    List<LocationProvider> getProviders();
}
