/*
 * Declares ten byte[] packet builders, which take no Context, and three void actions, which do.
 * DefaultBleCommands answers every builder with an empty array.
 */
package sdk.ble.device;

import android.content.Context;

import sdk.ble.config.AlarmReminders;

import java.util.List;

public interface BleCommandBuilder {
    byte[] getVersion();

    byte[] getDeviceStatus();

    byte[] getRecordByIndex(int index);

    byte[] getUserInfo(int index);

    byte[] getSettingsData(int type, int index);

    byte[] getSleepData(int index);

    byte[] getHeartRateData(int first, int second);

    byte[] getWorkoutByIndex(int index);

    byte[] buildByteCommand(byte cmd);

    /**
     * Unlike the byte[] builders, this takes a Context and two lists and returns nothing.
     */
    void syncAlarms(Context context, List<AlarmReminders.AlarmItem> alarmReminders,
                    List<AlarmReminders.ReminderItem> reminderItems);

    byte[] buildSettingsPacket(int type, int enabled, int hour, int min, int sec, int repeat, int interval, int switchBase, int timerType);

    void startMeasure(Context context);

    void stopMeasure(Context context);
}
