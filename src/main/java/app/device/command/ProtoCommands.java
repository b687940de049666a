/*
 * Turns app-level settings and requests into framed command bytes for a connected Bluetooth LE
 * device, through a single lazily created shared instance. Most methods fill in one or more nested
 * protobuf builders, serialize the outer message, and pass the bytes to BleByteUtil.buildPacket
 * with a first argument of 0 and a second value that groups the message family (for example 112
 * for RtSubscriber, 144 for FilesUpdateRequest, 6 for DeviceConfNotification). Most of them only
 * return the bytes and leave sending to the caller. setCallAlert and sendFactoryTestCommand hand
 * their packet to CommandQueue, while sendWakeCommand and sendPingCommand write one unframed byte
 * straight through BleManager. Many configuration messages carry a hash taken from the current
 * Date's hashCode, and several builders return an empty array instead of a packet when their input
 * is out of range.
 */
package app.device.command;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melsavia.blemidautumn.bluetooth.model.ContactCmdBean;
import com.melsavia.blemidautumn.bluetooth.model.WeatherEvent;
import com.melsavia.blemidautumn.bluetooth.proto.Alarmclock;
import com.melsavia.blemidautumn.bluetooth.proto.C110Cmd;
import com.melsavia.blemidautumn.bluetooth.proto.CalendarOuterClass;
import com.melsavia.blemidautumn.bluetooth.proto.CustomDial;
import com.melsavia.blemidautumn.bluetooth.proto.DataInfo;
import com.melsavia.blemidautumn.bluetooth.proto.DevInfo;
import com.melsavia.blemidautumn.bluetooth.proto.DeviceConf;
import com.melsavia.blemidautumn.bluetooth.proto.Earphone;
import com.melsavia.blemidautumn.bluetooth.proto.FactoryTest;
import com.melsavia.blemidautumn.bluetooth.proto.FilesUpdate;
import com.melsavia.blemidautumn.bluetooth.proto.HisDataOuterClass;
import com.melsavia.blemidautumn.bluetooth.proto.MotorConfOuterClass;
import com.melsavia.blemidautumn.bluetooth.proto.MsgNotifyOuterClass;
import com.melsavia.blemidautumn.bluetooth.proto.PeerInfo;
import com.melsavia.blemidautumn.bluetooth.proto.PhoneBook;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData;
import com.melsavia.blemidautumn.bluetooth.proto.SedentarinessOuterClass;
import com.melsavia.blemidautumn.bluetooth.proto.WeatherOuterClass;
import com.melsavia.blemidautumn.utils.DateUtil;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import brirevo.config.BleConfig;
import app.ble.gatt.BleManager;
import app.logger.Logger;
import app.task.CommandQueue;
import brirevo.sdk.config.util.BleByteUtil;

public class ProtoCommands extends DefaultBleCommands {
    /**
     * Shared instance. It is volatile so a thread that sees it non-null in getInstance also sees
     * the constructor's writes, which the double-checked locking below depends on.
     */
    private static volatile ProtoCommands instance;

    public static ProtoCommands getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (ProtoCommands.class) {
                if (instance == null) {
                    instance = new ProtoCommands();
                }
            }
        }
        return instance;
    }

    /**
     * Asks once for health data through an RtSubscriber, using the same 112 framing as getBattery,
     * buildUnbindPacket and the RT mode builders.
     */
    @Override
    public byte[] buildBindPacket() {
        RealtimeData.RtSubscriber.Builder sensorSubscriber = RealtimeData.RtSubscriber.newBuilder();
        sensorSubscriber.setHealth(RealtimeData.RtSync.ONLY_ONCE);
        return BleByteUtil.buildPacket(0, 112, sensorSubscriber.build().toByteArray());
    }

    /**
     * Same subscriber message as buildBindPacket, but with the battery field set to ONLY_ONCE, so
     * the device is asked for a single battery reading.
     */
    @Override
    public byte[] getBattery() {
        RealtimeData.RtSubscriber.Builder sensorSubscriber = RealtimeData.RtSubscriber.newBuilder();
        sensorSubscriber.setBattery(RealtimeData.RtSync.ONLY_ONCE);
        return BleByteUtil.buildPacket(0, 112, sensorSubscriber.build().toByteArray());
    }

    /**
     * Sends a calendar CLEAR operation, framed with 7 like buildCalendarAddCommand and
     * buildCalendarRemoveCommand.
     */
    @Override
    public byte[] buildPairPacket() {
        CalendarOuterClass.CalendarNotification.Builder builder = CalendarOuterClass.CalendarNotification.newBuilder();
        builder.setOperation(CalendarOuterClass.CalendarOperation.CLEAR);
        return BleByteUtil.buildPacket(0, 7, builder.build().toByteArray());
    }

    /**
     * Reads device info of type 0. The 0 framing is shared with buildDeviceNameCommand and
     * buildDevInfoWriteCommand, which send Write operations on the same request message.
     */
    @Override
    public byte[] buildPairQuery() {
        DevInfo.DeviceInfoRequest.Builder request = DevInfo.DeviceInfoRequest.newBuilder();
        request.setType(0).setOperation(DevInfo.DevInfoOperation.Read);
        return BleByteUtil.buildPacket(0, 0, request.build().toByteArray());
    }

    /**
     * Subscribes the time field with ON_MINUTE_CHANGE, so the request asks for updates on each
     * minute change rather than one reply.
     */
    @Override
    public byte[] buildUnbindPacket() {
        RealtimeData.RtSubscriber.Builder sensorSubscriber = RealtimeData.RtSubscriber.newBuilder();
        sensorSubscriber.setTime(RealtimeData.RtSync.ON_MINUTE_CHANGE);
        return BleByteUtil.buildPacket(0, 112, sensorSubscriber.build().toByteArray());
    }

    /**
     * Sends a weather CLEAR operation, framed with 3 like the two buildWeatherPacket overloads
     * that ADD entries.
     */
    @Override
    public byte[] buildRebootPacket() {
        WeatherOuterClass.WeatherNotification.Builder weatherNotification = WeatherOuterClass.WeatherNotification.newBuilder();
        weatherNotification.setOperation(WeatherOuterClass.WeatherOperation.CLEAR);
        return BleByteUtil.buildPacket(0, 3, weatherNotification.build().toByteArray());
    }

    /**
     * Requests an IT_SYNC of one history data kind, framed with 128 like buildDrinkPacket
     * (START_SYNC) and buildHisStopSyncCommand (STOP_SYNC).
     */
    @Override
    public byte[] buildSensorPacket(int type) {
        HisDataOuterClass.HisSubscriber.Builder subscriber = HisDataOuterClass.HisSubscriber.newBuilder();
        HisDataOuterClass.HisITSync.Builder itSync = HisDataOuterClass.HisITSync.newBuilder();
        // HisDataType.valueOf(int) gives null for a number the enum does not define, and protobuf
        // setters reject null with a NullPointerException, so type must be a defined value.
        itSync.setType(HisDataOuterClass.HisDataType.valueOf(type)).build();
        byte[] buffer = subscriber.setOperation(HisDataOuterClass.HisOperation.IT_SYNC).setItSync(itSync).build().toByteArray();
        return BleByteUtil.buildPacket(0, 128, buffer);
    }

    /**
     * Builds the exit step of a file transfer. FUType.forNumber(type) picks the file kind, so the
     * number should match the one given to buildAppPacket and buildFilePacket for the same
     * transfer.
     */
    @Override
    public byte[] buildHistoryPacket(int type) {
        FilesUpdate.FilesUpdateRequest.Builder update = FilesUpdate.FilesUpdateRequest.newBuilder();
        FilesUpdate.FUExitRequest.Builder exit = FilesUpdate.FUExitRequest.newBuilder();
        exit.setFd(FilesUpdate.FUType.forNumber(type));
        byte[] buffer = update.setExit(exit).build().toByteArray();
        return BleByteUtil.buildPacket(0, 144, buffer);
    }

    /**
     * Builds the init step of a file transfer. buildAppPacket (init), buildFilePacket (data) and
     * buildHistoryPacket (exit) all wrap a FilesUpdateRequest framed with 144.
     */
    @Override
    public byte[] buildAppPacket(int version, int fileSize, int fileCrc32, String fileName, int fileOffset, int crc32AtOffset) {
        FilesUpdate.FilesUpdateRequest.Builder update = FilesUpdate.FilesUpdateRequest.newBuilder();
        FilesUpdate.FUInitRequest.Builder init = FilesUpdate.FUInitRequest.newBuilder();
        FilesUpdate.FUFileInfo.Builder fileInfo = FilesUpdate.FUFileInfo.newBuilder();
        // version selects the FUType. The file's size and CRC, its name, and the point to go on
        // from (offset and the CRC of the bytes before it; UpdateManager's order) go in as given,
        // with no checks here.
        fileInfo.setFd(FilesUpdate.FUType.forNumber(version)).setFileSize(fileSize).setFileCrc32(fileCrc32).setFileName(fileName)
                .setFileOffset(fileOffset).setCrc32AtOffset(crc32AtOffset);
        // The file info sits inside the init request, and the init request is the payload of the
        // outer FilesUpdateRequest.
        byte[] buffer = update.setInit(init.setInfo(fileInfo)).build().toByteArray();
        return BleByteUtil.buildPacket(0, 144, buffer);
    }

    /**
     * Builds one data chunk of a file transfer. The chunk bytes, their offset and their CRC go in
     * as given. Nothing here checks that offset plus data length stays within the size announced
     * in buildAppPacket.
     */
    @Override
    public byte[] buildFilePacket(int version, int offset, int crc, ByteString data) {
        FilesUpdate.FilesUpdateRequest.Builder request = FilesUpdate.FilesUpdateRequest.newBuilder();
        FilesUpdate.FUDataRequest.Builder data2 = FilesUpdate.FUDataRequest.newBuilder();
        data2.setFd(FilesUpdate.FUType.forNumber(version)).setCrc(crc).setOffset(offset).setData(data);
        byte[] buffer = request.setData(data2).build().toByteArray();
        return BleByteUtil.buildPacket(0, 144, buffer);
    }

    /**
     * Changes only the wrist flag. The hash is new Date().hashCode(), which Java computes as the
     * millisecond time XOR its upper 32 bits, so two calls in the same millisecond carry the same
     * hash.
     */
    @Override
    public byte[] buildWristPacket(boolean bool) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setWrist(bool);
        return BleByteUtil.buildPacket(0, 6, notification.build().toByteArray());
    }

    @Override
    public byte[] buildLongPacket(int language, boolean hourFormat, int start, int end, boolean distanceUnit, boolean habitualHand, boolean autoHeartrate, boolean wrist, boolean lcdGesture, boolean dateFormat, boolean temperatureUnit) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        // Start and end hours go into the LCD window unchecked; for example start 22 and end 7 are
        // sent as 22 and 7.
        DeviceConf.DeviceLcdGs.Builder lcd = DeviceConf.DeviceLcdGs.newBuilder();
        lcd.setStartHour(start).setEndHour(end);
        DeviceConf.DeviceLanuage lan = DeviceConf.DeviceLanuage.forNumber(language);
        // language is passed to DeviceLanuage.forNumber. A number the enum does not define gives null.
        notification.setHash(new Date().hashCode()).setLanguage(lan).setHourFormat(hourFormat).setLcdGs(lcd).setDistanceUnit(distanceUnit).setHabitualHand(habitualHand).setAutoHeartrate(autoHeartrate).setWrist(wrist).setLcdGesture(lcdGesture).setDateFormat(dateFormat).setTemperatureUnit(temperatureUnit);

        return BleByteUtil.buildPacket(0, 6, notification.build().toByteArray());
    }

    /**
     * DeviceConf change that carries only the autoHeartrate flag plus the hash.
     */
    @Override
    public byte[] buildAutoPacket(boolean bool) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setAutoHeartrate(bool);
        return BleByteUtil.buildPacket(0, 6, notification.build().toByteArray());
    }

    /**
     * DeviceConf change that carries only the habitualHand flag plus the hash.
     */
    @Override
    public byte[] buildMenuPacket(boolean bool) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setHabitualHand(bool);
        return BleByteUtil.buildPacket(0, 6, notification.build().toByteArray());
    }

    /**
     * DeviceConf change that carries only the temperatureUnit flag plus the hash.
     */
    @Override
    public byte[] buildScreenPacket(boolean bool) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setTemperatureUnit(bool);
        return BleByteUtil.buildPacket(0, 6, notification.build().toByteArray());
    }

    /**
     * Heart rate alarm settings inside a PeerInfoNotification framed with 1. min, max, range and
     * level are passed through without range checks.
     */
    @Override
    public byte[] buildSmartPacket(boolean bool, int min, int max, int range, int level) {
        PeerInfo.PeerInfoNotification.Builder notification = PeerInfo.PeerInfoNotification.newBuilder();
        PeerInfo.HrAlarmConf.Builder hr = PeerInfo.HrAlarmConf.newBuilder();
        hr.setHash(new Date().hashCode()).setEnable(bool).setMin(min).setMax(max).setRange(range).setLevel(level).build();
        notification.setHrAlarmConf(hr);
        return BleByteUtil.buildPacket(0, 1, notification.build().toByteArray());
    }

    /**
     * Sends the current time shifted by the zone offset. With an offset of 8 the seconds grow by
     * 28800. With an offset of 5.5 they grow by 19800, while the timeZone field gets (int) 5.5 =
     * 5.
     */
    @Override
    public byte[] buildWeatherQuery() {
        PeerInfo.PeerInfoNotification.Builder builder = PeerInfo.PeerInfoNotification.newBuilder();
        RealtimeData.DateTime.Builder dateTime = RealtimeData.DateTime.newBuilder();
        RealtimeData.RtTime.Builder rtTime = RealtimeData.RtTime.newBuilder();
        // The Unix timestamp is cast to int before the offset is added; the offset is multiplied
        // by 3600 and cast separately.
        int t = (int) new DateUtil().getUnixTimestamp() + (int) (BleByteUtil.getTimeZoneOffset() * 3600);
        rtTime.setSeconds(t);
        dateTime.setDateTime(rtTime).setTimeZone(((int) BleByteUtil.getTimeZoneOffset()));
        return BleByteUtil.buildPacket(0, 1, builder.setDateTime(dateTime).build().toByteArray());
    }

    /**
     * Same message as buildWeatherQuery, but built from the caller's seconds value instead of the
     * current clock.
     */
    @Override
    public byte[] buildTimeSync(long time) {
        PeerInfo.PeerInfoNotification.Builder builder = PeerInfo.PeerInfoNotification.newBuilder();
        RealtimeData.DateTime.Builder dateTime = RealtimeData.DateTime.newBuilder();
        RealtimeData.RtTime.Builder rtTime = RealtimeData.RtTime.newBuilder();
        // The offset is added to the long value, and the sum is cast to int on the next line.
        time += (int) (BleByteUtil.getTimeZoneOffset() * 3600);
        rtTime.setSeconds((int) time);
        dateTime.setDateTime(rtTime).setTimeZone((int) BleByteUtil.getTimeZoneOffset());
        builder.setDateTime(dateTime);
        return BleByteUtil.buildPacket(0, 1, builder.build().toByteArray());

    }

    /**
     * 设置血压校准参数
     * */
    public byte[] buildBpCaliCommand (int lowHigh,int lowLow,int highLow,int highHigh,int lowMid,int highMid){
        PeerInfo.PeerInfoNotification.Builder builder = PeerInfo.PeerInfoNotification.newBuilder();
        PeerInfo.BpCaliConf.Builder conf = PeerInfo.BpCaliConf.newBuilder();
        conf.setHash(new Date().hashCode()).
                setLowHigh(lowHigh).
                setLowLow(lowLow).
                setHighLow(highLow).
                setHighHigh(highHigh).
                setLowMid(lowMid).
                setHighMid(highMid
                ).build();
        builder.setBpCaliConf(conf);
        return BleByteUtil.buildPacket(0, 1, builder.build().toByteArray());

    }
    /**
     * 设置血压校准参数及别名
     */
    public byte[] buildBpCaliNamedCommand(int lowHigh,int lowLow,int highLow,int highHigh,int lowMid,int highMid,String AliasName){
        PeerInfo.PeerInfoNotification.Builder builder = PeerInfo.PeerInfoNotification.newBuilder();
        PeerInfo.BpCaliConf.Builder conf = PeerInfo.BpCaliConf.newBuilder();
        conf.setHash(new Date().hashCode()).
                setLowHigh(lowHigh).
                setLowLow(lowLow).
                setHighLow(highLow).
                setHighHigh(highHigh).
                setLowMid(lowMid).
                setHighMid(highMid
                )
                .setAliasName(AliasName)
                .build();
        builder.setBpCaliConf(conf);
        return BleByteUtil.buildPacket(0, 1, builder.build().toByteArray());

    }
    /**
     * {@link #buildBpCaliCommand(int, int, int, int, int, int)} 的 int[] 参数形式
     * 顺序为【lowHigh,lowLow,highLow,highHigh,lowMid,highMid】
     */
    public byte[] buildBpCaliArrayCommand(int[] array) {
        // Any length other than 6, for example 5 or 7, logs a message and returns an empty array
        // instead of a packet.
        if (array.length != 6) {
            Logger.debug("参数有误");
            return new byte[]{};
        }
        PeerInfo.PeerInfoNotification.Builder builder = PeerInfo.PeerInfoNotification.newBuilder();
        PeerInfo.BpCaliConf.Builder conf = PeerInfo.BpCaliConf.newBuilder();
        conf.setHash(new Date().hashCode()).
                setLowHigh(array[0]).
                setLowLow(array[1]).
                setHighLow(array[2]).
                setHighHigh(array[3]).
                setLowMid(array[4]).
                setHighMid(array[5]
                ).build();
        builder.setBpCaliConf(conf);
        return BleByteUtil.buildPacket(0, 1, builder.build().toByteArray());

    }


    /**
     * A FilesUpdateRequest that carries only the desc flag, framed with 144 like the file transfer
     * steps.
     */
    @Override
    public byte[] buildHrPacket(boolean bool) {
        FilesUpdate.FilesUpdateRequest.Builder packet = FilesUpdate.FilesUpdateRequest.newBuilder();
        packet.setDesc(bool);
        return BleByteUtil.buildPacket(0, 144, packet.build().toByteArray());

    }

    /**
     * Starts a history sync for the HisDataType numbered mode over the block of sequence numbers
     * from startSeq to endSeq. As with buildSensorPacket, an undefined mode gives null and the
     * setter throws.
     */
    @Override
    public byte[] buildDrinkPacket(int mode, int startSeq, int endSeq) {
        HisDataOuterClass.HisSubscriber.Builder subscriber = HisDataOuterClass.HisSubscriber.newBuilder();
        HisDataOuterClass.HisStartSync.Builder startSync = HisDataOuterClass.HisStartSync.newBuilder();
        HisDataOuterClass.HisBlock.Builder block = HisDataOuterClass.HisBlock.newBuilder();
        block.setStartSeq(startSeq).setEndSeq(endSeq);
        startSync.setType(HisDataOuterClass.HisDataType.valueOf(mode)).setBlock(block);
        byte[] buffer = subscriber.setOperation(HisDataOuterClass.HisOperation.START_SYNC).setStartSync(startSync).build().toByteArray();
        return BleByteUtil.buildPacket(0, 128, buffer);
    }

    /**
     * One sedentary reminder from a day mask. Bit 0 is Monday through bit 6 Sunday, so 0x1F
     * selects Monday to Friday, 0x60 the weekend and 0x7F every day; higher bits are ignored.
     */
    @Override
    @Deprecated
    public byte[] buildSleepPacket(boolean bool, int id, int mode, int start, int end, int level, int vibration) {
        SedentarinessOuterClass.SedtNotification.Builder notification = SedentarinessOuterClass.SedtNotification.newBuilder();
        SedentarinessOuterClass.SedtGroup.Builder builder = SedentarinessOuterClass.SedtGroup.newBuilder();
        SedentarinessOuterClass.Sedentariness.Builder sedt = SedentarinessOuterClass.Sedentariness.newBuilder();
        // Each day masks one bit and shifts it down to compare with 1. For example mode 0x04 gives
        // (0x04 & 0x04) >> 2 = 1, so only Wednesday is set.
        sedt.setEnable(bool).setMonday((mode & 0x01) == 0x01).setTuesday((mode & 0x02) >> 1 == 0x01).setWednesday(((mode & 0x04) >> 2) == 0x01).setThursday((mode & 0x08) >> 3 == 0x01)
                .setFriday((mode & 0x10) >> 4 == 0x01).setSaturday((mode & 0x20) >> 5 == 0x01).setSunday((mode & 0x40) >> 6 == 0x01).setStartHour(start)
                .setEndHour(end).setLevel(level).setVibration(vibration);
        builder.setId(id).addSedentariness(sedt);
        byte[] buffer = notification.setOperation(SedentarinessOuterClass.SedtOperation.SET)
                .setGroup(builder).build().toByteArray();
        return BleByteUtil.buildPacket(0, 5, buffer);
    }

    /**
     * Builds one Sedentariness entry with the same bit-to-day layout as buildSleepPacket, reading
     * the days from the parameter named id. buildDeviceFlagNineCommand passes its mode value into
     * that parameter.
     */
    private SedentarinessOuterClass.Sedentariness.Builder buildSedentariness(boolean bool, int id, int start, int end, int level, int vibration) {
        SedentarinessOuterClass.Sedentariness.Builder builder = SedentarinessOuterClass.Sedentariness.newBuilder();
        builder.setEnable(bool).setMonday((id & 0x01) == 0x01).setTuesday((id & 0x02) >> 1 == 0x01).setWednesday((id & 0x04) >> 2 == 0x01).setThursday((id & 0x08) >> 3 == 0x01)
                .setFriday((id & 0x10) >> 4 == 0x01).setSaturday((id & 0x20) >> 5 == 0x01).setSunday((id & 0x40) >> 6 == 0x01).setStartHour(start)
                .setEndHour(end).setLevel(level).setVibration(vibration);
        return builder;
    }

    /**
     * Triggers a VIBRATE motor operation with the given mode and time, framed with 8 like
     * buildVibrateConfCommand.
     */
    @Override
    public byte[] buildSportPacket(int mode, int time) {
        MotorConfOuterClass.MotorConfNotification.Builder notification = MotorConfOuterClass.MotorConfNotification.newBuilder();
        MotorConfOuterClass.MotorVibrate.Builder vibrate = MotorConfOuterClass.MotorVibrate.newBuilder();
        vibrate.setMode(mode).setTime(time).build();
        byte[] buffer = notification.setOperation(MotorConfOuterClass.MotorOperation.VIBRATE)
                .setVibrate(vibrate).build().toByteArray();
        return BleByteUtil.buildPacket(0, 8, buffer);
    }

    /**
     * User configuration (language, time mode, metric flag, brightness mode and window) inside a
     * PeerInfoNotification framed with 1.
     */
    @Override
    public byte[] buildDndPacket(int lang, int timeMode, boolean isMetric, int brightnessMode, int brightnessStart, int brightnessEnd) {
        PeerInfo.PeerInfoNotification.Builder notification = PeerInfo.PeerInfoNotification.newBuilder();
        PeerInfo.UserConf.Builder user = PeerInfo.UserConf.newBuilder();
        user.setHash(new Date().hashCode()).setLanguage(lang).setTimeMode(timeMode).setMetric(isMetric).setBrightnessMode(brightnessMode).setBrightnessStart(brightnessStart).setBrightnessEnd(brightnessEnd).build();
        notification.setUserConf(user);
        byte[] buffer = notification.build().toByteArray();
        return BleByteUtil.buildPacket(0, 1, buffer);
    }

    /**
     * Delegates to buildDndPacket with 100 for both brightnessStart and brightnessEnd.
     */
    public byte[] buildUserConfDefaultCommand(int lang, int timeMode, boolean isMetric, int brightnessMode) {
        return buildDndPacket(lang, timeMode, isMetric, brightnessMode, 100, 100);
    }

    /**
     * Same UserConf as buildDndPacket, with the gesture value and the step push switch added.
     */
    public byte[] buildUserConfFullCommand(int lang, int timeMode, boolean isMetric, int brightnessMode, int brightnessStart, int brightnessEnd, int gesture,boolean stepPushSwitch) {
        PeerInfo.PeerInfoNotification.Builder notification = PeerInfo.PeerInfoNotification.newBuilder();
        PeerInfo.UserConf.Builder user = PeerInfo.UserConf.newBuilder();
        user.setHash(new Date().hashCode()).setLanguage(lang).setTimeMode(timeMode).setMetric(isMetric).setBrightnessMode(brightnessMode).setBrightnessStart(brightnessStart).setBrightnessEnd(brightnessEnd).setGesture(gesture).
                setStepPush(stepPushSwitch).
                build();
        notification.setUserConf(user);
        byte[] buffer = notification.build().toByteArray();
        return BleByteUtil.buildPacket(0, 1, buffer);
    }

    /**
     * Step, sleep time and calorie goals go into one GoalConf with a Date hash, all unchecked.
     */
    public byte[] buildGoalConfCommand(int step, int sleepTime, int calorie) {
        PeerInfo.PeerInfoNotification.Builder notification = PeerInfo.PeerInfoNotification.newBuilder();
        PeerInfo.GoalConf.Builder goal = PeerInfo.GoalConf.newBuilder();
        goal.setHash(new Date().hashCode()).setStep(step).setCalorie(calorie).setSleepTime(sleepTime).build();
        notification.setGoalConf(goal);
        byte[] buffer = notification.build().toByteArray();
        return BleByteUtil.buildPacket(0, 1, buffer);
    }

    /**
     * index is a time in seconds; the zone offset times 3600 is added before sending. type and
     * desc map through forNumber, and an undefined number gives null, which the setter rejects.
     */
    @Override
    public byte[] buildWeatherPacket(int index, int desc, int type, int high, int low, int ipk) {
        WeatherOuterClass.WeatherNotification.Builder notification = WeatherOuterClass.WeatherNotification.newBuilder();
        WeatherOuterClass.WeatherGroup.Builder group = WeatherOuterClass.WeatherGroup.newBuilder();
        WeatherOuterClass.Weather.Builder weather = WeatherOuterClass.Weather.newBuilder();
        RealtimeData.RtTime.Builder time = RealtimeData.RtTime.newBuilder();
        // 时间
        time.setSeconds(index + (int) (BleByteUtil.getTimeZoneOffset() * 3600));
        weather.setTime(time).setType(WeatherOuterClass.WeatherType.forNumber(type)).setDesc(WeatherOuterClass.WeatherDesc.forNumber(desc)).setHigh(high).setLow(low).setPm2P5(ipk);
        group.setHash(new Date().hashCode()).addWeather(weather);
        return BleByteUtil.buildPacket(0, 3, notification.setOperation(WeatherOuterClass.WeatherOperation.ADD).setGroup(group).build().toByteArray());
    }

    /**
     * A null or empty list returns an empty array. Otherwise all events go into one WeatherGroup
     * under a single ADD.
     */
    @Override
    public byte[] buildWeatherPacket(List<WeatherEvent> weatherEvents) {
        if (weatherEvents == null || weatherEvents.size() == 0) {
            return new byte[]{};
        }
        WeatherOuterClass.WeatherNotification.Builder notification = WeatherOuterClass.WeatherNotification.newBuilder();
        WeatherOuterClass.WeatherGroup.Builder group = WeatherOuterClass.WeatherGroup.newBuilder();
        // One Weather builder and one time builder are reused for every event. addWeather builds a
        // message from the builder's current state, and each pass sets every field again, so each
        // entry reflects only its own event.
        WeatherOuterClass.Weather.Builder weather = WeatherOuterClass.Weather.newBuilder();
        RealtimeData.RtTime.Builder time = RealtimeData.RtTime.newBuilder();
        for (WeatherEvent event : weatherEvents) {
            // 时间
            int index = (int) (BleByteUtil.getTimeZoneOffset() * 3600);
            time.setSeconds(event.getTimeMills() + index);
            weather.setTime(time).setType(WeatherOuterClass.WeatherType.forNumber(event.getWeatherType())).setDesc(WeatherOuterClass.WeatherDesc.forNumber(event.getWeatherDesc()))
                    .setHigh(event.getDegreeMax()).setLow(event.getDegreeMin()).setPm2P5(event.getPm2p5());
            // The hash is set again on each pass, so three events give a group with three entries
            // and the hash of the last pass.
            group.setHash(new Date().hashCode()).addWeather(weather);
        }
        return BleByteUtil.buildPacket(0, 3, notification.setOperation(WeatherOuterClass.WeatherOperation.ADD).setGroup(group).build().toByteArray());
    }

    /**
     * The message type is always CALL. msgType chooses the Status through forNumber, the three
     * flags fill the Option, and number becomes the source.
     */
    public byte[] buildMsgNotifyCommand(int id, int msgType, boolean call, boolean sms, boolean sound,
                                        String number, String content) {
        MsgNotifyOuterClass.MsgNotification.Builder notification = MsgNotifyOuterClass.MsgNotification.newBuilder();
        MsgNotifyOuterClass.MsgNotify.Builder msgNotify = MsgNotifyOuterClass.MsgNotify.newBuilder();
        MsgNotifyOuterClass.MsgNotify.Option.Builder option = MsgNotifyOuterClass.MsgNotify.Option.newBuilder();
        option.setCall(call).setSms(sms).setSound(sound).build();
        MsgNotifyOuterClass.MsgNotify.Status status = MsgNotifyOuterClass.MsgNotify.Status.forNumber(msgType);
        msgNotify.setId(id).setType(MsgNotifyOuterClass.MsgNotify.Type.CALL).setStatus(status).setOption(option).setSource(number).setContent(content);
        msgNotify.build();
        notification.setNotify(msgNotify);
        return BleByteUtil.buildPacket(0, 2, notification.build().toByteArray());
    }

    /**
     * An SMS entry with status ADDED and all three option flags false. source and content go in as
     * given.
     */
    public byte[] buildSmsNotifyCommand(int id, String source, String content) {
        MsgNotifyOuterClass.MsgNotification.Builder notification = MsgNotifyOuterClass.MsgNotification.newBuilder();
        MsgNotifyOuterClass.MsgNotify.Builder msgNotify = MsgNotifyOuterClass.MsgNotify.newBuilder();
        MsgNotifyOuterClass.MsgNotify.Option.Builder option = MsgNotifyOuterClass.MsgNotify.Option.newBuilder();
        option.setCall(false).setSms(false).setSound(false).build();
        MsgNotifyOuterClass.MsgNotify.Status status = MsgNotifyOuterClass.MsgNotify.Status.ADDED;
        msgNotify.setId(id).setType(MsgNotifyOuterClass.MsgNotify.Type.SMS).setStatus(status)
                .setOption(option).setSource(source).setContent(content);
        msgNotify.build();
        notification.setNotify(msgNotify);
        return BleByteUtil.buildPacket(0, 2, notification.build().toByteArray());
    }

    /**
     * repeat maps to policy number 1 when true and 0 when false. The four timing values are passed
     * through unchanged.
     */
    public byte[] buildMsgHandlerCommand(boolean repeat, int maxReceive, int continueReceive, int callExpire, int msgExpire) {
        MsgNotifyOuterClass.MsgNotification.Builder notification = MsgNotifyOuterClass.MsgNotification.newBuilder();
        MsgNotifyOuterClass.MsgHandler.Builder msgHandler = MsgNotifyOuterClass.MsgHandler.newBuilder();
        MsgNotifyOuterClass.MsgHandler.Timing.Builder timing = MsgNotifyOuterClass.MsgHandler.Timing.newBuilder();
        timing.setMaxReceive(maxReceive).setContinueReceive(continueReceive).setCallExpire(callExpire).setMsgExpire((msgExpire)).build();
        MsgNotifyOuterClass.MsgHandler.Policy policy = MsgNotifyOuterClass.MsgHandler.Policy.forNumber(repeat ? 1 : 0);
        msgHandler.setHash(new Date().hashCode()).setPolicy(policy).setTiming(timing).build();
        notification.setHandler(msgHandler);
        return BleByteUtil.buildPacket(0, 2, notification.build().toByteArray());
    }

    /**
     * Each call sends a filter that lists one app id only.
     */
    public byte[] buildMsgFilterCommand(String appId) {
        MsgNotifyOuterClass.MsgNotification.Builder notification = MsgNotifyOuterClass.MsgNotification.newBuilder();
        MsgNotifyOuterClass.MsgFilter.Builder msgFilter = MsgNotifyOuterClass.MsgFilter.newBuilder();
        MsgNotifyOuterClass.MsgFilter.ID.Builder id = MsgNotifyOuterClass.MsgFilter.ID.newBuilder();
        id.setAppId(appId);
        msgFilter.setHash(new Date().hashCode());
        msgFilter.addId(id);
        notification.setFilter(msgFilter);
        return BleByteUtil.buildPacket(0, 2, notification.build().toByteArray());
    }

    /**
     * Adds one alarm. The weekday bits follow the same layout as buildSleepPacket, and the alarm
     * is sent with an ADD operation framed with 4, like the remove and clear builders.
     */
    @Override
    public byte[] buildNotifyPacket(int id, boolean enable, int mode, int interval, int times, String content) {
        Alarmclock.AlarmNotification.Builder notification = Alarmclock.AlarmNotification.newBuilder();
        Alarmclock.AlarmGroup.Builder builder = Alarmclock.AlarmGroup.newBuilder();
        Alarmclock.AlarmClock.Builder alarmClock = Alarmclock.AlarmClock.newBuilder();

        alarmClock.setId(id).setEnable(enable).setMonday((mode & 0x01) == 0x01).setTuesday((mode & 0x02) >> 1 == 0x01)
                .setWednesday(((mode & 0x04) >> 2) == 0x01).setThursday((mode & 0x08) >> 3 == 0x01)
                .setFriday((mode & 0x10) >> 4 == 0x01)
                .setSaturday((mode & 0x20) >> 5 == 0x01).setSunday((mode & 0x40) >> 6 == 0x01)
                .setInterval(interval).setTimes(times).setContent(ByteString.copyFromUtf8(content.getBytes().length > 30 ? content.substring(0, 10) : content))
                .build();
        builder.setHash(new Date().hashCode()).addAlarm(alarmClock);
        return BleByteUtil.buildPacket(0, 4,
                notification.setGroup(builder).setOperation(Alarmclock.AlarmOperation.ADD).build().toByteArray());
    }

    /**
     * Only 5 to 60 seconds inclusive are sent; for example 4 or 61 returns an empty array.
     */
    public byte[] buildScreenTimeoutCommand(int second) {
        if (second < 5 || second > 60) {
            return new byte[]{};
        }
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setSeconds(second);
        return BleByteUtil.buildPacket(0, 6, notification.build().toByteArray());
    }

    /**
     * A DataInfoRequest of type 1, framed with 9.
     */
    @Override
    public byte[] buildSyncPacket() {
        DataInfo.DataInfoRequest.Builder dataInfoRequest = DataInfo.DataInfoRequest.newBuilder();
        dataInfoRequest.setType(1);
        return BleByteUtil.buildPacket(0, 9, dataInfoRequest.build().toByteArray());
    }

    /**
     * A PeerInfoNotification that sets only syncAll.
     */
    public byte[] buildPeerNotifyCommand() {
        PeerInfo.PeerInfoNotification.Builder notification = PeerInfo.PeerInfoNotification.newBuilder();
        notification.setSyncAll(true);
        return BleByteUtil.buildPacket(0, 1, notification.build().toByteArray());
    }

    /**
     * Reports the peer as the Android app in the foreground.
     */
    public byte[] buildPeerAppStatusCommand() {
        PeerInfo.PeerInfoNotification.Builder notification = PeerInfo.PeerInfoNotification.newBuilder();
        notification.setPeerType(PeerInfo.PeerInfoNotification.PeerType.APP_ANDROID).
                setPeerStatus(PeerInfo.PeerInfoNotification.PeerStatus.APP_FOREGROUND);
        return BleByteUtil.buildPacket(0, 1, notification.build().toByteArray());
    }

    /**
     * Unlike most methods here, this sends the packet itself through CommandQueue instead of
     * returning it. type is mapped to the DeviceLanuage enum by number, so an undefined number
     * gives null and the setter throws.
     */
    @Override
    public void setCallAlert(Context context, int type) {

        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode())
                .setLanguage(DeviceConf.DeviceLanuage.forNumber(type));

        byte[] buff = notification.build().toByteArray();
        byte[] buffer = BleByteUtil.buildPacket(0, 6, buff);
        CommandQueue.getInstance().send(context, buffer);
    }

    /**
     * Requests the last sensor-mode factory test result, framed with 15, and hands the packet
     * straight to CommandQueue.
     */
    public void sendFactoryTestCommand(Context context) {
        FactoryTest.FactoryTestNotify.Builder builder = FactoryTest.FactoryTestNotify.newBuilder();
        builder.setMode(FactoryTest.FactoryTestMode.SENSOR_MODE)
                .setOperation(FactoryTest.TestOperation.TEST_LAST_RESULT);
        byte[] buff = builder.build().toByteArray();
        byte[] buffer = BleByteUtil.buildPacket(0, 15, buff);
        CommandQueue.getInstance().send(context, buffer);
    }

    /**
     * Returns the serialized earphone message without buildPacket framing, unlike the other
     * builders.
     */
    public byte[] buildEarphoneInfoCommand() {
        Earphone.earphone_pb.Builder notification = Earphone.earphone_pb.newBuilder();
        Earphone.dev_info_req_t.Builder dev_info_req_t = Earphone.dev_info_req_t.newBuilder();
        dev_info_req_t.setOp(Earphone.dev_info_op_t.dev_read);
        notification.setDevInfoReq(dev_info_req_t);
        return notification.build().toByteArray();
    }

    /**
     * Writes the single byte 0x01 straight through BleManager, bypassing both framing and
     * CommandQueue; sendPingCommand writes the same byte.
     */
    public void sendWakeCommand() {
        byte[] data = new byte[]{01};
        BleManager.getInstance().writeCharacteristic(data);
    }

    /**
     * Frames caller-supplied bytes as they are, using 14 like the custom dial builders.
     */
    public byte[] buildRawCommand(byte[] data) {
        return BleByteUtil.buildPacket(0, 14, data);
    }

    /**
     * Switches the real-time mode back to normal through the 112 subscriber framing.
     */
    public byte[] buildRtBackNormalCommand() {
        RealtimeData.RtSubscriber.Builder sensorSubscriber = RealtimeData.RtSubscriber.newBuilder();
        sensorSubscriber.setMode(RealtimeData.RtMode.RT_MODE_BACK_NORMAL);
        return BleByteUtil.buildPacket(0, 112, sensorSubscriber.build().toByteArray());
    }


    /**
     * Switches the real-time mode to start DFU mode.
     */
    public byte[] buildRtDfuModeCommand() {
        RealtimeData.RtSubscriber.Builder sensorSubscriber = RealtimeData.RtSubscriber.newBuilder();
        sensorSubscriber.setMode(RealtimeData.RtMode.RT_START_DFU_MODE);
        return BleByteUtil.buildPacket(0, 112, sensorSubscriber.build().toByteArray());
    }

    /**
     * Switches the real-time mode to start finding the watch.
     */
    public byte[] buildRtFindWatchCommand() {
        RealtimeData.RtSubscriber.Builder sensorSubscriber = RealtimeData.RtSubscriber.newBuilder();
        sensorSubscriber.setMode(RealtimeData.RtMode.RT_START_FIND_WATCH);
        return BleByteUtil.buildPacket(0, 112, sensorSubscriber.build().toByteArray());
    }

    /**
     * mode maps to a SensorOperation through valueOf, so an undefined number gives null and the
     * setter throws. interval is passed through.
     */
    public byte[] buildSensorSubscribeCommand(int mode, int interval) {
        RealtimeData.RtSubscriber.Builder sensorSubscriber = RealtimeData.RtSubscriber.newBuilder();
        RealtimeData.RtSensor.Builder rtSensor = RealtimeData.RtSensor.newBuilder();
        rtSensor.setOperation(RealtimeData.SensorOperation.valueOf(mode)).setInterval(interval);
        sensorSubscriber.setSensor(rtSensor);
        byte[] buffer = sensorSubscriber.build().toByteArray();
        return BleByteUtil.buildPacket(0, 112, buffer);
    }

    /**
     * Generic form of the three fixed RT mode builders above, taking the RtMode by number.
     */
    public byte[] buildRtModeCommand(int mode) {
        RealtimeData.RtSubscriber.Builder sensorSubscriber = RealtimeData.RtSubscriber.newBuilder();
        sensorSubscriber.setMode(RealtimeData.RtMode.valueOf(mode));
        byte[] buffer = sensorSubscriber.build().toByteArray();
        return BleByteUtil.buildPacket(0, 112, buffer);
    }

    /**
     * 震动配置，次数与间隔各取模 16
     */
    public byte[] buildVibrateConfCommand(int times, int interval, int mode) {
        MotorConfOuterClass.MotorConfNotification.Builder notification = MotorConfOuterClass.MotorConfNotification.newBuilder();
        MotorConfOuterClass.MotorConf.Builder motor = MotorConfOuterClass.MotorConf.newBuilder();
        MotorConfOuterClass.VibrateType type = MotorConfOuterClass.VibrateType.forNumber(mode);
        MotorConfOuterClass.VibrateCnf.Builder vibrateCnf = MotorConfOuterClass.VibrateCnf.newBuilder();
        vibrateCnf.setTimes(times % 0x10).setInterval(interval % 0x10).setType(type);
        motor.setHash(new Date().hashCode()).addVibrate(vibrateCnf);
        byte[] buffer = notification.setOperation(MotorConfOuterClass.MotorOperation.CONFIG).setConf(motor).build().toByteArray();
        return BleByteUtil.buildPacket(0, 8, buffer);
    }

    /**
     * Every contact goes into one PhoneBookNotify under ADD, and a status of 1 marks it favourite.
     * An empty list sends ADD with no entries, and a null list throws.
     */
    public byte[] buildContactsSyncCommand(List<ContactCmdBean> beanList) {
        PhoneBook.PhoneBookNotify.Builder notify = PhoneBook.PhoneBookNotify.newBuilder();
        Iterator<ContactCmdBean> iterator = beanList.iterator();
        while (iterator.hasNext()) {
            ContactCmdBean cb = iterator.next();
            PhoneBook.PhoneBookInfo.Builder position = PhoneBook.PhoneBookInfo.newBuilder();
            position.setId(cb.getId()).setFavourite(cb.getStatus() == 1).setName(cb.getName()).setPhone(cb.getPhone());
            notify.addInfo(position);
        }
        byte[] buffer = notify.setOperation(PhoneBook.PhoneOperation.ADD).build().toByteArray();
        return BleByteUtil.buildPacket(0, 16, buffer);
    }

    /**
     * Only ids 1 to 4 are sent, shifted to a zero-based index, so id 3 sends index 2. An id of 0
     * or 5 returns an empty array.
     */
    @Override
    public byte[] buildIdCommand(int id) {
        if (id < 1 || id > 4) {
            return new byte[]{};
        }
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setIndex(id - 1);
        return BleByteUtil.buildPacket(0, 6, notification.build().toByteArray());
    }

    /**
     * The IntRange annotation is checked only by lint. At run time a level outside the enum gives
     * null from forNumber, and the setter throws.
     */
    public byte[] buildAqiCommand(@IntRange(from = 0, to = 3) int level) {
        C110Cmd.C110Command.Builder command = C110Cmd.C110Command.newBuilder();
        C110Cmd.C110Data.Builder builder = C110Cmd.C110Data.newBuilder();
        builder.setAqi(C110Cmd.C110AQI.forNumber(level));
        byte[] buffer = command.setData(builder).setOperation(C110Cmd.C110Operation.WRITE).build().toByteArray();
        return BleByteUtil.buildPacket(0, 12, buffer);
    }

    /**
     * Removes one alarm by id with REMOVE, framed with 4 like the ADD in buildNotifyPacket.
     */
    public byte[] buildAlarmRemoveCommand(int id) {
        Alarmclock.AlarmNotification.Builder notification = Alarmclock.AlarmNotification.newBuilder();
        Alarmclock.AlarmIDList.Builder builder = Alarmclock.AlarmIDList.newBuilder();
        builder.addId(id).build();
        return BleByteUtil.buildPacket(0, 4,
                notification.setIds(builder).setOperation(Alarmclock.AlarmOperation.REMOVE).build().toByteArray());
    }

    /**
     * Sends CLEAR with clearAll set to 1, without any ids.
     */
    public byte[] buildAlarmClearCommand() {
        Alarmclock.AlarmNotification.Builder notification = Alarmclock.AlarmNotification.newBuilder();
        return BleByteUtil.buildPacket(0, 4,
                notification.setClearAll(1).setOperation(Alarmclock.AlarmOperation.CLEAR).build().toByteArray());
    }

    /**
     * date is in seconds; the zone offset times 3600 is added to it. The reminder is cut the same
     * way as alarm content: over 30 bytes keeps the first 10 chars.
     */
    public byte[] buildCalendarAddCommand(int id, int date, String reminder) {
        CalendarOuterClass.CalendarNotification.Builder notification = CalendarOuterClass.CalendarNotification.newBuilder();
        CalendarOuterClass.CalendarGroup.Builder builder = CalendarOuterClass.CalendarGroup.newBuilder();
        CalendarOuterClass.Calendar.Builder position = CalendarOuterClass.Calendar.newBuilder();
        RealtimeData.RtTime.Builder rtTime = RealtimeData.RtTime.newBuilder();
        int time = (int) (BleByteUtil.getTimeZoneOffset() * 3600) + date;
        rtTime.setSeconds(time);
        if (reminder.getBytes().length > 30) {
            position.setTime(rtTime).setText(ByteString.copyFromUtf8(reminder.substring(0, 10)));
        } else {
            position.setTime(rtTime).setText(ByteString.copyFromUtf8(reminder));
        }
        // This hash comes from the date rather than the clock. Date.hashCode of a non-negative
        // value below 2^32 equals the value itself, so date 1000 gives hash 1000 on every call.
        builder.setHash(new Date(date).hashCode()).addCalendar(position);
        return BleByteUtil.buildPacket(0, 7,
                notification.setOperation(CalendarOuterClass.CalendarOperation.ADD).setGroup(builder).build().toByteArray());
    }

    /**
     * Builds a REMOVE that carries only the offset-shifted time, with no text, and a hash from the
     * current clock.
     */
    public byte[] buildCalendarRemoveCommand(int id, int date) {
        CalendarOuterClass.CalendarNotification.Builder notification = CalendarOuterClass.CalendarNotification.newBuilder();
        CalendarOuterClass.CalendarGroup.Builder builder = CalendarOuterClass.CalendarGroup.newBuilder();
        CalendarOuterClass.Calendar.Builder position = CalendarOuterClass.Calendar.newBuilder();
        RealtimeData.RtTime.Builder rtTime = RealtimeData.RtTime.newBuilder();
        int time = (int) (BleByteUtil.getTimeZoneOffset() * 3600) + date;
        rtTime.setSeconds(time).build();
        position.setTime(rtTime).build();
        builder.setHash(new Date().hashCode()).addCalendar(position).build();
        return BleByteUtil.buildPacket(0, 7,
                notification.setOperation(CalendarOuterClass.CalendarOperation.REMOVE).setGroup(builder).build().toByteArray());
    }

    /**
     * DeviceConf change that carries only the lcdGesture flag.
     */
    public byte[] buildDeviceFlagOneCommand(boolean bool) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setLcdGesture(bool);
        return BleByteUtil.buildPacket(0, 6,
                notification.build().toByteArray());
    }

    /**
     * DeviceConf change that carries only the dateFormat flag.
     */
    public byte[] buildDeviceFlagTwoCommand(boolean bool) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setDateFormat(bool);
        return BleByteUtil.buildPacket(0, 6,
                notification.build().toByteArray());
    }

    /**
     * DeviceConf change that carries only the distanceUnit flag.
     */
    public byte[] buildDeviceFlagFourCommand(boolean bool) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setDistanceUnit(bool);
        return BleByteUtil.buildPacket(0, 6,
                notification.build().toByteArray());
    }

    /**
     * DeviceConf change that carries only the autoSport flag.
     */
    public byte[] buildDeviceFlagFiveCommand(boolean bool) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setAutoSport(bool);
        return BleByteUtil.buildPacket(0, 6,
                notification.build().toByteArray());
    }

    /**
     * Passes the option integer through unchanged in a DeviceConf change.
     */
    public byte[] buildDeviceConfOptionCommand(int option) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        notification.setHash(new Date().hashCode()).setOption(option);
        return BleByteUtil.buildPacket(0, 6,
                notification.build().toByteArray());
    }

    /**
     * Sends the hour format flag and the LCD start and end hours together in one DeviceConf
     * change.
     */
    public byte[] buildLcdGsCommand(boolean bool, int start, int end) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        DeviceConf.DeviceLcdGs.Builder lcd = DeviceConf.DeviceLcdGs.newBuilder();
        lcd.setStartHour(start).setEndHour(end).build();
        return BleByteUtil.buildPacket(0, 6,
                notification.setHash(new Date().hashCode()).setHourFormat(bool).setLcdGs(lcd).build().toByteArray());
    }

    /**
     * The group always holds three entries. id goes to the group, while mode is used for the day
     * bits of each entry.
     */
    public byte[] buildDeviceFlagNineCommand(boolean bool, int id, int mode, int start, int end, int level, int vibration, boolean lunch) {
        SedentarinessOuterClass.SedtNotification.Builder notification = SedentarinessOuterClass.SedtNotification.newBuilder();
        SedentarinessOuterClass.SedtGroup.Builder builder = SedentarinessOuterClass.SedtGroup.newBuilder();
        SedentarinessOuterClass.Sedentariness.Builder sedt1;
        SedentarinessOuterClass.Sedentariness.Builder sedt2;
        SedentarinessOuterClass.Sedentariness.Builder sedt3;


        // with a lunch break the period is split at 12 and resumed at 14
        if (lunch) {
            sedt1 = buildSedentariness(bool, mode, start, 12, level, vibration);
            sedt2 = buildSedentariness(bool, mode, 14, end, level, vibration);
            sedt3 = buildSedentariness(bool, mode, 0, 0, level, vibration);
        } else {
            sedt1 = buildSedentariness(bool, mode, start, end, level, vibration);
            sedt2 = buildSedentariness(bool, mode, 0, 0, level, vibration);
            sedt3 = buildSedentariness(bool, mode, 0, 0, level, vibration);
        }


        builder.setId(id).addSedentariness(sedt1).addSedentariness(sedt2).addSedentariness(sedt3);

        byte[] buffer = notification.setOperation(SedentarinessOuterClass.SedtOperation.SET)
                .setGroup(builder).build().toByteArray();
        return BleByteUtil.buildPacket(0, 5, buffer);
    }

    /**
     * Sends CLEAR with no group, framed with 5 like the SET builders.
     */
    public byte[] buildSedentarinessClearCommand() {
        SedentarinessOuterClass.SedtNotification.Builder notification = SedentarinessOuterClass.SedtNotification.newBuilder();
        byte[] buffer = notification.setOperation(SedentarinessOuterClass.SedtOperation.CLEAR).build().toByteArray();
        return BleByteUtil.buildPacket(0, 5, buffer);
    }


    /**
     * Enable flag and interval in an AfConf, framed with 1.
     */
    public byte[] buildAfConfCommand(boolean bool, int interval) {
        PeerInfo.PeerInfoNotification.Builder builder = PeerInfo.PeerInfoNotification.newBuilder();
        PeerInfo.AfConf.Builder afConf = PeerInfo.AfConf.newBuilder();
        afConf.setHash(new Date().hashCode()).setEnable(bool).setInterval(interval);
        builder.setAfConf(afConf);
        byte[] buffer = builder.build().toByteArray();
        return BleByteUtil.buildPacket(0, 1, buffer);
    }

    /**
     * Float.parseFloat turns "31.23" into 31.23f, throws NumberFormatException on non-numeric
     * text, and throws NullPointerException on null.
     */
    public byte[] buildGnssConfCommand(int move, String lat, String lon) {
        PeerInfo.PeerInfoNotification.Builder builder = PeerInfo.PeerInfoNotification.newBuilder();
        PeerInfo.GnssConf.Builder gnss = PeerInfo.GnssConf.newBuilder();
        gnss.setMove(move).setHash(new Date().hashCode()).setLatitude(Float.parseFloat(lat)).setLongitude(Float.parseFloat(lon)).build();
        builder.setGnssConf(gnss);
        byte[] buffer = builder.build().toByteArray();
        return BleByteUtil.buildPacket(0, 1, buffer);
    }

    /**
     * The UTF-8 name is copied into a fixed 64-byte buffer. "Watch" fills 5 bytes followed by 59
     * zeros, and longer names stop at byte 64, which can split a multi-byte character.
     */
    public byte[] buildDeviceNameCommand(@NonNull String name) {
        byte[] temp = name.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[64];
        for (int i = 0; i < temp.length && i < 64; i++) {
            bytes[i] = temp[i];
        }
        DevInfo.DeviceInfoRequest.Builder request = DevInfo.DeviceInfoRequest.newBuilder();
        DevInfo.DeviceInfoCommand.Builder builder = DevInfo.DeviceInfoCommand.newBuilder();
        builder.setData(ByteString.copyFrom(bytes));
        // Writes with type 0x01, whereas buildPairQuery reads type 0.
        byte[] buffer = request.setOperation(DevInfo.DevInfoOperation.Write).setCommand(builder).setType(0x01).build().toByteArray();
        return BleByteUtil.buildPacket(0, 0, buffer);
    }

    /**
     * Text bytes use the platform default charset, with no padding or length limit. Type is not
     * set, so it keeps its protobuf default.
     */
    public byte[] buildDevInfoWriteCommand(String text) {
        DevInfo.DeviceInfoRequest.Builder request = DevInfo.DeviceInfoRequest.newBuilder();
        DevInfo.DeviceInfoCommand.Builder builder = DevInfo.DeviceInfoCommand.newBuilder();
        builder.setData(ByteString.copyFrom(text.getBytes()));
        request.setOperation(DevInfo.DevInfoOperation.Write).setCommand(builder);
        byte[] buffer = request.build().toByteArray();
        return BleByteUtil.buildPacket(0, 0, buffer);
    }

    /**
     * Bit 0 is heart rate, rising through bit 8 for sport. For example 0x0101 (257) enables only
     * sport and heart rate; bits above 8 are ignored.
     */
    public byte[] buildHealthDataConfigCommand(int date) {
        DeviceConf.DeviceConfNotification.Builder notification = DeviceConf.DeviceConfNotification.newBuilder();
        DeviceConf.HealthDataConfig.Builder healthConf = DeviceConf.HealthDataConfig.newBuilder();
        healthConf.setSport(((date & 0x0100) >> 8) == 0x01).
                setStep(((date & 0x0080) >> 7) == 0x01).
                setSleep(((date & 0x0040) >> 6) == 0x01).
                setTemperature(((date & 0x0020) >> 5) == 0x01).
                setPressure(((date & 0x0010) >> 4) == 0x01).
                setHrv(((date & 0x0008) >> 3) == 0x01).
                setBloodPressure(((date & 0x0004) >> 2) == 0x01).
                setBloodOxygen(((date & 0x0002) >> 1) == 0x01).
                setHeartRate(((date & 0x0001)) == 0x01);
        notification.setHash(new Date().hashCode()).setHealthConfig(healthConf);
        byte[] buffer = notification.build().toByteArray();
        return BleByteUtil.buildPacket(0, 6, buffer);
    }

    /**
     * Turns notifications on or off for the characteristic under the notify UUID and returns
     * BleManager's result.
     */
    public boolean enableFindWatchNotify(boolean enabled) {
        BluetoothGattCharacteristic characteristic = BleManager.getInstance().getCharacteristic(BleConfig.NotifyUuids.notifyUuid);
        return BleManager.getInstance().setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * Turns notifications on for the characteristic UUID rather than the notify UUID used by
     * enableFindWatchNotify.
     */
    public boolean enableFindWatchNotifyOn() {
        BluetoothGattCharacteristic characteristic = BleManager.getInstance().getCharacteristic(BleConfig.CharacteristicUuids.characteristicUuid);
        return BleManager.getInstance().setCharacteristicNotification(characteristic, true);
    }

    /**
     * Writes the same single unframed byte as sendWakeCommand.
     */
    public void sendPingCommand() {
        byte[] data = new byte[]{01};
        BleManager.getInstance().writeCharacteristic(data);
    }

    /**
     * Ends a history sync started by buildDrinkPacket. type must be a defined HisDataType number,
     * or the setter throws.
     */
    public byte[] buildHisStopSyncCommand(int type) {
        HisDataOuterClass.HisSubscriber.Builder subscriber = HisDataOuterClass.HisSubscriber.newBuilder();
        // his_type
        HisDataOuterClass.HisStopSync.Builder start = HisDataOuterClass.HisStopSync.newBuilder();
        start.setType(HisDataOuterClass.HisDataType.valueOf(type)).build();
        byte[] buffer = subscriber.setOperation(HisDataOuterClass.HisOperation.STOP_SYNC).setStopSync(start).build().toByteArray();
        return BleByteUtil.buildPacket(0, 128, buffer);
    }

    /**
     * dialConf must be a serialized CustomDialConf. The dial index is fixed to DIAL_INDEX1 and ty
     * is passed through as the type.
     */
    public byte[] buildCustomDialCommand(byte[] dialConf, int ty) {
        CustomDial.CustomDialSubscriber.Builder subscriber = CustomDial.CustomDialSubscriber.newBuilder();
        CustomDial.CustomDialNotification.Builder dialNotify = CustomDial.CustomDialNotification.newBuilder();
        try {
            // If dialConf does not parse, the exception is printed and an empty array is returned
            // instead of a packet; the queue skips an empty payload.
            dialNotify.setConf(CustomDial.CustomDialConf.parseFrom(dialConf));
            dialNotify.setType(ty).setIndex(CustomDial.DialIndex.DIAL_INDEX1);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return new byte[]{};
        }
        subscriber.setNotification(dialNotify);
        byte[] buffer = subscriber.build().toByteArray();
        return BleByteUtil.buildPacket(0, 14, buffer);
    }

    /**
     * Clears the dial at index 0 through a request, framed with 14 like buildCustomDialCommand.
     */
    public byte[] buildCustomDialClearCommand() {
        CustomDial.CustomDialSubscriber.Builder subscriber = CustomDial.CustomDialSubscriber.newBuilder();
        CustomDial.CustomDialRequest.Builder request = CustomDial.CustomDialRequest.newBuilder();
        request.setIndex(0);
        request.setOperation(CustomDial.Operation.CLEAR);
        subscriber.setRequest(request);
        byte[] buffer = subscriber.build().toByteArray();
        return BleByteUtil.buildPacket(0, 14, buffer);
    }

}
