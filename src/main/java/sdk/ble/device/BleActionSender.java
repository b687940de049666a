/*
 * Declares seven void actions, each taking a Context, so no result reaches the caller through a
 * return value.
 */
package sdk.ble.device;

import android.content.Context;

public interface BleActionSender {
    void sendReset(Context context);

    void configureAlarm(Context context, int alarmId, int hour, int minute, int repeat, int value);

    /**
     * Takes the Context last, unlike the other six methods.
     */
    void setLanguage(int languageId, Context context);

    void setProfile(Context context, int height, int weight, int age, int unit, String timeZone);

    void requestSync(Context context);

    void setReminder(Context context, int booleanFlag, int appId, int minute, int hour, int type, String config);

    void setUnit(Context context, int booleanFlag);
}
