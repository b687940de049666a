/*
 * Decodes a base heart packet into a BaseHeartRecord and returns it as JSON. Bytes 4 to 12 form a
 * fixed header: device type, serial number, date, time and a flag byte. The flag byte is split
 * with intToBits, and two of its positions decide how the bytes from 13 onward are read. Position
 * 7 is checked before position 6; when neither is 1, no channel is read.
 */
package app.protocol.parse;

import app.protocol.model.BaseHeartRecord;
import com.mm.common.util.JsonUtils;

import static brirevo.sdk.config.util.ByteStrings.bytesToInt;
import static brirevo.sdk.config.util.ByteStrings.intToBits;
import static java.util.Arrays.copyOfRange;

public class PacketParser {

    public static String parseBasePacket(byte[] buffer) {
        BaseHeartRecord baseHeart = new BaseHeartRecord();

        baseHeart.setDeviceType(bytesToInt(copyOfRange(buffer, 4, 5)));
        baseHeart.setSerialNumber(bytesToInt(copyOfRange(buffer, 5, 7)));
        baseHeart.setYear(bytesToInt(copyOfRange(buffer, 7, 8)) + 2000);
        baseHeart.setMonth(bytesToInt(copyOfRange(buffer, 8, 9)) + 1);
        baseHeart.setDay(bytesToInt(copyOfRange(buffer, 9, 10)) + 1);
        baseHeart.setHour(bytesToInt(copyOfRange(buffer, 10, 11)));
        baseHeart.setMinute(bytesToInt(copyOfRange(buffer, 11, 12)));
        int flagsVal = bytesToInt(copyOfRange(buffer, 12, 13));
        baseHeart.setFlags(flagsVal);
        byte[] flags = intToBits(flagsVal);

        // 按标志位决定后续通道数据的格式
        if (flags[7] == 1) {
            // Takes an 8-byte slice covering bytes 13 to 20; D, B and C are read as two-byte
            // values and A from the single byte at slice index 6.
            byte[] _cd = copyOfRange(buffer, 13, 21);
            baseHeart.setChannelD(bytesToInt(copyOfRange(_cd, 0, 2)));
            baseHeart.setChannelB(bytesToInt(copyOfRange(_cd, 2, 4)));

            baseHeart.setChannelC(bytesToInt(copyOfRange(_cd, 4, 6)));

            baseHeart.setChannelA(bytesToInt(copyOfRange(_cd, 6, 7)));

        } else if (flags[6] == 1) {
            // Takes a 15-byte slice covering bytes 13 to 27, of which slice indexes 0 to 13 are
            // read.
            byte[] _efghi = copyOfRange(buffer, 13, 28);
            baseHeart.setChannelE(bytesToInt(copyOfRange(_efghi, 0, 2)));
            baseHeart.setChannelF(bytesToInt(copyOfRange(_efghi, 2, 6)));
            baseHeart.setChannelG(bytesToInt(copyOfRange(_efghi, 6, 10)));
            baseHeart.setChannelH(bytesToInt(copyOfRange(_efghi, 10, 12)));
            baseHeart.setChannelI(bytesToInt(copyOfRange(_efghi, 12, 14)));
        }
        return JsonUtils.toJson(baseHeart);
    }


}
