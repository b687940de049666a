// Stand-in for the F1-PLUS band (a device): it answers the app's
// protobuf commands at the android.bluetooth boundary through Robolectric's Bluetooth shadows, so
// the band SDK (SuperBle, BleManager, CommandQueue, ProtoCommands, ResponseCodec) runs unchanged.
//
// Use (inside a Robolectric test or AppRun, after the Application is created):
//   BandDevice band = BandDevice.start(context, "F1-PLUS-0A1B", "C0:11:22:33:44:66")
//           .serialNumber("SN42").firmwareVersion("1.0.7").battery(76, false)
//           .record(seconds, heartRate, steps, spo2);        // history records, one per call
// It advertises under that name and address (Bluetooth on, bonded for the classic link), accepts
// GATT connections, and keeps what it was sent: frames(), time(), userConf(), goal(), weather(),
// notifications(), alarms(), dial(), file(type), firmware(). Every value it reports is set by the run.
//
// GATT (BleConfig.Uuids): service ff20, write ff21, notify ff22 (notifications of MTU - 3 = 20
// bytes). Frames both ways: type (1) | cmd (1) | length (2, LE) | protobuf payload (BleByteUtil).
// Answers by cmd: 0 DeviceInfoRequest -> DeviceInfoResponse (version, model, mac, serial number in
// user_data); 112 RtSubscriber -> RtNotification with the subscribed battery / health / time;
// 1 PeerInfoNotification (time, user, goal ...) -> PeerInfoSubsriber; 2 MsgNotification ->
// MsgSubscriber request; 3 WeatherNotification -> WeatherSubscriber confirm; 4 AlarmNotification ->
// AlarmSubscriber confirm; 14 CustomDialSubscriber -> CustomDialConfim (clear, read, write);
// 128 HisSubscriber: index sync -> HisNotification index table (one index per day: tag = the day's
// first second, records start_seq..end_seq exclusive, numbered from 0 in the order added), start
// sync -> one HisNotification per record of the block (health, or healthencrypt after
// encrypted(true)); 144 FilesUpdateRequest: desc -> custom-dial descriptor (mtu, what is stored),
// init -> ok, data -> ok with the stored offset and CRC (fail when offset or CRC do not match),
// exit -> ok and valid when size and CRC match the init.
// Record times are the band's clock: local seconds, as ResponseCodec reads them.
//
// Firmware update (classic Bluetooth, lib.firmware.ota.manager.OtaManager's frames) on the RFCOMM
// socket: serveFirmwareUpdate() answers start with status 1 then 3 (offset 0), takes the data,
// and on end answers 4 then 5 (done) when size and CRC match, else error 2. Once done it restarts:
// it takes the version the start announced, and its GATT link drops (it can be connected again).
package com.mm.stub.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melsavia.blemidautumn.bluetooth.proto.Alarmclock;
import com.melsavia.blemidautumn.bluetooth.proto.CustomDial;
import com.melsavia.blemidautumn.bluetooth.proto.DevInfo;
import com.melsavia.blemidautumn.bluetooth.proto.FilesUpdate;
import com.melsavia.blemidautumn.bluetooth.proto.HisDataOuterClass;
import com.melsavia.blemidautumn.bluetooth.proto.HisEncryptHealthData;
import com.melsavia.blemidautumn.bluetooth.proto.HisHealthData;
import com.melsavia.blemidautumn.bluetooth.proto.MsgNotifyOuterClass;
import com.melsavia.blemidautumn.bluetooth.proto.PeerInfo;
import com.melsavia.blemidautumn.bluetooth.proto.RealtimeData;
import com.melsavia.blemidautumn.bluetooth.proto.WeatherOuterClass;
import com.mm.stub.watch.WatchDevice;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import brirevo.config.BleConfig;
import brirevo.sdk.config.util.BleByteUtil;
import lib.firmware.bluetooth.device.A2dpDevice;

import static org.robolectric.Shadows.shadowOf;

public final class BandDevice {
    private static final UUID SERVICE = BleConfig.Uuids.SERVICE_UUID, WRITE = BleConfig.Uuids.WRITE_UUID,
            NOTIFY = BleConfig.Uuids.NOTIFY_UUID, CCCD = BleConfig.Uuids.CLIENT_CHARACTERISTIC_CONFIG;
    private static final int PACKET = 20;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final String address;
    private String serial = "", version = "", model = "F1-PLUS";
    private int battery, descMtu = 200;
    private boolean charging, encrypted;
    private RealtimeData.RtHealth health = RealtimeData.RtHealth.getDefaultInstance();
    private final List<HisHealthData.HisDataHealth> records = new ArrayList<>();

    private final List<byte[]> frames = new CopyOnWriteArrayList<>();
    private long time;
    private PeerInfo.UserConf userConf;
    private PeerInfo.GoalConf goal;
    private final List<WeatherOuterClass.Weather> weather = new ArrayList<>();
    private final List<MsgNotifyOuterClass.MsgNotify> notifications = new CopyOnWriteArrayList<>();
    private final Map<Integer, Alarmclock.AlarmClock> alarms = new TreeMap<>();
    private CustomDial.CustomDialConf dial;
    private final Map<Integer, ByteArrayOutputStream> files = new HashMap<>();
    private final Map<Integer, FilesUpdate.FUFileInfo> fileInits = new HashMap<>();
    private final Map<Integer, Boolean> fileValid = new HashMap<>();
    private volatile byte[] firmware;
    private volatile String firmwareName;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;
    private boolean notifying;
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();

    private BandDevice(BluetoothDevice device) {
        this.device = device;
        this.address = device.getAddress();
    }

    /** Switches Bluetooth on, advertises as name/address and answers GATT connections; the band is bonded. */
    public static BandDevice start(Context context, String name, String address) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bd = adapter.getRemoteDevice(address);
        BandDevice band = new BandDevice(bd);
        shadowOf(bd).setName(name);
        shadowOf(bd).setType(BluetoothDevice.DEVICE_TYPE_DUAL);
        shadowOf(bd).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(bd).setGattConnectionInterceptor(band::onNewGatt);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(bd, WatchDevice.scanRecord(name), -50, SystemClock.elapsedRealtimeNanos()));
        return band;
    }

    /** For AppRun: starts the band from -Dband.name and -Dband.address (both needed, else null), band.sn, band.version, band.battery. */
    public static BandDevice startFromProperties(Context context) {
        String name = System.getProperty("band.name"), address = System.getProperty("band.address");
        if (name == null || address == null) return null;
        return start(context, name, address).serialNumber(System.getProperty("band.sn", ""))
                .firmwareVersion(System.getProperty("band.version", "")).battery(Integer.parseInt(System.getProperty("band.battery", "0")), false);
    }

    // ---- values set by the run ----

    public BandDevice serialNumber(String sn) { serial = sn; return this; }

    public BandDevice firmwareVersion(String v) { version = v; return this; }

    public BandDevice model(String m) { model = m; return this; }

    public BandDevice battery(int level, boolean isCharging) { battery = level; charging = isCharging; return this; }

    /** Today's steps, metres and calories (tenths of kcal) for realtime health. */
    public BandDevice steps(int steps, int metres, int calorieTenths) {
        health = RealtimeData.RtHealth.newBuilder().setSteps(steps).setDistance(metres).setCalorie(calorieTenths).build();
        return this;
    }

    /** One minute-record of history at the band's local seconds; numbered in the order added. */
    public BandDevice record(int seconds, int heartRate, int steps, int spo2) {
        records.add(HisHealthData.HisDataHealth.newBuilder()
                .setTimeStamp(HisHealthData.HisTimeStamp.newBuilder().setDateTime(RealtimeData.RtTime.newBuilder().setSeconds(seconds)))
                .setHrData(HisHealthData.HisHealthHr.newBuilder().setAvgBpm(heartRate).setMaxBpm(heartRate).setMinBpm(heartRate))
                .setPedoData(HisHealthData.HisHealthPedo.newBuilder().setStep(steps))
                .setBxoyData(HisHealthData.HisHealthBOxy.newBuilder().setAgvOxy(spo2).setMaxOxy(spo2).setMinOxy(spo2)).build());
        return this;
    }

    /** Send history records as healthencrypt (HisEncryptHealthData) instead of health. */
    public BandDevice encrypted(boolean on) { encrypted = on; return this; }

    /** The chunk size the band asks for in file updates. */
    public BandDevice fileMtu(int bytes) { descMtu = bytes; return this; }

    // ---- what the band kept ----

    /** Every frame received, whole (header included). */
    public List<byte[]> frames() { return frames; }

    /** The time last set (band seconds), 0 if none. */
    public long time() { return time; }

    public PeerInfo.UserConf userConf() { return userConf; }

    public PeerInfo.GoalConf goal() { return goal; }

    public synchronized List<WeatherOuterClass.Weather> weather() { return new ArrayList<>(weather); }

    public List<MsgNotifyOuterClass.MsgNotify> notifications() { return notifications; }

    public synchronized Map<Integer, Alarmclock.AlarmClock> alarms() { return new TreeMap<>(alarms); }

    /** The custom dial last written, or null. */
    public CustomDial.CustomDialConf dial() { return dial; }

    /** A file of this FUType once its exit was valid, else null. */
    public synchronized byte[] file(int type) {
        ByteArrayOutputStream b = files.get(type);
        return b != null && Boolean.TRUE.equals(fileValid.get(type)) ? b.toByteArray() : null;
    }

    /** The firmware image received over the classic link once verified, and its version. */
    public byte[] firmware() { return firmware; }

    public String firmwareName() { return firmwareName; }

    public boolean isConnected() { return gatt != null && shadowOf(gatt).isConnected(); }

    // ---- GATT ----

    private void onNewGatt(BluetoothGatt g) {
        gatt = g;
        app = shadowOf(g).getGattCallback();
        shadowOf(g).setGattCallback(new Relay(g, app));
        notifying = false;
        synchronized (inbox) {
            inbox.reset();
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyChar = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(w);
        service.addCharacteristic(notifyChar);
        shadowOf(g).addDiscoverableService(service);
        shadowOf(g).allowCharacteristicNotification(notifyChar);
        main.post(() -> { if (g == gatt) shadowOf(g).notifyConnection(address); });
    }

    /** Passes the stack's callbacks on to the app and sees what the app writes. */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGatt g;
        private final BluetoothGattCallback to;

        Relay(BluetoothGatt g, BluetoothGattCallback to) {
            this.g = g;
            this.to = to;
        }

        @Override public void onConnectionStateChange(BluetoothGatt gt, int status, int state) { to.onConnectionStateChange(gt, status, state); }
        @Override public void onServicesDiscovered(BluetoothGatt gt, int status) { to.onServicesDiscovered(gt, status); }
        @Override public void onMtuChanged(BluetoothGatt gt, int mtu, int status) { to.onMtuChanged(gt, mtu, status); }

        @Override
        public void onDescriptorWrite(BluetoothGatt gt, BluetoothGattDescriptor d, int status) {
            byte[] v = d.getValue();
            notifying = v != null && v.length > 0 && v[0] != 0;
            to.onDescriptorWrite(gt, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gt, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue().clone();
            to.onCharacteristicWrite(gt, c, status);
            if (WRITE.equals(c.getUuid())) main.post(() -> { if (g == gatt) receive(v); });
        }
    }

    /** Joins the written packets into frames and answers each. */
    private void receive(byte[] packet) {
        List<byte[]> whole = new ArrayList<>();
        synchronized (inbox) {
            inbox.write(packet, 0, packet.length);
            byte[] all = inbox.toByteArray();
            int len = BleByteUtil.frameLength(all);
            while (len > 0 && all.length >= len) {
                whole.add(Arrays.copyOf(all, len));
                all = Arrays.copyOfRange(all, len, all.length);
                len = BleByteUtil.frameLength(all);
            }
            inbox.reset();
            inbox.write(all, 0, all.length);
        }
        for (byte[] f : whole) {
            frames.add(f);
            try {
                handle(f[1] & 0xFF, Arrays.copyOfRange(f, BleByteUtil.HEADER, f.length));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException("band: bad payload for cmd " + (f[1] & 0xFF), e);
            }
        }
    }

    private void send(int cmd, com.google.protobuf.MessageLite message) {
        byte[] frame = BleByteUtil.buildPacket(0, cmd, message.toByteArray());
        BluetoothGatt g = gatt;
        if (g == null || !notifying) return;
        for (int off = 0; off < frame.length; off += PACKET) {
            byte[] part = Arrays.copyOfRange(frame, off, Math.min(frame.length, off + PACKET));
            main.post(() -> {
                if (g != gatt || !shadowOf(g).isConnected()) return;
                notifyChar.setValue(part);
                app.onCharacteristicChanged(g, notifyChar, part);
            });
        }
    }

    private void handle(int cmd, byte[] p) throws InvalidProtocolBufferException {
        switch (cmd) {
            case 0:
                send(0, DevInfo.DeviceInfoResponse.newBuilder().setVersion(version).setModel(model)
                        .setMac(ByteString.copyFrom(mac())).setUserData(ByteString.copyFromUtf8(serial))
                        .setManu(DevInfo.DevInfoManu.newBuilder().setFactory("stand-in")).build());
                break;
            case 112: {
                RealtimeData.RtSubscriber s = RealtimeData.RtSubscriber.parseFrom(p);
                RealtimeData.RtData.Builder d = RealtimeData.RtData.newBuilder();
                if (s.getBattery() != RealtimeData.RtSync.RT_SYNC_NONE)
                    d.setBattery(RealtimeData.RtBattery.newBuilder().setLevel(battery).setCharging(charging));
                if (s.getHealth() != RealtimeData.RtSync.RT_SYNC_NONE) d.setHealth(health);
                if (s.getTime() != RealtimeData.RtSync.RT_SYNC_NONE)
                    d.setTime(RealtimeData.RtTime.newBuilder().setSeconds((int) time));
                if (d.hasBattery() || d.hasHealth() || d.hasTime())
                    send(112, RealtimeData.RtNotification.newBuilder().setRtData(d).build());
                break;
            }
            case 1: {
                PeerInfo.PeerInfoNotification n = PeerInfo.PeerInfoNotification.parseFrom(p);
                if (n.hasDateTime()) time = n.getDateTime().getDateTime().getSeconds() & 0xFFFFFFFFL;
                if (n.hasUserConf()) userConf = n.getUserConf();
                if (n.hasGoalConf()) goal = n.getGoalConf();
                send(1, PeerInfo.PeerInfoSubsriber.newBuilder().setSupportDateTime(true).setSupportUserConf(true)
                        .setSupportGoalConf(true).setSupportHrAlarmConf(true).setSupportPeerType(true).setSupportPeerStatus(true)
                        .setHashUserConf(userConf == null ? 0 : userConf.getHash()).setHashGoalConf(goal == null ? 0 : goal.getHash()).build());
                break;
            }
            case 2: {
                MsgNotifyOuterClass.MsgNotification n = MsgNotifyOuterClass.MsgNotification.parseFrom(p);
                if (n.hasNotify()) notifications.add(n.getNotify());
                send(2, MsgNotifyOuterClass.MsgSubscriber.newBuilder().setRequest(MsgNotifyOuterClass.MsgRequest.newBuilder()
                        .setSupportNotify(true).setSupportHandler(true).setSupportFilter(true).setNotifyDetailLen(200)).build());
                break;
            }
            case 3: {
                WeatherOuterClass.WeatherNotification n = WeatherOuterClass.WeatherNotification.parseFrom(p);
                synchronized (this) {
                    if (n.getOperation() == WeatherOuterClass.WeatherOperation.ADD) weather.clear();
                    weather.addAll(n.getGroup().getWeatherList());
                }
                send(3, WeatherOuterClass.WeatherSubscriber.newBuilder().setConfirm(WeatherOuterClass.WeatherConfirm.newBuilder()
                        .setOperation(n.getOperation()).setRet(true)).build());
                break;
            }
            case 4: {
                Alarmclock.AlarmNotification n = Alarmclock.AlarmNotification.parseFrom(p);
                synchronized (this) {
                    if (n.getOperation() == Alarmclock.AlarmOperation.ADD)
                        for (Alarmclock.AlarmClock a : n.getGroup().getAlarmList()) alarms.put(a.getId(), a);
                    else if (n.getOperation() == Alarmclock.AlarmOperation.REMOVE) alarms.keySet().removeAll(n.getIds().getIdList());
                    else alarms.clear();
                }
                send(4, Alarmclock.AlarmSubscriber.newBuilder().setHash(n.getGroup().getHash()).setConfirm(Alarmclock.AlarmConfirm.newBuilder()
                        .setOperation(n.getOperation()).setRet(true)).build());
                break;
            }
            case 14:
                customDial(CustomDial.CustomDialSubscriber.parseFrom(p));
                break;
            case 128:
                history(HisDataOuterClass.HisSubscriber.parseFrom(p));
                break;
            case 144:
                fileUpdate(FilesUpdate.FilesUpdateRequest.parseFrom(p));
                break;
            default:
                // settings the band takes without an answer
        }
    }

    private byte[] mac() {
        byte[] m = new byte[6];
        String[] parts = address.split(":");
        for (int i = 0; i < 6; i++) m[i] = (byte) Integer.parseInt(parts[i], 16);
        return m;
    }

    private void customDial(CustomDial.CustomDialSubscriber s) {
        CustomDial.CustomDialConfim.Builder c = CustomDial.CustomDialConfim.newBuilder().setRet(true);
        if (s.hasNotification()) {
            dial = s.getNotification().getConf();
            c.setOpt(CustomDial.Operation.WRITE);
        } else if (s.getRequest().getOperation() == CustomDial.Operation.CLEAR) {
            dial = null;
            synchronized (this) {
                files.remove(FilesUpdate.FUType.FU_CUSTOMDIAL_VALUE);
                fileValid.remove(FilesUpdate.FUType.FU_CUSTOMDIAL_VALUE);
            }
            c.setOpt(CustomDial.Operation.CLEAR);
        } else {
            c.setOpt(CustomDial.Operation.READ);
            if (dial != null) c.addGroup(CustomDial.CustomDialIndexGroup.newBuilder().setHash(dial.hashCode()).setDial(CustomDial.DialIndex.DIAL_INDEX1));
        }
        send(14, c.build());
    }

    /** One index per day (tag = the day's first second), in the order of the records. */
    private void history(HisDataOuterClass.HisSubscriber s) {
        HisDataOuterClass.HisDataType type = HisDataOuterClass.HisDataType.HEALTH_DATA;
        if (s.getOperation() == HisDataOuterClass.HisOperation.IT_SYNC) {
            HisDataOuterClass.HisIndexTable.Builder table = HisDataOuterClass.HisIndexTable.newBuilder();
            int start = 0;
            for (int i = 1; i <= records.size(); i++) {
                if (i < records.size() && day(i) == day(start)) continue;
                table.addIndex(HisDataOuterClass.HisIndex.newBuilder().setStartSeq(start).setEndSeq(i)
                        .setTime(RealtimeData.RtTime.newBuilder().setSeconds(day(start))));
                start = i;
            }
            send(128, HisDataOuterClass.HisNotification.newBuilder().setType(type).setIndexTable(table).build());
        } else if (s.getOperation() == HisDataOuterClass.HisOperation.START_SYNC) {
            HisDataOuterClass.HisBlock block = s.getStartSync().getBlock();
            for (int seq = block.getStartSeq(); seq < block.getEndSeq() && seq < records.size(); seq++) {
                HisDataOuterClass.HisData.Builder d = HisDataOuterClass.HisData.newBuilder().setSeq(seq);
                if (encrypted) d.setHealthencrypt(HisEncryptHealthData.HisDataHealthEncrypt.newBuilder()
                        .setHisHealth(HisEncryptHealthData.HisHealthEncrypt.newBuilder().setHealth(records.get(seq))
                                .setRandom(ByteString.copyFrom(new byte[]{(byte) seq, 7})).setBleMac(ByteString.copyFrom(mac())))
                        .setSignatureData(ByteString.copyFromUtf8("stand-in")).build().toByteString());
                else d.setHealth(records.get(seq));
                send(128, HisDataOuterClass.HisNotification.newBuilder().setType(type).setHisData(d).build());
            }
        }
    }

    private int day(int seq) {
        int t = records.get(seq).getTimeStamp().getDateTime().getSeconds();
        return t - t % 86400;
    }

    private synchronized void fileUpdate(FilesUpdate.FilesUpdateRequest r) {
        FilesUpdate.FilesUpdateResponse.Builder out = FilesUpdate.FilesUpdateResponse.newBuilder();
        if (r.getDesc()) {
            out.setDesc(FilesUpdate.FUDescResponse.newBuilder().setMtu(descMtu).setCustomdial(desc(FilesUpdate.FUType.FU_CUSTOMDIAL)));
        } else if (r.hasInit()) {
            FilesUpdate.FUFileInfo info = r.getInit().getInfo();
            ByteArrayOutputStream b = files.computeIfAbsent(info.getFdValue(), k -> new ByteArrayOutputStream());
            boolean resume = info.getFileOffset() == b.size() && (int) crc(b.toByteArray()) == info.getCrc32AtOffset();
            if (!resume) b.reset();
            fileInits.put(info.getFdValue(), info);
            fileValid.put(info.getFdValue(), false);
            out.setInit(FilesUpdate.FUInitResponse.newBuilder().setFd(info.getFd()).setStatus(FilesUpdate.FUStatus.FU_OK));
        } else if (r.hasData()) {
            FilesUpdate.FUDataRequest d = r.getData();
            ByteArrayOutputStream b = files.computeIfAbsent(d.getFdValue(), k -> new ByteArrayOutputStream());
            byte[] next = concat(b.toByteArray(), d.getData().toByteArray());
            boolean ok = d.getOffset() == b.size() && (int) crc(next) == d.getCrc();
            if (ok) b.write(next, b.size(), next.length - b.size());
            out.setData(FilesUpdate.FUDataResponse.newBuilder().setFd(d.getFd())
                    .setStatus(ok ? FilesUpdate.FUStatus.FU_OK : FilesUpdate.FUStatus.FU_FAIL)
                    .setFileOffset(b.size()).setCrc32AtOffset((int) crc(b.toByteArray())));
        } else if (r.hasExit()) {
            int fd = r.getExit().getFdValue();
            FilesUpdate.FUFileInfo init = fileInits.get(fd);
            ByteArrayOutputStream b = files.computeIfAbsent(fd, k -> new ByteArrayOutputStream());
            boolean valid = init != null && init.getFileSize() == b.size() && init.getFileCrc32() == (int) crc(b.toByteArray());
            fileValid.put(fd, valid);
            out.setExit(FilesUpdate.FUExitResponse.newBuilder().setFd(r.getExit().getFd())
                    .setStatus(valid ? FilesUpdate.FUStatus.FU_OK : FilesUpdate.FUStatus.FU_FAIL).setDesc(desc(r.getExit().getFd())));
        } else {
            return;
        }
        send(144, out.build());
    }

    private FilesUpdate.FUFileDesc desc(FilesUpdate.FUType fd) {
        ByteArrayOutputStream b = files.get(fd.getNumber());
        byte[] stored = b == null ? new byte[0] : b.toByteArray();
        return FilesUpdate.FUFileDesc.newBuilder().setValid(Boolean.TRUE.equals(fileValid.get(fd.getNumber()))).setMaxSize(1 << 20)
                .setInfo(FilesUpdate.FUFileInfo.newBuilder().setFd(fd).setFileSize(stored.length).setFileOffset(stored.length)
                        .setCrc32AtOffset((int) crc(stored))).build();
    }

    private static long crc(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    // ---- firmware update over the classic link ----

    /** Answers OtaManager's frames on the RFCOMM socket until the update ends (on its own thread). */
    public void serveFirmwareUpdate() {
        Thread t = new Thread(() -> {
            try {
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(A2dpDevice.SPP);
                DataInputStream in = new DataInputStream(shadowOf(socket).getOutputStreamSink());
                OutputStream out = shadowOf(socket).getInputStreamFeeder();
                ByteArrayOutputStream image = new ByteArrayOutputStream();
                int size = 0, crc = 0;
                String name = "";
                while (true) {
                    int cmd = in.readUnsignedByte();
                    byte[] body = new byte[in.readUnsignedByte() | in.readUnsignedByte() << 8];
                    in.readFully(body);
                    if (cmd == 0x01) {
                        size = le(body, 0);
                        crc = le(body, 4);
                        name = new String(body, 8, body.length - 8, StandardCharsets.UTF_8);
                        image.reset();
                        otaStatus(out, 1, 0);
                        otaStatus(out, 3, 0);
                    } else if (cmd == 0x02 && le(body, 0) == image.size()) {
                        image.write(body, 4, body.length - 4);
                    } else if (cmd == 0x03) {
                        otaStatus(out, 4, image.size());
                        byte[] got = image.toByteArray();
                        if (got.length == size && (int) crc(got) == crc) {
                            firmware = got;
                            firmwareName = name;
                            otaStatus(out, 5, got.length);
                            restart(name);
                        } else {
                            byte[] m = "image does not match".getBytes(StandardCharsets.UTF_8);
                            out.write(concat(new byte[]{(byte) 0x82, (byte) (m.length + 1), 0, 2}, m));
                            out.flush();
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("band: firmware link", e);
            }
        }, "BandDevice-ota");
        t.setDaemon(true);
        t.start();
    }

    /** Runs the new image: takes its version, and the link drops; the band can be connected again. */
    private void restart(String newVersion) {
        main.post(() -> {
            version = newVersion;
            if (isConnected()) shadowOf(gatt).notifyDisconnection(address);
        });
    }

    private static void otaStatus(OutputStream out, int state, int offset) throws java.io.IOException {
        out.write(new byte[]{(byte) 0x81, 5, 0, (byte) state, (byte) offset, (byte) (offset >> 8), (byte) (offset >> 16), (byte) (offset >> 24)});
        out.flush();
    }

    private static int le(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }
}
