/*
 * Contract for a device command layer. Most methods return a finished byte[] packet. The
 * Context-taking setters return nothing. A few range and record methods return byte[][], an array
 * of packets. TDay and Android's SparseBooleanArray carry structured arguments. No method has a
 * default body, so an implementing class must supply every one, including both buildRepeatAlarm
 * overloads and near-duplicate pairs such as buildMtuQuery and buildMtuQuery1.
 */
package sdk.ble.device;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.melsavia.blemidautumn.bluetooth.model.TDay;

import java.util.ArrayList;
import java.util.Map;

public interface CommandBuilder2 {
    byte[] buildDeviceInfoQuery();
    byte[] buildUserProfile(int pkg);
    byte[] buildStepGoalQuery();
    byte[] buildSportTarget(int pkg);
    byte[] buildFindDeviceCommand();
    byte[] buildCapabilityQuery();
    byte[] buildFactoryReset();
    /**
     * The only method here whose argument is a long.
     */
    byte[] buildTimeSync(long value);
    /**
     * Accepts the bytes as a boxed ArrayList<Byte> rather than an array.
     */
    byte[] buildRawPacket(ArrayList<Byte> list);
    /**
     * Shares its parameter list with sendSportData below; this one returns the packet, while
     * sendSportData returns nothing.
     */
    byte[] buildSportData(int pkg, int offset, int length, ArrayList<Map<String, Integer>> entry);
    void sendSportData(int pkg, int offset, int length, ArrayList<Map<String, Integer>> entry);
    byte[] buildPageQuery(int value);
    byte[] buildIdCommand(int pkg);
    byte[] buildCountQuery(int m1, int min);
    byte[] buildHistoryQuery();
    byte[] buildStatusQuery();
    byte[] buildSettingsQuery();
    byte[] getTime();
    byte[] getGnss();
    byte[] buildRealtimeQuery();
    byte[] buildActivityRecord(int interval, int count, boolean pkg, int pkg1, int pkg2);
    byte[] buildSportStatusQuery();
    byte[] buildPairQuery();
    byte[] buildWeatherQuery();
    byte[] buildMusicQuery();
    byte[] buildAuthQuery();
    byte[] getBattery();
    byte[] buildTemperatureQuery();
    byte[] buildBloodPressureQuery();
    byte[] buildOxygenQuery();
    byte[] buildSleepQuery();
    byte[] buildDetailedSleep(int pkg, int pkg1, int pkg2, int pkg3, int min, int sec, int count);
    byte[] buildSleepRecord(int pkg, int pkg1, int pkg2, int pkg3, int min, int sec);
    byte[] buildTimeRangeCommand(int pkg, int pkg1, int pkg2, int pkg3, int min, int sec);
    byte[] buildHrSwitchQuery();
    byte[] buildSpo2Query();
    byte[] buildRestHrQuery();
    /**
     * Overloaded by buildRepeatAlarm(int, int, boolean, int, int) further down; the argument types
     * at the call site decide which one the compiler binds.
     */
    byte[] buildRepeatAlarm(int pkg, boolean pkg1, int pkg2);
    byte[] buildAlarmQuery();
    /**
     * SparseBooleanArray maps int keys to booleans, and get(key) on an unset key returns false;
     * the same type is taken by buildReminder, buildAppNotification and buildWorkoutSchedule.
     */
    byte[] buildNotifyConfig(SparseBooleanArray pkg, int pkg1, int pkg2, int pkg3, int min, int sec);
    byte[] buildPowerQuery();
    byte[] buildWatchFaceQuery();
    byte[] buildTargetQuery();
    byte[] buildCalibration(int m1, int sec, int pkg3);
    byte[] buildCameraCommand();
    byte[] buildStepsQuery();
    byte[] buildFirmwareUpgradeQuery();
    byte[] buildMtuQuery();
    byte[] buildChecksumQuery();
    byte[] buildSwitchQuery();
    byte[] buildRawQuery();
    byte[] buildLanguageCommand(int pkg);
    byte[] buildPhoneCall(boolean pkg, int pkg1, int pkg2, int pkg3, int min);
    byte[] buildMenstrualQuery();
    byte[] buildReminder(SparseBooleanArray pkg, int pkg1, int pkg2, int pkg3, int min, int sec, int m1);
    byte[] buildHeartRateQuery(int pkg, int pkg1, int pkg2, int sec);
    byte[] buildScheduleQuery();
    byte[] buildDataRequest(int pkg);
    byte[] buildVersionQuery();
    byte[] buildEcgQuery();
    byte[] buildLocationQuery();
    byte[] buildAppNotification(SparseBooleanArray pkg, int pkg1, int pkg2, int pkg3);
    byte[] buildUnbindCommand();
    byte[] buildReadLogQuery();
    byte[] buildClockCommand();
    byte[] buildDayRecord(TDay min);
    byte[] buildBpRecord(int pkg, int pkg1, int pkg2, int sec);
    byte[] buildWorkoutSchedule(SparseBooleanArray pkg, int pkg1, int m1);
    byte[] buildContactCommand(int pkg);
    byte[] buildLinkLossSetting(boolean pkg);
    byte[] buildEnableCommand(boolean pkg);
    byte[] buildClearCommand();
    byte[] buildFileQuery(int offset);
    byte[] buildCustomQuery();
    /**
     * Separate from buildMtuQuery; both take no arguments, so implementations must provide each
     * under its own name.
     */
    byte[] buildMtuQuery1();
    /**
     * Returns an array of packets rather than one, and takes its two bounds as strings whose
     * format the implementation decides.
     */
    byte[][] getRangeRecords(String s, String e);
    byte[][] getPairedRecords(String s, String e);

    // ---------- Setters / Toggles ----------
    void setScreenOn(Context context, int pkg);
    /**
     * Like setScreenOn above, every setter from here to setMenstrualCycle takes a Context first
     * and returns nothing.
     */
    void setAutoSleep(Context context, int pkg);
    void setHeartRateInterval(Context context, int pkg, int min);
    void setAlarmEnabled(Context context, int pkg);
    void setDateTimeFormat(Context context, int m1);
    void startSync(Context context);
    void setEnabled(Context context, int m1);
    void setSedentaryReminder(Context context, int m1);
    void setUnitSystem(Context context, int m1);
    /**
     * Takes eight ints positionally, so swapped arguments still compile.
     */
    void setFullConfig(Context context, int pkg, int pkg1, int pkg2, int pkg3, int m1, int min, int m2, int sec);
    void setDeviceName(Context context, int pkg, String pkg1);
    void setScreenBrightness(Context context, int pkg);
    void setCallAlert(Context context, int m1);
    void setCustomLayout(Context context, int pkg, int m1, int min);
    void setVibration(Context context, int m1);
    void setDoNotDisturb(Context context, int m1);
    void setDeviceOption(Context context, int pkg);
    void setDisplayOption(Context context, int pkg);
    void setSyncMode(Context context, int pkg, int m1);
    void setWristGesture(Context context, int m1, int min);
    void setHeartRateMode(Context context, int m1, int min);
    void setPeriodicReminder(Context context, int m1, int min, int sec);
    void setLanguage(Context context, int m1, int min);
    void setRaiseToWake(Context context, int pkg);
    void setDisplayMode(Context context, int m1, int min);
    void setTimeWindow(Context context, int pkg, int pkg1, int pkg2);
    void setSportGoal(Context context, int pkg, int pkg1);
    void setTimeFormat(Context context, int m1, int min, int sec);
    void setMenstrualCycle(Context context, int m1, int min);

    // ---------- Packet builders and settings the implementations declare ----------
    byte[] buildPairPacket();
    byte[] buildHistoryPacket(int count);
    byte[] buildCancelPacket();
    byte[] buildSyncPacket();
    byte[] buildAckPacket(int num);
    /**
     * Named like a builder but returns nothing and takes a Context, the same shape as the setters.
     */
    void buildLanguagePacket(Context context, int i);
    byte[] buildBrightnessPacket(boolean bool);
    byte[] buildRebootPacket();
    byte[] buildDrinkPacket(int num, int num1, int num2);
    byte[] buildDialLayoutPacket(int num, int num1, int num2, int num3, int num4, int num5);
    byte[] buildMotionQuery();
    byte[] buildPairedRecordCount();
    byte[] buildPairedRecord(int i);
    /**
     * Like getRangeRecords, takes two strings and returns byte[][].
     */
    byte[][] buildRangeRecordCount(String start, String end);
    byte[] buildSchedule(int status, int step, int done, int size, int page, int total);
    /**
     * A second screen setter beside setScreenOn; both take a Context and an int.
     */
    void setScreenOn2(Context context, int screenOn);
    void setHandLift(Context context, int timeout);
    byte[] buildQrCodeCommand();
    byte[] buildRepeatAlarm(int num, int num1, boolean bool, int num2, int num3);
    byte[] buildIndexQuery(int index);
    byte[] buildModePacket(int num, boolean bool, int num1);
    void setMode(Context context, int mode);
    /**
     * The only setter in this interface with no Context argument.
     */
    void setActive(boolean active);
    /**
     * Eight argument-free query builders follow, distinguished here only by name.
     */
    byte[] buildConfigQuery();
    byte[] buildDataQuery();
    byte[] buildModeQuery();
    byte[] buildStateQuery();
    byte[] buildRecordQuery();
    byte[] buildSummaryQuery();
    byte[] buildInfoQuery();
    byte[] buildListQuery();
}
