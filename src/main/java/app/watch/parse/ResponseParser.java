/*
 * Static decoders turn response frames from the watch into beans by reading fields at fixed
 * offsets. Several readers start at data[8], while the health, blood-pressure and trailing-value
 * readers count back from the end and leave the last byte unread. No method checks the array
 * length, so a frame shorter than the offsets it uses throws ArrayIndexOutOfBoundsException. Bytes
 * are masked with 0xFF wherever an unsigned value is needed, and no method keeps state.
 */
package app.watch.parse;

import com.mm.ble.hengmic.watch.bean.BloodPressureMeasureBean;
import com.mm.ble.hengmic.watch.bean.BloodPressurePlanBean;
import com.mm.ble.hengmic.watch.bean.BloodPressurePlanDetailBean;
import com.mm.ble.hengmic.watch.bean.DeviceSettingBean;
import com.mm.ble.hengmic.watch.bean.HealthSummaryBean;
import com.mm.ble.hengmic.watch.bean.HeartRemindBean;
import com.mm.ble.hengmic.watch.bean.OxgenConfigBean;

import java.util.ArrayList;
import java.util.List;

import ble.util.bytes.ByteUtils;

/**
 * 解析手表返回的字节数据
 *
 */
public class ResponseParser {

    /**
     * 血压测量计划
     * data[8] 血压测量提醒开关, data[9] 唤醒提醒开关,
     * 从 data[10] 起每条计划 4 个字节: 小时, 分钟, 重复日, 开关
     */
    public static BloodPressurePlanBean parseBloodPressurePlan(byte[] data) {
        // The plan count comes from the length minus the 10 bytes before data[10] and one trailing
        // byte, so a 19-byte frame gives (19 - 11) / 4 = 2 plans at data[10..13] and data[14..17];
        // integer division drops any leftover bytes fewer than four.
        int frameCount = (data.length - 11) / 4;
        List<BloodPressurePlanDetailBean> datas = new ArrayList<>();
        for (int i = 0; i < frameCount; i++) {
            int index = i + 1;
            // index - 1 equals i, so each plan starts at 10 + 4 * i.
            int hour_Index = 10 + (index - 1) * 4;
            // Hour and minute are passed as signed bytes, the repeat-day byte is expanded by
            // ByteUtils.byteToBinary, and the enabled flag is true only when its byte is exactly
            // 1.
            datas.add(new BloodPressurePlanDetailBean(data[hour_Index],
                    data[hour_Index + 1],
                    ByteUtils.byteToBinary(data[hour_Index + 2]),
                    data[hour_Index + 3] == 1));
        }
        return new BloodPressurePlanBean(data[8] == 1, data[9] == 1, datas);
    }

    /**
     * 设备设置: data[8] 的 8 个位和 data[9] 的最低位, 1为开启 0为未开启
     */
    public static DeviceSettingBean parseDeviceSetting(byte[] data) {

        byte byteA = data[8];
        byte byteB = data[9];
        // The bits are read from bit 0 of data[8] up to bit 7, then bit 0 of data[9], and each
        // becomes a 1 or 0 byte; for example, data[8] = 0x05 turns on the first and third values.
        return new DeviceSettingBean(
                (byte) ((byteA & 0x01) == 0x01 ? 1 : 0),
                (byte) ((byteA & 0x02) == 0x02 ? 1 : 0),
                (byte) ((byteA & 0x04) == 0x04 ? 1 : 0),
                (byte) ((byteA & 0x08) == 0x08 ? 1 : 0),
                (byte) ((byteA & 0x10) == 0x10 ? 1 : 0),
                (byte) ((byteA & 0x20) == 0x20 ? 1 : 0),
                (byte) ((byteA & 0x40) == 0x40 ? 1 : 0),
                (byte) ((byteA & 0x80) == 0x80 ? 1 : 0),
                (byte) ((byteB & 0x01) == 0x01 ? 1 : 0)
        );
    }

    /**
     * 心率提醒配置, data[8] 到 data[11], 第二和第四个字节按无符号取值
     */
    public static HeartRemindBean parseHeartRemind(byte[] data) {
        // Masking makes 0xC8 read as 200 rather than -56 in the second and fourth fields, while
        // the first and third stay signed.
        return new HeartRemindBean(data[8], data[9] & 0xff, data[10], data[11] & 0xff);
    }

    /**
     * 血氧配置信息, data[8] 到 data[10]
     */
    public static OxgenConfigBean parseOxygenConfig(byte[] data) {
        // All three bytes are passed signed, so values above 127 arrive negative.
        return new OxgenConfigBean(data[8], data[9], data[10]);
    }

    /**
     * 取 data[8] 的单字节值
     */
    public static byte parseSingleByte(byte[] data) {
        return data[8];
    }

    /**
     * 从末尾倒数的字节中取出 总步数 总消耗 总活跃时长
     */
    public static HealthSummaryBean parseHealthSummary(byte[] data) {
        // Each total is a big-endian 16-bit pair, so the bytes 0x27, 0x10 give 10000; the final
        // byte is skipped.
        int stepCount = ((data[data.length - 7] & 0xFF) << 8) | (data[data.length - 6] & 0xFF);
        int consumeCount = ((data[data.length - 5] & 0xFF) << 8) | (data[data.length - 4] & 0xFF);
        int activeMinute = ((data[data.length - 3] & 0xFF) << 8) | (data[data.length - 2] & 0xFF);
        return new HealthSummaryBean(stepCount, consumeCount, activeMinute);
    }

    /**
     * 高压   低压  心率
     */
    public static BloodPressureMeasureBean parseBloodPressureMeasure(byte[] data) {
        // Each reading is one unsigned byte, so values range from 0 to 255.
        int highP = data[data.length - 4] & 0xFF;
        int lowP = data[data.length - 3] & 0xFF;
        int bpm = data[data.length - 2] & 0xFF;
        return new BloodPressureMeasureBean(highP, lowP, bpm);
    }

    /**
     * 取倒数第二个字节的无符号值
     */
    public static int parseTrailingValue(byte[] data) {
        return data[data.length - 2] & 0xFF;
    }

    /**
     * 版本号, data[9] 到 data[12] 以 "." 连接
     */
    public static String parseVersionString(byte[] data) {
        String v1 = String.valueOf(data[9] & 0xFF);
        String v2 = String.valueOf(data[10] & 0xFF);
        String v3 = String.valueOf(data[11] & 0xFF);
        String v4 = String.valueOf(data[12] & 0xFF);
        return v1 + "." + v2 + "." + v3 + "." + v4;
    }
}
