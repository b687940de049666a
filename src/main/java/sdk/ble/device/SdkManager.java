/*
 * Picks the Bluetooth connection and command implementations from an integer SDK type kept in a
 * private SharedPreferences file, which also stores firmware text and a settings JSON string.
 * getSdkType reads 1 until saveSdkType runs, so a new type only affects factory calls made after
 * it is saved. createManager calls createDevice first, then picks the command instance by the same
 * type. Types 4 and 5 share one branch in both factories.
 */
package sdk.ble.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsavia.blemidautumn.bluetooth.impl.BleService;

import app.device.command.DefaultBleCommands;
import app.device.command.DefaultProtocol;
import app.device.command.ProtoCommands;
import app.device.command.SleepProtocol;
import app.device.command.SportProtocol;
import app.ble.gatt.BleConnectionBase;
import app.ble.gatt.BleManager;
import app.ble.gatt.GattConnectionManager;
import app.ble.gatt.InstanceLock;
import app.ble.gatt.Protocol2Adapter;
import app.watch.BluetoothConnectManager;

public class SdkManager {

    /**
     * All three keys below live in this one file; renaming a key string leaves previously saved
     * values unreachable.
     */
    private static final String PREFS_NAME = "com.Melsavia.Ble_Sdk_Preferences";
    private static final String FIRMWARE_KEY = "com.Melsavia.SDK_Firmware";
    private static final String SDK_TYPE_KEY = "com.Melsavia.SDK_Type";
    private static final String SETTING_KEY = "com.Melsavia.SDK_Setting";
    private Context appContext;

    /**
     * Example: a stored type 2 yields SleepProtocol built with the application context, while an
     * unset type reads 1 and yields DefaultProtocol.
     */
    public static DefaultBleCommands createManager(Context ctx) {
        // the connection for the stored SDK type is set up before the command set is chosen
        SdkManager.createDevice(ctx);
        int type = SdkManager.getSdkType(ctx);
        DefaultBleCommands cmd;
        switch (type) {
            case 1:
                cmd = DefaultProtocol.getInstance();
                break;
            case 2:
                cmd = SleepProtocol.getInstance(ctx.getApplicationContext());
                break;
            case 3:
                cmd = SportProtocol.getInstance();
                break;
            case 4:
            case 5:
                cmd = ProtoCommands.getInstance();
                break;
            // Any type without a case lands here, including 6, which createDevice does map.
            default:
                cmd = DefaultProtocol.getInstance();
        }
        return cmd;
    }

    /**
     * Only the type lookup uses appContext; every branch but type 6 passes BleService.context to
     * getInstance, and type 6 passes nothing.
     */
    public static BleConnectionBase createDevice(Context appContext) {
        BleConnectionBase bleConnectionBase;
        int type = SdkManager.getSdkType(appContext);
        switch (type) {
            case 1:
                bleConnectionBase = InstanceLock.getInstance(BleService.context);
                break;
            case 2:
                bleConnectionBase = Protocol2Adapter.getInstance(BleService.context);
                break;
            case 3:
                bleConnectionBase = GattConnectionManager.getInstance(BleService.context);
                break;
            case 6:
                bleConnectionBase = BluetoothConnectManager.getInstance();
                break;
            case 4:
            case 5:
                bleConnectionBase = BleManager.getInstance(BleService.context);
                break;
            default:
                bleConnectionBase = InstanceLock.getInstance(BleService.context);
        }

        return bleConnectionBase;
    }

    /**
     * Every getter and saver goes through here, so they all share one MODE_PRIVATE file.
     */
    private static SharedPreferences getPrefs(Context appContext) {
        return appContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    public static String getFirmware(Context appContext) {
        SharedPreferences pref = getPrefs(appContext);
        return pref.getString(FIRMWARE_KEY, "");
    }

    public static int getSdkType(Context appContext) {
        SharedPreferences pref = getPrefs(appContext);
        // Defaults to 1 when nothing was saved, sending both factories to their type 1 branch.
        return pref.getInt(SDK_TYPE_KEY, 1);
    }

    public static void saveFirmware(Context appContext, String version) {
        SharedPreferences pref = getPrefs(appContext);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(FIRMWARE_KEY, version);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a following read in the same process sees the new value.
        edit.apply();
    }

    public static void saveSdkType(Context appContext, int type) {
        SharedPreferences pref = getPrefs(appContext);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(SDK_TYPE_KEY, type);
        // Only later factory calls see the new type; instances already returned are not replaced
        // by this write.
        edit.apply();
    }

    /** The raw protocol's (type 3) band settings as JSON; "{}" (all defaults) until saved. */
    public static String getSettingJson(Context appContext) {
        return getPrefs(appContext).getString(SETTING_KEY, "{}");
    }

    /**
     * Stores the string as given, with no JSON check; getSettingJson returns it unchanged.
     */
    public static void saveSettingJson(Context appContext, String json) {
        getPrefs(appContext).edit().putString(SETTING_KEY, json).apply();
    }
}
