package com.zalsavo.faar.service.location.engine.fix;

import com.zalsavo.faar.service.location.LocationFix;

public interface FixFilter {
    /**
     * FixEngine and PassiveSource pass themselves to FixProvider.requestUpdates as this filter.
     */
    boolean accepts(LocationFix fix);
}
