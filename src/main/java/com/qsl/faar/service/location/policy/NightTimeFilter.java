/*
 * Raises location throttling at night while the device is not charging. onUpdate reads the hour in
 * the clock's time zone and applies a factor of 1.5 to the throttle. It accepts every location and
 * does nothing on completion. The public throttle field must be set before onUpdate runs.
 */
package com.qsl.faar.service.location.policy;

import com.gimbal.android.util.Clock;
import com.qsl.faar.service.location.LocationHandler;
import com.qsl.faar.service.location.LocationRule;
import com.qsl.faar.service.location.ThrottleControl;
import com.qsl.faar.service.location.engine.BatteryStatus;
import com.qsl.faar.service.location.state.DeviceState;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class NightTimeFilter implements LocationHandler {
    private final BatteryStatus battery;
    private final Clock clock;
    public ThrottleControl throttle;

    public NightTimeFilter(Clock clock, BatteryStatus batteryStatus) {
        this.clock = clock;
        this.battery = batteryStatus;
    }

    @Override
    public final boolean shouldAccept(DeviceState state, List<LocationRule> rules) {
        return true;
    }

    @Override
    public final void onComplete(DeviceState deviceState) {
    }

    @Override
    public final void onUpdate(DeviceState deviceState) {
        // Charging devices are never throttled by this filter.
        if (!this.battery.isCharging()) {
            GregorianCalendar startCal = new GregorianCalendar(this.clock.getTimeZone());
            startCal.setTimeInMillis(this.clock.currentTimeMillis());
            int hour = startCal.get(Calendar.HOUR_OF_DAY);
            // Between 22:00 and 06:00 the throttle factor is raised
            if (hour >= 22 || hour < 6) {
                // E.g. 23:30 and 05:59 apply the factor, 06:00 does not; it is applied on every
                // such update.
                this.throttle.applyFactor(1.5d);
            }
        }
    }
}
