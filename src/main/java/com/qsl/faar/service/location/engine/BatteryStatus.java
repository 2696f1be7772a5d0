/*
 * Exposes the device battery charge level and whether it is charging.
 */
package com.qsl.faar.service.location.engine;

public interface BatteryStatus {
    float getLevel();
    boolean isCharging();
}
