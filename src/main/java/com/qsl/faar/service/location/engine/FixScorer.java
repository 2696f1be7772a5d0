/*
 * Joins the fix callback and fix ranking contracts and adds an integer score computed from a
 * device state.
 */
package com.qsl.faar.service.location.engine;

import com.qsl.faar.service.location.FixCallback;
import com.qsl.faar.service.location.FixRanker;
import com.qsl.faar.service.location.state.DeviceState;

public interface FixScorer extends FixCallback, FixRanker {
    int score(DeviceState deviceState);
}
