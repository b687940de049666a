// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the current heart rate.
package com.jieli.jl_rcsp.model.device.health;

public class HeartRate extends HealthData {
    private final int realTimeValue;

    public HeartRate(int realTimeValue) {
        super(0);
        this.realTimeValue = realTimeValue;
    }

    public int getRealTimeValue() { return realTimeValue; }
}
