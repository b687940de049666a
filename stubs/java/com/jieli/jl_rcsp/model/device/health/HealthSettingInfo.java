// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the watch's health settings, by setting name.
package com.jieli.jl_rcsp.model.device.health;

import java.util.LinkedHashMap;
import java.util.Map;

public class HealthSettingInfo {
    private final Map<String, String> settings = new LinkedHashMap<>();

    public Map<String, String> getSettings() { return settings; }
}
