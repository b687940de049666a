/*
 * Reassembles heart data that arrives over several packets, keyed by byte 1, in a static map
 * shared across calls. A packet whose byte 2 is 1 also fills the header fields from bytes 4 to 11
 * and starts its payload at byte 12; any other packet starts at byte 4. Each payload byte is
 * appended one at a time, and the method returns null until the data is complete; it then removes
 * the entry and returns its JSON.
 */
package app.protocol.parse;

import app.logger.Logger;
import brirevo.sdk.config.data.sync.history.HeartAccumulator;
import com.mm.common.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import static brirevo.sdk.config.util.ByteStrings.bytesToInt;
import static java.util.Arrays.copyOfRange;

/**
 * 心率
 */
public class HeartPacketParser {


    private static Map<Byte, HeartAccumulator> cache = new HashMap<>();

    public static String parseHeartPacket(byte[] buffer) {
        // 第一包
        HeartAccumulator base = cache.get(buffer[1]);
        if (base == null) {
            base = new HeartAccumulator();
            cache.put(buffer[1], base);
            Logger.debug("parseBaseHeart key " + buffer[1]);
        }
        int skip = 4;
        if (buffer[2] == 1) {
            base.code = bytesToInt(copyOfRange(buffer, 4, 6));
            base.type = bytesToInt(copyOfRange(buffer, 6, 7));
            base.flags = bytesToInt(copyOfRange(buffer, 7, 8));
            bytesToInt(copyOfRange(buffer, 8, 9));
            base.headerByte9 = bytesToInt(copyOfRange(buffer, 9, 10));
            base.headerByte10 = bytesToInt(copyOfRange(buffer, 10, 11));
            base.headerByte11 = bytesToInt(copyOfRange(buffer, 11, 12));
            skip = 12;
        }
        int i = skip;
        while (i < buffer.length) {
            i += 1;
            if (i > buffer.length) {
                break;
            }
            base.append(bytesToInt(copyOfRange(buffer, i - 1, i)));
        }
        // 数据不足 144 个时等待后续包
        if ((buffer[2] >= 0) && base.length < 144) {
            return null;
        }
        cache.remove(buffer[1]);
        return JsonUtils.toJson(base);
    }

    /**
     * Places size in the high hex digit and 2 in the low one, so size 3 gives "32", parsed as
     * 0x32; a size outside 0 to 7 logs an error and returns 0x02.
     */
    public static byte encodeSize(int size) {
        byte code = 0x02;
        if (size < 0 || size > 7) {
            Logger.error("size must 0<< <<7");
        } else {
            String sSize = "2";
            code = Byte.parseByte(size + sSize, 16);
        }

        return code;
    }

}
