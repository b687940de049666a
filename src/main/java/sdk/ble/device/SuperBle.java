/*
 * Static entry point for the BLE layer. init configures logging and then hands the callback to
 * BaseBleReceiver. An integer SDK type is persisted through SdkManager and read back on every
 * isModeX call by comparison with the MODE_ fields. canSend consults that type and, in mode three,
 * filters payloads before they go out. getCommands and getDevice obtain their objects from
 * SdkManager with the given Context. A lazily created singleton also holds an application Context,
 * which setApplication sets.
 */
package sdk.ble.device;

import android.app.Application;
import android.content.Context;

import app.device.command.DefaultBleCommands;
import app.ble.gatt.BleConnectionBase;
import app.ble.gatt.BleManager;
import app.logger.Logger;
import app.task.SendTask;

import com.melsavia.blemidautumn.bluetooth.BaseBleReceiver;

public class SuperBle {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static SuperBle instance;
    /**
     * getContext returns null until setApplication has stored the Application here.
     */
    private Context appContext;
    public static final int PRODUCT_ID=1055;
    /**
     * The MODE_ fields are public and not final, so assigning a new value elsewhere changes what
     * the matching isModeX method compares against.
     */
    public static int MODE_ONE=1;
    public static int MODE_TWO=2;
    public static int MODE_THREE=3;
    public static int MODE_FOUR=4;
    public static int MODE_FIVE=5;
    public static  int MODE_SIX=6;
    public static  int currentMode=0;


    private SuperBle() {
    }


    /**
     * Delegates to SdkManager.createManager on every call. Whether the object is new or reused is
     * decided there.
     */
    public static DefaultBleCommands getCommands(Context context) {
        return SdkManager.createManager(context);
    }

    /**
     * Delegates to SdkManager.createDevice with the same Context on each call.
     */
    public static BleConnectionBase getDevice(Context context) {
        return SdkManager.createDevice(context);
    }

    /** The command set for the stored SDK type (the same as getCommands). */
    public static DefaultBleCommands getCommandProvider(Context context) {
        return getCommands(context);
    }

    /** The connection for the stored SDK type (the same as getDevice). */
    public static BleConnectionBase getDeviceManager(Context context) {
        return getDevice(context);
    }

    /**
     * Logging is configured first, and only then is the receiver initialised with the callback.
     */
    public static void init(Context context, BleCallback ble) {
        Logger.configure(true, "SuperBleSDK");
        BaseBleReceiver.init(context, ble);
    }

    public static void setLogEnabled(boolean flag) {
        // The null check makes this call do nothing when no manager exists yet, and getManager is
        // called a second time for the set.
        if (BleManager.getManager() != null) {
            BleManager.getManager().setLogEnabled(flag);
        }
    }

    /**
     * For example, in mode three {0x21, 0xFF, 0x01} is refused, {0x05} is refused for being too
     * short and {0x21, 0x00} passes. In every other mode, any payload passes, including an empty
     * one.
     */
    public static boolean canSend(SendTask cmd) {
        // In mode three, payloads shorter than two bytes or starting with 0x21 0xFF are not sent
        if (isModeThree(cmd.getContext())) {
            byte[] data = cmd.getPayload();
            if (data.length < 2) return false;
            // The (byte) cast is needed because byte is signed: 0xFF as an int is 255, while the
            // stored byte reads as -1, so comparing without the cast would never match.
            if (data[0] == 0x21 && data[1] == (byte) 0xFF) return false;
        }
        return true;
    }

    public static final byte TYPE_HEART = 0x5A;
    public static final byte TYPE_BLOOD = 0x5C;
    public static final byte TYPE_TEMP = 0x5D;
    public static final byte TYPE_STEP = 0x5B;
    public static final byte TYPE_SLEEP = 0x59;


    public Context getContext() {
        return appContext;
    }

    /**
     * Stores the Application as the Context, so the held reference lives as long as the
     * application.
     */
    public void setApplication(Application application) {
        this.appContext = application;
    }

    public static SuperBle getInstance() {
        // The first check skips locking once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SuperBle.class) {
                if (instance == null) {
                    instance = new SuperBle();
                }
            }
        }
        return instance;
    }

    /**
     * Persists the type through SdkManager. Nothing is cached here, so the next isModeX call sees
     * the new value.
     */
    public static void setSdkType(Context context,int type) {
        SdkManager.saveSdkType(context, type);
    }

    public static int getSdkType(Context context) {
        return SdkManager.getSdkType(context);
    }



    /**
     * Each isModeX method calls getSdkType afresh, so a type saved with setSdkType takes effect on
     * the next call. A stored value matching no MODE_ field makes all six return false.
     */
    public static boolean isModeOne(Context context){
        return getSdkType(context)==MODE_ONE;
    }
    public static boolean isModeSix(Context context){
        return getSdkType(context)==MODE_SIX;
    }

    public static boolean isModeTwo(Context context){
        return getSdkType(context)==MODE_TWO;
    }

    public static boolean isModeFour(Context context){
        return getSdkType(context)==MODE_FOUR;
    }
    public static boolean isModeFive(Context context){
        return getSdkType(context)==MODE_FIVE;
    }
    public static boolean isModeThree(Context context){
        return getSdkType(context)==MODE_THREE;
    }
}
