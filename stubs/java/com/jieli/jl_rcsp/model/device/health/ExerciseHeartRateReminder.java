// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the ExerciseHeartRateReminder health setting.
package com.jieli.jl_rcsp.model.device.health;

public class ExerciseHeartRateReminder extends HealthSetting {
    public ExerciseHeartRateReminder(byte[] data) { super(data); }

    public void setEnable(boolean enable) { put("enable", enable); }
    public void setMax(int max) { put("max", max); }
    public void setSpaceMode(byte spaceMode) { put("spaceMode", spaceMode); }
}
