/*
 * Builds complete request frames for single device commands by packing each command's body bytes
 * and passing them, with an action byte, to FrameEncoder.encodeRequest, which adds header, length
 * and checksum. Multi-byte values inside bodies are written little-endian, while the frame's own
 * length field is big-endian.
 */
package ble.protocol.field;

import ble.protocol.frame.FrameEncoder;
import ble.util.bytes.ByteUtils;

import java.nio.charset.StandardCharsets;

/**
 * 构建BLE协议命令帧
 */
public class CommandFactory {

    /**
     * 构建简单命令帧（无数据体）
     */
    public static byte[] buildCommand(byte cmd) {
        // A null body with length 0 yields the minimal 9-byte frame.
        return FrameEncoder.encodeRequest(cmd, null, 0);
    }

    /**
     * 构建带单字节数据体的命令帧
     */
    public static byte[] buildCommandWithType(byte cmd, byte opType) {
        return FrameEncoder.encodeRequest(cmd, new byte[]{opType}, 1);
    }

    /**
     * 构建启用命令 (0x01 + 0x01)
     */
    public static byte[] buildEnable() {
        return FrameEncoder.encodeRequest((byte) 0x01, new byte[]{(byte) 0x01}, 1);
    }

    /**
     * 构建时间同步命令 (0x29 + 4字节timestamp LE)
     */
    public static byte[] buildTimeSync(int timestamp) {
        // The byte order is little-endian on every platform, e.g. 0x01020304 becomes 04 03 02 01.
        byte[] data = ByteUtils.intToBytesLittleEndian(timestamp);
        return FrameEncoder.encodeRequest((byte) 0x29, data, data.length);
    }

    /**
     * 构建认证命令 (0x00 + 0x02 + authCode bytes)
     */
    public static byte[] buildAuth(String authCode) {
        // The body is a mode byte (0x02 here, 0x01 in packetUserAuth) followed by the UTF-8 code,
        // so "12" gives 02 31 32; a null code throws.
        byte[] labelData = authCode.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[1 + labelData.length];
        data[0] = 0x02;
        System.arraycopy(labelData, 0, data, 1, labelData.length);

        return FrameEncoder.encodeRequest((byte) 0x00, data, data.length);
    }

    /**
     * 构建绑定命令 (0x00 + 0x01 + authCode bytes)
     */
    public static byte[] packetUserAuth(String authCode) {
        byte[] labelData = authCode.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[1 + labelData.length];
        data[0] = 0x01;
        System.arraycopy(labelData, 0, data, 1, labelData.length);

        return FrameEncoder.encodeRequest((byte) 0x00, data, data.length);
    }

    /**
     * 构建用户信息配置命令 (0x09 + 7字节 data)
     */
    public static byte[] buildUserProfile(int gender, int age, int height, double weight,
                                          double wrist, boolean hypertension) {
        // Age, height and wrist are cast to one byte and truncated, so age 300 is sent as 44 and
        // wrist 16.8 as 16.
        byte[] data = new byte[7];
        // data[0]: gender inverted
        data[0] = gender == 0 ? (byte) 0x01 : (byte) 0x00;
        // data[1]: age
        data[1] = (byte) age;
        // data[2]: height
        data[2] = (byte) height;
        // data[3-4]: weight LE (单位 0.1)
        int weightVal = (int) (weight * 10);
        // Weight 65.5 becomes 655 = 0x028F, giving data[3]=0x8F and data[4]=0x02; digits below 0.1
        // are dropped, and from 6553.6 up the high bits are lost.
        data[3] = (byte) (weightVal & 0xff);
        data[4] = (byte) (weightVal >> 8);
        // data[5]: wrist
        data[5] = (byte) wrist;
        // data[6]: hypertension
        data[6] = (byte) (hypertension ? 0x01 : 0x00);

        return FrameEncoder.encodeRequest((byte) 0x09, data, data.length);
    }
}
