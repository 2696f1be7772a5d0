/*
 * A fix filter whose update requests can be resumed, suspended, stopped and limited by a minimum
 * time.
 */
package com.qsl.faar.service.location.engine;

import com.qsl.faar.service.location.engine.fix.FixFilter;

public interface ManagedLocationSource extends FixFilter {
    void resume();

    void setListener(FixListener listener);

    void setMinTime(long minTime);

    void stop();

    void suspend();
}
