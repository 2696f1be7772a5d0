package com.qsl.faar.service.location.engine.fix;

import com.qsl.faar.service.location.LocationFix;

public interface FixFilter {
    /**
     * FixEngine and PassiveSource pass themselves to FixProvider.requestUpdates as this filter.
     */
    boolean accepts(LocationFix fix);
}
