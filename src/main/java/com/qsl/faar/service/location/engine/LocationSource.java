/*
 * Finds or takes location fixes and passes any chosen fix to registered callbacks, returning it or
 * null.
 */
package com.qsl.faar.service.location.engine;

import com.qsl.faar.service.location.FixCallback;
import com.qsl.faar.service.location.LocationFix;

public interface LocationSource {
    void addListener(FixCallback listener);

    LocationFix findFix();

    LocationFix submitFix(LocationFix fix);
}
