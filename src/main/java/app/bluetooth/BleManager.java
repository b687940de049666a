/*
 * Static facade over the SDK's BLE device manager, keyed on a context stored by init. Every
 * connection call first checks isReady, which only tests whether setBle has stored a connection,
 * and returns quietly or reports false or null when it has not. Connect, disconnect, busy and band
 * queries are forwarded to SuperBle.getDeviceManager(context), so init must run before any of them
 * is useful.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import sdk.ble.device.BleConnection;
import sdk.ble.device.SuperBle;
import app.task.CommandQueue;

import com.melsavia.blemidautumn.bean.WristBand;

public class BleManager {
    /**
     * Set only by init and passed to every SuperBle call and to isBluetoothOn; until init runs it
     * is null.
     */
    public static Context context;
    /**
     * Only its nullness is read here, through isReady; the device manager is always reached
     * through SuperBle rather than through this object.
     */
    private static BleConnection ble;

    public static void init(Context context) {
        BleManager.context = context;
    }

    /**
     * 建立连接
     *
     * @param band 手环对象
     */
    public static void connectBand(WristBand band, boolean reconnect) {
        // Returns without any signal when no connection object has been set, so a caller cannot
        // tell a skipped connect from a started one.
        if (!isReady()) {
            return;
        }
        // The reconnect flag and the band are stored on the manager before the no-argument connect
        // call.
        SuperBle.getDeviceManager(context).setReconnect(reconnect);//是否重连
        SuperBle.getDeviceManager(context).setBand(band);
        SuperBle.getDeviceManager(context).connect();
    }

    public static boolean isConnected2() {
        return isReady() && SuperBle.getDeviceManager(context).isConnected();
    }

    /**
     * 建立连接，不需要调用WristBand，不进行重连操作
     *
     * @param mac 手环MAC
     */
    public static void connectMac(String mac) {
        if (!isReady()) {
            return;
        }
        SuperBle.getDeviceManager(context).setReconnect(false);
        SuperBle.getDeviceManager(context).setBand(null);
        // Commands still queued for the previous device are dropped before connecting to a
        // different address.
        CommandQueue.getInstance().clear();
        SuperBle.getDeviceManager(context).connect(mac, true);
    }

    /**
     * Turns off auto-reconnect on the device manager and closes the connection.
     */
    public static void disconnect() {
        if (!isReady()) {
            return;
        }
        SuperBle.getDeviceManager(context).setAutoReconnect(false);
        SuperBle.getDeviceManager(context).disconnect();
    }

    public static void stopScan() {
        if (isReady()) {
            SuperBle.getDeviceManager(context).disconnect();
        }
    }

    /**
     * 获取已经连接的手环MAC
     *
     * @return mac
     */
    public static String getConnectedMac() {
        WristBand band = getConnectedBand();
        // Null both when the layer is not ready and when the manager holds no band.
        return band != null ? band.getAddress() : null;
    }

    /**
     * 获取已经连接的手环手环对象
     *
     * @return 手环对象
     */
    public static WristBand getConnectedBand() {
        return isReady() ? SuperBle.getDeviceManager(context).getBand() : null;
    }

    /**
     * 手环是否忙
     *
     * @return 是否忙
     */
    public static boolean isBusy() {
        return isReady() && SuperBle.getDeviceManager(context).isBusy();
    }

    /**
     * 检查蓝牙是否打开
     *
     * @return 是否打开
     */
    public static boolean isBluetoothOn() {
        // Uses the static context, so calling this before init throws a NullPointerException.
        return isBluetoothEnabled(context);
    }

    @SuppressLint("MissingPermission")
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // A device without the Bluetooth LE feature reports false even if its adapter is on.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * 判断蓝牙是否准备好
     *
     * @return 是否准备好
     */
    public static boolean isReady() {
        return ble != null;
    }

    public static void setBle(BleConnection bleConnection) {
        ble = bleConnection;
    }

    public static boolean isActive() {
        // Stricter than isReady: it also requires the device manager itself to report ready.
        return isReady() && SuperBle.getDeviceManager(context).isReady();
    }

}
