/*
 * Implements four command interfaces in which no method talks to a device. Every byte[] builder
 * returns a newly allocated zero-length array, and every byte[][] builder returns an array with
 * zero rows. Every void method returns at once without touching its Context or its arguments. The
 * class has no fields, so instances keep no state and calls may come in any order.
 * SuperBle.getCommands is declared to return this type. In mode three, SuperBle.canSend refuses
 * any payload shorter than two bytes, and an empty array like these would be refused there.
 */
package app.device.command;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import sdk.ble.config.AlarmReminders;
import sdk.ble.device.BleActionSender;
import sdk.ble.device.BleCommandBuilder;
import sdk.ble.device.CommandBuilder2;
import sdk.ble.device.ConfigCommands;

import com.google.protobuf.ByteString;
import com.melsavia.blemidautumn.bluetooth.model.TDay;
import com.melsavia.blemidautumn.bluetooth.model.WeatherEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Because the class declares no fields and no constructor, the implicit no-argument constructor is
 * enough, and one instance can be shared without coordination between threads.
 */
public class DefaultBleCommands implements CommandBuilder2, BleActionSender, BleCommandBuilder, ConfigCommands {


    /**
     * Satisfies BleActionSender.sendReset. The empty body ignores the Context and gives the caller
     * no return value or exception to show that nothing was sent.
     */
    @Override
    public void sendReset(Context context) {
    }

    /**
     * None of the six ints is read, so out-of-range values such as hour 25 or a negative alarmId
     * return normally.
     */
    @Override
    public void configureAlarm(Context context, int alarmId, int hour, int minute, int repeat, int value) {
    }

    /**
     * Overloads setLanguage(Context, int, int) further down. Java chooses by argument order, so
     * (int, Context) calls land here and (Context, int, int) calls land there, and both bodies are
     * empty.
     */
    @Override
    public void setLanguage(int languageId, Context context) {
    }

    /**
     * timeZone is never dereferenced, so null or an empty string is accepted without effect.
     */
    @Override
    public void setProfile(Context context, int height, int weight, int age, int unit, String timeZone) {
    }

    /**
     * Returns immediately without queuing anything, so a caller that expects sync traffic after
     * this call gets none from this body.
     */
    @Override
    public void requestSync(Context context) {

    }

    /**
     * config, like every String parameter in this class, is never dereferenced, so passing null
     * does not throw.
     */
    @Override
    public void setReminder(Context context, int booleanFlag, int appId, int minute, int hour, int type, String config) {
    }

    /**
     * booleanFlag is an int and is not checked against 0 or 1. Any value, such as 2 or -1, is
     * accepted.
     */
    @Override
    public void setUnit(Context context, int booleanFlag) {
    }

    /**
     * A new zero-length array is allocated on every call, so two results are never the same
     * object. With no elements, reading result[0] throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public byte[] getVersion() {
        return new byte[0];
    }

    /**
     * index is not validated. A negative index or Integer.MAX_VALUE yields the same empty array.
     */
    @Override
    public byte[] getRecordByIndex(int index) {
        return new byte[0];
    }

    @Override
    public byte[] getUserInfo(int index) {
        return new byte[0];
    }

    /**
     * Neither argument affects the result: getSettingsData(0, 0) and getSettingsData(7, 99) both
     * return length 0.
     */
    @Override
    public byte[] getSettingsData(int type, int index) {
        return new byte[0];
    }

    @Override
    public byte[] getSleepData(int index) {
        return new byte[0];
    }

    /**
     * first and second are ignored, so swapping them changes nothing.
     */
    @Override
    public byte[] getHeartRateData(int first, int second) {
        return new byte[0];
    }

    @Override
    public byte[] getWorkoutByIndex(int index) {
        return new byte[0];
    }

    /**
     * cmd is not copied into the result. buildByteCommand((byte) 0x21) still returns length 0, so
     * the command byte does not reach the array.
     */
    @Override
    public byte[] buildByteCommand(byte cmd) {
        return new byte[0];
    }

    /**
     * Neither list is read, so null lists, empty lists and lists with duplicate items all return
     * without effect or exception.
     */
    @Override
    public void syncAlarms(Context context, List<AlarmReminders.AlarmItem> alarmReminders, List<AlarmReminders.ReminderItem> reminderItems) {
    }

    /**
     * All nine ints are discarded. A caller that tests result.length > 0 before sending will skip
     * the send.
     */
    @Override
    public byte[] buildSettingsPacket(int type, int enabled, int hour, int min, int sec, int repeat, int interval, int switchBase, int timerType) {
        return new byte[0];
    }

    /**
     * startMeasure and stopMeasure share no state, so calling stop without start, or either one
     * twice, causes no error.
     */
    @Override
    public void startMeasure(Context context) {
    }

    /**
     * Needs no earlier startMeasure call, because neither body records anything.
     */
    @Override
    public void stopMeasure(Context context) {
    }

    /**
     * The result has the same content as getVersion's, so callers cannot tell the two results
     * apart by their bytes.
     */
    @Override
    public byte[] getDeviceStatus() {
        return new byte[0];
    }

    @Override
    public byte[] buildCustomQuery() {
        return new byte[0];
    }

    /**
     * Each call returns its own empty array rather than a shared constant, so a caller that
     * mutates one result cannot affect later results.
     */
    @Override
    public byte[] buildCapabilityQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildSportStatusQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildSleepQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildSwitchQuery() {
        return new byte[0];
    }

    /**
     * Takes no arguments and shares no code with the two buildWeatherPacket overloads further
     * down. Its result is empty as well.
     */
    @Override
    public byte[] buildWeatherQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildReadLogQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildHistoryQuery() {
        return new byte[0];
    }

    /**
     * Unlike sendReset, this takes no Context. The empty body clears nothing, either in memory or
     * on a device.
     */
    @Override
    public void clearData() {

    }

    @Override
    public void resetDevice() {

    }

    /**
     * The SparseIntArray is not read, so null or an empty array is accepted.
     */
    @Override
    public void setSchedule(SparseIntArray param) {

    }

    public byte[] buildLocatePacket() {
        return new byte[0];
    }

    /**
     * The list is neither copied nor read. A list holding ten bytes still produces a zero-length
     * result.
     */
    @Override
    public byte[] buildRawPacket(ArrayList<Byte> bytes) {
        return new byte[0];
    }

    /**
     * buildBindPacket, buildPairPacket and buildUnbindPacket all return length-0 arrays, so their
     * results cannot be told apart.
     */
    public byte[] buildBindPacket() {
        return new byte[0];
    }

    @Override
    public byte[] buildPairPacket() {
        return new byte[0];
    }

    public byte[] buildUnbindPacket() {
        return new byte[0];
    }

    /**
     * count is ignored. buildHistoryPacket(0) and buildHistoryPacket(-1) give the same empty
     * array, and no bounds or overflow check is reached.
     */
    @Override
    public byte[] buildHistoryPacket(int count) {
        return new byte[0];
    }

    public byte[] buildIdPacket(int idCode) {
        return new byte[0];
    }

    /**
     * Both the long and the String are accepted unread, so a null type does not throw.
     */
    public byte[] buildTimestampPacket(int code, long l, String type) {
        return new byte[0];
    }

    public byte[] buildPagePacket(int num) {
        return new byte[0];
    }

    /**
     * The ByteString is never read, so its size and contents have no bearing on the result, and
     * null is accepted.
     */
    public byte[] buildFilePacket(int num, int num1, int num2, ByteString bs) {
        return new byte[0];
    }

    /**
     * Returns length 0 like every byte[] builder here. Calling it has no side effect on any other
     * method.
     */
    @Override
    public byte[] buildCancelPacket() {
        return new byte[0];
    }

    /**
     * Separate from requestSync, which also has an empty body. The two share no state.
     */
    @Override
    public void startSync(Context context) {

    }

    public byte[] buildPingPacket() {
        return new byte[0];
    }

    /**
     * Returns void, unlike most build methods here, so it produces no packet. The Context is
     * ignored.
     */
    public void buildStopPacket(Context context) {
    }

    /**
     * Same shape as buildStopPacket: void, empty body, and the Context is ignored.
     */
    public void buildClearPacket(Context context) {
    }

    @Override
    public byte[] buildSyncPacket() {
        return new byte[0];
    }

    /**
     * buildAckPacket(1) and buildAckPacket(500) both return zero-length arrays.
     */
    @Override
    public byte[] buildAckPacket(int num) {
        return new byte[0];
    }

    public byte[] buildDeviceInfoPacket() {
        return new byte[0];
    }

    /**
     * This override returns void, so the caller gets nothing to send. i is not read.
     */
    @Override
    public void buildLanguagePacket(Context context, int i) {
    }

    /**
     * The boolean is ignored, so true and false give the same result.
     */
    @Override
    public byte[] buildBrightnessPacket(boolean bool) {
        return new byte[0];
    }

    public byte[] buildSmartPacket(boolean bool, int num, int num1, int num2, int num3) {
        return new byte[0];
    }

    public byte[] buildFactoryPacket() {
        return new byte[0];
    }

    /**
     * The String type is never dereferenced, and the five ints around it are ignored.
     */
    public byte[] buildAppPacket(int num, int num1, int num2, String type, int num3, int num4) {
        return new byte[0];
    }

    /**
     * None of the eleven parameters is read, so all 2^7 = 128 combinations of the seven booleans
     * give the same empty array.
     */
    public byte[] buildLongPacket(int num, boolean bool, int num1, int num2, boolean bool1, boolean bool2, boolean bool3, boolean bool4, boolean bool5, boolean bool6, boolean bool7) {
        return new byte[0];
    }

    @Override
    public byte[] buildRebootPacket() {
        return new byte[0];
    }

    public byte[] buildCallPacket(int num, int num1, int num2, int num3, int num4) {
        return new byte[0];
    }

    /**
     * Neither the int type nor the String type2 is used, so a null type2 is accepted.
     */
    public byte[] buildNotifyPacket(int type, boolean bool, int num, int num1, int num2, String type2) {
        return new byte[0];
    }

    public byte[] buildScreenPacket(boolean bool) {
        return new byte[0];
    }

    @Override
    public byte[] buildDrinkPacket(int num, int num1, int num2) {
        return new byte[0];
    }

    public byte[] buildAutoPacket(boolean bool) {
        return new byte[0];
    }

    /**
     * The six ints are not range-checked against one another. Any layout values give length 0.
     */
    @Override
    public byte[] buildDialLayoutPacket(int num, int num1, int num2, int num3, int num4, int num5) {
        return new byte[0];
    }

    public byte[] buildBeepPacket() {
        return new byte[0];
    }

    public byte[] buildHrPacket(boolean bool) {
        return new byte[0];
    }

    public byte[] buildDialPacket() {
        return new byte[0];
    }

    /**
     * As in buildHrPacket and buildMenuPacket, the boolean switches nothing here.
     */
    public byte[] buildWristPacket(boolean bool) {
        return new byte[0];
    }

    public byte[] buildMenuPacket(boolean bool) {
        return new byte[0];
    }

    /**
     * Seven parameters are accepted and discarded. No check ties num1 through num5 to the boolean.
     */
    public byte[] buildSleepPacket(boolean bool, int num, int num1, int num2, int num3, int num4, int num5) {
        return new byte[0];
    }

    public byte[] buildCardPacket(int num) {
        return new byte[0];
    }

    /**
     * Separate from buildFactoryPacket; both are parameterless and both return zero-length arrays.
     */
    @Override
    public byte[] buildFactoryReset() {
        return new byte[0];
    }

    /**
     * Despite their descriptive names, none of lang, timeMode, isMetric or the brightness values
     * reaches the result.
     */
    public byte[] buildDndPacket(int lang, int timeMode, boolean isMetric, int brightnessMode, int brightnessStart, int brightnessEnd) {
        return new byte[0];
    }

    public byte[] buildMusicPacket(int num) {
        return new byte[0];
    }

    public byte[] buildSportPacket(int delay, int type) {
        return new byte[0];
    }

    /**
     * The list is not iterated, so null or an empty list is accepted. The six-int overload further
     * down is a different method.
     */
    public byte[] buildWeatherPacket(List<WeatherEvent> propertys) {
        return new byte[0];
    }

    /**
     * i and j are not read, and nothing is stored for later calls.
     */
    @Override
    public void setHeartRateInterval(Context context, int i, int j) {
    }

    public byte[] buildAlarmQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildUserProfile(int userId) {
        return new byte[0];
    }

    @Override
    public byte[] buildSettingsQuery() {
        return new byte[0];
    }

    /**
     * action and count are ignored. buildCountQuery(1, 0) and buildCountQuery(2, 50) return equal
     * empty arrays.
     */
    @Override
    public byte[] buildCountQuery(int action, int count) {
        return new byte[0];
    }

    public byte[] buildChecksumQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildClockCommand() {
        return new byte[0];
    }

    public byte[] buildFileQuery(int fileId) {
        return new byte[0];
    }

    @Override
    public byte[] buildCameraCommand() {
        return new byte[0];
    }

    public byte[] buildFirmwareUpgradeQuery() {
        return new byte[0];
    }

    /**
     * fileId is unused here, as it is in buildFileQuery and buildIdPacket.
     */
    @Override
    public byte[] buildIdCommand(int fileId) {
        return new byte[0];
    }

    /**
     * sportList is not iterated, and page is not compared with totalPages, so page 5 of 3 is
     * accepted.
     */
    @Override
    public byte[] buildSportData(int page, int type, int totalPages, ArrayList<Map<String, Integer>> sportList) {
        return new byte[0];
    }

    @Override
    public byte[] buildStepsQuery() {
        return new byte[0];
    }

    /**
     * No calendar validation runs, so month 13 or day 0 returns normally with an empty array.
     */
    @Override
    public byte[] buildHeartRateQuery(int type, int day, int month, int year) {
        return new byte[0];
    }

    @Override
    public byte[] readRecord(int type, int i) {
        return new byte[0];
    }

    /**
     * Takes the same parameters as buildSportData but returns void. Neither method calls the
     * other.
     */
    @Override
    public void sendSportData(int curpage, int type, int totalpage, ArrayList<Map<String, Integer>> sportList) {

    }

    @Override
    public byte[] buildHrSwitchQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildMotionQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildSpo2Query() {
        return new byte[0];
    }

    @Override
    public byte[] buildRestHrQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildMenstrualQuery() {
        return new byte[0];
    }

    /**
     * Returns length 0, so a caller that reads a count from the first byte would go out of bounds.
     */
    @Override
    public byte[] buildPairedRecordCount() {
        return new byte[0];
    }

    @Override
    public byte[] buildPairedRecord(int i) {
        return new byte[0];
    }

    /**
     * new byte[0][] has zero rows, so a for-each loop over the result runs zero times. The start
     * and end strings are not parsed, so malformed input does not throw.
     */
    @Override
    public byte[][] buildRangeRecordCount(String start, String end) {
        return new byte[0][];
    }

    /**
     * Behaves like buildRangeRecordCount: zero rows, and the strings are ignored.
     */
    @Override
    public byte[][] getRangeRecords(String start, String end) {
        return new byte[0][];
    }

    @Override
    public byte[] buildBpRecord(int index, int year, int month, int day) {
        return new byte[0];
    }

    /**
     * day2 is as ignored as day, so the two can differ without any check.
     */
    @Override
    public byte[] buildDetailedSleep(int day, int month, int year, int index, int stage, int duration, int day2) {
        return new byte[0];
    }

    /**
     * The SparseBooleanArray is not read, and size and count are not compared with its contents.
     */
    @Override
    public byte[] buildAppNotification(SparseBooleanArray apps, int visibility, int size, int count) {
        return new byte[0];
    }

    @Override
    public byte[] buildSchedule(int status, int step, int done, int size, int page, int total) {
        return new byte[0];
    }

    /**
     * A varargs call with no arguments passes an empty array, and an explicit null is also
     * accepted, since data is never dereferenced.
     */
    @Override
    public void setAlarms(int... data) {

    }

    /**
     * Same as setAlarms: the varargs array may be empty or null.
     */
    @Override
    public void setTargets(int... data) {

    }

    @Override
    public void setSportParams(int calories, int distance, int avgHr, int avgSteps, int avgSpeed, int avgCadence) {

    }

    /**
     * No ordering is enforced among zone1 to zone4, so descending or equal values are accepted.
     */
    @Override
    public void setHeartRateZones(int value, int zone1, int zone2, int zone3, int zone4) {

    }

    @Override
    public void setSportGoal(Context context, int mode, int goal) {

    }

    @Override
    public void setAlarmEnabled(Context context, int alarmId) {

    }

    public void setScreenOn(Context context, int brightness) {

    }

    @Override
    public void setWristGesture(Context context, int action, int brightness) {

    }

    /**
     * Overloads setLanguage(int, Context). Both ints here are discarded.
     */
    @Override
    public void setLanguage(Context context, int language, int style) {

    }

    @Override
    public void setDateTimeFormat(Context context, int timeZone) {

    }

    @Override
    public void setUnitSystem(Context context, int unitSystem) {

    }

    /**
     * The three sizes are not checked to be non-negative.
     */
    @Override
    public void setTimeFormat(Context context, int groupingSize, int mainSize, int fractionalSize) {

    }

    @Override
    public void setMenstrualCycle(Context context, int cycleLength, int periodLength) {

    }

    @Override
    public void setPeriodicReminder(Context context, int interval, int startTime, int endTime) {

    }

    /**
     * Takes no Context, unlike most setters. The boolean has no effect.
     */
    @Override
    public void setNightMode(boolean enabled) {

    }

    @Override
    public void setCallAlert(Context context, int timeout) {

    }

    @Override
    public void setDoNotDisturb(Context context, int startTime) {

    }

    /**
     * title and content are not dereferenced, so null strings are accepted.
     */
    @Override
    public void setAppInfo(int type, String title, String content, int appId) {

    }

    @Override
    public void setVibration(Context context, int duration) {

    }

    /**
     * Eight unnamed ints are accepted without any check and without being read.
     */
    @Override
    public void setFullConfig(Context context, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

    }

    /**
     * Separate from setScreenOn(Context, int). Neither body does anything.
     */
    @Override
    public void setScreenOn2(Context context, int screenOn) {

    }

    @Override
    public void setCustomLayout(Context context, int theme, int screen, int layout) {

    }

    @Override
    public void setAutoSleep(Context context, int timeout) {

    }

    @Override
    public void setSedentaryReminder(Context context, int timeout) {

    }

    @Override
    public void setSyncMode(Context context, int bleMode, int intervalMs) {

    }

    /**
     * Overloaded by setDisplayMode(Context, int) further down, which is also empty, so the call
     * resolves by argument count.
     */
    @Override
    public void setDisplayMode(Context context, int theme, int layout) {

    }

    @Override
    public void setHandLift(Context context, int timeout) {

    }

    @Override
    public void setHeartRateMode(Context context, int screen, int layout) {

    }

    public void setAlarmVibration(Context context, int alarmId) {

    }

    @Override
    public void setScreenBrightness(Context context, int brightness) {

    }

    public void setRaiseToWake(Context context, int i) {

    }

    @Override
    public void setTimeWindow(Context context, int i, int i1, int i2) {

    }

    public void setDisplayMode(Context context, int screenMode) {

    }

    @Override
    public void setEnabled(Context context, int enabled) {

    }

    /**
     * data is neither read nor copied, so null or an array of any length is accepted, and
     * fileLength is not compared with data.length.
     */
    public void setFileData(Context context, int fileLength, int fileCrc, int packetIndex, int totalPackets, byte[] data) {

    }

    public void setFileTransfer(Context context, int fileType, int packetIndex, int totalPackets, byte[] data) {

    }

    @Override
    public void setDeviceName(Context context, int fileLength, String crcValue) {

    }

    /**
     * password is an int here. Like ssid, it is never read.
     */
    public void setWifiConfig(Context context, String ssid, int password, int securityType1, int connectionType) {

    }

    /**
     * The int[] is not dereferenced, so null is accepted.
     */
    public void setDeviceUpdate(Context context, String enabled, int freqHighPower, int freqLowPower, int mode, int[] bytes) {

    }

    /**
     * gpsMode is an unread String, and the int[] may be null.
     */
    public void setGpsConfig(Context context, String gpsMode, int bleMode, int wifiMode, int ulMode, int[] gnttIntervals) {

    }

    public void setNetworkConfig(Context context, String enable, int freqHighPower, int freqLowPower, int mode, int[] bytes, int securityType) {

    }

    /**
     * Returns length 0, so nothing queued from it can produce a device action.
     */
    @Override
    public byte[] buildFindDeviceCommand() {
        return new byte[0];
    }

    @Override
    public byte[] buildLinkLossSetting(boolean enabled) {
        return new byte[0];
    }

    public byte[] buildDataRequest(int type) {
        return new byte[0];
    }

    @Override
    public byte[] buildStepGoalQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildMtuQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildTemperatureQuery() {
        return new byte[0];
    }

    /**
     * The SparseBooleanArray is not read, and cycle is not range-checked.
     */
    @Override
    public byte[] buildWorkoutSchedule(SparseBooleanArray monday, int cycle, int tuesday) {
        return new byte[0];
    }

    @Override
    public byte[] buildRealtimeQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildPageQuery(int page) {
        return new byte[0];
    }

    @Override
    public byte[] buildPowerQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildQrCodeCommand() {
        return new byte[0];
    }

    /**
     * Seven parameters are accepted, and none shapes the empty result.
     */
    @Override
    public byte[] buildReminder(SparseBooleanArray monday, int cycle, int tuesday, int wednesday, int thursday, int friday, int saturday) {
        return new byte[0];
    }

    /**
     * This five-parameter overload and the three-parameter buildRepeatAlarm further down are
     * distinct methods; both return length 0.
     */
    @Override
    public byte[] buildRepeatAlarm(int num, int num1, boolean bool, int num2, int num3) {
        return new byte[0];
    }

    @Override
    public byte[] buildUnbindCommand() {
        return new byte[0];
    }

    /**
     * tDay is not dereferenced, so null is accepted.
     */
    @Override
    public byte[] buildDayRecord(TDay tDay) {
        return new byte[0];
    }


    /**
     * The long is not converted or truncated to any field. Any value, including negative, returns
     * length 0.
     */
    @Override
    public byte[] buildTimeSync(long year) {
        return new byte[0];
    }

    @Override
    public byte[] buildClearCommand() {
        return new byte[0];
    }

    /**
     * The five parameters are discarded, so the boolean changes nothing.
     */
    @Override
    public byte[] buildPhoneCall(boolean enabled, int timeFormat, int language, int theme, int scrollMode) {
        return new byte[0];
    }

    public byte[] buildCalibration(int sensorId, int hour, int minute) {
        return new byte[0];
    }

    /**
     * The SparseBooleanArray and five ints are not read.
     */
    @Override
    public byte[] buildNotifyConfig(SparseBooleanArray enabled, int timeFormat, int language, int theme, int scrollMode, int brightness) {
        return new byte[0];
    }

    @Override
    public byte[] buildLanguageCommand(int language) {
        return new byte[0];
    }

    @Override
    public byte[] buildLocationQuery() {
        return new byte[0];
    }

    /**
     * index is unchecked, and negative values are accepted.
     */
    @Override
    public byte[] buildIndexQuery(int index) {
        return new byte[0];
    }

    @Override
    public byte[] buildModePacket(int num, boolean bool, int num1) {
        return new byte[0];
    }

    public byte[] buildDisplayPacket(int num, int num1, int num2, int num3, int num4, int num5) {
        return new byte[0];
    }

    /**
     * mode is ignored. This does not touch SuperBle.currentMode or any stored SDK type.
     */
    @Override
    public void setMode(Context context, int mode) {

    }

    /**
     * active is not stored, so later calls behave the same whatever was passed.
     */
    @Override
    public void setActive(boolean active) {

    }

    /**
     * Reading a battery level from result[0] would throw, because the array is empty.
     */
    @Override
    public byte[] getBattery() {
        return new byte[0];
    }

    @Override
    public byte[] getGnss() {
        return new byte[0];
    }

    /**
     * No clock is read, and the result is always length 0.
     */
    @Override
    public byte[] getTime() {
        return new byte[0];
    }

    /**
     * The parameterless query builders down to buildListQuery each return a fresh zero-length
     * array.
     */
    @Override
    public byte[] buildStatusQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildConfigQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildDataQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildModeQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildStateQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildTargetQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildRecordQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildSummaryQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildInfoQuery() {
        return new byte[0];
    }

    @Override
    public byte[] buildListQuery() {
        return new byte[0];
    }

    // The interface members and the subclasses' commands not given above; they do nothing, like the rest.
    @Override public byte[] buildDeviceInfoQuery() { return new byte[0]; }
    /**
     * pkg is discarded, as are the parameters of the one-line members below.
     */
    @Override public byte[] buildSportTarget(int pkg) { return new byte[0]; }
    /**
     * The boolean pkg and four ints are accepted unread.
     */
    @Override public byte[] buildActivityRecord(int interval, int count, boolean pkg, int pkg1, int pkg2) { return new byte[0]; }
    @Override public byte[] buildPairQuery() { return new byte[0]; }
    @Override public byte[] buildMusicQuery() { return new byte[0]; }
    @Override public byte[] buildAuthQuery() { return new byte[0]; }
    @Override public byte[] buildBloodPressureQuery() { return new byte[0]; }
    @Override public byte[] buildOxygenQuery() { return new byte[0]; }
    @Override public byte[] buildSleepRecord(int pkg, int pkg1, int pkg2, int pkg3, int min, int sec) { return new byte[0]; }
    @Override public byte[] buildTimeRangeCommand(int pkg, int pkg1, int pkg2, int pkg3, int min, int sec) { return new byte[0]; }
    /**
     * This three-parameter overload is resolved by argument count against the five-parameter one
     * above.
     */
    @Override public byte[] buildRepeatAlarm(int pkg, boolean pkg1, int pkg2) { return new byte[0]; }
    @Override public byte[] buildWatchFaceQuery() { return new byte[0]; }
    @Override public byte[] buildRawQuery() { return new byte[0]; }
    @Override public byte[] buildScheduleQuery() { return new byte[0]; }
    @Override public byte[] buildVersionQuery() { return new byte[0]; }
    @Override public byte[] buildEcgQuery() { return new byte[0]; }
    @Override public byte[] buildContactCommand(int pkg) { return new byte[0]; }
    @Override public byte[] buildEnableCommand(boolean pkg) { return new byte[0]; }
    @Override public byte[] buildMtuQuery1() { return new byte[0]; }
    /**
     * Returns zero rows whatever s and e hold, so callers that loop over it send nothing.
     */
    @Override public byte[][] getPairedRecords(String s, String e) { return new byte[0][]; }
    @Override public void setDeviceOption(Context context, int pkg) {}
    @Override public void setDisplayOption(Context context, int pkg) {}
    @Override public void setAutoConnect(boolean pkg) {}
    public byte[] buildSensorPacket(int type) { return new byte[0]; }
    /**
     * This six-int overload is distinct from the List<WeatherEvent> one. Neither reads its
     * parameters.
     */
    public byte[] buildWeatherPacket(int index, int desc, int type, int high, int low, int ipk) { return new byte[0]; }
    /**
     * Zero rows are returned, so a caller that splits a long message into rows gets no rows, and
     * both Strings are ignored.
     */
    public byte[][] buildMessageNotification(String sender, String message) { return new byte[0][]; }
    /**
     * Behaves like buildMessageNotification: zero rows, with sender and message unread.
     */
    public byte[][] buildCallNotification(String sender, String message) { return new byte[0][]; }
    public byte[] getDeviceInfo() { return new byte[0]; }
    public byte[] getExtendedSettings() { return new byte[0]; }
    public byte[] getDeviceState() { return new byte[0]; }
    /**
     * Has the same parameter shape as buildByteCommand, and cmd is likewise not copied into the
     * result.
     */
    public byte[] buildEmptyPacket(byte cmd) { return new byte[0]; }
    public byte[] buildBlankCommand() { return new byte[0]; }
    /**
     * walkStride and runStride are not compared or checked for zero.
     */
    public void setStride(Context context, int walkStride, int runStride) {}
    public void setUnitSetBit3(Context context, int param) {}
    public void setUnitSetBit1(Context context, int param) {}
    public void setMessageEnable(Context context, int param) {}
    public void setWearMode(Context context, int param) {}
    /**
     * Three ints are accepted unread, with no order check among them.
     */
    public void setQuietHeartRate(Context context, int param1, int param2, int param3) {}
    /**
     * param is ignored, and no brightness state is kept.
     */
    public void setBacklight(Context context, int param) {}
}
