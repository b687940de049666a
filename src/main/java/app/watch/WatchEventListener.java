/*
 * Turns device events from the watch's RCSP event stream into JSON messages for the app. Each
 * message goes out through the BleService held by the WatchManager singleton, with its own message
 * type: 2 for alarm lists, 4 for battery and 1 for health readings. Each handler first calls the
 * base implementation, then copies fields from the library model into an app model and serialises
 * it with JsonUtils. The BleService comes from WatchManager.getBleService, which returns whatever
 * init stored, so init must run before any of these events arrive. Health setting changes go only
 * to the base class and are not forwarded.
 */
package app.watch;

import android.bluetooth.BluetoothDevice;

import com.mm.common.util.JsonUtils;
import device.status.DeviceInfo;
import device.status.DeviceStatus;
import app.watch.model.HealthStatus;

import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener;
import com.jieli.jl_rcsp.model.device.AlarmBean;
import com.jieli.jl_rcsp.model.device.AlarmListInfo;
import com.jieli.jl_rcsp.model.device.BatteryInfo;
import com.jieli.jl_rcsp.model.device.health.HealthData;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;
import com.jieli.jl_rcsp.model.device.health.HeartRate;
import com.jieli.jl_rcsp.model.device.health.OxygenSaturation;
import com.jieli.jl_rcsp.model.device.health.SportsSteps;

import java.util.ArrayList;
import java.util.List;

public class WatchEventListener extends OnRcspEventListener {

    @Override
    public void onAlarmListChange(BluetoothDevice device, AlarmListInfo alarmInfo) {
        super.onAlarmListChange(device, alarmInfo);
        int n = alarmInfo.getAlarmBeans().size();
        alarmInfo.getVersion();
        // One DeviceStatus is built per alarm, in the order the library returns them; an empty
        // alarm list is still serialised and sent.
        List<DeviceStatus> beans = new ArrayList<>();
        for (AlarmBean bean : alarmInfo.getAlarmBeans()) {

            bean.toString();
            DeviceStatus data = new DeviceStatus();
            data.setName(bean.getName());
            data.setEnabled(bean.isOpen());
            // Alarm fields go into DeviceStatus fields by position, not by meaning: hour into
            // type, index into mode, minute into level, repeat mode into state and the reserved
            // string into label. The receiver has to read them back with the same mapping.
            data.setType(bean.getHour());
            data.setMode(bean.getIndex());
            data.setLevel(bean.getMin());

            data.setState(bean.getRepeatMode());
            data.setLabel(bean.getReserved());
            beans.add(data);
        }
        String payload = JsonUtils.toJson(beans);
        WatchManager.getInstance().getBleService().notifyData(2, payload);
    }


    @Override
    public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
        super.onBatteryChange(device, batteryInfo);
        int v = batteryInfo.getBattery();
        DeviceInfo DeviceInfo = new DeviceInfo();
        // The battery level travels in the port field; WatchManager's onConnectState sends message
        // type 4 with the same field, so both paths look alike to the receiver.
        DeviceInfo.setPort(batteryInfo.getBattery());
        String payload = JsonUtils.toJson(DeviceInfo);
        WatchManager.getInstance().getBleService().notifyData(4, payload);
    }

    @Override
    public void onHealthDataChange(BluetoothDevice device, HealthData healthData) {
        super.onHealthDataChange(device, healthData);

        HealthStatus deviceStatus = new HealthStatus();

        // The health data type is stored in the year field so the receiver can tell which of the
        // other fields carry values.
        deviceStatus.setYear(healthData.type);
        // Only types 0, 3 and 5 are decoded, and each cast relies on the type matching the
        // subclass. Any other type is still sent with only the year field set.
        switch (healthData.type) {
            case 0:
                HeartRate heartRate = (HeartRate) healthData;
                deviceStatus.setMonth(heartRate.getRealTimeValue());
                heartRate.toString();
                break;
            case 3:
                SportsSteps sportsSteps = (SportsSteps) healthData;
                deviceStatus.setDay(sportsSteps.getStepNum());
                // Integer division truncates: a calorie value of 2500 becomes 2, and a distance of
                // 1234 becomes 123.
                deviceStatus.setMinute(sportsSteps.getCalorie() / 1000);
                deviceStatus.setHour(sportsSteps.getDistance() / 10);
                sportsSteps.toString();
                break;
            case 5:
                OxygenSaturation oxygenSaturation = (OxygenSaturation) healthData;
                deviceStatus.setMonth(oxygenSaturation.getPercent());
                oxygenSaturation.toString();
                break;
            default:

                break;
        }

        // The message goes out under type 1 even when the default branch filled nothing.
        String itemdata = JsonUtils.toJson(deviceStatus);
        WatchManager.getInstance().getBleService().notifyData(1, itemdata);


    }

    @Override
    public void onHealthSettingChange(BluetoothDevice device, HealthSettingInfo healthSettingInfo) {
        super.onHealthSettingChange(device, healthSettingInfo);
    }
}
