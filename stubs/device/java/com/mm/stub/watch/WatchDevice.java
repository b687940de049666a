// Stand-in for the F1 watch (a device): it answers the app's GATT
// frames at the android.bluetooth boundary through Robolectric's Bluetooth shadows, so the app's
// BLE code (EasyBLE stand-in, BleMaster, WatchBle, builders, parsers) runs unchanged.
//
// Use (inside a Robolectric test or AppRun, after the Application is created):
//   WatchDevice watch = WatchDevice.start(context, "F1-0A1B", "C0:11:22:33:44:55")
//           .serialNumber("SN123").battery(87).version(1, 2, 3, 4)
//           .bloodPressure(121, 79, 66).spo2(97);
// It advertises under that name and address (Bluetooth is switched on), accepts connections while
// in range (dropConnection() takes it away, comeBack() returns it and answers an attempt made meanwhile),
// and keeps what it was sent:
// received(), setting(action), boundCode(), dials(), currentDial(), flashFiles(), firmware(),
// acknowledged(), errors(). Nothing it reports is fixed: every value is set by the run.
//
// GATT (WatchUuid): control 4000 (write 4001, notify 4002), sync 2000, dial 3000, flash 5000,
// OTA 1001, and Device Information 180A with the serial number string 2A25; also the Q-PLUS control
// service 4100 (PlusUuid), which answers blood-pressure measurement (0x23 with a mode byte) alone. Frames on control,
// sync, dial and flash: 55 AA | version 00 | format | mode 00 | action | length (2, big-endian) |
// body | checksum (low 8 bits of the sum of all bytes before it); the watch answers on the same
// service with the same action and a body whose first byte is the result (1 ok, 0 failed) unless
// noted in handle(). OTA frames: length (2, LE, payload + 4) | cmd | payload | CRC-32 (4, LE);
// answers: length | cmd | status (0 ok, 1 CRC error, 3 bad length) [| offset to resume (4, LE)].
// A reset (cmd 4) after a verified image takes the version in the image's header (bytes 16-19) and
// restarts: once it has answered, the link drops and the watch can be connected again.
// Factory-test (debug) frames are control frames of format 03 and are answered in format 03: action 00
// enters test mode; outside it every other debug action is answered 0 (see debug()).
//
// Health history (no parser in the project reads these entries, so this layout is the one that
// this file writes and the server stand-in's Devices.decodeHealthFrame reads): the watch sends one
// frame, action 0x22, on the sync service, split into notifications of MTU - 3 bytes. Its body is
// a list of entries, each a 16-byte head then `length` body bytes:
//   head[0]      type: 1 heart rate, 2 HRV, 3 stress, 4 SpO2, 5 steps, 6 sleep, 7 sport
//   head[1]      0 as sent; the app's acknowledgement (raw forward 0x22 of the heads) sets it to 1
//   head[2..3]   body length, little-endian, at most 120 (the app reads it to find the next entry)
//   head[4..7]   start, epoch seconds, little-endian
//   head[8..9]   seconds between samples, little-endian (types 1 to 5)
//   head[10..11] entry number, little-endian; head[12..15] 0
//   body, types 1-4: one unsigned byte per sample
//   body, type 5:    per sample steps (2, LE) and distance in metres (2, LE)
//   body, type 6:    per span stage (1: 0 awake, 1 active, 2 light, 3 deep) and minutes (2, LE),
//                    the spans following each other from the start
//   body, type 7:    sport type (1), duration seconds (2, LE), kcal (2, LE), count (2, LE),
//                    average heart rate (1)
package com.mm.stub.watch;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

import static org.robolectric.Shadows.shadowOf;

public final class WatchDevice {
    private static final String BASE = "00002760-08c2-11e1-9073-0e8ac72e";
    public static final UUID OTA = uuid("1001"), OTA_W = uuid("0001"), OTA_N = uuid("0002");
    public static final UUID SYNC = uuid("2000"), SYNC_W = uuid("2001"), SYNC_N = uuid("2002");
    public static final UUID DIAL = uuid("3000"), DIAL_W = uuid("3001"), DIAL_N = uuid("3002");
    public static final UUID CONTROL = uuid("4000"), CONTROL_W = uuid("4001"), CONTROL_N = uuid("4002");
    public static final UUID FLASH = uuid("5000"), FLASH_W = uuid("5001"), FLASH_N = uuid("5002");
    public static final UUID PLUS = uuid("4100"), PLUS_W = uuid("4101"), PLUS_N = uuid("4102");
    public static final UUID INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** One frame the watch received: its service ("control", "sync", "dial", "flash", "ota", "plus"), action (OTA: cmd) and body. */
    public static final class Frame {
        public final String service;
        public final int action;
        public final byte[] body;

        Frame(String service, int action, byte[] body) {
            this.service = service;
            this.action = action;
            this.body = body;
        }

        @Override
        public String toString() {
            return service + " 0x" + Integer.toHexString(action) + " " + Arrays.toString(body);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final String address;
    private final List<Frame> received = new ArrayList<>();
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private final List<String> errors = new ArrayList<>();
    private final Map<UUID, ByteArrayOutputStream> inbox = new HashMap<>();
    private final Set<UUID> notifying = new HashSet<>();
    private final Map<UUID, BluetoothGattCharacteristic> chars = new HashMap<>();
    private final List<byte[]> pending = new ArrayList<>();
    private final List<byte[]> acknowledged = new ArrayList<>();
    private final Map<Integer, byte[]> dials = new LinkedHashMap<>();
    private final Map<Integer, byte[]> flashFiles = new LinkedHashMap<>();
    private String name, serial = "", boundCode;
    private int battery, dialCapacity = 4, currentDial = -1, dialId = -1, flashType, flashSize, entries;
    private int temperatureUnit, otaLength, otaCrc;
    private byte[] version = new byte[4], bp, spo2, otaHeader, firmware;
    private boolean inRange = true, measureFails, testMode, worn;
    private String info = "";
    private int pressure, temperatureTenths, touches;
    private byte[] motion = new byte[0];
    private long measureMillis = 1000, eraseMillis = 500;
    private ByteArrayOutputStream dialData, flashData, otaData;
    private BluetoothGatt gatt, waiting; // waiting: the latest attempt made while out of range
    private BluetoothGattCallback app;
    private int mtu = 23, maxMtu = 247;

    private WatchDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.address = device.getAddress();
        this.name = name;
    }

    private static UUID uuid(String tail) {
        return UUID.fromString(BASE + tail);
    }

    /** Switches Bluetooth on and starts advertising as name/address; connections are answered while in range. */
    public static WatchDevice start(Context context, String name, String address) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bd = adapter.getRemoteDevice(address);
        WatchDevice watch = new WatchDevice(bd, name);
        shadowOf(bd).setName(name);
        shadowOf(bd).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(bd).setGattConnectionInterceptor(watch::onNewGatt);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(bd, scanRecord(name), -55, SystemClock.elapsedRealtimeNanos()));
        return watch;
    }

    /** For AppRun: starts the watch from -Dwatch.name, -Dwatch.address (both needed, else null), watch.sn, watch.battery, watch.version (a.b.c.d), watch.bp (sys/dia/pulse), watch.spo2. */
    public static WatchDevice startFromProperties(Context context) {
        String name = System.getProperty("watch.name"), address = System.getProperty("watch.address");
        if (name == null || address == null) return null;
        WatchDevice w = start(context, name, address).serialNumber(System.getProperty("watch.sn", ""));
        String battery = System.getProperty("watch.battery"), version = System.getProperty("watch.version");
        String bp = System.getProperty("watch.bp"), spo2 = System.getProperty("watch.spo2");
        if (battery != null) w.battery(Integer.parseInt(battery));
        if (version != null) {
            String[] v = version.split("\\.");
            w.version(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
        }
        if (bp != null) {
            String[] v = bp.split("/");
            w.bloodPressure(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
        }
        if (spo2 != null) w.spo2(Integer.parseInt(spo2));
        return w;
    }

    /** The advertisement of a device that calls itself name (used by the band stand-in too). */
    public static ScanRecord scanRecord(String name) {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] adv = new byte[5 + n.length];
        adv[0] = 2; adv[1] = 0x01; adv[2] = 0x06; // flags: LE general discoverable, no BR/EDR
        adv[3] = (byte) (n.length + 1); adv[4] = 0x09; // complete local name
        System.arraycopy(n, 0, adv, 5, n.length);
        try {
            return (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) adv);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    // ---- values set by the run ----

    public WatchDevice serialNumber(String sn) {
        serial = sn;
        BluetoothGattCharacteristic c = chars.get(SERIAL);
        if (c != null) c.setValue(sn.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public WatchDevice battery(int percent) { battery = percent; return this; }

    public WatchDevice version(int a, int b, int c, int d) { version = new byte[]{(byte) a, (byte) b, (byte) c, (byte) d}; return this; }

    public WatchDevice temperatureUnit(int fahrenheit) { temperatureUnit = fahrenheit; return this; }

    /** The result of the next blood-pressure measurement (mode 0). */
    public WatchDevice bloodPressure(int systolic, int diastolic, int pulse) {
        bp = new byte[]{0, (byte) systolic, (byte) diastolic, (byte) pulse};
        return this;
    }

    public WatchDevice spo2(int percent) { spo2 = new byte[]{(byte) percent}; return this; }

    /** Measurements end with status 6 (failed) instead of a result. */
    public WatchDevice measureFails(boolean fails) { measureFails = fails; return this; }

    /** Time from the in-progress answer to the result, and from erase start to erase end. */
    public WatchDevice delays(long measureMillis, long eraseMillis) {
        this.measureMillis = measureMillis;
        this.eraseMillis = eraseMillis;
        return this;
    }

    /** Factory-test answers: device info text, wear state, pressure (2 bytes, big-endian), temperature in tenths of a degree, touch count, A+G sample bytes. */
    public WatchDevice factory(String info, boolean worn, int pressure, int temperatureTenths, int touches, int... motion) {
        this.info = info;
        this.worn = worn;
        this.pressure = pressure;
        this.temperatureTenths = temperatureTenths;
        this.touches = touches;
        this.motion = new byte[motion.length];
        for (int i = 0; i < motion.length; i++) this.motion[i] = (byte) motion[i];
        return this;
    }

    public WatchDevice dialCapacity(int dials) { dialCapacity = dials; return this; }

    /** The largest MTU the watch agrees to (notifications are split to MTU - 3 bytes). */
    public WatchDevice maxMtu(int bytes) { maxMtu = bytes; return this; }

    /** History samples of type 1 (heart), 2 (HRV), 3 (stress) or 4 (SpO2), one value per interval. */
    public WatchDevice samples(int type, long startSeconds, int intervalSeconds, int... values) {
        byte[] body = new byte[values.length];
        for (int i = 0; i < values.length; i++) body[i] = (byte) values[i];
        return history(type, startSeconds, intervalSeconds, body, 1);
    }

    /** Step samples: pairs of (steps, metres) per interval. */
    public WatchDevice steps(long startSeconds, int intervalSeconds, int... stepsAndMetres) {
        return history(5, startSeconds, intervalSeconds, le16s(stepsAndMetres), 4);
    }

    /** A night: pairs of (stage, minutes), following each other from the start. */
    public WatchDevice sleep(long startSeconds, int... stageAndMinutes) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < stageAndMinutes.length; i += 2) {
            b.write(stageAndMinutes[i]);
            b.write(stageAndMinutes[i + 1]);
            b.write(stageAndMinutes[i + 1] >> 8);
        }
        return history(6, startSeconds, 0, b.toByteArray(), 3);
    }

    public WatchDevice sport(long startSeconds, int sportType, int seconds, int kcal, int count, int avgHeart) {
        byte[] v = le16s(seconds, kcal, count);
        byte[] body = new byte[8];
        body[0] = (byte) sportType;
        System.arraycopy(v, 0, body, 1, 6);
        body[7] = (byte) avgHeart;
        return history(7, startSeconds, 0, body, 8);
    }

    /** Adds entries of at most 120 body bytes, each starting where the last one ended. */
    private WatchDevice history(int type, long start, int interval, byte[] body, int unit) {
        int per = 120 / unit * unit;
        long at = start;
        for (int off = 0; off < body.length; off += per) {
            byte[] part = Arrays.copyOfRange(body, off, Math.min(body.length, off + per));
            byte[] e = new byte[16 + part.length];
            e[0] = (byte) type;
            le(e, 2, part.length, 2);
            le(e, 4, (int) at, 4);
            le(e, 8, interval, 2);
            le(e, 10, ++entries, 2);
            System.arraycopy(part, 0, e, 16, part.length);
            pending.add(e);
            if (type == 6) for (int i = 0; i + 2 < part.length; i += 3) at += 60L * ((part[i + 1] & 0xFF) | (part[i + 2] & 0xFF) << 8);
            else at += (long) interval * (part.length / unit);
        }
        return this;
    }

    // ---- what the watch kept ----

    public List<Frame> received() { return new ArrayList<>(received); }

    /** The last body the app sent with this control action (a setting, the time, the weather ...), or null. */
    public byte[] setting(int action) { return settings.get(action); }

    public String boundCode() { return boundCode; }

    public Map<Integer, byte[]> dials() { return dials; }

    public int currentDial() { return currentDial; }

    /** Flash resource files by their header command (1 picture config, 3 pictures, 5 font). */
    public Map<Integer, byte[]> flashFiles() { return flashFiles; }

    /** The firmware image received by OTA, once verified. */
    public byte[] firmware() { return firmware; }

    /** History entries not yet acknowledged, and those acknowledged by the app. */
    public List<byte[]> pendingEntries() { return pending; }

    public List<byte[]> acknowledged() { return acknowledged; }

    /** Frames it refused: bad checksum, length or header. */
    public List<String> errors() { return errors; }

    public boolean isConnected() { return gatt != null && app != null && shadowOf(gatt).isConnected(); }

    // ---- actions of the watch ----

    /** Sends the pending history as one sync frame. */
    public void sendHistory() {
        if (pending.isEmpty()) return;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] e : pending) b.write(e, 0, e.length);
        notify(SYNC_N, frame(0x00, 0x22, b.toByteArray()));
    }

    /** Asks the phone to ring (1) or stop (0). */
    public void findPhone(int status) { notify(CONTROL_N, frame(0x00, 0x19, new byte[]{(byte) status})); }

    /** The user hangs up an incoming call on the watch. */
    public void hangUp() { notify(CONTROL_N, frame(0x00, 0x28, new byte[]{1})); }

    /** Goes out of range: the link drops and new connection attempts get no answer. */
    public void dropConnection() {
        inRange = false;
        if (gatt != null) shadowOf(gatt).notifyDisconnection(address);
    }

    public void comeBack() {
        inRange = true;
        if (waiting != null && !shadowOf(waiting).isClosed()) onNewGatt(waiting);
    }

    // ---- GATT ----

    private void onNewGatt(BluetoothGatt g) {
        waiting = inRange ? null : g;
        if (!inRange) return;
        gatt = g;
        app = shadowOf(g).getGattCallback();
        shadowOf(g).setGattCallback(new Relay(g, app));
        mtu = 23;
        testMode = false;
        notifying.clear();
        inbox.clear();
        for (UUID[] s : new UUID[][]{{OTA, OTA_W, OTA_N}, {SYNC, SYNC_W, SYNC_N}, {DIAL, DIAL_W, DIAL_N},
                {CONTROL, CONTROL_W, CONTROL_N}, {FLASH, FLASH_W, FLASH_N}, {PLUS, PLUS_W, PLUS_N}}) {
            BluetoothGattService service = new BluetoothGattService(s[0], BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic w = new BluetoothGattCharacteristic(s[1], BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(s[2], BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            n.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(w);
            service.addCharacteristic(n);
            chars.put(s[2], n);
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(n);
        }
        BluetoothGattService info = new BluetoothGattService(INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic sn = new BluetoothGattCharacteristic(SERIAL, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        info.addCharacteristic(sn);
        chars.put(SERIAL, sn);
        serialNumber(serial);
        shadowOf(g).addDiscoverableService(info);
        main.post(() -> { if (g == gatt && inRange) shadowOf(g).notifyConnection(address); });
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
        @Override public void onCharacteristicRead(BluetoothGatt gt, BluetoothGattCharacteristic c, byte[] v, int status) { to.onCharacteristicRead(gt, c, v, status); }
        @Override @SuppressWarnings("deprecation") public void onCharacteristicRead(BluetoothGatt gt, BluetoothGattCharacteristic c, int status) { to.onCharacteristicRead(gt, c, status); }
        @Override public void onReadRemoteRssi(BluetoothGatt gt, int rssi, int status) { to.onReadRemoteRssi(gt, rssi, status); }

        @Override
        public void onMtuChanged(BluetoothGatt gt, int newMtu, int status) {
            mtu = Math.min(newMtu, maxMtu);
            to.onMtuChanged(gt, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gt, BluetoothGattDescriptor d, int status) {
            byte[] v = d.getValue();
            UUID c = d.getCharacteristic().getUuid();
            if (v != null && v.length > 0 && v[0] != 0) notifying.add(c);
            else notifying.remove(c);
            to.onDescriptorWrite(gt, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gt, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue().clone();
            UUID ch = c.getUuid();
            to.onCharacteristicWrite(gt, c, status);
            main.post(() -> { if (g == gatt) receive(ch, v); });
        }
    }

    private void notify(UUID characteristic, byte[] value) {
        BluetoothGatt g = gatt;
        if (g == null || !notifying.contains(characteristic) || !shadowOf(g).isConnected()) return;
        BluetoothGattCharacteristic c = chars.get(characteristic);
        for (int off = 0; off < value.length; off += mtu - 3) {
            byte[] part = Arrays.copyOfRange(value, off, Math.min(value.length, off + mtu - 3));
            main.post(() -> {
                if (g != gatt || !shadowOf(g).isConnected()) return;
                c.setValue(part);
                app.onCharacteristicChanged(g, c, part);
            });
        }
    }

    /** Joins the written packets of one characteristic into frames. */
    private void receive(UUID ch, byte[] packet) {
        ByteArrayOutputStream in = inbox.computeIfAbsent(ch, k -> new ByteArrayOutputStream());
        in.write(packet, 0, packet.length);
        byte[] b = in.toByteArray();
        boolean ota = ch.equals(OTA_W);
        if (!ota && b.length >= 2 && (b[0] != 0x55 || b[1] != (byte) 0xAA)) {
            errors.add("no frame header: " + Arrays.toString(b));
            in.reset();
            return;
        }
        int need = ota ? (b.length < 2 ? -1 : 3 + u16le(b, 0)) : (b.length < 8 ? -1 : 9 + ((b[6] & 0xFF) << 8 | b[7] & 0xFF));
        if (need < 0 || b.length < need) return;
        in.reset();
        if (b.length > need) in.write(b, need, b.length - need);
        byte[] f = Arrays.copyOf(b, need);
        if (ota) {
            ota(f);
            return;
        }
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) sum += f[i] & 0xFF;
        if ((sum & 0xFF) != (f[f.length - 1] & 0xFF)) {
            errors.add("bad checksum: " + Arrays.toString(f));
            return;
        }
        byte[] body = Arrays.copyOfRange(f, 8, f.length - 1);
        int action = f[5] & 0xFF;
        if (ch.equals(CONTROL_W) && f[3] == 0x03) debug(action, body);
        else if (ch.equals(CONTROL_W)) control(action, body);
        else if (ch.equals(SYNC_W)) sync(action, body);
        else if (ch.equals(DIAL_W)) dial(action, body);
        else if (ch.equals(FLASH_W)) flash(action, body);
        else if (ch.equals(PLUS_W)) plus(action, body);
    }

    private void control(int action, byte[] body) {
        received.add(new Frame("control", action, body));
        settings.put(action, body);
        int op = body.length > 0 ? body[0] & 0xFF : -1;
        switch (action) {
            case 0x00: // 01 + code binds (the server has released the watch to this code), 02 + code authenticates (an unbound watch binds to it)
                String code = new String(body, 1, Math.max(0, body.length - 1), StandardCharsets.UTF_8);
                boolean ok = op == 1 || op == 2 && (boundCode == null || boundCode.equals(code));
                if (ok) boundCode = code;
                answer(action, ok ? 1 : 0);
                if (ok) answer(0x03, battery); // a connected watch reports its battery unasked (status 3)
                if (ok && !pending.isEmpty()) main.postDelayed(this::sendHistory, 200);
                break;
            case 0x01: // 00 unbinds
                if (op == 0) boundCode = null;
                answer(action, 1);
                break;
            case 0x02:
                answer(action, 1, version[0], version[1], version[2], version[3]);
                break;
            case 0x03:
                answer(action, battery);
                break;
            case 0x23: // BP: 01 starts; answers 4 (in progress), then 3 + mode, sys, dia, pulse
            case 0x24: // SpO2: the same, with 3 + percent
                measure(action, body, CONTROL_N);
                break;
            case 0x2A: // data size: erase starts (1), then ends (2)
                answer(action, 1);
                main.postDelayed(() -> answer(action, 2), eraseMillis);
                break;
            case 0xA1: // settings as bit flags (ResponseParser.parseDeviceSetting)
                int a = flag(0x05, 0) | flag(0x06, 1) | flag(0x07, 2) | flag(0x08, 3) | flag(0x0B, 4)
                        | (temperatureUnit & 1) << 5 | flag(0x0C, 6) | flag(0x0D, 7);
                answer(action, a, flag(0x10, 0) | flag(0x11, 0));
                break;
            case 0xAC: // SpO2 monitor: auto, low remind, low value
                answer(action, kept(0x0C, 0), kept(0x0C, 1), kept(0x0C, 2));
                break;
            case 0xAD: // BP plan: remind, wake, then the plans without their count
                byte[] plan = settings.getOrDefault(0x0D, new byte[2]);
                byte[] out = new byte[Math.max(2, plan.length - 1)];
                System.arraycopy(plan, 0, out, 0, 2);
                if (plan.length > 3) System.arraycopy(plan, 3, out, 2, plan.length - 3);
                reply(CONTROL_N, 0x00, action, out);
                break;
            case 0xAE: // heart remind: high on, high value, low on, low value
                answer(action, kept(0x10, 0), kept(0x10, 1), kept(0x11, 0), kept(0x11, 1));
                break;
            case 0x19: // the phone's find-phone echo and an incoming call are kept, not answered: a 0x19 or 0x28
            case 0x28: // from the watch asks the phone to ring or to hang up (findPhone, hangUp)
                break;
            default: // settings, profile, language, weather, time, notifications ...: kept
                answer(action, 1);
        }
    }

    private void debug(int action, byte[] body) {
        received.add(new Frame("debug", action, body));
        byte[] out;
        if (action == 0x00) {
            testMode = true;
            out = new byte[]{1};
        } else if (!testMode) {
            out = new byte[]{0};
        } else {
            switch (action) {
                case 0xAE: out = info.getBytes(StandardCharsets.UTF_8); break;
                case 0xB0: out = new byte[]{(byte) (worn ? 1 : 0)}; break;
                case 0xA0: case 0xA1: out = motion; break; // A+G samples
                case 0xA2: out = new byte[]{(byte) battery}; break;
                case 0xA3: out = new byte[]{(byte) (pressure >> 8), (byte) pressure}; break;
                case 0xA4: out = new byte[]{(byte) (temperatureTenths / 10), (byte) (temperatureTenths % 10)}; break;
                case 0xBA: out = new byte[]{(byte) (touches >> 8), (byte) touches}; break;
                default: // RSSI AF, shutdown B1, reboot B2, ship mode B3, wrist B4, recovery B5, aging B6,
                    // protections A5/A6, motor A7, screen AA, airbag B7: done (received() keeps them)
                    out = new byte[]{1};
            }
        }
        reply(CONTROL_N, 0x03, action, out);
    }

    private int kept(int action, int index) {
        byte[] b = settings.get(action);
        return b != null && b.length > index ? b[index] & 0xFF : 0;
    }

    private int flag(int action, int bit) {
        return (kept(action, 0) == 1 ? 1 : 0) << bit;
    }

    /** A second body byte (the Q-PLUS measurement mode) follows each status and is the result's mode. */
    private void measure(int action, byte[] start, UUID to) {
        if (start.length == 0 || start[0] != 1) {
            reply(to, 0x00, action, new byte[]{1});
            return;
        }
        byte[] mode = Arrays.copyOfRange(start, 1, Math.min(start.length, 2));
        reply(to, 0x00, action, status(4, mode));
        byte[] result = action == 0x23 ? bp : spo2;
        main.postDelayed(() -> {
            if (measureFails || result == null) {
                reply(to, 0x00, action, status(6, mode));
                return;
            }
            byte[] body = new byte[result.length + 1];
            body[0] = 3;
            System.arraycopy(result, 0, body, 1, result.length);
            if (mode.length > 0 && action == 0x23) body[1] = mode[0];
            reply(to, 0x00, action, body);
        }, measureMillis);
    }

    private static byte[] status(int status, byte[] mode) {
        byte[] b = new byte[1 + mode.length];
        b[0] = (byte) status;
        System.arraycopy(mode, 0, b, 1, mode.length);
        return b;
    }

    /** The Q-PLUS control service: only measurement, answered on its own notify characteristic. */
    private void plus(int action, byte[] body) {
        received.add(new Frame("plus", action, body));
        if (action == 0x23) measure(action, body, PLUS_N);
        else reply(PLUS_N, 0x00, action, new byte[]{0});
    }

    private void sync(int action, byte[] body) {
        received.add(new Frame("sync", action, body));
        if (action != 0x22) return;
        for (int off = 0; off + 16 <= body.length; off += 16) { // acknowledged heads
            if (body[off + 1] != 1) continue;
            for (int i = 0; i < pending.size(); i++) {
                byte[] e = pending.get(i);
                if (e[0] == body[off] && Arrays.equals(Arrays.copyOfRange(e, 2, 16), Arrays.copyOfRange(body, off + 2, off + 16))) {
                    acknowledged.add(pending.remove(i));
                    break;
                }
            }
        }
    }

    private void dial(int action, byte[] body) {
        received.add(new Frame("dial", action, body));
        int id = body.length > 0 ? body[0] & 0xFF : -1;
        switch (action) {
            case 0x00: // all dials: current id, then the ids
                byte[] all = new byte[dials.size() + 1];
                all[0] = (byte) currentDial;
                int i = 1;
                for (int d : dials.keySet()) all[i++] = (byte) d;
                reply(DIAL_N, 0x04, action, all);
                break;
            case 0x01:
                boolean had = dials.remove(id) != null;
                if (id == currentDial) currentDial = -1;
                reply(DIAL_N, 0x04, action, new byte[]{(byte) (had ? 1 : 0)});
                break;
            case 0x02: // 0 may push, 1 installed (now current), 2 full
                int status = dials.containsKey(id) ? 1 : dials.size() >= dialCapacity ? 2 : 0;
                if (status == 1) currentDial = id;
                if (status == 0) {
                    dialId = id;
                    dialData = new ByteArrayOutputStream();
                }
                reply(DIAL_N, 0x04, action, new byte[]{(byte) status});
                break;
            case 0x03:
                if (dialData != null) dialData.write(body, 0, body.length);
                reply(DIAL_N, 0x04, action, new byte[]{(byte) (dialData != null ? 1 : 0)});
                break;
            case 0x04:
                boolean done = dialData != null && dialData.size() > 0;
                if (done) {
                    dials.put(dialId, dialData.toByteArray());
                    currentDial = dialId;
                }
                dialData = null;
                reply(DIAL_N, 0x04, action, new byte[]{(byte) (done ? 1 : 0)});
                break;
            default:
                reply(DIAL_N, 0x04, action, new byte[]{0});
        }
    }

    private void flash(int action, byte[] body) {
        received.add(new Frame("flash", action, body));
        boolean ok;
        if (action == 1 || action == 3 || action == 5) { // header: file length, LE
            flashType = action;
            flashSize = body.length >= 4 ? u16le(body, 0) | u16le(body, 2) << 16 : -1;
            flashData = new ByteArrayOutputStream();
            ok = flashSize > 0;
        } else if (action == 2 || action == 4 || action == 6) {
            ok = flashData != null && flashType == action - 1 && flashData.size() + body.length <= flashSize;
            if (ok) flashData.write(body, 0, body.length);
            if (ok && flashData.size() == flashSize) flashFiles.put(flashType, flashData.toByteArray());
        } else {
            ok = action == 7 && !flashFiles.isEmpty();
        }
        reply(FLASH_N, 0x11, action, new byte[]{(byte) (ok ? 1 : 0)});
    }

    private void ota(byte[] f) {
        int cmd = f[2] & 0xFF;
        byte[] payload = Arrays.copyOfRange(f, 3, f.length - 4);
        received.add(new Frame("ota", cmd, payload));
        CRC32 crc = new CRC32();
        crc.update(payload);
        int status = f.length < 7 ? 3 : payload.length > 0 && (int) crc.getValue() != u16le(f, f.length - 4) + (u16le(f, f.length - 2) << 16) ? 1 : 0;
        int offset = -1;
        if (status == 0 && cmd == 1) { // header: image length at 8, image CRC-32 at 12; resumes a transfer of the same header
            if (!Arrays.equals(payload, otaHeader)) otaData = new ByteArrayOutputStream();
            otaHeader = payload;
            otaLength = u16le(payload, 8) | u16le(payload, 10) << 16;
            otaCrc = u16le(payload, 12) | u16le(payload, 14) << 16;
            offset = otaData.size();
        } else if (status == 0 && cmd == 2) {
            if (otaData == null) status = 5;
            else otaData.write(payload, 0, payload.length);
        } else if (status == 0 && cmd == 3) {
            byte[] image = otaData == null ? new byte[0] : otaData.toByteArray();
            CRC32 all = new CRC32();
            all.update(image);
            status = image.length == otaLength && (int) all.getValue() == otaCrc ? 0 : 1;
            if (status == 0) firmware = image;
        } else if (status == 0 && cmd == 4 && firmware != null) { // reset: runs the new image, whose header carries its version at 16
            version = Arrays.copyOfRange(otaHeader, 16, 20);
        }
        byte[] r = new byte[offset >= 0 ? 8 : 4];
        le(r, 0, r.length - 2, 2);
        r[2] = (byte) cmd;
        r[3] = (byte) status;
        if (offset >= 0) le(r, 4, offset, 4);
        notify(OTA_N, r);
        if (status == 0 && cmd == 4 && firmware != null) { // and restarts: the link drops, and it is in range (advertising) again
            BluetoothGatt g = gatt;
            main.post(() -> { if (g == gatt) shadowOf(g).notifyDisconnection(address); });
        }
    }

    // ---- frames ----

    private void answer(int action, int... body) {
        byte[] b = new byte[body.length];
        for (int i = 0; i < body.length; i++) b[i] = (byte) body[i];
        reply(CONTROL_N, 0x00, action, b);
    }

    private void reply(UUID characteristic, int format, int action, byte[] body) {
        notify(characteristic, frame(format, action, body));
    }

    private static byte[] frame(int format, int action, byte[] body) {
        byte[] f = new byte[9 + body.length];
        f[0] = 0x55;
        f[1] = (byte) 0xAA;
        f[3] = (byte) format;
        f[5] = (byte) action;
        f[6] = (byte) (body.length >> 8);
        f[7] = (byte) body.length;
        System.arraycopy(body, 0, f, 8, body.length);
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) sum += f[i] & 0xFF;
        f[f.length - 1] = (byte) sum;
        return f;
    }

    private static int u16le(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    private static void le(byte[] b, int off, int value, int n) {
        for (int i = 0; i < n; i++) b[off + i] = (byte) (value >> (8 * i));
    }

    private static byte[] le16s(int... values) {
        byte[] b = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) le(b, 2 * i, values[i], 2);
        return b;
    }
}
