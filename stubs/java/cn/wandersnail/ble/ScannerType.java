// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

/** Which scanner EasyBLE uses. Only the LE scanner (BluetoothLeScanner) is provided. */
public enum ScannerType {
    LE
}
