/*
 * Decodes two kinds of extended packets from a raw byte array into model objects and returns them
 * as JSON strings. Both methods read a two-byte value at bytes 4 to 5 and single bytes at 6, 7 and
 * 8. When those three bytes all equal 0xFF after the offsets given to readByteOffset are removed,
 * the packet is treated as filler. A filler packet yields an object holding only those header
 * values and a true flag; any other packet has its payload decoded from byte 9 onward.
 */
package app.protocol.parse;

import brirevo.common.util.strings.StringUtils;
import app.device.sdk.protocol.model.extended.ExtendedRecord;
import app.device.sdk.protocol.model.extended.SampleBuffer;
import com.mm.common.util.JsonUtils;

import static brirevo.sdk.config.util.ByteStrings.bytesToInt;
import static java.util.Arrays.copyOfRange;

/**
 * 扩展数据报文解析
 */
public class ExtendedPacketParser {

    private static final String TAG = "ExtendedPacketParser";

    /**
     * Uses a fixed layout: status at byte 9, two-byte fields from 10 to 35, and single-byte fields
     * from 36 to 40.
     */
    public static String parseTypeA(byte[] buffer) {
        int i = bytesToInt(copyOfRange(buffer, 4, 6));
        // The 2000 and 1 offsets here must match the subtractions in the filler test below,
        // otherwise filler packets are decoded as data.
        int deviceId = StringUtils.readByteOffset(buffer, 6, 7, 2000);
        int sequence = StringUtils.readByteOffset(buffer, 7, 8, 1);
        int checksum = StringUtils.readByteOffset(buffer, 8, 9, 1);
        ExtendedRecord record = new ExtendedRecord();
        record.setDeviceId(deviceId);
        record.setSequence(sequence);
        record.setChecksum(checksum);
        record.setSampleRate(i);

        // 三个字节均为 0xFF 时为填充报文
        if ((deviceId - 2000 == 0xFF) && (sequence - 1 == 0xFF) && (checksum - 1 == 0xFF)) {
            record.setValid(true);
        } else {
            int status = bytesToInt(copyOfRange(buffer, 9, 10));
            int peakValue = bytesToInt(copyOfRange(buffer, 10, 12));
            int baseValue = bytesToInt(copyOfRange(buffer, 12, 14));

            // Multiplies by 0.1 and then rounds to tenths to trim binary representation error
            // before the value reaches the JSON; raw 123 gives 12.3.
            double scale = bytesToInt(copyOfRange(buffer, 14, 16)) * 0.1;
            scale = Math.round(scale * 10) / 10f; // Keep 1 decimal place

            int lowLimit = bytesToInt(copyOfRange(buffer, 16, 18));
            int highLimit = bytesToInt(copyOfRange(buffer, 18, 20));
            int midLimit = bytesToInt(copyOfRange(buffer, 20, 22));
            int levelA = bytesToInt(copyOfRange(buffer, 22, 24));
            int levelB = bytesToInt(copyOfRange(buffer, 24, 26));
            double ratio = bytesToInt(copyOfRange(buffer, 26, 28)) * 0.1;
            ratio = Math.round(ratio * 10) / 10f;

            double temperature = bytesToInt(copyOfRange(buffer, 28, 30)) * 0.1;
            temperature = Math.round(temperature * 10) / 10f;

            double humidity = bytesToInt(copyOfRange(buffer, 30, 32)) * 0.1;
            humidity = Math.round(humidity * 10) / 10f;
            double pressure = bytesToInt(copyOfRange(buffer, 32, 34)) * 0.1;
            pressure = Math.round(pressure * 10) / 10f;

            double voltage = bytesToInt(copyOfRange(buffer, 34, 36)) * 0.1;
            voltage = Math.round(voltage * 10) / 10f;

            int cycleCount = bytesToInt(copyOfRange(buffer, 36, 37));
            int mode = bytesToInt(copyOfRange(buffer, 37, 38));

            int duration = bytesToInt(copyOfRange(buffer, 38, 39));
            int count = bytesToInt(copyOfRange(buffer, 39, 40));
            int type = bytesToInt(copyOfRange(buffer, 40, 41));

            record.setStatus(status);
            record.setPeakValue(peakValue);
            record.setBaseValue(baseValue);
            record.setScale((float) scale);
            record.setLowLimit(lowLimit);
            record.setHighLimit(highLimit);
            record.setMidLimit(midLimit);
            record.setLevelA(levelA);
            record.setLevelB(levelB);
            record.setRatio((float) ratio);
            record.setTemperature((float) temperature);
            record.setHumidity((float) humidity);
            record.setPressure((float) pressure);
            record.setVoltage((float) voltage);
            record.setCycleCount(cycleCount);
            record.setMode(mode);
            record.setDuration(duration);
            record.setCount(count);
            record.setType(type);
        }
        return JsonUtils.toJson(record);
    }

    /**
     * Uses the same header and filler test as parseTypeA, but stores bytes 6, 7 and 8 as
     * startCode, endCode and stepA, byte 9 as stepB, and bytes 4 to 5 as the sample count.
     */
    public static String parseTypeB(byte[] buffer) {
        int i = bytesToInt(copyOfRange(buffer, 4, 6));
        int deviceId = StringUtils.readByteOffset(buffer, 6, 7, 2000);
        int sequence = StringUtils.readByteOffset(buffer, 7, 8, 1);
        int checksum = StringUtils.readByteOffset(buffer, 8, 9, 1);
        int type = bytesToInt(copyOfRange(buffer, 9, 10));
        SampleBuffer record = new SampleBuffer();
        record.setSampleCount(i);

        record.setStartCode(deviceId);
        record.setEndCode(sequence);
        record.setStepA(checksum);
        record.setStepB(type);

        // 三个字节均为 0xFF 时为填充报文
        if ((deviceId - 2000 == 0xFF) && (sequence - 1 == 0xFF) && (checksum - 1 == 0xFF)) {
            record.setReady(true);
        } else {
            // Always allocates 60 slots and fills slot k from byte 10 + k, stopping once that
            // index passes the buffer length; with a 40-byte buffer the loop stops at k = 31, so
            // only slots 0 to 29 hold packet bytes.
            int[] samples = new int[60];
            for (int k = 0; k < 60; k++) {
                int from = 10 + k;
                if (from > buffer.length) {
                    break;
                }
                int to = 10 + k + 1;
                int val = bytesToInt(copyOfRange(buffer, from, to));
                samples[k] = val;
            }
            record.setSamples(samples);
        }
        return JsonUtils.toJson(record);
    }
}
