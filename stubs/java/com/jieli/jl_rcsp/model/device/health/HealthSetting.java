// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): what the health settings share: their values by name, written by toAttr.
package com.jieli.jl_rcsp.model.device.health;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HealthSetting implements IHealthSettingToAttr {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    /** data: the setting as read from the watch, or null for a new one. */
    protected HealthSetting(byte[] data) {
    }

    protected void put(String name, Object value) { values.put(name, value); }

    @Override
    public String toAttr() { return getClass().getSimpleName() + values; }

    @Override
    public String toString() { return toAttr(); }
}
