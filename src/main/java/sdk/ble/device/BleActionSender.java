package sdk.ble.device;

import android.content.Context;

/**
 * Every action returns nothing, so callers get no bytes or result back.
 */
public interface BleActionSender {
    void sendReset(Context context1);

    void configureAlarm(Context context1, int alarmId, int hour, int minute, int repeat, int value);

    /**
     * Takes the language id before the Context, unlike the other methods here.
     */
    void setLanguage(int languageId, Context context1);

    void setProfile(Context context1, int height, int weight, int age, int unit, String timeZone);

    void requestSync(Context context1);

    void setReminder(Context context1, int booleanFlag, int appId, int minute2, int hour2, int type, String config);

    void setUnit(Context context1, int booleanFlag);
}
