/*
 * Acts as a singleton bridge between the app and a watch that speaks the RCSP protocol over
 * Bluetooth. It extends WatchOpImpl, builds the RTC and health operation helpers on itself, and
 * moves raw bytes both ways through BluetoothConnectManager. Outgoing work starts in public
 * methods that build a library model (alarm, notification, health setting, weather, contacts) and
 * hand it to the matching library call. Incoming events reach watchCallback, rcspCallback and a
 * WatchEventListener, which turn them into JSON messages sent through the BleService. init must
 * supply the Context and BleService before contacts tasks run or any path reaches getBleService,
 * and the disabled flag turns most operations into early returns.
 */
package app.watch;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import brirevo.sdk.config.util.ByteStrings;
import com.mm.common.util.JsonUtils;
import device.status.DeviceInfo;
import device.status.FlagHolder;
import device.parser.ResponseParser;

import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.impl.HealthOpImpl;
import com.jieli.jl_rcsp.impl.RTCOpImpl;
import com.jieli.jl_rcsp.impl.WatchOpImpl;
import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback;
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener;
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.HealthDataQuery;
import com.jieli.jl_rcsp.model.NotificationMsg;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.command.SearchDevCmd;
import com.jieli.jl_rcsp.model.command.custom.CustomCmd;
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd;
import com.jieli.jl_rcsp.model.device.AlarmBean;
import com.jieli.jl_rcsp.model.device.BatteryInfo;
import com.jieli.jl_rcsp.model.device.health.AutomaticPressureDetection;
import com.jieli.jl_rcsp.model.device.health.DisconnectReminder;
import com.jieli.jl_rcsp.model.device.health.ExerciseHeartRateReminder;
import com.jieli.jl_rcsp.model.device.health.HeartRateMeasure;
import com.jieli.jl_rcsp.model.device.health.IHealthSettingToAttr;
import com.jieli.jl_rcsp.model.device.health.LiftWristDetection;
import com.jieli.jl_rcsp.model.device.health.SedentaryReminder;
import com.jieli.jl_rcsp.model.device.health.SleepDetection;
import com.jieli.jl_rcsp.model.device.health.UserInfo;
import com.jieli.jl_rcsp.model.parameter.CustomParam;
import com.jieli.jl_rcsp.model.parameter.SearchDevParam;
import com.jieli.jl_rcsp.model.response.CustomResponse;
import com.jieli.jl_rcsp.task.SimpleTaskListener;
import com.jieli.jl_rcsp.task.contacts.DeviceContacts;
import com.jieli.jl_rcsp.task.contacts.ReadContactsTask;
import com.jieli.jl_rcsp.task.contacts.UpdateContactsTask;
import com.jieli.jl_rcsp.tool.DeviceStatusManager;
import com.jieli.jl_rcsp.util.CommandBuilder;
import com.jieli.jl_rcsp.util.JL_Log;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;

import java.util.ArrayList;
import java.util.List;

public class WatchManager extends WatchOpImpl {
    private static final String tag = WatchManager.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built manager.
     */
    private static volatile WatchManager instance;
    /**
     * Set only by init; the contacts tasks receive it, so it is null for them until init runs.
     */
    private Context context;
    /**
     * Set only by init; getBleService returns null before that, and every notifyData caller would
     * then fail.
     */
    private BleService bleService;
    public HealthOpImpl healthOp;
    private DeviceStatusManager statusManager = DeviceStatusManager.getInstance();
    /**
     * While true, most public operations return at once without touching the device; the
     * registered callbacks stay in place and keep receiving events.
     */
    private boolean disabled = false;
    private RTCOpImpl rtcOp;
    private OnRcspEventListener eventListener;

    /**
     * watchCallback and statusManager are field initialisers, so they are already set when this
     * body runs and watchCallback can be registered here. The helpers are built on this object, so
     * they send through this class's sendDataToDevice.
     */
    public WatchManager(int mode) {
        super(mode);

        sUseNewDataHandler = true;
        rtcOp = new RTCOpImpl(this);
        healthOp = new HealthOpImpl(this);
        registerOnWatchCallback(watchCallback);
        eventListener = new WatchEventListener();
        // The event listener is attached to healthOp's RCSP op, and alarm, battery and health
        // events reach WatchEventListener through that registration.
        healthOp.getRcspOp().registerOnRcspEventListener(eventListener);
        initRcspCallback();
    }

    /**
     * Reports the device currently held by BluetoothConnectManager as connected, with state 1; the
     * caller passes no device.
     */
    public void notifyConnected(){
        notifyBtDeviceConnection(getActiveDevice(), 1);
    }

    /**
     * Incoming raw bytes from the transport are handed to the library here for parsing into
     * commands and events.
     */
    public void notifyDataReceived(BluetoothDevice device, byte[] bytes){
        notifyReceiveDeviceData(device,bytes);
    }

    /**
     * All health setting changes go through here to the currently connected device; the caller's
     * callback is passed on unchanged.
     */
    private void configHealth(IHealthSettingToAttr healthSettingToAttr, final OnOperationCallback<Boolean> callback){
        if (disabled) return;
        healthOp.configHealthSettings(getActiveDevice(), healthSettingToAttr, callback);
    }
    /**
     * Returns true only when not disabled and the RCSP op already holds device info. When the info
     * is missing, it starts readHealthSettings and returns false, so a caller has to try again
     * after that read completes.
     */
    private boolean checkReady(){
        if(disabled) return false;
        if(healthOp.getRcspOp().getDeviceInfo() == null){
            readHealthSettings();
            return false;
        }
        return true;
    }
    private BluetoothDevice getActiveDevice(){
        return BluetoothConnectManager.getInstance().fetchConnectedDevice();
    }

    /**
     * The callback object is created only once, but registerOnRcspCallback runs on every call; the
     * constructor is the only caller shown.
     */
    private void initRcspCallback(){
        if(rcspCallback == null){
            rcspCallback = new OnRcspCallback() {
                @Override
                public void onRcspCommand(BluetoothDevice bluetoothDevice, CommandBase command) {
                    super.onRcspCommand(bluetoothDevice, command);
                    // 255: custom command sent by the device
                    if (command.getId() == 255){
                        CustomCmd customCmd = (CustomCmd) command;
                        CustomParam param = customCmd.getParam();
                        // A custom command with no parameter is ignored.
                        if(param == null) return;
                        byte[] data = param.getData();
                        ByteStrings.logBytes(data);
                        // A payload is forwarded only when it is longer than two bytes and starts
                        // with 0xFF then 0x02. Its third byte picks the message type through
                        // convertStatus: bytes FF 02 01 … are parsed by ResponseParser and sent as
                        // type 5.
                        if (data.length > 2 && data[0] == -1 && data[1] == 2) {
                            String value = ResponseParser.parse(data);
                            getBleService().notifyData(convertStatus(data[2]), value);
                        }
                    }
                }
            };
        }
        registerOnRcspCallback(rcspCallback);

    }

    // Maps the type byte of a custom reply to the message type passed to the BleService.
    private int convertStatus(byte s) {
        // Any byte other than 0 or 1 gives -1, and the caller still passes that -1 on to
        // notifyData.
        int at = -1;
        switch (s) {
            case 0:
                at = 0;
                break;
            case 1:
                at = 5;
                break;
        }
        return at;
    }

    /**
     * The first check skips locking once the instance exists; the second stops two threads that
     * both saw null from building two managers. The instance is created with mode 1.
     */
    public static WatchManager getInstance() {
        if (null == instance) {
            synchronized (WatchManager.class) {
                if (null == instance) {
                    instance = new WatchManager(1);
                }
            }
        }

        return instance;
    }

    /**
     * Releases the base class's resources and clears the singleton, so the next getInstance builds
     * a new manager and registers every callback again. The new manager's bleService and context
     * stay null until init is called again.
     */
    public void destroy() {
        super.release();
        instance = null;
    }

    /**
     * 发送自定义数据
     */
    public void sendCustomData(byte[] data) {
        if(disabled) return;
        // The reply is checked but not forwarded: a nonzero status is reported through onErrCode
        // as code 12293, a missing response as 12289, and a good response is only logged. The
        // command goes to the base class's target device, not to getActiveDevice.
        CommandBase commandBase = CommandBuilder.buildCustomCmd(data);
        sendRcspCommand(getTargetDevice(), commandBase, new RcspCommandCallback<CustomCmd>() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CustomCmd command) {
                if (command.getStatus() != 0) {
                    onErrCode(device, new BaseError(12293, "Device Reply an bad state: " + command.getStatus()));
                } else {
                    CustomResponse response = command.getResponse();
                    if (response != null) {
                        byte[] data = response.getData();
                        ByteStrings.logBytes(data);
                    } else {
                        onErrCode(device, new BaseError(12289, "Response data is error."));
                    }
                }
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                error.toString();
            }
        });
    }
    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        return BluetoothConnectManager.getInstance().sendDataToDevice(device, data);
    }
    /**
     * Gives 0 for a null package name and 1 otherwise; pushAppNotification uses it as the message
     * flag.
     */
    private int hasAppName(String callApp) {
        return null == callApp ?0:1;

    }


    /**
     * The title also serves as the app name, and state goes in unchanged as the flag. Appending an
     * empty string turns a null title or message into the text "null". The time is in whole
     * seconds, because milliseconds are divided by 1000.
     */
    public void pushNotification(String title, String msg, int state) {
        if (disabled) return;
        NotificationMsg notifyMsg = new NotificationMsg();
        notifyMsg.setAppName(title);
        notifyMsg.setFlag(state);
        notifyMsg.setTitle(title + "");
        notifyMsg.setContent(msg + "");
        notifyMsg.setTime(System.currentTimeMillis() / 1000L);
        notifyMsg.setOp(0);
        pushMessageInfo(notifyMsg, new OnWatchOpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {}

            @Override
            public void onError(BaseError error) {
                error.toString();
            }
        });
    }

    /**
     * Unlike pushNotification, the flag here comes from whether appPkg is null, and a null title
     * or content is passed on as null.
     */
    public void pushAppNotification(String appPkg, String title, String content) {
        if (disabled) return;
        NotificationMsg notifyMsg = new NotificationMsg();
        notifyMsg.setAppName(appPkg);
        notifyMsg.setFlag(hasAppName(appPkg));
        notifyMsg.setTitle(title);
        notifyMsg.setContent(content);
        notifyMsg.setTime(System.currentTimeMillis() / 1000L);
        notifyMsg.setOp(0);
        pushMessageInfo(notifyMsg, new OnWatchOpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {}

            @Override
            public void onError(BaseError error) {
                error.getMessage();
            }
        });
    }


    /**
     * Sends only the enable switch for heart rate measuring; the result callbacks are empty.
     */
    public void setHeartRateEnabled(boolean state) {
        if (disabled) return;
        HeartRateMeasure heartRateMeasure = new HeartRateMeasure(null);
        heartRateMeasure.setEnable(state);
        configHealth(heartRateMeasure, new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {

            }
        });

    }

    public void setPressureDetection(boolean state) {
        if (disabled) return;
        // The mode is fixed at 1 whatever the caller wants.
        AutomaticPressureDetection hr_check = new AutomaticPressureDetection(null);
        hr_check.setEnable(state);
        hr_check.setMode((byte)1);
        configHealth(hr_check, new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {

            }
        });
    }

    public void setDisconnectReminder(boolean state) {
        if (disabled) return;
        DisconnectReminder disconnectReminder = new DisconnectReminder(null);
        disconnectReminder.setEnable(state);
        disconnectReminder.setMode((byte) 0);
        configHealth(disconnectReminder, new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {

            }
        });
    }

    public void setExerciseHeartRateReminder(boolean state, int max) {
        if (disabled) return;
        // max is passed through unchecked, and the space mode is fixed at 0.
        ExerciseHeartRateReminder exerciseHeartRateReminder = new ExerciseHeartRateReminder(null);
        exerciseHeartRateReminder.setEnable(state);
        exerciseHeartRateReminder.setMax(max);
        exerciseHeartRateReminder.setSpaceMode((byte) 0);
        configHealth(exerciseHeartRateReminder, new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {

            }
        });
    }

    public void setLiftWristDetection(boolean wristSwitch, int starth, int startm, int endh, int endm) {
        if (disabled) return;
        LiftWristDetection lift = new LiftWristDetection(null);
        // Both times become minutes after midnight so they can be compared. 08:30 to 20:00 gives
        // 510 < 1200, so status 2 is sent with the window. 22:00 to 07:00 gives 1320 >= 420, so
        // status 1 is sent with no hours set, and equal times also give 1. With the switch off,
        // status 0 is sent.
        int st = starth * 60 + startm;
        int et = endh * 60 + endm;
        if (wristSwitch) {
            if (st >= et) {
                lift.setStatus((byte) 1);
            } else {
                lift.setStatus((byte) 2);
                lift.setStartHour((byte) starth);
                lift.setStartMin((byte) startm);

                lift.setEndHour((byte) endh);
                lift.setEndMin((byte) endm);
            }
        } else
            lift.setStatus((byte) 0);

        lift.setMode((byte) 0);
        configHealth(lift, new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {

            }
        });
    }

    public void setSedentaryReminder(boolean state, int mode, boolean interval, int st, int et) {
        if (disabled) return;
        SedentaryReminder sedentaryReminder = new SedentaryReminder(null);
        sedentaryReminder.setStatus((byte) (state ? 1 : 0));
        sedentaryReminder.setMode((byte) ((mode == 0) ? 0 : 1));
        sedentaryReminder.setFreeLunchBreak(interval);
        // st and et are minutes after midnight: 570 gives hour 9 and minute 30. Any nonzero mode
        // becomes 1.
        sedentaryReminder.setStartHour((byte) (st / 60));
        sedentaryReminder.setStartMin((byte) (st % 60));
        sedentaryReminder.setEndHour((byte) (et / 60));
        sedentaryReminder.setEndMin((byte) (et % 60));
        configHealth(sedentaryReminder, new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {

            }
        });
    }

    public void setSleepDetection(boolean state) {
        if (disabled) return;
        SleepDetection heart_sleep = new SleepDetection(null);
        heart_sleep.setStatus(state ? (byte) 1 : (byte) 0);
        configHealth(heart_sleep, new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {

            }
        });
    }

    /**
     * Sets the watch clock through the RTC helper, on the active device.
     */
    public void syncTime() {
        if (disabled) return;
        rtcOp.syncTime(getActiveDevice(),new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {
                error.toString();
            }
        });
    }

    public void reset() {
    }

    /**
     * Takes effect on the next call; operations already sent are not cancelled.
     */
    public void setDisabled(boolean disable) {
        this.disabled = disable;
    }

    public void setUserInfo(int gender, int hei, int wei, int age, int month, int day) {
        if (disabled) return;
        UserInfo userInfo = new UserInfo(new byte[0]);
        // Any nonzero gender becomes 1. Height and weight are cast to short, and age goes into the
        // birth year as given.
        userInfo.setSex((byte) (gender == 0 ? 0 : 1));
        userInfo.setHeight((short) hei);
        userInfo.setBirthYear(age);
        userInfo.setBirthMonth((byte) month);
        userInfo.setWeight((short) wei);
        userInfo.setBirthDay((byte) day);
        userInfo.toAttr().toString();
        // The boolean result and the settings read here are discarded; the only effect is that
        // missing device info starts readHealthSettings. The configuration below is sent whether
        // or not checkReady passes.
        if (checkReady()) healthOp.getRcspOp().getDeviceInfo().getHealthSettingInfo();
        //配置 设备数据
        healthOp.configHealthSettings(getActiveDevice(), userInfo, new OnOperationCallback<Boolean>(){
            @Override
            public void onSuccess(Boolean message) {}

            @Override
            public void onError(BaseError error) {
                error.getMessage();
            }
        });

    }

    public void syncWeather(String cityName, String condition,int temp, int range) {
        if (disabled) return;
        // With iconType fixed at 0, all three 4-bit parts are 0. A value such as 0x123 would split
        // into 1, 2 and 3.
        int iconType = 0;
        // temp and range are cast to byte, so values outside -128..127 wrap: 200 is sent as -56.
        final PushInfoDataToDeviceCmd.Weather todayWeather = new PushInfoDataToDeviceCmd.Weather(
                cityName,
                condition,
                (byte) temp,
                (byte) range,
                (byte) ((iconType & 0xf00) >> 8),
                (byte) ((iconType & 0x0f0) >> 4),
                (byte) (iconType & 0x00f),
                System.currentTimeMillis());
        syncWeatherInfo(todayWeather, new OnWatchOpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {
            }

            @Override
            public void onError(BaseError error) {

            }
        });

    }

    public void updateContacts(List<DeviceContacts> contacts) {
        if (disabled) return;
        // A null list becomes an empty one, so the task still runs and sends an empty contact
        // list.
        if (contacts == null) {
            contacts = new ArrayList<>();
        }

        // The task takes the context stored by init.
        UpdateContactsTask contactsTask = new UpdateContactsTask(this, context, contacts);
        contactsTask.setListener(new SimpleTaskListener() {
            @Override
            public void onBegin() {
                super.onBegin();
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
            }

            @Override
            public void onError(int errCode, String message) {
                super.onError(errCode, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        contactsTask.start();
    }

    public void saveAlarm(int id, int h, int m, boolean state, int date, String name,String ison) {
        if (disabled) return;
        AlarmBean alarmBean = new AlarmBean();
        // Indices above 5 are capped at 5, so ids 5, 6 and 7 all write to slot 5. Negative ids are
        // cast as they are.
        byte index = id < 5 ? (byte) id : (byte) 5;
        alarmBean.setIndex(index);
        alarmBean.setHour((byte) h);
        alarmBean.setMin((byte) m);
        alarmBean.setOpen(state);
        alarmBean.setName(name);
        // The reserved string is what WatchEventListener reads back as the label when the alarm
        // list changes.
        alarmBean.setReserved(ison);
        alarmBean.setVersion(1);
        alarmBean.setRepeatMode((byte) date);
        // The bell name is built from the id before capping, so id 7 becomes "The Bell 7" in slot
        // 5.
        alarmBean.setBellName("The Bell " + id)
                .setBellType((byte) 0)
                .setBellCluster(0);
        rtcOp.addOrModifyAlarm(getActiveDevice(), alarmBean, new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {
                error.toString();
            }
        });
    }

    /**
     * Only the index identifies the alarm to delete; the index is cast to byte without the cap
     * saveAlarm applies.
     */
    public void removeAlarm(int index) {
        if (disabled) return;
        AlarmBean alarmBean = new AlarmBean();
        alarmBean.setIndex((byte) index);
        alarmBean.setOpen(false);
        rtcOp.deleteAlarm(getActiveDevice(), alarmBean, new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {
                error.toString();
            }
        });
    }

    public void searchDevice() {
        if (disabled) return;
        final CommandBase cmd = CommandBuilder.buildSearchDevCmd(1,60,0,1);
        // The device's reply is ignored by both callback methods.
        sendRcspCommand(getActiveDevice(), cmd, new RcspCommandCallback<SearchDevCmd>() {
            @Override
            public void onCommandResponse(BluetoothDevice device, SearchDevCmd command) {

            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {

            }
        });
    }

    public void readAlarmList() {
        if (disabled) return;
        // The callback carries only a Boolean; the alarm list reaches the app through
        // WatchEventListener.onAlarmListChange as message type 2.
        rtcOp.readAlarmList(getActiveDevice(), new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {

            }
        });
    }

    public void requestPower() {
        if (disabled) return;
        requestDevicePower(new OnWatchOpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {
            }

            @Override
            public void onError(BaseError error) {
            }
        });
    }

    /**
     * Null until init has run.
     */
    public BleService getBleService() {
        return bleService;
    }
    @Override
    public BluetoothDevice getConnectedDevice() {
        return BluetoothConnectManager.getInstance().fetchConnectedDevice();
    }


    public void readContacts() {
        if (disabled) return;
        // Needs the context set by init, like updateContacts.
        final ReadContactsTask contactsTask = new ReadContactsTask(this,context);
        contactsTask.setListener(new SimpleTaskListener() {
            @Override
            public void onBegin() {
                super.onBegin();
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
            }

            @Override
            public void onError(int errCode, String message) {
                super.onError(errCode, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                List<DeviceContacts> contacts = contactsTask.getContacts();
                contacts.size();
                DeviceContacts.toString(contacts);
            }
        });
        contactsTask.start();
    }

    /**
     * 读取健康设置
     */
    public void readHealthSettings() {
        if (disabled) return;
        // checkReady calls this when the RCSP op has no device info yet; the callback reports only
        // success or failure.
        healthOp.readHealthSettings(getActiveDevice(), 512, new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {
                error.toString();
            }
        });
    }
    public void listWatchFiles() {
        if (disabled) return;
        listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> message) {
                for(FatFile it : message)
                it.toString();
            }

            @Override
            public void onError(BaseError error) {

            }
        });
    }

    public void fetchCurrentWatch() {
        if (disabled) return;
        getCurrentWatchInfo(new OnWatchOpCallback<FatFile>() {
            @Override
            public void onSuccess(FatFile message) {
                message.toString();
            }

            @Override
            public void onError(BaseError error) {
                error.toString();
            }
        });
    }
    public void readHealthData() {
        if (disabled) return;
        // The query is sent to the active device; the readings reach the app through
        // WatchEventListener.onHealthDataChange as message type 1.
        healthOp.readHealthData(getActiveDevice(), new HealthDataQuery((byte) 0, (byte) 41, new byte[0]), new OnOperationCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean message) {

            }

            @Override
            public void onError(BaseError error) {
                error.toString();
            }
        });
    }
    /**
     * Must run before any event that calls getBleService and before the contacts tasks. Besides
     * storing the two references, it sets the health log prefix and routes the connect library's
     * log output into the same log.
     */
    public void init(Context context, BleService bs) {
        this.context = context;
        this.bleService = bs;

        JL_Log.setTagPrefix("JL_health");
        JL_Log.configureLog(context, true, true);
        com.jieli.bluetooth_connect.util.JL_Log.setLog(true);
        com.jieli.bluetooth_connect.util.JL_Log.setLogOutput(new com.jieli.bluetooth_connect.util.JL_Log.ILogOutput() {
            @Override
            public void onOutput(String msg) {
                JL_Log.addLogOutput(msg);
            }
        });
    }


    public boolean isDisabled() {
        return disabled;
    }
    /**
     * Built as a field initialiser so the constructor can register it.
     */
    private final OnWatchCallback watchCallback = new OnWatchCallback() {
        @Override
        public void onDevicePower(BluetoothDevice device, BatteryInfo info) {
            super.onDevicePower(device, info);
            info.getBattery();
        }

        @Override
        public void onSearchCommand(BluetoothDevice device, CommandBase command) {
            // Only command id 25 is handled; the cast below relies on that id.
            if (command.getId() != 25) return;
            SearchDevCmd searchDevCmd = (SearchDevCmd) command;
            SearchDevParam param = searchDevCmd.getParam();
            if (param == null) return;
            FlagHolder flagHolder = new FlagHolder();

            // Op 1 sends enabled true under message type 3; any other op sends false.
            if (param.getOp() == 1) {
                flagHolder.setEnabled(true);
            } else {
                flagHolder.setEnabled(false);
            }

            getBleService().notifyData(3 , JsonUtils.toJson(flagHolder));

            // The device always gets status 0 and a result of 0, whatever op it sent.
            searchDevCmd.setStatus(0);
            searchDevCmd.setParam(new SearchDevParam.SearchDevResultParam(0));
            sendCommandResponse(getActiveDevice(),searchDevCmd,null);
        }

        @Override
        public void onConnectState(BluetoothDevice device, boolean state) {
            // Only a connect event is handled; disconnects do nothing. The battery quantity is
            // read for getConnectedDevice rather than the callback's device, and it goes out as
            // type 4 in the same field WatchEventListener uses. An empty custom command follows.
            if (state) {
                statusManager.getDeviceInfo(device).toString();
                if (!disabled) {
                    DeviceInfo DeviceInfo = new DeviceInfo();
                    DeviceInfo.setPort(statusManager.getDeviceInfo(getConnectedDevice()).getQuantity());

                    getBleService().notifyData(4, JsonUtils.toJson(DeviceInfo));
                    sendCustomData(new byte[0]);
                }
            }
        }

        @Override
        public void onWatchSystemException(BluetoothDevice device, int state) {
            super.onWatchSystemException(device, state);
        }

        @Override
        public void onSysState(int state) {
            // State 0 starts a health settings read, which itself returns early while disabled.
            if (state == 0) {
                readHealthSettings();
            }
        }
    };
    /**
     * Created and registered once by initRcspCallback in the constructor; assigning a new object
     * later does not register it.
     */
    public OnRcspCallback rcspCallback;
}
