// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the watch's alarm list.
package com.jieli.jl_rcsp.model.device;

import java.util.ArrayList;
import java.util.List;

public class AlarmListInfo {
    private final int version;
    private final List<AlarmBean> alarmBeans;

    public AlarmListInfo(int version, List<AlarmBean> alarmBeans) {
        this.version = version;
        this.alarmBeans = new ArrayList<>(alarmBeans);
    }

    public int getVersion() { return version; }
    public List<AlarmBean> getAlarmBeans() { return alarmBeans; }
}
