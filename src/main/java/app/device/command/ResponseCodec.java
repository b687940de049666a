/*
 * Decodes protobuf payloads that a connected device sends back for commands and notifications,
 * copies their fields into the app's model classes and, in most methods, serializes those models
 * to a JSON string with JsonUtils. Each public static method takes one byte array and parses it
 * with a single message type's generated parseFrom. Where that message holds a oneof, the method
 * switches on the data case's enum ordinal to choose which branch to map. Nothing is shared
 * between calls, and each private helper serves exactly one parser. History notifications take the
 * longest path: the notification's case selects a confirm, an index table or a data record, and a
 * data record is dispatched again by its own case to health, GNSS, ECG, PPG, RRI, swim or
 * encrypted-health mapping. A parse failure is printed and swallowed, so the method returns null,
 * or an empty string from parseCustomDialConfirm and parseConParamsUpdate, or nothing from
 * parseDeviceConf.
 */
package app.device.command;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melsavia.blemidautumn.bluetooth.model.KeyModel;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufConnectParmas;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufFactoryTestData;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufFileUpdateInfo;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHardwareInfo;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHisEPGData;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHisGnssData;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHisHealthData;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHisIndexTable;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHisRriData;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufPeerInfo;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufRealTimeData;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufResult;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufSupportInfo;
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufSwimData;
import com.melsavia.blemidautumn.bluetooth.model.ProtoCustomCode;
import com.melsavia.blemidautumn.bluetooth.model.SwimDataBean;
import com.melsavia.blemidautumn.bluetooth.proto.Alarmclock.AlarmConfirm;
import com.melsavia.blemidautumn.bluetooth.proto.Alarmclock.AlarmSubscriber;
import com.melsavia.blemidautumn.bluetooth.proto.CalendarOuterClass.CalendarConfirm;
import com.melsavia.blemidautumn.bluetooth.proto.CalendarOuterClass.CalendarSubscriber;
import com.melsavia.blemidautumn.bluetooth.proto.ConParams.ConParamsUpdate;
import com.melsavia.blemidautumn.bluetooth.proto.CustomDial.CustomDialConfim;
import com.melsavia.blemidautumn.bluetooth.proto.CustomDial.CustomDialIndexGroup;
import com.melsavia.blemidautumn.bluetooth.proto.CustomDial.Operation;
import com.melsavia.blemidautumn.bluetooth.proto.DataInfo.DataInfoResponse;
import com.melsavia.blemidautumn.bluetooth.proto.DataInfo.HisDataInfo;
import com.melsavia.blemidautumn.bluetooth.proto.DevInfo;
import com.melsavia.blemidautumn.bluetooth.proto.DeviceConf.DeviceConfSubscriber;
import com.melsavia.blemidautumn.bluetooth.proto.FactoryTest.FactoryTestConfim;
import com.melsavia.blemidautumn.bluetooth.proto.FactoryTest.FactoryTestMode;
import com.melsavia.blemidautumn.bluetooth.proto.FilesUpdate;
import com.melsavia.blemidautumn.bluetooth.proto.FilesUpdate.FUDataResponse;
import com.melsavia.blemidautumn.bluetooth.proto.FilesUpdate.FUDescResponse;
import com.melsavia.blemidautumn.bluetooth.proto.FilesUpdate.FUExitResponse;
import com.melsavia.blemidautumn.bluetooth.proto.FilesUpdate.FUFileDesc;
import com.melsavia.blemidautumn.bluetooth.proto.FilesUpdate.FUFileInfo;
import com.melsavia.blemidautumn.bluetooth.proto.FilesUpdate.FUInitResponse;
import com.melsavia.blemidautumn.bluetooth.proto.FilesUpdate.FilesUpdateResponse;
import com.melsavia.blemidautumn.bluetooth.proto.HisDataOuterClass;
import com.melsavia.blemidautumn.bluetooth.proto.HisDataOuterClass.HisConfirm;
import com.melsavia.blemidautumn.bluetooth.proto.HisDataOuterClass.HisData;
import com.melsavia.blemidautumn.bluetooth.proto.HisDataOuterClass.HisDataType;
import com.melsavia.blemidautumn.bluetooth.proto.HisDataOuterClass.HisIndex;
import com.melsavia.blemidautumn.bluetooth.proto.HisDataOuterClass.HisNotification;
import com.melsavia.blemidautumn.bluetooth.proto.HisEcgData;
import com.melsavia.blemidautumn.bluetooth.proto.HisEncryptHealthData;
import com.melsavia.blemidautumn.bluetooth.proto.HisGnssData.HisDataGNSS;
import com.melsavia.blemidautumn.bluetooth.proto.HisHealthData;
import com.melsavia.blemidautumn.bluetooth.proto.HisHealthData.HisDataHealth;
import com.melsavia.blemidautumn.bluetooth.proto.HisHealthData.HisHealthBOxy;
import com.melsavia.blemidautumn.bluetooth.proto.HisHealthData.HisHealthHuMiTure;
import com.melsavia.blemidautumn.bluetooth.proto.HisHealthData.HisHealthIAQ;
import com.melsavia.blemidautumn.bluetooth.proto.HisHealthData.HisHealthOAQ;
import com.melsavia.blemidautumn.bluetooth.proto.HisHealthData.HisHealthTemp;
import com.melsavia.blemidautumn.bluetooth.proto.HisPpgData;
import com.melsavia.blemidautumn.bluetooth.proto.HisRriData.HisDataRRI;
import com.melsavia.blemidautumn.bluetooth.proto.HisSwimData.HisDataSwim;
import com.melsavia.blemidautumn.bluetooth.proto.HisSwimData.SensorVec;
import com.melsavia.blemidautumn.bluetooth.proto.MotorConfOuterClass.MotorConfSubscriber;
import com.melsavia.blemidautumn.bluetooth.proto.MotorConfOuterClass.MotorConfirm;
import com.melsavia.blemidautumn.bluetooth.proto.MotorConfOuterClass.MotorParams;
import com.melsavia.blemidautumn.bluetooth.proto.MsgNotifyOuterClass.MsgOperation;
import com.melsavia.blemidautumn.bluetooth.proto.MsgNotifyOuterClass.MsgRequest;
import com.melsavia.blemidautumn.bluetooth.proto.MsgNotifyOuterClass.MsgSubscriber;
import com.melsavia.blemidautumn.bluetooth.proto.PeerInfo;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData.RtBattery;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData.RtData;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData.RtGNSS;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData.RtHealth;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData.RtMode;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData.RtNotification;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData.RtSensorData;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData.RtState;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData.RtSync;
import com.melsavia.blemidautumn.bluetooth.proto.SedentarinessOuterClass.SedtConfirm;
import com.melsavia.blemidautumn.bluetooth.proto.SedentarinessOuterClass.SedtSubscriber;
import com.melsavia.blemidautumn.bluetooth.proto.WeatherOuterClass.WeatherConfirm;
import com.melsavia.blemidautumn.bluetooth.proto.WeatherOuterClass.WeatherOperation;
import com.melsavia.blemidautumn.bluetooth.proto.WeatherOuterClass.WeatherSubscriber;

import brirevo.sdk.config.util.BleByteUtil;
import com.mm.common.util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The class declares no fields, so every result depends only on the bytes passed in, and no state
 * survives from one call to the next.
 */
public class ResponseCodec {

    /**
     * Flattens one file descriptor into a ProtoBufFileUpdateInfo. The entry is tagged with the
     * response-wide mtu and with cmd, which its only caller sets to the params case's field
     * number. Status is never written here, so it keeps whatever default the model has.
     * parseFilesUpdateResponse calls this once for each descriptor kind present in a desc
     * response.
     */
    private static ProtoBufFileUpdateInfo buildFileUpdateInfo(FilesUpdate.FUFileDesc desc, int mtu, int cmd) {
        int max_size = desc.getMaxSize();
        boolean valid = desc.getValid();
        FilesUpdate.FUFileInfo info = desc.getInfo();
        // fu_type comes from the fd enum of the nested info, by wire number, and not from any
        // field of desc itself.
        int fu_type = info.getFd().getNumber();
        String file_name = info.getFileName();
        int file_size = info.getFileSize();
        int file_crc32 = info.getFileCrc32();
        int file_offset = info.getFileOffset();
        int crc32_at_offset = info.getCrc32AtOffset();
        // The model is created only after every value has been read. The method therefore either
        // returns a complete entry or, if a getter throws, no entry at all.
        ProtoBufFileUpdateInfo mInfo = new ProtoBufFileUpdateInfo();
        mInfo.setType(cmd);
        mInfo.setMtu(mtu);
        mInfo.setMaxSize(max_size);
        mInfo.setValid(valid);
        mInfo.setFuType(fu_type);
        mInfo.setFileName(file_name);
        mInfo.setFileSize(file_size);
        mInfo.setFileCrc32(file_crc32);
        mInfo.setFileOffset(file_offset);
        mInfo.setCrc32AtOffset(crc32_at_offset);
        return mInfo;
    }

    /**
     * parse device info response
     */
    public static ProtoBufHardwareInfo parseHardwareInfo(byte[] bytes) {
        // Returns a filled model on success, and null when the bytes are not a valid
        // DeviceInfoResponse; the exception is only printed. Fields missing from the message read
        // as protobuf defaults (empty text, zero, empty bytes), so a valid but sparse payload
        // still yields a model.
        try {
            DevInfo.DeviceInfoResponse info = DevInfo.DeviceInfoResponse.parseFrom(bytes);
            String version = info.getVersion();
            String model = info.getModel();
            int fotaValue = info.getFotaValue();
            byte[] mac = info.getMac().toByteArray();
            //manufacture
            DevInfo.DevInfoManu manu = info.getManu();
            // The serial number below is built from these userData bytes and not from the
            // manufacture record. The local named userData is actually the manufacture date, and
            // that value is what lands in deviceTime.
            ByteString byteString = info.getUserData();
            String userData = manu.getDate();
            String factroy = manu.getFactory();
            String sn = BleByteUtil.formatSerialNumber(byteString.toByteArray());
            int ctp = info.getCtpCs();
            // Integer.toHexString prints the int as unsigned lowercase hex with no prefix or
            // padding. For example, 0x00080000 becomes "80000" and -1 becomes "ffffffff".
            String program_addr = Integer.toHexString(info.getProgramAddr());
            String dev_addr = Integer.toHexString(info.getResourceAddr());

            ProtoBufHardwareInfo mInfo = new ProtoBufHardwareInfo();
            mInfo.setVersion(version);
            mInfo.setModel(model);
            // The raw number is kept in fotaType even when the bounds check below finds no name
            // for it in fotas.
            mInfo.setFotaType(fotaValue);
            // fotaValue indexes the fotas array directly. A number outside its range leaves the
            // fota name at the model's default.
            if (fotaValue >= 0 && fotaValue < ProtoBufHardwareInfo.fotas.length) {
                mInfo.setFota(ProtoBufHardwareInfo.fotas[fotaValue]);
            }
            // The MAC arrives as raw bytes, and BleByteUtil turns them into its text form here.
            mInfo.setMac(BleByteUtil.formatMac(mac));
            mInfo.setDeviceTime(userData);
            mInfo.setFactory(factroy);
            mInfo.setSn(sn);
            mInfo.setCtp(ctp);
            mInfo.setFirmwareAddress(program_addr);
            mInfo.setResAddress(dev_addr);

            // The model is returned directly rather than as JSON, unlike most other parsers here.
            return mInfo;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * peer info response
     */
    public static String parsePeerInfo(byte[] bytes) {
        String result = null;
        // Produces JSON holding the seven peer support flags, or null when parsing fails. A flag
        // absent from the message reads as false, so it still appears in the output.
        try {
            PeerInfo.PeerInfoSubsriber info = PeerInfo.PeerInfoSubsriber.parseFrom(bytes);
            boolean support_peer_type = info.getSupportPeerType();
            boolean support_peer_status = info.getSupportPeerStatus();
            boolean support_date_time = info.getSupportDateTime();
            boolean support_gnss_conf = info.getSupportGnssConf();
            boolean support_hr_alarm_conf = info.getSupportHrAlarmConf();
            boolean supportd_user_conf = info.getSupportUserConf();
            boolean support_goal_conf = info.getSupportGoalConf();

            info.getHashGnssConf();
            info.getHashHrAlarmConf();
            info.getHashUserConf();
            info.getHashGoalConf();

            // Only the support flags reach the model; none of the hash values are carried into the
            // JSON.
            ProtoBufPeerInfo mInfo = new ProtoBufPeerInfo();
            mInfo.setSupport_peer_type(support_peer_type);
            mInfo.setSupport_peer_status(support_peer_status);
            mInfo.setSupport_date_time(support_date_time);
            mInfo.setSupport_gnss_conf(support_gnss_conf);
            mInfo.setSupport_hr_alarm_conf(support_hr_alarm_conf);
            mInfo.setSupport_user_conf(supportd_user_conf);
            mInfo.setSupport_goal_conf(support_goal_conf);
            result = JsonUtils.toJson(mInfo);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * message notification response
     */
    public static String parseMsgSubscriber(byte[] bytes) {
        String result = null;
        // Returns JSON only for an operation message. A request, a parse failure or any other case
        // leaves result null.
        try {
            MsgSubscriber msgSubscriber = MsgSubscriber.parseFrom(bytes);
            // These case labels are positions in the generated DataCase enum, not proto field
            // numbers. Case 0 is the first declared oneof member (request) and case 1 is the
            // second (operation), and the branches would remap if that enum order changed.
            int type = msgSubscriber.getDataCase().ordinal();
            switch (type) {
                // A request produces no output, so the method returns null for it.
                case 0:
                    MsgRequest msgRequest = msgSubscriber.getRequest();
                    msgRequest.getSupportHandler();
                    msgRequest.getSupportFilter();
                    msgRequest.getSupportNotify();
                    msgRequest.getHandlerHash();
                    msgRequest.getFilterHash();
                    msgRequest.getFilterIdCount();
                    msgRequest.getNotifyTitleLen();
                    msgRequest.getNotifyDetailLen();
                    break;
                case 1:
                    MsgOperation msgOperation = msgSubscriber.getOperation();
                    // The option's wire number becomes the key code as-is. For example, an option
                    // numbered 2 serializes with keyCode 2.
                    int opt = msgOperation.getOption().getNumber();
                    msgOperation.getId();
                    KeyModel model = new KeyModel();
                    model.setKeyCode(opt);
                    result = JsonUtils.toJson(model);
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * weather response
     */
    public static String parseWeatherSubscriber(byte[] bytes) {
        String result = null;
        // Like parseMsgSubscriber, this dispatches on DataCase ordinal. Only the second case,
        // confirm, yields JSON; params and parse failures give null.
        try {
            WeatherSubscriber weatherSubscriber = WeatherSubscriber.parseFrom(bytes);
            int value = weatherSubscriber.getDataCase().ordinal();
            switch (value) {
                case 0:
                    weatherSubscriber.getParams().getMaxCount();
                    break;
                case 1:
                    WeatherConfirm weatherConfirm = weatherSubscriber.getConfirm();
                    WeatherOperation weatherOperation = weatherConfirm.getOperation();
                    // ProtoBufResult pairs the confirmed operation's wire number with the device's
                    // ret flag. The weather, alarm, sedentariness, calendar, motor and history
                    // confirm parsers all produce this same shape.
                    boolean isRet = weatherConfirm.getRet();
                    ProtoBufResult result2 = new ProtoBufResult();
                    result2.setRet(isRet);
                    result2.setComfirm(weatherOperation.getNumber());
                    result = JsonUtils.toJson(result2);
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * alarm clock response
     */
    public static String parseAlarmSubscriber(byte[] bytes) {
        String result = null;
        // Unlike the weather and motor parsers, this reads the confirm without checking the data
        // case. If no confirm is present, getConfirm returns the default instance, and the JSON is
        // still produced with the operation's default number and ret false.
        try {
            AlarmSubscriber alarmSubscriber = AlarmSubscriber.parseFrom(bytes);
            alarmSubscriber.getHash();
            AlarmConfirm alarmConfirm = alarmSubscriber.getConfirm();
            int operation = alarmConfirm.getOperation().getNumber();
            boolean isRet = alarmConfirm.getRet();
            ProtoBufResult result2 = new ProtoBufResult();
            result2.setComfirm(operation);
            result2.setRet(isRet);
            result = JsonUtils.toJson(result2);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * sedentariness response
     */
    public static String parseSedentarinessSubscriber(byte[] bytes) {
        String result = null;
        // Uses the same confirm-to-ProtoBufResult mapping as parseAlarmSubscriber. Without a
        // confirm it likewise emits default values instead of null.
        try {
            SedtSubscriber sedt = SedtSubscriber.parseFrom(bytes);
            sedt.getHash();
            SedtConfirm sedtConfirm = sedt.getConfirm();
            int operation = sedtConfirm.getOperation().getNumber();
            boolean isRet = sedtConfirm.getRet();
            ProtoBufResult result2 = new ProtoBufResult();
            result2.setComfirm(operation);
            result2.setRet(isRet);
            result = JsonUtils.toJson(result2);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * device config confirm
     */
    public static void parseDeviceConf(byte[] bytes) {
        // Returns nothing, so a caller cannot learn from this method whether the bytes parsed; a
        // failure is only printed.
        try {
            DeviceConfSubscriber conf = DeviceConfSubscriber.parseFrom(bytes);
            conf.getHash();
            conf.getSupportLanguageMaskCount();
            conf.getSupportLcdGestureSwitch();
            conf.getSupportLcdGestureTime();
            conf.getSupportDistanceUnit();
            conf.getSupportTemperatureUnit();
            conf.getSupportHourFormat();
            conf.getSupportDateFormat();
            conf.getSupportAutoHeartrate();
            conf.getSupportAutoSport();
            conf.getSupportHabitualHand();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * calendar response
     */
    public static String parseCalendarSubscriber(byte[] bytes) {
        String result = null;
        // Follows the same confirm mapping as the alarm and sedentariness parsers, and reads the
        // confirm whether or not one was sent.
        try {
            CalendarSubscriber calendar = CalendarSubscriber.parseFrom(bytes);
            calendar.getHash();
            calendar.getMaxCount();
            CalendarConfirm confirm = calendar.getConfirm();
            int operation = confirm.getOperation().getNumber();
            boolean isRet = confirm.getRet();
            ProtoBufResult result2 = new ProtoBufResult();
            result2.setComfirm(operation);
            result2.setRet(isRet);
            result = JsonUtils.toJson(result2);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * motor config response
     */
    public static String parseMotorConfSubscriber(byte[] bytes) {
        String result = null;
        // The data case is captured before the switch. Ordinal 0 (params) returns null, ordinal 1
        // (confirm) returns ProtoBufResult JSON, and any other ordinal also leaves null.
        try {
            MotorConfSubscriber motorConf = MotorConfSubscriber.parseFrom(bytes);
            MotorConfSubscriber.DataCase datacase = motorConf.getDataCase();
            motorConf.getHash();
            switch (datacase.ordinal()) {
                case 0:
                    MotorParams motorParams = motorConf.getParams();
                    motorParams.getModeNum();
                    motorParams.getTypeNum();
                    break;
                case 1:
                    MotorConfirm motorConfirm = motorConf.getConfirm();
                    // Only the confirm branch builds output, so params never reach the caller.
                    int operation = motorConfirm.getOperation().getNumber();
                    boolean isRet = motorConfirm.getRet();
                    ProtoBufResult result2 = new ProtoBufResult();
                    result2.setComfirm(operation);
                    result2.setRet(isRet);
                    result = JsonUtils.toJson(result2);
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * data info response
     */
    public static String parseDataInfoResponse(byte[] bytes) {
        String result = null;
        // Returns JSON with six support flags, or null on a parse failure.
        try {
            // If the response lacks hisDataInfo, the getter returns the default instance. All six
            // flags then read false and JSON is still produced, not null.
            HisDataInfo info = DataInfoResponse.parseFrom(bytes).getHisDataInfo();
            boolean support_health = info.getSupportHealth();
            boolean support_gnss = info.getSupportGnss();
            boolean support_ecg = info.getSupportEcg();
            boolean support_swim = info.getSupportSwim();
            boolean support_rri = info.getSupportRri();
            boolean support_ppg = info.getSupportPpg();

            ProtoBufSupportInfo mInfo = new ProtoBufSupportInfo();

            mInfo.setSupport_health(support_health);
            mInfo.setSupport_gnss(support_gnss);
            mInfo.setSupport_ecg(support_ecg);
            mInfo.setSupport_swim(support_swim);
            mInfo.setSupport_rri(support_rri);
            mInfo.setSupport_ppg(support_ppg);

            // The JSON carries exactly these six flags; adding a new data kind needs a getter here
            // and a field on ProtoBufSupportInfo.
            result = JsonUtils.toJson(mInfo);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * custom dial response
     */
    public static String parseCustomDialConfirm(byte[] bytes) {
        // Starts as the empty string, so a parse failure returns "" rather than null.
        String result = "";
        try {
            CustomDialConfim confim = CustomDialConfim.parseFrom(bytes);
            ProtoCustomCode customCode = new ProtoCustomCode();
            // hasOpt separates an absent operation from one that was sent. Both an absent opt and
            // any value other than READ or CLEAR map to code 0 with text "write".
            if (confim.hasOpt()) {
                if (confim.getOpt() == Operation.READ) {
                    // READ yields code 1. When the device also sends groups, the group list is
                    // attached; a READ with zero groups leaves the model's group unset.
                    customCode.setCode(1);
                    customCode.setCodeStr("read");
                    if (confim.getGroupCount() > 0) {
                        customCode.setCode(1);
                        List<ProtoCustomCode.DialIndexGroup> list = new ArrayList<>();
                        for (CustomDialIndexGroup indexGroup : confim.getGroupList()) {
                            // Groups are copied in device order. Each group's hash is stored as
                            // dialIndex and its dial enum's wire number as groupIndex; for
                            // example, hash 7 with a dial numbered 3 becomes dialIndex 7,
                            // groupIndex 3.
                            int hash = indexGroup.getHash();
                            int dial = indexGroup.getDial().getNumber();
                            ProtoCustomCode.DialIndexGroup group = new ProtoCustomCode.DialIndexGroup();
                            group.setDialIndex(hash);
                            group.setGroupIndex(dial);
                            list.add(group);
                        }
                        customCode.setGroup(list);
                    }
                } else if (confim.getOpt() == Operation.CLEAR) {
                    // CLEAR maps to code 2, which keeps the three outcomes distinct as 0 write, 1
                    // read and 2 clear.
                    customCode.setCode(2);
                    customCode.setCodeStr("clear");
                } else {
                    customCode.setCode(0);
                    customCode.setCodeStr("write");
                }
            } else {
                customCode.setCode(0);
                customCode.setCodeStr("write");
            }
            // ret is copied on every path, including the write fallback for an absent opt.
            customCode.setRetType(confim.getRet());
            result = JsonUtils.toJson(customCode);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * factory test response
     */
    public static String parseFactoryTestConfirm(byte[] bytes) {
        String result = null;
        // Only one test mode produces JSON. Every other mode returns null immediately, before
        // anything is serialized.
        try {
            FactoryTestConfim confim = FactoryTestConfim.parseFrom(bytes);
            FactoryTestMode mode = confim.getMode();
            ProtoBufFactoryTestData testData = new ProtoBufFactoryTestData();
            // This switches on the mode's enum ordinal, so case 4 is the fifth declared
            // FactoryTestMode constant, not necessarily the mode whose wire number is 4.
            switch (mode.ordinal()) {
                case 4:
                    // Without a sensor result, the empty ProtoBufFactoryTestData is still
                    // serialized. Each sub-result is copied only when its has check passes, so an
                    // untested sensor leaves that model field at its own default instead of
                    // receiving a protobuf default value.
                    if (confim.hasSensorResult()) {
                        if (confim.getSensorResult().hasMotorResult()) {
                            testData.setMotor(confim.getSensorResult().getMotorResult());
                        }
                        if (confim.getSensorResult().hasLightResult()) {
                            testData.setLight(confim.getSensorResult().getLightResult());
                        }
                        if (confim.getSensorResult().hasTempratureResult()) {
                            testData.setTemperature(confim.getSensorResult().getTempratureResult());
                        }
                        if (confim.getSensorResult().hasHrResult()) {
                            testData.setHeartRateWear(confim.getSensorResult().getHrResult());
                        }
                        if (confim.getSensorResult().hasEcgTouchResult()) {
                            testData.setEcgTouch(confim.getSensorResult().getEcgTouchResult());
                        }
                        if (confim.getSensorResult().hasHrvResult()) {
                            // Several model names differ from the proto names. The hrv result goes
                            // to ecgSignal, the hr result to heartRateWear, and the Max32664Leak
                            // result to spo2Leak.
                            testData.setEcgSignal(confim.getSensorResult().getHrvResult());
                        }
                        if (confim.getSensorResult().hasLcdResult()) {
                            testData.setLcd(confim.getSensorResult().getLcdResult());
                        }
                        if (confim.getSensorResult().hasTpResult()) {
                            testData.setTp(confim.getSensorResult().getTpResult());
                        }
                        if (confim.getSensorResult().hasGpsResult()) {
                            testData.setGps(confim.getSensorResult().getGpsResult());
                        }
                        if (confim.getSensorResult().hasBiozResult()) {
                            testData.setBioz(confim.getSensorResult().getBiozResult());
                        }
                        if (confim.getSensorResult().hasMax32664LeakResult()) {
                            testData.setSpo2Leak(confim.getSensorResult().getMax32664LeakResult());
                        }
                        if (confim.getSensorResult().hasHrLeakResult()) {
                            testData.setHeartRateLeak(confim.getSensorResult().getHrLeakResult());
                        }
                        if (confim.getSensorResult().hasGreyCardResult()) {
                            testData.setGreyCard(confim.getSensorResult().getGreyCardResult());
                        }
                        if (confim.getSensorResult().hasGsensorResult()) {
                            testData.setGSensor(confim.getSensorResult().getGsensorResult());
                        }
                        if (confim.getSensorResult().hasOffbodyResult()) {
                            testData.setOffBody(confim.getSensorResult().getOffbodyResult());
                        }
                        if (confim.getSensorResult().hasKeyResult()) {
                            testData.setKey(confim.getSensorResult().getKeyResult());
                        }
                        if (confim.getSensorResult().hasSpl17Result()) {
                            testData.setSpl17(confim.getSensorResult().getSpl17Result());
                        }
                        if (confim.getSensorResult().hasLooptestResult()) {
                            testData.setLoopTest(confim.getSensorResult().getLooptestResult());
                        }
                        if (confim.getSensorResult().hasGsmResult()) {
                            testData.setGsm(confim.getSensorResult().getGsmResult());
                        }
                        if (confim.getSensorResult().hasWifiResult()) {
                            testData.setWifi(confim.getSensorResult().getWifiResult());
                        }
                        if (confim.getSensorResult().hasPressureSensorResult()) {
                            testData.setPressureSensor(confim.getSensorResult().getPressureSensorResult());
                        }
                        if (confim.getSensorResult().hasKnobResult()) {
                            testData.setKnob(confim.getSensorResult().getKnobResult());
                        }
                        if (confim.getSensorResult().hasOximeterResult()) {
                            testData.setOximeter(confim.getSensorResult().getOximeterResult());
                        }
                        if (confim.getSensorResult().hasProxCaliResult()) {
                            testData.setProxCali(confim.getSensorResult().getProxCaliResult());
                        }
                    }
                    break;
                default:
                    return null;
            }
            // The JSON is built only for the handled mode, because the default branch has already
            // returned.
            result = JsonUtils.toJson(testData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * realtime data response
     */
    public static ProtoBufRealTimeData parseRealtimeNotification(byte[] bytes) {
        try {
            // Returns the model object rather than JSON. It returns null on a parse failure or a
            // data case ordinal other than 0, 1 or 2.
            RtNotification notification = RtNotification.parseFrom(bytes);
            RtNotification.DataCase dataCase = notification.getDataCase();
            ProtoBufRealTimeData realTimeData = new ProtoBufRealTimeData();
            switch (dataCase.ordinal()) {
                // One rtData can carry several parts at once. Each part that is present sets its
                // own flag (battery, time, hearth, key), so the consumer can tell which values are
                // real; a missing part leaves its flag and values at the model defaults.
                case 0:
                    RtData rtData = notification.getRtData();
                    if (rtData.hasBattery()) {
                        RtBattery battery = rtData.getBattery();
                        int level = battery.getLevel();
                        boolean isCharging = battery.getCharging();
                        realTimeData.setBattery(true);
                        realTimeData.setLevel(level);
                        realTimeData.setCharging(isCharging);
                    }
                    if (rtData.hasTime()) {
                        int seconds = rtData.getTime().getSeconds();
                        realTimeData.setTime(true);
                        realTimeData.setSeconds(seconds);
                    }
                    if (rtData.hasHealth()) {
                        RtHealth health = rtData.getHealth();
                        // Multiplying by 1.0f forces float division. A raw 1234 gives 123.4,
                        // whereas plain int division would give 123.
                        float mFLoat = health.getCalorie() * 1.0f / 10;
                        int distance = health.getDistance();
                        int stepsNum = health.getSteps();
                        realTimeData.setHearth(true);
                        realTimeData.setCalorie(mFLoat);
                        realTimeData.setDistance(distance);
                        realTimeData.setSteps(stepsNum);
                    }
                    // The key is stored by its enum wire number, so values the model does not
                    // recognise still pass through as numbers.
                    if (rtData.hasKey()) {
                        int number = rtData.getKey().getNumber();
                        realTimeData.setKey(true);
                        realTimeData.setKeyMode(number);
                    }
                    break;
                case 1:
                    // A state message reports four sync enums; their wire numbers are stored as
                    // plain ints, one per status setter.
                    RtState state = notification.getRtState();
                    RtSync battery = state.getBattery();
                    RtSync health = state.getHealth();
                    RtSync time = state.getTime();
                    RtMode mode = state.getMode();
                    int battery_status = battery.getNumber();
                    int health_status = health.getNumber();
                    int time_status = time.getNumber();
                    int mode_status = mode.getNumber();
                    realTimeData.setBattery_status(battery_status);
                    realTimeData.setHealth_status(health_status);
                    realTimeData.setTime_status(time_status);
                    realTimeData.setMode_status(mode_status);
                    break;
                case 2:
                    // A sensor packet keeps its type, time in seconds and seq beside the samples.
                    // The seq lets consecutive packets be ordered by the caller.
                    RtSensorData data = notification.getRtSensordata();
                    int type = data.getType();
                    int seconds = data.getTime().getSeconds();
                    int seq = data.getSeq();
                    List<Integer> dataList = data.getDataList();
                    // Boxed samples are copied into a primitive array of the same length and
                    // order. An empty list gives a zero-length array, not null.
                    int[] ints = new int[dataList.size()];
                    for (int i = 0; i < dataList.size(); i++) {
                        ints[i] = dataList.get(i);
                    }
                    realTimeData.setSensorData(true);
                    realTimeData.setSensorSeq(seq);
                    realTimeData.setSensorType(type);
                    realTimeData.setSensorSeconds(seconds);
                    realTimeData.setSensorDataList(ints);
                    break;
                default:
                    // An unhandled data case yields null instead of an empty model, so callers can
                    // tell nothing was recognised.
                    return null;
            }
            return realTimeData;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The encrypted health record a HisData carries (an HisEncryptHealthData message). */
    private static HisEncryptHealthData.HisDataHealthEncrypt encrypted(HisDataOuterClass.HisData hisData) {
        // Re-parses the bytes in the HisData's healthencrypt field as HisDataHealthEncrypt. A
        // parse failure does not propagate; the default instance comes back, so the getters in
        // buildHealthEncryptData yield protobuf defaults and a record full of default values is
        // still built.
        try {
            return HisEncryptHealthData.HisDataHealthEncrypt.parseFrom(hisData.getHealthencrypt());
        } catch (InvalidProtocolBufferException e) {
            return HisEncryptHealthData.HisDataHealthEncrypt.getDefaultInstance();
        }
    }

    //Process Health Data
    private static String buildHealthEncryptData(HisDataOuterClass.HisNotification notification, byte[] data) {
        // Builds the same ProtoBufHisHealthData JSON as the plain health branch of
        // parseHisNotification, but reads the record from the encrypted wrapper. It returns null
        // when the HisData case is anything other than HEALTHENCRYPT.
        HisDataOuterClass.HisNotification.DataCase notificationDatacase = notification.getDataCase();
        // Both data cases are captured up front because each is written into the result as a field
        // number at the end.
        HisDataOuterClass.HisData hisData = notification.getHisData();
        HisDataOuterClass.HisData.DataCase hisDatacase = hisData.getDataCase();
        switch (hisDatacase) {
            case HEALTHENCRYPT:
                HisEncryptHealthData.HisDataHealthEncrypt encrypt = encrypted(hisData);
                BleByteUtil.bytesToHex(encrypt.getHisHealth().getRandom().toByteArray(), false);
                BleByteUtil.bytesToHex(encrypt.getHisHealth().getBleMac().toByteArray(), false);
                BleByteUtil.bytesToHex(encrypt.getSignatureData().toByteArray(), false);

                ProtoBufHisHealthData mInfo = new ProtoBufHisHealthData();
                // The health record sits two levels down, under hisHealth and then health. A
                // missing level yields default instances rather than null, so the chain of getters
                // cannot fail on absent data.
                HisHealthData.HisDataHealth health = encrypted(hisData).getHisHealth().getHealth();
                // The local is named year but holds the device timestamp in whole seconds. It
                // feeds both the calendar split and the stored time.
                int year = health.getTimeStamp().getDateTime().getSeconds();
                HisHealthData.HisHealthSleep sleep = health.getSleepData();
                List<Integer> sleepDatalist = sleep.getSleepDataList();
                boolean shutDown = sleep.getShutDown();
                boolean charge = sleep.getCharge();

                // Charge and shutdown flags travel with the sleep list. The list is not stored raw
                // but run through the Sleep model's own parseData first.
                ProtoBufHisHealthData.Sleep msleep = new ProtoBufHisHealthData.Sleep();
                msleep.setCharge(charge);
                msleep.setShutdown(shutDown);
                msleep.setSleepData(msleep.parseData(sleepDatalist));


                HisHealthData.HisHealthPedo pedo = health.getPedoData();
                int type = pedo.getType();
                int state = pedo.getState();
                int calorie = pedo.getCalorie();
                int step = pedo.getStep();
                int distance = pedo.getDistance();

                // The pedometer values are copied without scaling, unlike the realtime calorie,
                // which is divided by 10.
                ProtoBufHisHealthData.Pedo mPedo = new ProtoBufHisHealthData.Pedo();
                mPedo.setType(type);
                mPedo.setState(state);
                mPedo.setCalorie(calorie);
                mPedo.setStep(step);
                mPedo.setDistance(distance);

                HisHealthData.HisHealthHr hr = health.getHrData();
                int max_bpm = hr.getMaxBpm();
                int min_bpm = hr.getMinBpm();
                int avg_bpm = hr.getAvgBpm();

                ProtoBufHisHealthData.HeartRate rate = new ProtoBufHisHealthData.HeartRate();
                rate.setAvg_bpm(avg_bpm);
                rate.setMax_bpm(max_bpm);
                rate.setMin_bpm(min_bpm);

                HisHealthData.HisHealthHrv hrv = health.getHrvData();
                float fSDNN = hrv.getSDNN();
                float fRMSSD = hrv.getRMSSD();
                float fPNN50 = hrv.getPNN50();
                float fMEAN = hrv.getMEAN();
                float fFatigue = hrv.getFatigue();

                ProtoBufHisHealthData.HRV mhrv = new ProtoBufHisHealthData.HRV();
                mhrv.setSDNN(fSDNN);
                mhrv.setRMSSD(fRMSSD);
                mhrv.setPNN50(fPNN50);
                mhrv.setMEAN(fMEAN);
                mhrv.setFatigue(fFatigue);

                HisHealthData.HisHealthBp hisHealthBp = health.getBpData();

                ProtoBufHisHealthData.Bp bp = new ProtoBufHisHealthData.Bp();
                bp.setDbp(hisHealthBp.getDbp());
                bp.setSbp(hisHealthBp.getSbp());
                bp.setTime(hisHealthBp.getTime());

                HisHealthData.HisHealthMdt hisHealthMdt = health.getMdtData();
                float sdnn1 = hisHealthMdt.getSDNN();
                float rmssd1 = hisHealthMdt.getRMSSD();
                float pnn501 = hisHealthMdt.getPNN50();
                float mean1 = hisHealthMdt.getMEAN();
                int status1 = hisHealthMdt.getStatus().getNumber();
                float result1 = hisHealthMdt.getRESULT();
                float relax1 = hisHealthMdt.getRELAX();

                // The Mdt block repeats the HRV statistics under their own prefixed names, plus a
                // status enum number, a result and a relax value.
                ProtoBufHisHealthData.Mdt mdt = new ProtoBufHisHealthData.Mdt();
                mdt.setMdt_SDNN(sdnn1);
                mdt.setMdt_RMSSD(rmssd1);
                mdt.setMdt_PNN50(pnn501);
                mdt.setMdt_MEAN(mean1);
                mdt.setMdt_status(status1);
                mdt.setMdt_RESULT(result1);
                mdt.setMdt_RELAX(relax1);

                // parseTime splits the raw device seconds, before any offset is removed, into six
                // values. They are read from indexes 0 to 5 as year, month, day, hour, minute and
                // second.
                int[] ymds = mInfo.parseTime(year);
                mInfo.setYear(ymds[0]);
                mInfo.setMonth(ymds[1]);
                mInfo.setDay(ymds[2]);
                mInfo.setHour(ymds[3]);
                mInfo.setMinute(ymds[4]);
                mInfo.setSecond(ymds[5]);
                // The stored time has the local offset removed: the offset is multiplied by 3600
                // and truncated to int. With an offset of 8, 1,700,028,800 becomes 1,700,000,000.
                mInfo.setTime(year - (int) (BleByteUtil.getTimeZoneOffset() * 3600));

                // Each sub-block below is read even when the device did not fill it. Absent blocks
                // contribute default values to the JSON instead of being left out.
                HisHealthBOxy hisHealthBOxy = health.getBxoyData();
                ProtoBufHisHealthData.Spo2 spo2 = new ProtoBufHisHealthData.Spo2();
                spo2.setAvgSpo2(hisHealthBOxy.getAgvOxy());
                spo2.setMaxSpo2(hisHealthBOxy.getMaxOxy());
                spo2.setMinSpo2(hisHealthBOxy.getMinOxy());

                ProtoBufHisHealthData.Temper temper = new ProtoBufHisHealthData.Temper();
                HisHealthTemp hisHealthTemp = health.getTemperatureData();
                temper.setType(hisHealthTemp.getType().getNumber());
                temper.setEsti_arm(hisHealthTemp.getEstiArm());
                temper.setEvi_body(hisHealthTemp.getEviBody());

                ProtoBufHisHealthData.OAQ oaq = new ProtoBufHisHealthData.OAQ();
                HisHealthOAQ hisHealthOAQ = health.getOaqData();
                oaq.setO3_conc_ppb(hisHealthOAQ.getO3ConcPpb());
                oaq.setFAST_AQI(hisHealthOAQ.getFASTAQI());
                oaq.setEPA_AQI(hisHealthOAQ.getEPAAQI());

                ProtoBufHisHealthData.IAQ iaq = new ProtoBufHisHealthData.IAQ();
                HisHealthIAQ hisHealthIAQ = health.getIaqData();
                iaq.setIaq(hisHealthIAQ.getIaq());
                iaq.setTvoc(hisHealthIAQ.getTvoc());
                iaq.setEtoh(hisHealthIAQ.getEtoh());
                iaq.setEco2(hisHealthIAQ.getEco2());

                ProtoBufHisHealthData.Humiture humiture = new ProtoBufHisHealthData.Humiture();
                HisHealthHuMiTure hisHealthHuMiTure = health.getHumitureData();
                humiture.setHumidity(hisHealthHuMiTure.getHumidity());
                humiture.setTemperature(hisHealthHuMiTure.getTemperature());

                // seq comes from the enclosing HisData, not from the encrypted record, matching
                // what the plain health branch stores.
                mInfo.setSeq(hisData.getSeq());
                mInfo.setSleep(msleep);
                mInfo.setHeartRate(rate);
                mInfo.setPedo(mPedo);
                mInfo.setHrv(mhrv);
                mInfo.setBp(bp);
                mInfo.setMdt(mdt);
                mInfo.setSpo2(spo2);
                mInfo.setTemper(temper);
                mInfo.setOaq(oaq);
                mInfo.setIaq(iaq);
                mInfo.setHumiture(humiture);
                // hisDataType here is the HisData oneof field number for HEALTHENCRYPT, not the
                // HisDataType enum that the index-table branch stores. hisDataCase is the
                // notification's oneof field number.
                mInfo.setHisDataType(hisDatacase.getNumber());
                mInfo.setHisDataCase(notificationDatacase.getNumber());
                return JsonUtils.toJson(mInfo);
        }
        // Reached for every HisData case other than HEALTHENCRYPT.
        return null;
    }

    /**
     * historical data notification parse
     */
    public static String parseHisNotification(byte[] bytes, byte[] data) {
        String result = null;
        // Handles three notification shapes chosen by data case ordinal: a confirm, an index
        // table, or a data record routed again by its own case. The data argument is only passed
        // on to buildHealthEncryptData. Null results from a parse failure or from any unhandled
        // case.
        try {
            HisNotification notification = HisNotification.parseFrom(bytes);
            // dataType is the notification's declared type; only the index-table branch reads it.
            HisDataType dataType = notification.getType();
            HisNotification.DataCase notificationDatacase = notification.getDataCase();
            switch (notificationDatacase.ordinal()) {
                case 0:
                    // The confirm branch is the only one that stores into result and breaks; the
                    // others return directly.
                    HisConfirm confirm = notification.getConfirm();
                    int operation = confirm.getOperation().getNumber();
                    boolean isRet = confirm.getRet();
                    ProtoBufResult result2 = new ProtoBufResult();
                    result2.setComfirm(operation);
                    result2.setRet(isRet);
                    result = JsonUtils.toJson(result2);
                    break;
                case 1:
                    // Index entries are copied in order as start seq, end seq and time in seconds.
                    // An empty table gives an empty index list in the JSON rather than null.
                    List<HisIndex> indexList = notification.getIndexTable().getIndexList();

                    ProtoBufHisIndexTable mInfo = new ProtoBufHisIndexTable();
                    List<ProtoBufHisIndexTable.Index> indeces = new ArrayList<>();

                    for (HisDataOuterClass.HisIndex index : indexList) {
                        ProtoBufHisIndexTable.Index index1 = new ProtoBufHisIndexTable.Index();

                        int start_seq = index.getStartSeq();
                        int end_seq = index.getEndSeq();
                        int seconds = index.getTime().getSeconds();
                        index1.setStartSeq(start_seq);
                        index1.setEndSeq(end_seq);
                        index1.setSecond(seconds);
                        indeces.add(index1);
                    }
                    mInfo.setIndexList(indeces);
                    // Here hisDataType is the HisDataType enum's wire number. The data branches
                    // below put a different value under the same setter: the HisData oneof field
                    // number.
                    mInfo.setHisDataType(dataType.getNumber());
                    mInfo.setHisDataCase(notificationDatacase.getNumber());
                    return JsonUtils.toJson(mInfo);
                case 2:
                    HisData hisData = notification.getHisData();

                    // Every data branch below copies this seq into its result.
                    int seq = hisData.getSeq();
                    HisData.DataCase hisDatacase = hisData.getDataCase();
                    // The inner switch handles HisData ordinals 0 to 5, 8 and 10. Each case except
                    // 0 returns JSON directly, and unlisted ordinals fall to the outer break and
                    // return null.
                    switch (hisDatacase.ordinal()) {
                        case 0:
                            // A status-only record produces no output; result is still null when
                            // the method returns.
                            hisData.getStatus().getNumber();
                            break;
                        case 1:
                            // This field mapping matches buildHealthEncryptData line for line. A
                            // change made to only one of the two leaves the plain and encrypted
                            // paths producing different JSON.
                            ProtoBufHisHealthData mInfo2 = new ProtoBufHisHealthData();
                            HisDataHealth hisDataHealth = hisData.getHealth();
                            // Whole seconds from the record's timestamp, despite the local name.
                            int year = hisDataHealth.getTimeStamp().getDateTime().getSeconds();

                            HisHealthData.HisHealthSleep sleep = hisDataHealth.getSleepData();
                            List<Integer> sleepDatalist = sleep.getSleepDataList();
                            boolean shutDown = sleep.getShutDown();
                            boolean charge = sleep.getCharge();

                            ProtoBufHisHealthData.Sleep msleep = new ProtoBufHisHealthData.Sleep();
                            msleep.setCharge(charge);
                            msleep.setShutdown(shutDown);
                            msleep.setSleepData(msleep.parseData(sleepDatalist));

                            HisHealthData.HisHealthPedo pedo = hisDataHealth.getPedoData();
                            int type = pedo.getType();
                            int state = pedo.getState();
                            int calorie = pedo.getCalorie();
                            int step = pedo.getStep();
                            int distance = pedo.getDistance();

                            ProtoBufHisHealthData.Pedo mPedo = new ProtoBufHisHealthData.Pedo();
                            mPedo.setType(type);
                            mPedo.setState(state);
                            mPedo.setCalorie(calorie);
                            mPedo.setStep(step);
                            mPedo.setDistance(distance);

                            HisHealthData.HisHealthHr hr = hisDataHealth.getHrData();
                            int max_bpm = hr.getMaxBpm();
                            int min_bpm = hr.getMinBpm();
                            int avg_bpm = hr.getAvgBpm();

                            ProtoBufHisHealthData.HeartRate rate = new ProtoBufHisHealthData.HeartRate();
                            rate.setAvg_bpm(avg_bpm);
                            rate.setMax_bpm(max_bpm);
                            rate.setMin_bpm(min_bpm);

                            HisHealthData.HisHealthHrv hrv = hisDataHealth.getHrvData();
                            float fSDNN = hrv.getSDNN();
                            float fRMSSD = hrv.getRMSSD();
                            float fPNN50 = hrv.getPNN50();
                            float fMEAN = hrv.getMEAN();
                            float fFatigue = hrv.getFatigue();

                            ProtoBufHisHealthData.HRV mhrv = new ProtoBufHisHealthData.HRV();
                            mhrv.setSDNN(fSDNN);
                            mhrv.setRMSSD(fRMSSD);
                            mhrv.setPNN50(fPNN50);
                            mhrv.setMEAN(fMEAN);
                            mhrv.setFatigue(fFatigue);

                            HisHealthData.HisHealthBp hisHealthBp = hisDataHealth.getBpData();

                            ProtoBufHisHealthData.Bp bp = new ProtoBufHisHealthData.Bp();
                            bp.setDbp(hisHealthBp.getDbp());
                            bp.setSbp(hisHealthBp.getSbp());
                            bp.setTime(hisHealthBp.getTime());

                            HisHealthData.HisHealthMdt hisHealthMdt = hisDataHealth.getMdtData();
                            float sdnn1 = hisHealthMdt.getSDNN();
                            float rmssd1 = hisHealthMdt.getRMSSD();
                            float pnn501 = hisHealthMdt.getPNN50();
                            float mean1 = hisHealthMdt.getMEAN();
                            int status1 = hisHealthMdt.getStatus().getNumber();
                            float result1 = hisHealthMdt.getRESULT();
                            float relax1 = hisHealthMdt.getRELAX();

                            ProtoBufHisHealthData.Mdt mdt = new ProtoBufHisHealthData.Mdt();
                            mdt.setMdt_SDNN(sdnn1);
                            mdt.setMdt_RMSSD(rmssd1);
                            mdt.setMdt_PNN50(pnn501);
                            mdt.setMdt_MEAN(mean1);
                            mdt.setMdt_status(status1);
                            mdt.setMdt_RESULT(result1);
                            mdt.setMdt_RELAX(relax1);


                            // parseTime receives the unadjusted seconds; only the stored time
                            // below has the offset removed.
                            int[] ymds = mInfo2.parseTime(year);
                            mInfo2.setYear(ymds[0]);
                            mInfo2.setMonth(ymds[1]);
                            mInfo2.setDay(ymds[2]);
                            mInfo2.setHour(ymds[3]);
                            mInfo2.setMinute(ymds[4]);
                            mInfo2.setSecond(ymds[5]);
                            // Subtracting a negative product moves the value forward. With an
                            // offset of -5, this adds 18,000 seconds.
                            mInfo2.setTime(year - (int) (BleByteUtil.getTimeZoneOffset() * 3600));

                            HisHealthBOxy hisHealthBOxy = hisDataHealth.getBxoyData();
                            ProtoBufHisHealthData.Spo2 spo2 = new ProtoBufHisHealthData.Spo2();
                            spo2.setAvgSpo2(hisHealthBOxy.getAgvOxy());
                            spo2.setMaxSpo2(hisHealthBOxy.getMaxOxy());
                            spo2.setMinSpo2(hisHealthBOxy.getMinOxy());

                            ProtoBufHisHealthData.Temper temper = new ProtoBufHisHealthData.Temper();
                            HisHealthTemp hisHealthTemp = hisDataHealth.getTemperatureData();
                            temper.setType(hisHealthTemp.getType().getNumber());
                            temper.setEsti_arm(hisHealthTemp.getEstiArm());
                            temper.setEvi_body(hisHealthTemp.getEviBody());

                            ProtoBufHisHealthData.OAQ oaq = new ProtoBufHisHealthData.OAQ();
                            HisHealthOAQ hisHealthOAQ = hisDataHealth.getOaqData();
                            oaq.setO3_conc_ppb(hisHealthOAQ.getO3ConcPpb());
                            oaq.setFAST_AQI(hisHealthOAQ.getFASTAQI());
                            oaq.setEPA_AQI(hisHealthOAQ.getEPAAQI());

                            ProtoBufHisHealthData.IAQ iaq = new ProtoBufHisHealthData.IAQ();
                            HisHealthIAQ hisHealthIAQ = hisDataHealth.getIaqData();
                            iaq.setIaq(hisHealthIAQ.getIaq());
                            iaq.setTvoc(hisHealthIAQ.getTvoc());
                            iaq.setEtoh(hisHealthIAQ.getEtoh());
                            iaq.setEco2(hisHealthIAQ.getEco2());

                            ProtoBufHisHealthData.Humiture humiture = new ProtoBufHisHealthData.Humiture();
                            HisHealthHuMiTure hisHealthHuMiTure = hisDataHealth.getHumitureData();
                            humiture.setHumidity(hisHealthHuMiTure.getHumidity());
                            humiture.setTemperature(hisHealthHuMiTure.getTemperature());


                            mInfo2.setSeq(seq);
                            mInfo2.setSleep(msleep);
                            mInfo2.setHeartRate(rate);
                            mInfo2.setPedo(mPedo);
                            mInfo2.setHrv(mhrv);
                            mInfo2.setBp(bp);
                            mInfo2.setMdt(mdt);
                            mInfo2.setSpo2(spo2);
                            mInfo2.setTemper(temper);
                            mInfo2.setOaq(oaq);
                            mInfo2.setIaq(iaq);
                            mInfo2.setHumiture(humiture);

                            mInfo2.setHisDataType(hisDatacase.getNumber());
                            mInfo2.setHisDataCase(notificationDatacase.getNumber());
                            return JsonUtils.toJson(mInfo2);
                        case 2:
                            // GNSS points are copied in order with altitude, latitude, longitude
                            // and speed. One frequency and one timestamp cover the whole list,
                            // with no per-point time.
                            ProtoBufHisGnssData gnssData = new ProtoBufHisGnssData();

                            HisDataGNSS gnss = hisData.getGnss();
                            List<ProtoBufHisGnssData.Gnss> gnssList = new ArrayList<>();
                            int frequency = gnss.getFrequency();
                            int year_gnss = gnss.getTimeStamp().getDateTime().getSeconds();
                            List<RtGNSS> gnssL = gnss.getGnssList();
                            for (RealtimeData.RtGNSS gnss1 : gnssL) {
                                float altitude = gnss1.getAltitude();
                                float latitude = gnss1.getLatitude();
                                float longitude = gnss1.getLongitude();
                                float speed = gnss1.getSpeed();

                                ProtoBufHisGnssData.Gnss gnss_instance = new ProtoBufHisGnssData.Gnss();
                                gnss_instance.setAltitude(altitude);
                                gnss_instance.setLatitude(latitude);
                                gnss_instance.setLongitude(longitude);
                                gnss_instance.setSpeed(speed);
                                gnssList.add(gnss_instance);
                            }

                            gnssData.setSeq(seq);
                            gnssData.setFrequency(frequency);
                            // GNSS stores only the offset-adjusted seconds; no calendar fields are
                            // split out.
                            gnssData.setTime_stamp(year_gnss - (int) (BleByteUtil.getTimeZoneOffset() * 3600));
                            gnssData.setGnssList(gnssList);

                            gnssData.setHisDataType(hisDatacase.getNumber());
                            gnssData.setHisDataCase(notificationDatacase.getNumber());
                            return JsonUtils.toJson(gnssData);
                        case 3:
                            // ECG keeps the raw samples unchanged. It splits the raw seconds into
                            // calendar fields with no offset, unlike health and GNSS, and stores
                            // no seconds value.
                            HisEcgData.HisDataECG ecg = hisData.getEcg();
                            int year2 = ecg.getTimeStamp().getDateTime().getSeconds();
                            List<Integer> rawDataList = ecg.getRawDataList();
                            ProtoBufHisEPGData ep = new ProtoBufHisEPGData();
                            ep.setEcg_data(rawDataList);
                            int[] days = ep.parseTime(year2);
                            ep.setYear(days[0]);
                            ep.setMonth(days[1]);
                            ep.setDay(days[2]);
                            ep.setHour(days[3]);
                            ep.setMinute(days[4]);
                            ep.setSecond(days[5]);

                            ep.setHisDataType(hisDatacase.getNumber());
                            ep.setHisDataCase(notificationDatacase.getNumber());
                            ep.setSeq(seq);
                            return JsonUtils.toJson(ep);
                        case 4:
                            HisPpgData.HisDataPPG ppg = hisData.getPpg();
                            int year3 = ppg.getTimeStamp().getDateTime().getSeconds();
                            List<Integer> rawPpg = ppg.getRawDataList();

                            // PPG reuses ProtoBufHisEPGData but fills ppg data instead of ecg
                            // data, so the one model type carries either kind depending on which
                            // setter ran.
                            ProtoBufHisEPGData ep1 = new ProtoBufHisEPGData();
                            ep1.setPpg_data(rawPpg);
                            int[] days1 = ep1.parseTime(year3);
                            ep1.setYear(days1[0]);
                            ep1.setMonth(days1[1]);
                            ep1.setDay(days1[2]);
                            ep1.setHour(days1[3]);
                            ep1.setMinute(days1[4]);
                            ep1.setSecond(days1[5]);

                            ep1.setHisDataType(hisDatacase.getNumber());
                            ep1.setHisDataCase(notificationDatacase.getNumber());
                            ep1.setSeq(seq);
                            return JsonUtils.toJson(ep1);
                        case 5:
                            HisDataRRI rri = hisData.getRri();
                            int year4 = rri.getTimeStamp().getDateTime().getSeconds();
                            // RRI follows the ECG pattern: unadjusted seconds are split by
                            // parseTime and the raw list is copied as is.
                            ProtoBufHisRriData rriData = new ProtoBufHisRriData();

                            int[] days2 = rriData.parseTime(year4);
                            rriData.setYear(days2[0]);
                            rriData.setMonth(days2[1]);
                            rriData.setDay(days2[2]);
                            rriData.setHour(days2[3]);
                            rriData.setMinute(days2[4]);
                            rriData.setSecond(days2[5]);
                            rriData.setRaw_data(rri.getRawDataList());

                            rriData.setHisDataType(hisDatacase.getNumber());
                            rriData.setHisDataCase(notificationDatacase.getNumber());
                            rriData.setSeq(seq);
                            return JsonUtils.toJson(rriData);
                        // Ordinals 6, 7 and 9 have no branch. Swim removes the offset in the
                        // opposite place from health: the calendar split uses seconds minus the
                        // offset through BleByteUtil.secondsToDateArray, while time keeps the raw
                        // device seconds.
                        case 8:
                            HisDataSwim swim = hisData.getSwim();
                            int year5 = swim.getTimeStamp().getDateTime().getSeconds();
                            int[] days3 = BleByteUtil.secondsToDateArray(year5 - (int) (BleByteUtil.getTimeZoneOffset() * 3600));
                            ProtoBufSwimData swimData = new ProtoBufSwimData();
                            swimData.setYear(days3[0]);
                            swimData.setMonth(days3[1]);
                            swimData.setDay(days3[2]);
                            swimData.setHour(days3[3]);
                            swimData.setMinute(days3[4]);
                            swimData.setSecond(days3[5]);
                            swimData.setTime(year5);
                            swimData.setSeq(seq);

                            // The AccGyro vectors stay a list. The single mag vector is wrapped in
                            // a one-element list so both pass through toSwimDataBeans. An absent
                            // mag vector still yields one entry holding the default instance's
                            // values.
                            List<SensorVec> sensorVecs = swim.getAccGyroDataList();
                            List<SensorVec> mags = new ArrayList<>();
                            SensorVec magData = swim.getMagData();
                            mags.add(magData);
                            swimData.setHisDataType(hisDatacase.getNumber());
                            swimData.setHisDataCase(notificationDatacase.getNumber());
                            swimData.setAccGyroDataList(toSwimDataBeans(sensorVecs));
                            swimData.setMagDataList(toSwimDataBeans(mags));

                            return JsonUtils.toJson(swimData);
                        case 10:
                            // The whole notification is handed over so the helper can read both
                            // data cases itself and build its own JSON.
                            return buildHealthEncryptData(notification, data);
                    }
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * file update response
     */
    public static String parseFilesUpdateResponse(byte[] bytes) {
        try {
            // Every branch serializes a list, even for a single entry, so the caller reads one
            // shape for all four responses. A parse failure or an unlisted params case returns
            // null.
            FilesUpdateResponse response = FilesUpdateResponse.parseFrom(bytes);
            FilesUpdateResponse.ParamsCase paramsCase = response.getParamsCase();
            // Ordinals 0 to 3 are init, data, exit and desc in enum order. Each entry's type holds
            // the params case's field number, and that number is what the caller sees.
            switch (paramsCase.ordinal()) {
                case 0:
                    FUInitResponse initResponse = response.getInit();
                    int fd = initResponse.getFd().getNumber();
                    int status = initResponse.getStatus().getNumber();

                    // Init reports only the file kind (fd) and status, so all other fields of the
                    // entry stay at the model's defaults.
                    List<ProtoBufFileUpdateInfo> updateInfos = new LinkedList<>();

                    ProtoBufFileUpdateInfo info = new ProtoBufFileUpdateInfo();
                    info.setType(paramsCase.getNumber());
                    info.setFuType(fd);
                    info.setStatus(status);
                    updateInfos.add(info);
                    return JsonUtils.toJson(updateInfos);
                case 1:
                    FUDataResponse dataResponse = response.getData();
                    int fd1 = dataResponse.getFd().getNumber();
                    int status1 = dataResponse.getStatus().getNumber();
                    // The data response adds the device's current file offset and its CRC at that
                    // offset next to fd and status.
                    int file_offset = dataResponse.getFileOffset();
                    int crc32_offset = dataResponse.getCrc32AtOffset();
                    ProtoBufFileUpdateInfo info2 = new ProtoBufFileUpdateInfo();
                    List<ProtoBufFileUpdateInfo> updateInfos2 = new LinkedList<>();
                    info2.setType(paramsCase.getNumber());
                    info2.setFuType(fd1);
                    info2.setStatus(status1);
                    info2.setFileOffset(file_offset);
                    info2.setCrc32AtOffset(crc32_offset);
                    updateInfos2.add(info2);
                    return JsonUtils.toJson(updateInfos2);
                case 2:
                    FUExitResponse exitResponse = response.getExit();

                    // Exit is built by hand rather than through buildFileUpdateInfo. fuType comes
                    // from the exit response's own fd rather than the nested info's fd, status is
                    // set, and mtu is not.
                    int fd2 = exitResponse.getFd().getNumber();
                    int status2 = exitResponse.getStatus().getNumber();
                    FUFileDesc desc2 = exitResponse.getDesc();
                    int max_size2 = desc2.getMaxSize();
                    boolean valid2 = desc2.getValid();
                    FUFileInfo info3 = desc2.getInfo();
                    String file_name2 = info3.getFileName();
                    int file_size2 = info3.getFileSize();
                    int file_crc32_2 = info3.getFileCrc32();
                    int file_offset2 = info3.getFileOffset();
                    int crc32_at_offset = info3.getCrc32AtOffset();

                    List<ProtoBufFileUpdateInfo> updateInfos3 = new LinkedList<>();
                    ProtoBufFileUpdateInfo info4 = new ProtoBufFileUpdateInfo();
                    info4.setType(paramsCase.getNumber());
                    info4.setFuType(fd2);
                    info4.setStatus(status2);
                    info4.setMaxSize(max_size2);
                    info4.setValid(valid2);
                    info4.setFileName(file_name2);
                    info4.setFileSize(file_size2);
                    info4.setFileCrc32(file_crc32_2);
                    info4.setFileOffset(file_offset2);
                    info4.setCrc32AtOffset(crc32_at_offset);
                    updateInfos3.add(info4);
                    return JsonUtils.toJson(updateInfos3);
                case 3:
                    FUDescResponse descResponse = response.getDesc();
                    List<ProtoBufFileUpdateInfo> list = new ArrayList<>();
                    // A single mtu applies to the whole desc response and is stamped onto each
                    // entry built from it.
                    int mtu = descResponse.getMtu();
                    ProtoBufFileUpdateInfo info1;
                    // Descriptors are checked in a fixed order (font, gps, mgaonline, customdial,
                    // bp) and appended only when present, so the list follows that order and holds
                    // at most five entries. With none present, an empty list is passed to
                    // JsonUtils.
                    if (descResponse.hasFont()) {
                        FUFileDesc font = descResponse.getFont();
                        info1 = buildFileUpdateInfo(font, mtu, paramsCase.getNumber());
                        list.add(info1);
                    }
                    if (descResponse.hasGps()) {
                        FUFileDesc gps = descResponse.getGps();
                        info1 = buildFileUpdateInfo(gps, mtu, paramsCase.getNumber());
                        list.add(info1);
                    }
                    if (descResponse.hasMgaonline()) {
                        FUFileDesc online = descResponse.getMgaonline();
                        info1 = buildFileUpdateInfo(online, mtu, paramsCase.getNumber());
                        list.add(info1);
                    }
                    if (descResponse.hasCustomdial()) {
                        FUFileDesc customdial = descResponse.getCustomdial();
                        info1 = buildFileUpdateInfo(customdial, mtu, paramsCase.getNumber());
                        list.add(info1);
                    }
                    if (descResponse.hasBp()) {
                        FUFileDesc bp = descResponse.getBp();
                        info1 = buildFileUpdateInfo(bp, mtu, paramsCase.getNumber());
                        list.add(info1);
                    }
                    return JsonUtils.toJson(list);
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * connect param response
     */
    public static String parseConParamsUpdate(byte[] bytes) {
        // Starts as the empty string, so bad input returns an empty string instead of null, as in
        // parseCustomDialConfirm.
        String result = "";
        try {
            ConParamsUpdate conParamsUpdate = ConParamsUpdate.parseFrom(bytes);
            int mtu = conParamsUpdate.getMtu();
            int interval_ms = conParamsUpdate.getIntervalMs();
            int max_size = conParamsUpdate.getMaxSize();
            int timeout_ms = conParamsUpdate.getTimeoutMs();

            // The four connection values are copied straight into the model without range checks.
            ProtoBufConnectParmas mInfo = new ProtoBufConnectParmas();
            mInfo.setIntervalMs(interval_ms);
            mInfo.setMaxSize(max_size);
            mInfo.setTimeoutMs(timeout_ms);
            mInfo.setMtu(mtu);
            result = JsonUtils.toJson(mInfo);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps each sensor vector to a SwimDataBean with its x, y and z, keeping input order. An empty
     * input returns an empty LinkedList, never null.
     */
    private static List<SwimDataBean> toSwimDataBeans(List<SensorVec> vecList) {
        List<SwimDataBean> swimDataBeans = new LinkedList<>();
        for (SensorVec v : vecList) {
            SwimDataBean bean = new SwimDataBean();
            bean.setX(v.getX());
            bean.setY(v.getY());
            bean.setZ(v.getZ());
            swimDataBeans.add(bean);
        }
        return swimDataBeans;
    }

}
