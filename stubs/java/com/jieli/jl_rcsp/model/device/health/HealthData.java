// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): one health value the watch reports; type 0 heart rate, 3 steps, 5 SpO2.
package com.jieli.jl_rcsp.model.device.health;

public class HealthData {
    public int type;

    public HealthData(int type) { this.type = type; }
}
