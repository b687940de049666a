/*
 * Keeps a single BLE GATT link to a wristband for a background service and turns system callbacks
 * into service events and command-queue progress. connect() posts connectToDevice, which opens the
 * GATT, arms a 60-second timeout and stores the handle by address. gattCallback then drives
 * service discovery, setNotify on the notify characteristic and, once the write characteristic is
 * seen, starts the command queue. Incoming notifications can complete the queue's current SendTask
 * and are passed to the service. Disconnects and failures close the GATT after one second and, if
 * autoReconnect is on and the queue is idle, schedule reconnect attempts; the connecting,
 * connected, delayConnect and counter fields are shared by the callback thread and handler posts.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import brirevo.config.BleConfig;
import app.logger.Logger;
import app.task.CommandQueue;
import app.task.SendTask;
import app.task.Task;
import brirevo.sdk.config.util.BleByteUtil;
import brirevo.config.util.BluetoothUtil2;
import app.util.TimeoutTimer;

import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;
import com.melsavia.blemidautumn.utils.DateUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Gatt连接管理
 */
public class GattConnectionManager extends BleConnectionBase {

    /**
     * Receives every connection, discovery and data event, and is the Context passed to
     * connectGatt and to the Bluetooth-enabled checks.
     */
    private BleService bleService;

    private byte[] cachedValue;
    private int pendingCode;
    private boolean needsReset;
    /**
     * Singleton reference, also assigned inside the constructor so peekInstance sees it as soon as
     * construction starts.
     */
    private static GattConnectionManager instance;

    /**
     * Read only by reconnectIfNeeded; when false, an unexpected disconnect clears wristBand
     * instead of scheduling a reconnect.
     */
    private boolean autoReconnect;

    /**
     * True from connectToDevice until services are found or a timeout, failure or disconnect
     * resets it; while it is true, connect() refuses to start another attempt.
     */
    private boolean connecting = false;

    // 是否需要添加延迟飞行连接
    private boolean delayConnect = false;

    /**
     * Incremented by both connectToDevice and reconnectTask, so each retry uses two counts.
     * Example: a first attempt leaves it at 1; reconnectTask sees 1 < 3, makes it 2, and connect
     * leads to 3; the next reconnectTask sees 3 and resets to 0 without connecting. It is also
     * cleared when the write characteristic is found.
     */
    private int reconnectCount = 0;

    /**
     * Counts consecutive failed writes; writeCharacteristic drops the link when it reaches 10.
     */
    private int writeFailCount = 0;

    /**
     * Runs only if no onConnectionStateChange arrives within 60000 ms of connectToDevice, because
     * every state callback removes it first; it tears down the link, tells the service about the
     * timeout and may retry.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            disconnectWristBand();
            Logger.logBleUpload("没有收到系统onConnectionStateChange回调");
            bleService.onConnectTimeout();
            reconnectIfNeeded();
        }
    };

    /**
     * Android calls these methods on its own Binder thread, so they share the fields above with
     * code posted to handler.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Only the notify characteristic is handled; changes on any other UUID are ignored.
            UUID uuid = characteristic.getUuid();
            if (BleConfig.Uuids.NOTIFY_UUID.equals(uuid)) {
                byte[] value = characteristic.getValue();
                Logger.info("onCharacteristicChanged: "
                        + BleByteUtil.toHex(value));
                if (BleConfig.DebugFlags.saveFile) {
                    try {
                        String time = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss").format(Calendar
                                .getInstance().getTime());

                        BleByteUtil.appendToFile(
                                BleConfig.LogPaths.dir,
                                new DateUtil().getDateString()
                                        + "notify.txt",
                                time + " : " + BleByteUtil.toHex(value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Completes the queue's head task when the reply matches it. A reply whose first
                // byte equals the payload's first byte completes the task when its third byte is
                // negative as a signed byte (0xF0 is -16), or when the command byte is 1 and the
                // code is 90. A reply for another command completes it only if it starts with 0x90
                // and its second byte, read as signed, is below 0x0A.
                Task task = CommandQueue.get().peekTask();
                if (task != null && task instanceof SendTask
                        && value != null && value.length >= 3) {
                    byte[] payload = ((SendTask) task).getPayload();
                    byte code = value[2];
                    if (payload[0] == value[0]) {
                        if (code < 0
                                || (payload[0] == 1
                                && code == 90)) {
                            CommandQueue.get().finishCurrent();
                        }
                    } else if (value[0] == (byte) 0x90 && value[1] < 0x0A) {
                        CommandQueue.get().finishCurrent();
                    }
                }

                // Runs whether or not a task was completed; handleNotify applies its own length
                // check.
                GattConnectionManager.this.handleNotify(characteristic.getUuid(), value);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            Logger.debug("onCharacteristicRead: " + gatt.getDevice().getAddress() + " status " + status);
            // Failed reads are only logged; the service never sees them.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }

            GattConnectionManager.this.bleService.onCharacteristicRead(gatt
                            .getDevice().getAddress(),
                    characteristic.getUuid().toString(), status,
                    characteristic.getValue(), characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            byte[] value = characteristic.getValue();
            // A signed third byte from 1 to 127 completes the current task at write time; zero or
            // negative values (0x85 is -123) leave the task to be completed by the notify reply.
            if (value[2] > 0) {
                CommandQueue.get().finishCurrent();
            }
            GattConnectionManager.this.bleService.onCharacteristicWrite(gatt
                            .getDevice().getAddress(),
                    characteristic.getUuid().toString(), status,
                    characteristic.getValue());
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status,
                                            int newState) {
            String address = gatt.getDevice().getAddress();

            // Both timeouts are cancelled first, so neither can fire after the system has reported
            // a state.
            handler.removeCallbacks(connectTimeoutTask);
            TimeoutTimer.cancel(discoverTimeoutListener);
            Logger.logBleUpload("address " + address + " status " + status
                    + " newState " + newState);

            Logger.errorWithTag("========= zg onConnectionStateChange============", "address " + address + " status " + status
                    + " newState " + newState);

            // Any non-success status is treated as a lost link: waiters on the lock are released,
            // state is cleared, and the GATT is closed one second later; delayConnect stays true
            // until that close runs.
            if (status != BluetoothGatt.GATT_SUCCESS) {

                releaseLock();
                connected = false;
                // Passing false keeps disconnect from scheduling its own close, because the
                // delayed runnable below already does it.
                disconnect(address, false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeGatt(gatt);

                        gatt.close();
                        delayConnect = false;
                    }
                }, 1000);
                bleService.onDisconnected(address);
                // 0x0101 is the value of BluetoothGatt.GATT_FAILURE; that status is reported to
                // the service instead of triggering a reconnect.
                if (status == 0x0101) {
                    bleService.onGattFailure(address);
                } else {
                    reconnectIfNeeded();
                }
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Attempts to discover services after successful connection.
                connected = true;
                // A pending reconnect is cancelled because the link is up.
                handler.removeCallbacks(reconnectTask);
                bleService.onConnected(gatt.getDevice());
                // Pauses this callback thread for up to 2000 ms before discovery; releaseLock can
                // end the wait sooner.
                waitOnLock(2000);

                boolean result = gatt.discoverServices();
                Logger.logBleUpload("discoverServices : " + result);
                if (result) {
                    // Discovery gets 60 seconds; discoverTimeoutListener drops the link if
                    // onServicesDiscovered does not arrive.
                    TimeoutTimer.start(discoverTimeoutListener, 60 * 1000);
                } else {
                    disconnectWristBand();
                }

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // disconnected from the GATT server
                connected = false;
                // Same teardown as the failure branch; the order puts the service notification
                // before disconnect clears the map entry.
                releaseLock();
                bleService.onDisconnected(address);
                disconnect(address, false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeGatt(gatt);
                        gatt.close();
                        delayConnect = false;
                    }
                }, 1000);
                reconnectIfNeeded();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String address = gatt.getDevice().getAddress();

            // Discovery answered, so its timeout is cancelled before the status is checked.
            TimeoutTimer.cancel(discoverTimeoutListener);
            Logger.logBleUpload("address " + address + " status " + status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                disconnectWristBand();
                return;
            }
            // connecting is cleared only on successful discovery; the failure paths rely on
            // disconnect to clear it.
            connecting = false;
            List<BluetoothGattService> services = gatt.getServices();
            BluetoothGattService service = null;
            for (BluetoothGattService gattService : services) {
                if (gattService.getUuid().equals(BleConfig.Uuids.SERVICE_UUID)) {
                    service = gattService;
                    break;
                }
            }
            // A device without SERVICE_UUID is disconnected instead of being left half-connected.
            if (service == null) {
                disconnectWristBand();

                return;
            }

            Logger.info("====sdk-type-3=zg==="+service.getUuid());
            Logger.logBleUpload("====sdk-type-3=zg==="+service.getUuid());
            bleService.onServiceDiscovered(address, service.getUuid());
            // Must be assigned before enableNotifications, which walks this list and dereferences
            // it without a null check.
            characteristics = service.getCharacteristics();
            enableNotifications();
        }
    };


    /**
     * 发现服务超时
     */
    private TimeoutTimer.TimeoutListener discoverTimeoutListener = new TimeoutTimer.TimeoutListener() {
        // Fires when discovery has not completed within the 60 seconds set in
        // onConnectionStateChange.
        @Override
        public void onTimeout() {
            Logger.logBleUpload("discoverService timeout");
            disconnectWristBand();
        }
    };

    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Retries only while reconnectCount is below 3; otherwise it resets the counter and
            // stops, ending the retry chain.
            if (reconnectCount < 3) {
                Logger.logBleUpload("reconnect times : " + reconnectCount);
                reconnectCount++;
                connect();
            } else {
                reconnectCount = 0;
            }
        }
    };

    /**
     * Runs connectToDevice on the handler; any exception clears connecting and the retry count so
     * a later connect() can start fresh.
     */
    private Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            try {
                Logger.info(" connect(mWristBand.getAddress());");
                connectToDevice(wristBand.getAddress());
            } catch (Exception e) {
                Logger.logBleUpload("connect error : " + e.toString());
                connecting = false;
                reconnectCount = 0;
            }
        }
    };


    /**
     * Private; instances are made only through getInstance.
     */
    private GattConnectionManager(BleService bleservice) {
        super(bleservice);
        instance = this;
        bleService = bleservice;
        mBluetoothGatts = new HashMap<>();
    }

    /**
     * Returns null until getInstance has been called once.
     */
    public static GattConnectionManager peekInstance() {
        return instance;
    }

    /**
     * Double-checked creation guarded by the InstanceLock class; the bleservice argument is used
     * only on the first call and ignored afterwards.
     */
    public static GattConnectionManager getInstance(BleService bleservice) {
        if (instance == null) {
            synchronized (InstanceLock.class) {
                if (instance == null) {
                    instance = new GattConnectionManager(bleservice);
                }
            }
        }
        return instance;
    }

    /**
     * Called on every connect and every disconnect.
     */
    private void resetState() {
        needsReset = true;
        pendingCode = -1;
    }

    private void handleNotify(UUID characteristicid, byte[] value) {
        // Frames shorter than 3 bytes are dropped; the address comes from wristBand, not from the
        // GATT that sent the frame.
        if (value.length >= 3) {
            bleService.onDataReceived(
                    wristBand.getAddress(),
                    characteristicid.toString(), value);
        }
    }

    /**
     * Order matters: the queue is unpaused and connecting is set before the Bluetooth check, which
     * can still return false before the queue is cleared. After that the queue is emptied, the
     * timeout is armed and the GATT is opened. A null GATT returns false but leaves connecting
     * true and the timeout armed, so connectTimeoutTask later clears the state.
     */
    private boolean connectToDevice(String address) {

        CommandQueue.get().setPaused(false);


        resetState();


        connecting = true;
        if (!BluetoothUtil2.isEnabled(bleService)) {
            Logger.logBleUpload("蓝牙不可用");

            connecting = false;
            return false;
        }
        bleService.onStartConnect();
        prepareConnect();
        reconnectCount++;
        writeFailCount = 0;
        CommandQueue.get().clear();
        Logger.info("connect threadId = " + Thread.currentThread().getId()+ "   name:"+ Thread.currentThread().getName()+ "  +++ CONNECT " + "设备:  " + " address : " + address);
        Logger.logBleUpload("connect threadId = " + Thread.currentThread().getId()+ "   name:"+ Thread.currentThread().getName()+ "  +++ CONNECT " + "设备:  " + " address : " + address);
        // Removing before posting keeps at most one timeout pending across repeated attempts.
        handler.removeCallbacks(connectTimeoutTask);
        handler.postDelayed(connectTimeoutTask, 60000);
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        BluetoothGatt  mBluetoothGatt = null;

        String.format("----------connect device %s----------",address);
        mBluetoothGatt = connectGatt(device);

        if (mBluetoothGatt == null) {
            Logger.logBleUpload("gatt = null");
            mBluetoothGatts.remove(address);
            return false;
        } else {
            Logger.logBleUpload("gatt != null");

            // The map entry is what setNotify, writeCharacteristic, disconnect and
            // discoverServices look up by address.
            mBluetoothGatts.put(address, mBluetoothGatt);
            Logger.logBleUpload("licl"+ mBluetoothGatts.get(address));
        }
        return true;
    }


    /**
     * 按系统版本选择connectGatt方式
     */
    private BluetoothGatt connectGatt(BluetoothDevice device) {
        // Every branch uses autoConnect false. Below API 23 the four-argument connectGatt is
        // looked up by reflection to request LE transport, and any failure falls back to the
        // three-argument form; from API 23 the public four-argument method is called directly.
        BluetoothGatt mBluetoothGatt = null;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.M) { // below android 6.0
            try {
                java.lang.reflect.Method connect = device.getClass()
                        .getMethod("connectGatt", Context.class, boolean.class,
                                BluetoothGattCallback.class, int.class);
                mBluetoothGatt = (BluetoothGatt) connect.invoke(device,
                        bleService, false,
                        gattCallback,
                        BluetoothDevice.TRANSPORT_LE);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                // 普通方式连接
                mBluetoothGatt = device.connectGatt(bleService, false,
                        gattCallback);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                // 普通方式连接
                mBluetoothGatt = device.connectGatt(bleService, false,
                        gattCallback);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                // 普通方式连接
                mBluetoothGatt = device.connectGatt(bleService, false,
                        gattCallback);
            } catch (Exception e) {
                // 普通方式连接
                mBluetoothGatt = device.connectGatt(bleService, false,
                        gattCallback);
            }
        } else if (sdk >= Build.VERSION_CODES.M) { // android 6.0 and up
            mBluetoothGatt = device.connectGatt(bleService, false,
                    gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            // 普通方式连接
            mBluetoothGatt = device.connectGatt(bleService, false,
                    gattCallback);
        }
        return mBluetoothGatt;
    }


    /**
     * Wakes any thread blocked in waitOnLock, such as the connected-state callback waiting before
     * discovery.
     */
    private void releaseLock() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private void reconnectIfNeeded() {
        // Reconnect runs only if the queue is idle and autoReconnect is on. It posts
        // reconnect(true) at once and reconnectTask after 5000 ms. Otherwise wristBand is cleared,
        // so connect() returns false until a device is set again.
        if (!CommandQueue.get().isBusy() && autoReconnect) {
            Logger.info("=====================reconnect()");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GattConnectionManager.this.reconnect(true);
                }
            });

            handler.removeCallbacks(reconnectTask);
            handler.postDelayed(reconnectTask, 5000);
        } else {
            wristBand = null;

        }
    }

    /**
     * Returns after the timeout, a notifyAll from releaseLock, or an interrupt; an interrupt is
     * only printed.
     */
    private void waitOnLock(long timeout) {
        synchronized (lock) {
            try {
                lock.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no device is set; passing true makes disconnect close the GATT one second
     * later.
     */
    public void disconnectWristBand() {
        if (wristBand != null) {
            disconnect(wristBand.getAddress(), true);
        }
    }

    @Override
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /**
     * Clears pending reconnect and connect posts; the link is torn down and the timeout removed
     * only if an attempt is in progress.
     */
    @Override
    public void cancelConnect() {
        handler.removeCallbacks(reconnectTask);
        handler.removeCallbacks(connectTask);
        if (isConnecting()) {
            disconnectWristBand();
            handler.removeCallbacks(connectTimeoutTask);
        }
        connecting = false;
    }

    @Override
    public BluetoothGattCharacteristic getReadCharacteristic() {
        return getCharacteristic(BleConfig.Uuids.NOTIFY_UUID);
    }

    @Override
    public BluetoothGattCharacteristic getWriteCharacteristic() {
        return getCharacteristic(BleConfig.Uuids.WRITE_UUID);
    }

    /**
     * Reports the notify characteristic to the service with false and the write characteristic
     * with true. The notify report is sent whether or not setNotify succeeded, after one retry on
     * failure. Finding the write characteristic counts as a successful connection: the retry
     * counter is reset and the queue starts 1000 ms later.
     */
    public void enableNotifications() {

        BluetoothGattCharacteristic characteristic;
        for (int i = 0; i < characteristics.size(); i++) {
            characteristic = characteristics.get(i);
            if (BleConfig.Uuids.NOTIFY_UUID.equals(characteristic.getUuid())) {
                if (setNotify(characteristic, true)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 0);
                } else {
                    setNotify(characteristic, true);
                    Logger.logBleUpload("UUID:" + characteristic.getUuid().toString() + "）set notify failure");
                }
                bleService.onNotifySuccess(wristBand.getAddress(), characteristic.getUuid(), false);
            }else if (BleConfig.Uuids.WRITE_UUID.equals(characteristic.getUuid())) {
                reconnectCount = 0;
                Logger.logBleUpload("connect success（UUID:"
                        + characteristic.getUuid().toString() + "）");
                bleService.onNotifySuccess(
                        wristBand.getAddress(), characteristic.getUuid(),
                        true);
                //发送队列中的命令
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommandQueue.get().onConnected();
                    }
                }, 1000);
            }
        }
    }

    public boolean setNotify(BluetoothGattCharacteristic characteristic,
                             boolean enable) {
        // The GATT is looked up through wristBand, so wristBand must be non-null here.
        BluetoothGatt gatt = mBluetoothGatts.get(wristBand.getAddress());
        if (gatt == null || characteristic == null) {
            return false;
        }
        if (mBluetoothAdapter == null) {
            Logger.warn("BluetoothAdapter not initialized");
            return false;
        }

        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor clientConfig = characteristic
                .getDescriptor(BleConfig.Uuids.CLIENT_CHARACTERISTIC_CONFIG);

        int properties = characteristic.getProperties();

        Logger.debug("properties = " + properties);
        // Indicate takes priority when a characteristic supports both; if it has neither property,
        // the notification value is still written. Disabling always writes 0x0000.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            clientConfig
                    .setValue(enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                            : new byte[]{0x00, 0x00});
        } else if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            clientConfig
                    .setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : new byte[]{0x00, 0x00});
        } else {
            clientConfig
                    .setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : new byte[]{0x00, 0x00});
        }

        // The result only says whether the descriptor write was queued; onDescriptorWrite ignores
        // the outcome.
        boolean ret = gatt.writeDescriptor(clientConfig);

        if (ret) {
            Logger.logBleUpload("UUID:" + characteristic.getUuid().toString()
                    + "set notify success");
        }
        return ret;
    }


    public void writeCharacteristic(UUID characteristicUuid, byte[] bytes) {
        try {
            // Silently does nothing when Bluetooth is off, no device is set, or the GATT or
            // characteristic is missing; callers get no result.
            if (BluetoothUtil2.isEnabled(bleService)) {
                if (null == wristBand) {
                    return;
                }

                BluetoothGattCharacteristic characteristic = getCharacteristic(characteristicUuid);
                BluetoothGatt gatt = mBluetoothGatts.get(wristBand.getAddress());
                if (gatt == null || characteristic == null) {
                    return;
                }

                // Writes go out without response; completion comes from onCharacteristicWrite or
                // the notify reply.
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                characteristic.setValue(bytes);

                boolean result = gatt.writeCharacteristic(characteristic);
                if (result) {
                    writeFailCount = 0;
                    if (BleConfig.DebugFlags.saveFile) {
                        try {
                            String time = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss").format(Calendar
                                    .getInstance().getTime());
                            BleByteUtil.appendToFile(
                                    BleConfig.LogPaths.dir,
                                    new DateUtil()
                                            .getDateString()
                                            + "write.txt",
                                    time + " : " + BleByteUtil.toHex(bytes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (BleConfig.DebugFlags.verbose)
                        Logger.info("将数据" + BleByteUtil.toHex(bytes)
                                + "写入特征（UUID:" + characteristicUuid.toString()
                                + "）成功，等待回调响应...");
                } else {
                    if (BleConfig.DebugFlags.verbose)
                        Logger.logBleUpload("ThreadId = " + Thread.currentThread().getId()
                                + "  --写入失败！UUID："
                                + characteristicUuid.toString() + "，数据为："
                                + BleByteUtil.toHex(bytes));
                    // Reset in connectToDevice and on each successful write. The tenth consecutive
                    // failed write drops the connection.
                    writeFailCount++;
                    if (writeFailCount >= 10) {
                        Logger.logBleUpload("写入失败10次判断为断连");
                        disconnectWristBand();
                    }

                    //retry
                    Task task = CommandQueue.get().currentTask();
                    if (task instanceof SendTask) {
                        SendTask commandTask = (SendTask) task;
                        if (commandTask.getRetryCount() < 5) {
                            commandTask.setNeedRetry(true);
                        } else {
                            commandTask.setNeedRetry(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortcut for writing a command to the write characteristic.
     */
    public void writeCommand(byte[] command) {
        writeCharacteristic(BleConfig.Uuids.WRITE_UUID, command);
    }

    @Override
    public void disconnect(String address, boolean releaseLock) {
        Logger.logBleUpload("---disconnect---" + releaseLock);
        Logger.debug("---disconnect---" + releaseLock);
        // State is cleared even when the address has no GATT entry, so a stale address still
        // resets connecting and connected.
        connecting = false;
        resetState();
        connected = false;
        characteristics = null;

        // Makes the next connect() wait 1500 ms; the delayed close, or the callback's own close,
        // clears it again.
        delayConnect = true;
        Logger.debug("mBluetoothGatts.containsKey? "
                + mBluetoothGatts.containsKey(address));
        Logger.debug("licl: "+ mBluetoothGatts.get(address));
        if (mBluetoothGatts.containsKey(address)) {
            // With Bluetooth off the map entry and the queue are left as they are.
            if (!BluetoothUtil2.isEnabled(bleService)) {
                return;
            }
            CommandQueue.get().clear();
            final BluetoothGatt gatt = mBluetoothGatts.remove(address);
            Logger.error(gatt);
            if (gatt != null) {
                gatt.disconnect();
                Logger.debug("gatt disconnect");
                // The close is scheduled only when releaseLock is true; callers passing false
                // close the GATT themselves.
                if (releaseLock) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.logBleUpload("gatt close");
                            removeGatt(gatt);
                            gatt.close();
                            delayConnect = false;
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Always returns false, even when an attempt is scheduled; the result arrives through
     * bleService callbacks. It refuses while connecting or connected or when wristBand is null.
     * When delayConnect is set, the attempt is posted 1500 ms later.
     */
    @Override
    public synchronized boolean connect() {

        Logger.logBleUpload("mIsConnecting : " + connecting + "  mIsConnected : "
                + connected+" mWristBand"+wristBand);
        Logger.logBleUpload(toString()+" thread: "+Thread.currentThread().getId());
        Logger.debug("mIsConnecting : " + connecting + "  mIsConnected : "
                + connected+" mWristBand"+wristBand);
        if (isConnecting() || isConnected()) {
            return false;
        }

        handler.removeCallbacks(reconnectTask);
        handler.removeCallbacks(connectTask);
        if (wristBand == null) {
            return false;
        }

        if (delayConnect) {
            Logger.logBleUpload("延迟2.5s进行连接");
            handler.postDelayed(connectTask, 1500);
        } else {
            handler.post(connectTask);
        }
        return false;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean discoverServices(String address) {
        BluetoothGatt gatt = mBluetoothGatts.get(address);
        if (gatt == null) {
            return false;
        }
        boolean result = gatt.discoverServices();
        if (!result) {
            disconnect(address, true);
        }
        return result;
    }
}
