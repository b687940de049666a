// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the current SpO2.
package com.jieli.jl_rcsp.model.device.health;

public class OxygenSaturation extends HealthData {
    private final int percent;

    public OxygenSaturation(int percent) {
        super(5);
        this.percent = percent;
    }

    public int getPercent() { return percent; }
}
