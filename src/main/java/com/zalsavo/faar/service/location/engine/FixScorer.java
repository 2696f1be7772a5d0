package com.zalsavo.faar.service.location.engine;

import com.zalsavo.faar.service.location.FixCallback;
import com.zalsavo.faar.service.location.FixRanker;
import com.zalsavo.faar.service.location.state.DeviceState;

public interface FixScorer extends FixCallback, FixRanker {
    /**
     * Lower is better. PlaceFixScorer returns the lowest score over all places.
     */
    int score(DeviceState deviceState);
}
