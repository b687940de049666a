/*
 * Callback contract for Bluetooth events: setup and errors, scan results as WristBand objects,
 * connection state, service discovery, and command bytes; every method is abstract, so
 * implementers supply all fourteen.
 */
package sdk.ble.device;

import com.melsavia.blemidautumn.bean.WristBand;

public interface BleCallback {
    void onBluetoothInit();
    void onBluetoothError();

    void onScanResult(WristBand device);

    void connectStatue(boolean statue);

    void noCallback();

    void onConnectionStateChanged(int status, int newState);

    void onCharacteristicChange(String characteristic);

    void onCmdReceive(byte[] result);

    void onPreConnect();

    void onDiscoverService(String S);

    void onDiscoverCharacter(String S);

    void onSdkAutoReconnectTimesOut();

    void onCommonSend(byte[] sendCmd);

    void onDataArrived(int source, int length, String stream);
}
