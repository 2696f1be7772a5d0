package com.qsl.faar.service.location.engine.fix;

import java.util.List;

public interface FixProvider {
    /**
     * providers holds names such as "network", "gps" or "passive".
     */
    void requestUpdates(long timeout, FixFilter fixFilter, List<String> providers);

    void stop();
}
