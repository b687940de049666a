/*
 * Lazily created singleton that wraps a command payload in a small frame and hands it to the
 * connection manager for the connected device. Frames are 0xBE 0xB0, a payload length byte, the
 * payload, and a CRC-8 over all preceding bytes.
 */
package link.command;

import brirevo.sdk.config.util.BleByteUtil;
import app.watch.BluetoothConnectManager;

public class CommandSender {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile CommandSender instance = null;
    private CommandSender() {
    }
    /**
     * Bitwise reflected CRC-8 starting at 0: each byte is XORed in, then shifted right eight
     * times, XORing 0x8C whenever the low bit was set; only the first length bytes count.
     */
    private byte crc8(byte[] bytes, int length) {
        int crc = 0x00;

        for (int i = 0; i < length; i++) {
            crc ^= (bytes[i] & 0xFF);

            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ 0x8C;
                } else {
                    crc >>= 1;
                }
                crc &= 0xFF;
            }
        }

        return (byte) crc;
    }

    public static CommandSender getInstance() {
        if (instance == null) {
            synchronized (CommandSender.class) {
                if (instance == null) {
                    instance = new CommandSender();
                }
            }
        }
        return instance;
    }
    private void send(byte[] value) {
        // The length byte counts only the payload, not header or CRC, and wraps past 255.
        byte[] header = {(byte) 0xBE, (byte) 0xB0, (byte) value.length};
        value = BleByteUtil.concat(header, value); // {-66, -80, 1, -64}

        byte crc = crc8(value, value.length);
        byte[] buffer = BleByteUtil.concat(value, new byte[]{crc});

        BluetoothConnectManager bluetoothConnectManager = BluetoothConnectManager.getInstance();
        bluetoothConnectManager.sendDataToDevice(bluetoothConnectManager.getConnectedDevice(), buffer);
    }

    public void sendStart() {
        byte[] buffer = {(byte) 0xC0};
        send(buffer);
    }

    public void sendStop() {
        byte[] buffer = {(byte) 0xC1};
        send(buffer);
    }
}
