/*
 * Turns a response array into a JSON string chosen by byte 2: 0x00 parses device info, 0x01 reads
 * a threshold from byte 4, and any other value gives "". Arrays shorter than 3 bytes throw.
 */
package device.parser;

import com.mm.common.util.JsonUtils;
import device.status.DeviceInfo;
import device.status.IntHolder;

public class ResponseParser {
    private static String parseInfo(byte[] value) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.parse(value);
        return JsonUtils.toJson(deviceInfo);
    }

    private static String parseStatus(byte[] value) {
        IntHolder threshold = new IntHolder();
        if (value.length > 4) {
            // The byte is signed, so 0xC8 stores -56; an array of 4 bytes or fewer leaves the
            // threshold at 0.
            threshold.setThreshold(value[4]);
        }
        return JsonUtils.toJson(threshold);
    }

    public static String parse(byte[] value) {
        if (value[2] == 0x00) {
            return parseInfo(value);
        } else if (value[2] == 0x01) {
            return parseStatus(value);
        } else {
            return "";
        }
    }
}
