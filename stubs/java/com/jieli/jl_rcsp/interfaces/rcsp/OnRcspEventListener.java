// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the device's state changes.
package com.jieli.jl_rcsp.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.device.AlarmListInfo;
import com.jieli.jl_rcsp.model.device.BatteryInfo;
import com.jieli.jl_rcsp.model.device.health.HealthData;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;

public abstract class OnRcspEventListener {
    public void onAlarmListChange(BluetoothDevice device, AlarmListInfo alarmListInfo) {
    }

    public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
    }

    public void onHealthDataChange(BluetoothDevice device, HealthData healthData) {
    }

    public void onHealthSettingChange(BluetoothDevice device, HealthSettingInfo healthSettingInfo) {
    }
}
