// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): what the SDK knows of a connected device (battery, health settings); the run sets them.
package com.jieli.jl_rcsp.model;

import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;

public class DeviceInfo {
    private int quantity;
    private HealthSettingInfo healthSettingInfo = new HealthSettingInfo();

    /** Battery level, percent. */
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public HealthSettingInfo getHealthSettingInfo() { return healthSettingInfo; }

    @Override
    public String toString() { return "DeviceInfo{quantity=" + quantity + "}"; }
}
