/*
 * Turns device commands into byte frames for a Bluetooth LE peripheral and, for setting changes
 * and transfers, queues them on CommandQueue. Most builders hand a payload to buildFrame, which
 * puts command, sub-command, read/write and length bytes in front of it. Others write five-byte
 * frames of the same shape by hand or return empty arrays. Setting updaters load the stored
 * DeviceSetting, patch its D1, D2 and D3 blocks, queue all three in that order through sendAll,
 * then save the patched blocks back as JSON. Notification, alarm, schedule and file payloads are
 * cut into 16-byte chunks whose final sequence byte gains 128.
 */
package app.device.command;

import android.content.Context;

import androidx.annotation.IntRange;

import com.melsavia.blemidautumn.bluetooth.model.DeviceSetting;
import com.melsavia.blemidautumn.bluetooth.model.NotificationType;
import com.melsavia.blemidautumn.bluetooth.model.TDay;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import sdk.ble.config.AlarmReminders;
import sdk.ble.device.SdkManager;
import app.logger.Logger;
import app.protocol.parse.HeartPacketParser;
import app.task.CommandQueue;
import brirevo.sdk.config.util.BleByteUtil;
import brirevo.sdk.config.util.ByteStrings;
import com.mm.common.util.JsonUtils;

/**
 * One shared instance serves every caller and keeps no setting state between calls. Each update
 * rereads the setting from SdkManager storage and writes it back when done.
 */
public class SportProtocol extends DefaultBleCommands {


    /**
     * Set on the first getInstance call and reused afterwards; creation takes no lock.
     */
    private static SportProtocol instance;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private SportProtocol() {
    }
    public static SportProtocol getInstance() {
        if (instance == null) {
            instance = new SportProtocol();
        }
        return instance;
    }

    /**
     * 将单个数据块打包成数据帧，仅用于内部
     * @param data 数据
     * @return 打包后的数据帧
     */
    private byte[] buildPacket(int cmd, int sub, int rw, byte[] data)
    {
        // buildFrame reads only the first list element, so a one-element list carries the whole
        // payload. For example, data {0} with 0x82, 0x00, 0x81 yields {0x82, 0x00, 0x81, 0x01,
        // 0x00}.
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        temp.add(data);
        return buildFrame(cmd, sub, rw, temp);
    }

    /**
     * Produces a four-byte header (command, sub-command, read/write byte, payload length) followed
     * by a copy of the first list element. Each int argument keeps only its low eight bits, so
     * 0x181 becomes 0x81. A payload longer than 255 bytes gets a wrapped length byte: 300 gives
     * 44. A null list yields the header alone with length 0. An empty list makes get(0) throw
     * IndexOutOfBoundsException. Elements after the first are ignored.
     */
    public static byte[] buildFrame(int cmd, int sub, int rw, ArrayList<byte[]> lp) {
        byte[] packet = new byte[4];
        packet[0] = (byte) cmd;
        packet[1] = (byte) sub;
        packet[2] = (byte) rw;
        if (lp != null) {
            packet[3] = (byte) lp.get(0).length;
            // pp is a fresh element-by-element copy of the payload, made before it is joined to
            // the header.
            byte[] pp = new byte[lp.get(0).length];
            for (int i = 0; i < lp.get(0).length; i++) {
                pp[i] = lp.get(0)[i];
            }
            byte[] tmpbyte1 = BleByteUtil.concat(packet, pp);
            return tmpbyte1;
        } else {
            // With no payload the length byte is zero and the four-byte header is the whole frame.
            packet[3] = 0;
            return packet;
        }
    }

    @Override
    public byte[] getVersion() {
        // The payload is the phone's current local time: year as two bytes, then month, day, hour,
        // minute, second, weekday, and two fixed trailing bytes.
        Calendar mCal = Calendar.getInstance();
        mCal.setFirstDayOfWeek(Calendar.SUNDAY);
        int year = mCal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added and the first month goes out as 1.
        int month = mCal.get(Calendar.MONTH) + 1;
        int day = mCal.get(Calendar.DAY_OF_MONTH);
        int hour = mCal.get(Calendar.HOUR_OF_DAY);
        int minute = mCal.get(Calendar.MINUTE);
        int second = mCal.get(Calendar.SECOND);
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday whatever setFirstDayOfWeek says.
        // Subtracting one sends Sunday as 0 and Saturday as 6.
        int iDW = mCal.get(Calendar.DAY_OF_WEEK) - 1;
        // year % 256 then year / 256 splits the year low byte first; a value of 515 gives 3 then
        // 2.
        byte[] data = new byte[]{(byte) (year % 256), (byte) (year / 256),
                (byte) month, (byte) day,
                (byte) hour, (byte) minute,
                (byte) second, (byte) iDW, 12, 100};
        // Same header as getSettingsData and buildSettingsPacket. getSettingsData differs only in
        // taking the last two bytes from its arguments instead of the fixed 12 and 100.
        return buildPacket(0x02, 0x00, 0x81, data);
    }

    /**
     * UTF-8 encodes sender and message, joins them as sender, 0x0A, message, and splits the result
     * into frames of at most 16 payload bytes. Returns null in three cases: both strings are null
     * or empty; message is null; or the joined bytes exceed 150. Nothing is truncated. The
     * 150-byte cap keeps the frame count at ten or fewer.
     */
    private byte[][] buildNotificationPackets(NotificationType notificationType, String sender, String message){
        byte[][] bytesToSendArray = null;
        if ((message != null && !message.equals("")) || (sender != null && !sender.equals(""))) {
            byte[] bytesMessage = null;
            try {
                // A null message throws NullPointerException here, which the catch swallows. The
                // null check below then returns null even when a sender was given.
                bytesMessage = message.getBytes("utf-8");
            } catch (Exception e) {}

            if (bytesMessage == null) return null;

            //拼接
            if (sender != null && !sender.equals("")) {
                byte[] bytesSender = null;
                try {
                    bytesSender = sender.getBytes("utf-8");
                } catch (Exception e) {}
                if (bytesSender == null) return null;
                //拼接
                int len = bytesSender.length + bytesMessage.length + 1;
                byte[] bytesMsg = new byte[len];
                for (int i = 0; i < bytesSender.length; i++) bytesMsg[i] = bytesSender[i];
                bytesMsg[bytesSender.length] = (byte) 0x0a;
                for (int i = bytesSender.length + 1; i < len; i++)
                    bytesMsg[i] = bytesMessage[i - bytesSender.length - 1];
                bytesMessage = bytesMsg;
            }

            //验证是否过长
            if (bytesMessage.length > 150) return null;

            //按照lenPer拆分
            int lenPer = 16;

            // Ceiling division. 40 bytes gives 2 full groups and a remainder of 8, so 3 frames of
            // 16, 16 and 8 payload bytes. 32 bytes gives exactly 2 full frames.
            int groupNum = bytesMessage.length / lenPer;
            int lastGroupLen = bytesMessage.length % lenPer;
            if (lastGroupLen != 0) {
                groupNum++;
            }
            bytesToSendArray = new byte[groupNum][];
            int count = 0;
            for (int i = 0; i < groupNum; i++) {
                // Only a non-zero remainder shortens the last frame; when the length divides
                // evenly, every frame carries 16 bytes.
                boolean isLastGroup = (i == groupNum - 1 && lastGroupLen != 0);
                int byteCount = isLastGroup ? lastGroupLen : lenPer;
                bytesToSendArray[i] = new byte[byteCount + 4];
                bytesToSendArray[i][0] = 0x07;//cmd
                // The second byte is 0x0A for calls and 0xA5 for every other NotificationType.
                if (notificationType == NotificationType.Call) {
                    bytesToSendArray[i][1] = 0x0A;
                } else {
                    bytesToSendArray[i][1] = (byte) 0xA5;
                }
                // Sequence numbers start at 1 and the final frame adds 128. Three frames are
                // numbered 1, 2, 131; a single frame is 129.
                bytesToSendArray[i][2] = (byte) (i + 1);//sn
                if (i == groupNum - 1) {
                    bytesToSendArray[i][2] = (byte) (bytesToSendArray[i][2] + 128);
                }
                bytesToSendArray[i][3] = (byte) (byteCount);//len
                for (int j = 0; j < byteCount; j++) {
                    // count walks bytesMessage continuously across frames, which is the same as
                    // taking i * 16 + j.
                    bytesToSendArray[i][j + 4] = bytesMessage[count++];
                }
            }
        }
        return bytesToSendArray;
    }

    /**
     * Backs buildMessageNotification and buildCallNotification. Builds a char array of sender,
     * '\n', message (either part may be absent) and encodes it one char at a time. It stops before
     * any char whose bytes would push the total past 250, so long text is cut at a character
     * boundary rather than rejected. The bytes are then framed exactly as in
     * buildNotificationPackets. Returns null when both strings are null or empty.
     */
    private byte[][] buildNotificationChunks(NotificationType notificationType, String sender, String message){
        byte[][] bytesToSendArray = null;
        if ((message != null && !message.equals("")) || (sender != null && !sender.equals(""))) {
            char[] bytesMessage = null;
            // bytesMessage here receives the sender chars followed by 0x0A; the message chars go
            // into bytesSender below.
            if(sender != null && !sender.equals("")){
                bytesMessage = new char[sender.length()+1];
                char[] chars1 = sender.toCharArray();
                for(int i = 0;i<chars1.length;i++){
                    bytesMessage[i] = chars1[i];
                }
                bytesMessage[sender.length()] = 0x0a;
            }
            char[] bytesSender = null;
            if(message != null && !message.equals("")){
                bytesSender = message.toCharArray();
            }
            //拼接
            int len1 = bytesMessage == null?0:bytesMessage.length;
            int len2 = bytesSender == null?0:bytesSender.length;

            int len = len1+len2;
            char[] bytesMsg = new char[len];
            int k = 0;
            if(bytesMessage != null){

                for(int i = 0;i<bytesMessage.length;i++){
                    bytesMsg[k] = bytesMessage[i];
                    k++;
                }
            }
            if(bytesSender != null){
                for(int i = 0;i<bytesSender.length;i++){
                    bytesMsg[k] = bytesSender[i];
                    k++;
                }
            }

            bytesMessage = bytesMsg;

            ArrayList<Byte> lisByte = new ArrayList<Byte>();
            int Subscript=0;
            // Subscript is the running byte total including the current char, and the limit is
            // checked before that char's bytes are added. So 84 three-byte chars stop after 83
            // (249 bytes), because the 84th would bring the total to 252.
            for(int i=0;i<len;i++)
            {
                // getBytes() without an argument uses the default charset, which on Android is
                // UTF-8: an ASCII char yields one byte, a CJK char three.
                byte[] arry=String.valueOf(bytesMessage[i]).getBytes();
                Subscript=Subscript+arry.length;
                if(Subscript>250)
                    break;

                for(int j=0;j<arry.length;j++)
                {
                    lisByte.add(arry[j]);
                }

            }

            Byte[] byteMsg=lisByte.toArray(new Byte[lisByte.size()]);
            if (byteMsg == null || byteMsg.length == 0) return null;

            //按照lenPer拆分
            int lenPer = 16;

            // Same ceiling split as buildNotificationPackets. The 249-byte case gives 15 full
            // frames plus one of 9, and the last is numbered 16 + 128 = 144.
            int groupNum = byteMsg.length / lenPer;
            int lastGroupLen = byteMsg.length % lenPer;
            if(lastGroupLen != 0){
                groupNum++;
            }
            bytesToSendArray = new byte[groupNum][];
            for(int i = 0;i<groupNum;i++){
                boolean isLastGroup = (i == groupNum - 1 && lastGroupLen != 0);
                int byteCount = isLastGroup?lastGroupLen:lenPer;
                bytesToSendArray[i] = new byte[byteCount+4];
                bytesToSendArray[i][0] = 0x07;//cmd
                if(notificationType == NotificationType.Call){
                    bytesToSendArray[i][1] = 0x0A;
                }else {
                    bytesToSendArray[i][1] = (byte)0xA5;
                }
                bytesToSendArray[i][2] = (byte)(i+1);//sn
                if(i == groupNum - 1){
                    bytesToSendArray[i][2] = (byte)(bytesToSendArray[i][2]+128);
                }
                bytesToSendArray[i][3] = (byte)(byteCount);//len
                for(int j = 0;j<byteCount;j++){
                    // Frame i takes list bytes i*16 through i*16 + byteCount - 1, unboxing each
                    // Byte.
                    bytesToSendArray[i][j+4] = byteMsg[i*lenPer + j];
                }
            }
        }

        return bytesToSendArray;
    }

    /**
     * Message type: the frames carry 0xA5 as their second byte.
     */
    @Override
    public byte[][] buildMessageNotification(String sender, String message) {
        return buildNotificationChunks(NotificationType.Message, sender, message);
    }

    /**
     * Call type: the frames carry 0x0A as their second byte.
     */
    @Override
    public byte[][] buildCallNotification(String sender, String message) {
        return buildNotificationChunks(NotificationType.Call, sender, message);
    }

    /**
     * Returns a zero-length array rather than null.
     */
    @Override
    public byte[] buildPingPacket() {
        return new byte[]{};
    }

    /**
     * Hand-built five-byte frames with the buildFrame layout of command, sub-command, 0x81, length
     * 1 and one payload byte. Stype 0 equals buildPacket(0x0F, 0x00, 0x81, {1}); stype 1 is the
     * same with payload 0; stype 2 uses 0x8F and 0x5A with payload 0. Any other stype returns five
     * zero bytes.
     */
    @Override
    public byte[] buildIdPacket(int stype) {
        byte[] retBytes = new byte[5];
        if (stype == 0) {
            retBytes[0] = (byte) 0x0F;
            retBytes[1] = (byte) 0x00;
            retBytes[2] = (byte) 0x81;
            retBytes[3] = (byte) 0x01;
            retBytes[4] = (byte) 0x01;
        } else if (stype == 1) {
            retBytes[0] = (byte) 0x0F;
            retBytes[1] = (byte) 0x00;
            retBytes[2] = (byte) 0x81;
            retBytes[3] = (byte) 0x01;
            retBytes[4] = (byte) 0x00;
        } else if (stype == 2) {
            retBytes[0] = (byte) 0x8F;
            retBytes[1] = (byte) 0x5A;
            retBytes[2] = (byte) 0x81;
            retBytes[3] = (byte) 0x01;
            retBytes[4] = (byte) 0x00;
        }
        return retBytes;
    }

    @Override
    public byte[] getDeviceInfo() {
        // The payload comes from AlarmReminders.defaultData(); its length becomes the length byte,
        // so the frame is four bytes longer than that array.
        byte[] data = AlarmReminders.defaultData();
        return buildPacket(0x84, 0x00, 0x81, data);
    }


    @Override
    public byte[] getTime() {
        // Yields {0x82, 0x00, 0x81, 0x01, 0x00}.
        byte[] body = new byte[1];
        body[0] = 0;
        return buildPacket(0x82, 0x00, 0x81, body);
    }

    /**
     * Not an override, unlike its neighbours; sends a single zero payload under command 0x83.
     */
    public byte[] getSettings() {
        byte[] data = new byte[]{0};
        return buildPacket(0x83, 0x00, 0x81, data);
    }

    @Override
    public byte[] getExtendedSettings() {
        // Uses sub-command 0x5A, the same second byte that buildIdPacket writes for stype 2.
        byte[] data = new byte[]{0};
        return buildPacket(0x8e, 0x5a, 0x81, data);
    }

    @Override
    public byte[] getDeviceState() {
        // Yields {0x8D, 0x00, 0x81, 0x01, 0x00}.
        byte[] data = new byte[]{0};
        return buildPacket(0x8d, 0x00, 0x81, data);
    }

    @Override
    public byte[] buildAckPacket(int index) {
        // Ignores index and returns a zero-length array.
        byte[] bytes = new byte[]{};
        return bytes;
    }

    @Override
    public byte[] buildEmptyPacket(byte cmd) {
        // Ignores cmd and returns a zero-length array.
        byte[] bytes = new byte[]{};
        return bytes;
    }

    @Override
    public byte[] buildPairQuery() {
        // Yields {0x86, 0x00, 0x81, 0x01, 0x00}.
        byte[] data = new byte[]{0};
        return buildPacket(0x86, 0x00, 0x81, data);
    }

    @Override
    public byte[] buildMtuQuery() {
        // Returns an empty array; buildAuthQuery and buildBlankCommand below do the same.
        return new byte[]{};
    }

    @Override
    public byte[] buildAuthQuery() {
        return new byte[]{};
    }

    @Override
    public byte[] buildBlankCommand() {
        return new byte[]{};
    }

    /**
     * Writes timeFormat into D1 byte 6 and records it via setWalkStride. setStride uses that same
     * byte and field for walkStride, so whichever of the two runs last decides what is stored.
     * Follows the shared order: load, check, patch D1 to D3, queue D1, D2, D3, then save.
     */
    @Override
    public void setDateTimeFormat(Context context, int timeFormat) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        // loadSetting returns null when the stored JSON does not parse; checkSettingLimit receives
        // that value before the null test below.
        DeviceSetting deviceSetting = loadSetting(context);
        try {
            // Any exception from the limit check abandons the update before anything is queued or
            // saved.
            checkSettingLimit(deviceSetting, 3, new int[]{timeFormat});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        // Every queued block gets 0x05 as its first byte, overwriting whatever the stored copy
        // held there.
        temp1[0] = 0x05;
        // The byte cast keeps the low eight bits, so values above 255 wrap.
        temp1[6] = (byte) timeFormat;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        // D2 is resent with only its first byte changed, so the device receives all three blocks
        // on every update.
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        // D3 byte 7 is reset to zero on every setting update in this class.
        temp3[7] = 0x00;
        temp.add(temp3);

        // Queued before saving, so the saved blocks match what was just handed to the queue. If
        // queueing throws, storage keeps the previous setting.
        sendAll(context, temp);

        deviceSetting.setWalkStride(timeFormat);
        // The patched arrays are written back, so the next update starts from these bytes rather
        // than the older stored ones.
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        // Serialises the whole DeviceSetting, D1 to D3 included, and replaces the stored JSON.
        saveSetting(context, JsonUtils.toJson(deviceSetting));

    }

    @Override
    public void setStride(Context context, int walkStride, int runStride) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        try {
            checkSettingLimit(deviceSetting, 14, new int[]{walkStride, runStride});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[6] = (byte) walkStride;
        temp1[7] = (byte) runStride;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setWalkStride(walkStride);
        deviceSetting.setRunStride(runStride);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setLanguage(Context context, int weatherLanshu, int nationalFlagID) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        byte[] weatherBytes = new byte[8];
        // The bit picks below match encodeTimeBits, so the result equals
        // encodeTimeBits(weatherLanshu, nationalFlagID). Per that method's description, 2 and 9
        // give binary 010 01001, which is 73.
        byte[] weatherLanshuBytes = ByteStrings.toBitBytes(weatherLanshu);
        byte[] nationalFlagIDBytes = ByteStrings.toBitBytes(nationalFlagID);
        weatherBytes[0] = weatherLanshuBytes[5];
        weatherBytes[1] = weatherLanshuBytes[6];
        weatherBytes[2] = weatherLanshuBytes[7];
        weatherBytes[3] = nationalFlagIDBytes[3];
        weatherBytes[4] = nationalFlagIDBytes[4];
        weatherBytes[5] = nationalFlagIDBytes[5];
        weatherBytes[6] = nationalFlagIDBytes[6];
        weatherBytes[7] = nationalFlagIDBytes[7];
        // Eight bits parsed in base 2 give 0 to 255, so the later byte cast keeps every bit.
        int result = Integer.parseInt(ByteStrings.toBitString(weatherBytes), 2);
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[19] = (byte) result;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);


        deviceSetting.setComingCallRing(result);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));

    }

    @Override
    public void setCallAlert(Context context, int mode) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        // The int from getUnitSet is cut to a byte. The compound &= and |= below promote to int
        // and cast back, so the variable stays a byte.
        byte unitSet1 = (byte) deviceSetting.getUnitSet();
        // For example, unitSet 0x7C with mode 0 becomes 0x0C, and with mode 3 it becomes 0x3C.
        if (mode == 0x00) {
            unitSet1 &= 0xDF;
            unitSet1 &= 0xBF;
            unitSet1 &= 0xEF;
        } else if (mode == 0x01) {
            unitSet1 &= 0xDF;
            unitSet1 &= 0xBF;
            unitSet1 |= 0x10;
        } else if (mode == 0x02) {
            unitSet1 &= 0xBF;
            unitSet1 |= 0x20;
            unitSet1 &= 0xEF;
        } else if (mode == 0x03) {
            unitSet1 &= 0xBF;
            unitSet1 |= 0x20;
            unitSet1 |= 0x10;

        } else if (mode == 0x04) {
            // The 0x0F mask drops bits 4 to 7, bit 7 included, before 0x40 is set, so 0xA7 becomes
            // 0x47.
            unitSet1 &= 0x0F;
            unitSet1 |= 0x40;
        } else if (mode == 0x05) {
            unitSet1 &= 0x0F;
            unitSet1 |= 0x50;
        }
        try {
            // The byte is widened with sign extension, so a value with bit 7 set reaches the check
            // as a negative int: 0x90 arrives as -112.
            checkSettingLimit(deviceSetting, 1, new int[]{unitSet1});
        } catch (Exception ex) {
            return;
        }
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        // D1 byte 4 mirrors the unitSet field, and every unitSet method writes the full byte here.
        temp1[4] = unitSet1;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);
        deviceSetting.setUnitSet(unitSet1);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public byte[] buildCameraCommand() {
        // Yields {0x85, 0x00, 0x81, 0x01, 0x00}.
        byte[] data = new byte[]{0};
        return buildPacket(0x85, 0x0, 0x81, data);
    }

    @Override
    public byte[] buildSettingsPacket(int alarmCount, int continuousHRInterval, int weather, int stress, int warnToneLength, int genderType, int age, @IntRange(from = 0, to = 10) int rollCalorieOnceDay, int remindSitLong) {
        // alarmCount goes out as two bytes, low first: 300 gives 44, then 1. Every other argument
        // is cut to one byte. Shares command 0x02 with getVersion and getSettingsData, but puts
        // caller values where those methods write the date and time. The @IntRange on
        // rollCalorieOnceDay is a lint hint and is not checked at run time.
        byte[] data = new byte[]{(byte) (alarmCount % 256), (byte) (alarmCount / 256),
                (byte) continuousHRInterval, (byte) weather,
                (byte) stress, (byte) warnToneLength,
                (byte) genderType, (byte) age, (byte) rollCalorieOnceDay,
                (byte) remindSitLong};
        return buildPacket(0x02, 00, 0x81, data);
    }

    @Override
    public byte[] getSettingsData(@IntRange(from = 0, to = 10) int rollCalorieOnceDay, int remindSitLong) {
        // Same ten-byte time payload as getVersion, except that the last two bytes come from
        // rollCalorieOnceDay and remindSitLong instead of fixed constants.
        Calendar mCal = Calendar.getInstance();
        mCal.setFirstDayOfWeek(Calendar.SUNDAY);
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH) + 1;
        int day = mCal.get(Calendar.DAY_OF_MONTH);
        int hour = mCal.get(Calendar.HOUR_OF_DAY);
        int minute = mCal.get(Calendar.MINUTE);
        int second = mCal.get(Calendar.SECOND);
        int iDW = mCal.get(Calendar.DAY_OF_WEEK) - 1;
        byte[] data = new byte[]{(byte) (year % 256), (byte) (year / 256),
                (byte) month, (byte) day,
                (byte) hour, (byte) minute,
                (byte) second, (byte) iDW, (byte) rollCalorieOnceDay, (byte) remindSitLong};

        return buildPacket(0x02, 0x00, 0x81, data);
    }

    @Override
    public byte[] getHeartRateData(@IntRange(from = 1, to = 7) int index, @IntRange(from = 0, to = 31) int paty) {
        // Packs index into the top three bits and paty into the low five of one byte, placed at
        // position 6 of a 16-byte body. Index 3 with paty 4 gives (3 << 5) | 4 = 100. Values
        // outside the annotated ranges overflow the byte: index 8 gives 256, which is sent as 0.
        return buildSingleField(6, (index << 5) | paty);
    }

    /**
     * 在 16 字节的数据中设置一个字段（下标 0 占两个字节）
     */
    public byte[] buildSingleField(int index, int value) {
        // Only the entry whose position equals index is set. An index outside 0 to 15 leaves all
        // 16 bytes zero, and the frame is still built with length 16.
        byte[] data = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 16; i++) {
            if (i == index) {
                // Position 0 takes two bytes, low first, so value 300 writes 44 and 1 and also
                // fills position 1. Other positions keep only the low byte.
                if (index == 0) {
                    data[0] = (byte) (value % 256);
                    data[1] = (byte) (value / 256);
                } else {
                    data[i] = (byte) value;
                }
            }
        }
        // Header 0x06, 0x00, 0x81 with length byte 16, so these frames are always 20 bytes.
        return buildPacket(0x06, 0x00, 0x81, data);
    }

    @Override
    public byte[] getSleepData(int rollCalorieOnceDay) {
        // The sub-command byte appends the digit 4 to the decimal text of rollCalorieOnceDay and
        // decodes the result as hex: 2 becomes "24", which is 0x24. The high nibble thus holds the
        // index, just as buildDayRecord puts T_2 in 0x20. A value of 10 gives three characters,
        // and only the first decoded byte is kept.
        byte[] refresh = new byte[]{(byte) 0X89, ByteStrings.hexToBytes(rollCalorieOnceDay + "4")[0], (byte) 0X81, 0X01, 0X00};

        return refresh;
    }

    @Override
    public byte[] getWorkoutByIndex(int index) {

        // The sub-command byte comes from HeartPacketParser.encodeSize; the rest matches the other
        // 0x89 queries.
        return new byte[]{(byte) 0X89, HeartPacketParser.encodeSize(index), (byte) 0X81, 0X01, 0X00};
    }

    @Override
    public void buildStopPacket(Context context) {
        // Queues a zero-length array directly instead of returning a frame.
        CommandQueue.getInstance().send(context, new byte[]{});
    }

    @Override
    public byte[] buildFindDeviceCommand() {
        // Same bytes as buildSingleField(0, 1): the first of 16 bytes is 1 and the rest are zero,
        // under command 0x06.
        byte[] data = new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        return buildPacket(0x6, 0x00, 0x81, data);
    }

    public byte[] buildFindDeviceRequest(int i) {
        // i is cut to one byte, giving the frame {0x03, 0x00, 0x81, 0x01, i}.
        byte[] data = new byte[]{(byte) i};
        return buildPacket(0x03, 0x00, 0x81, data);
    }

    @Override
    public byte[] getUserInfo(int index) {
        // Same digit-append scheme as getSleepData with trailing digit 3: index 5 gives "53", sent
        // as 0x53.
        return new byte[]{(byte) 0X89, ByteStrings.hexToBytes(index + "3")[0], (byte) 0X81, 0X01, 0X00};
    }

    @Override
    public byte[] getRecordByIndex(int index) {

        // Same scheme with trailing digit 1: index 5 gives 0x51.
        return new byte[]{(byte) 0X89, ByteStrings.hexToBytes(index + "1")[0], (byte) 0X81, 0X01, 0X00};
    }

    @Override
    public byte[] buildPagePacket(int page) {
        // Same shape as buildIdPacket with command 0x0E. Page 0 sends payload 1, page 1 sends 0,
        // and any other page gives five zero bytes.
        byte[] retBytes = new byte[5];
        if (page == 0) {
            retBytes[0] = (byte) 0x0E;
            retBytes[1] = (byte) 0x00;
            retBytes[2] = (byte) 0x81;
            retBytes[3] = (byte) 0x01;
            retBytes[4] = (byte) 0x01;
        } else if (page == 1) {
            retBytes[0] = (byte) 0x0E;
            retBytes[1] = (byte) 0x00;
            retBytes[2] = (byte) 0x81;
            retBytes[3] = (byte) 0x01;
            retBytes[4] = (byte) 0x00;
        }
        return retBytes;

    }

    @Override
    public byte[] buildDayRecord(TDay tDay) {
        byte[] retBytes = new byte[5];
        // Today maps to sub-command 0x00 and T_1 to T_7 map to 0x10 to 0x70, with the day offset
        // in the high nibble. An unlisted constant falls to default and returns five zero bytes. A
        // null tDay makes the switch throw NullPointerException.
        switch (tDay) {
            case Today:
                retBytes[0] = (byte) 0x89;
                retBytes[1] = (byte) 0;
                retBytes[2] = (byte) 0x81;
                retBytes[3] = (byte) 0x01;
                retBytes[4] = (byte) 0x00;
                break;
            case T_1:
                retBytes[0] = (byte) 0x89;
                retBytes[1] = (byte) 0x10;
                retBytes[2] = (byte) 0x81;
                retBytes[3] = (byte) 0x01;
                retBytes[4] = (byte) 0x00;
                break;
            case T_2:
                retBytes[0] = (byte) 0x89;
                retBytes[1] = (byte) 0x20;
                retBytes[2] = (byte) 0x81;
                retBytes[3] = (byte) 0x01;
                retBytes[4] = (byte) 0x00;
                break;
            case T_3:
                retBytes[0] = (byte) 0x89;
                retBytes[1] = (byte) 0x30;
                retBytes[2] = (byte) 0x81;
                retBytes[3] = (byte) 0x01;
                retBytes[4] = (byte) 0x00;
                break;
            case T_4:
                retBytes[0] = (byte) 0x89;
                retBytes[1] = (byte) 0x40;
                retBytes[2] = (byte) 0x81;
                retBytes[3] = (byte) 0x01;
                retBytes[4] = (byte) 0x00;
                break;
            case T_5:
                retBytes[0] = (byte) 0x89;
                retBytes[1] = (byte) 0x50;
                retBytes[2] = (byte) 0x81;
                retBytes[3] = (byte) 0x01;
                retBytes[4] = (byte) 0x00;
                break;
            case T_6:
                retBytes[0] = (byte) 0x89;
                retBytes[1] = (byte) 0x60;
                retBytes[2] = (byte) 0x81;
                retBytes[3] = (byte) 0x01;
                retBytes[4] = (byte) 0x00;
                break;
            case T_7:
                retBytes[0] = (byte) 0x89;
                retBytes[1] = (byte) 0x70;
                retBytes[2] = (byte) 0x81;
                retBytes[3] = (byte) 0x01;
                retBytes[4] = (byte) 0x00;
                break;
            default:
                break;
        }
        return retBytes;
    }

    @Override
    public void setGpsConfig(Context context, String sender, int weekDay, int startTime, int endTime, int[] mapData) {
        // Builds two frames under command 0x0D and queues them in order. The first (read/write
        // byte 0x01) carries 16 bytes: text length, the UTF-8 sender padded with zeros to 10
        // bytes, weekDay, startTime, endTime, and mapData[0] and [1]. The second (0x82) carries 8
        // bytes: mapData[2] to [7], then 1, then 0. A null sender throws NullPointerException,
        // which the catch does not cover.
        byte[] sendBytes = new byte[]{};
        try {
            sendBytes = sender.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (sendBytes.length > 10) return; // the text field holds 10 bytes
        byte[] senderNum = {(byte) sendBytes.length};
        byte[] weekBytes = {(byte) weekDay};
        byte[] msgLength = BleByteUtil.concat(senderNum, sendBytes);
        // Padding of 10 minus the text length keeps the later fields at fixed offsets. "abc" is
        // followed by 7 zeros, so weekDay always sits at offset 11.
        byte[] msgEveryLen = new byte[10 - sendBytes.length];
        msgLength = BleByteUtil.concat(msgLength, msgEveryLen);
        msgLength = BleByteUtil.concat(msgLength, weekBytes);
        byte[] startEndByte = new byte[]{(byte) startTime, (byte) endTime};
        msgLength = BleByteUtil.concat(msgLength, startEndByte);
        byte[] mapDataByte = new byte[8];
        // With null mapData or fewer than eight entries, the first frame ends with two zeros and
        // the whole second frame stays zero, byte 6 included.
        if (mapData != null && mapData.length >= 8) {
            msgLength = BleByteUtil.concat(msgLength, new byte[]{(byte) mapData[0], (byte) mapData[1]});
            for (int i = 2; i < 8; i++) {
                mapDataByte[i - 2] = (byte) mapData[i];
            }
            // Byte 6 of the second frame is fixed at 1 here; setNetworkConfig puts its expenditure
            // argument in the same place.
            mapDataByte[6] = 1;
        } else {
            Logger.debug("");
            msgLength = BleByteUtil.concat(msgLength, new byte[]{0, 0});
        }

        byte[] data1 = buildPacket(0x0d, 0x00, 0x01, msgLength);
        byte[] data2 = buildPacket(0x0d, 0x00, 0x82, mapDataByte);

        LinkedList<byte[]> byteList = new LinkedList<byte[]>();
        byteList.add(data1);
        byteList.add(data2);
        // Both frames are built before either is queued, and data1 is queued first.
        CommandQueue.getInstance().send(context, data1);
        CommandQueue.getInstance().send(context, data2);

    }


    @Override
    public void setWifiConfig(Context context, String sender, int weekDay, int startTime, int endTime) {
        byte[] sendBytes = new byte[]{};
        try {
            sendBytes = sender.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (sendBytes.length > 10) return; // the text field holds 10 bytes
        byte[] senderNum = {(byte) sendBytes.length};
        byte[] weekBytes = {(byte) weekDay};
        byte[] msgLength = BleByteUtil.concat(senderNum, sendBytes);
        byte[] msgEveryLen = new byte[10 - sendBytes.length];
        msgLength = BleByteUtil.concat(msgLength, msgEveryLen);
        msgLength = BleByteUtil.concat(msgLength, weekBytes);
        byte[] startEndByte = new byte[]{(byte) startTime, (byte) endTime};
        msgLength = BleByteUtil.concat(msgLength, startEndByte);

        // 不足 16 字节时补零
        msgLength = BleByteUtil.concat(msgLength, msgLength.length < 16 ? new byte[16 - msgLength.length] : null);

        byte[] mapDataByte = new byte[8];
        byte[] data1 = buildPacket(0x0d, 0x00, 0x01, msgLength);
        byte[] data2 = buildPacket(0x0d, 0x00, 0x82, mapDataByte);
        CommandQueue.getInstance().send(context, data1);
        CommandQueue.getInstance().send(context, data2);

    }

    @Override
    public void setNetworkConfig(Context context, String content, int cycle, int sunrisHour, int sunsetHour, int[] mapData, int expenditure) {
        byte[] sendBytes = new byte[]{};
        try {
            sendBytes = content.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (sendBytes.length > 10) return; // the text field holds 10 bytes
        byte[] senderNum = {(byte) sendBytes.length};
        byte[] weekBytes = {(byte) cycle};
        byte[] msgLength = BleByteUtil.concat(senderNum, sendBytes);
        byte[] msgEveryLen = new byte[10 - sendBytes.length];
        msgLength = BleByteUtil.concat(msgLength, msgEveryLen);
        msgLength = BleByteUtil.concat(msgLength, weekBytes);
        byte[] startEndByte = new byte[]{(byte) sunrisHour, (byte) sunsetHour};
        msgLength = BleByteUtil.concat(msgLength, startEndByte);

        byte[] mapDataByte = new byte[8];
        if (mapData != null && mapData.length >= 8) {
            msgLength = BleByteUtil.concat(msgLength, new byte[]{(byte) mapData[0], (byte) mapData[1]});
            for (int i = 2; i < 8; i++) {
                mapDataByte[i - 2] = (byte) mapData[i];
            }
            mapDataByte[6] = (byte) expenditure;
        } else {
            Logger.debug("");
            msgLength = BleByteUtil.concat(msgLength, new byte[]{0, 0});
        }

        byte[] data1 = buildPacket(0x0d, 0x00, 0x01, msgLength);
        byte[] data2 = buildPacket(0x0d, 0x00, 0x82, mapDataByte);
        LinkedList<byte[]> byteList = new LinkedList<byte[]>();
        byteList.add(data1);
        byteList.add(data2);
        CommandQueue.getInstance().send(context, data1);
        CommandQueue.getInstance().send(context, data2);


    }

    @Override
    public byte[] buildDialPacket() {
        byte[] data = new byte[]{0};
        return buildPacket(0x8b, 0x05, 0x81, data);
    }

    @Override
    public void buildClearPacket(Context context) {
        CommandQueue.getInstance().send(context, new byte[]{});
    }

    @Override
    public void setDeviceUpdate(Context context, String id, int date, int length, int v2, int[] reserve) {
        byte[] shiFont = new byte[0];
        try {
            shiFont = id.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (shiFont.length > 10) return; // the id field holds 10 bytes
        byte[] shiFontMsg = {(byte) shiFont.length};
        byte[] shiFontMsgDate = {(byte) date};
        byte[] xiaoFont = BleByteUtil.concat(shiFontMsg, shiFont);
        byte[] xiaoFontMsgEveryLen = new byte[10 - shiFont.length];
        xiaoFont = BleByteUtil.concat(xiaoFont, xiaoFontMsgEveryLen);
        xiaoFont = BleByteUtil.concat(xiaoFont, shiFontMsgDate);
        byte[] data1 = BleByteUtil.concat(xiaoFont, new byte[]{(byte) length, (byte) v2});

        byte[] data2 = null;
        byte[] second = new byte[8];
        if (reserve != null && reserve.length >= 8) {
            data2 = BleByteUtil.concat(data1, new byte[]{(byte) reserve[0], (byte) reserve[1]});
            for (int i = 2; i < 8; i++) {
                second[i - 2] = (byte) reserve[i];
            }
        } else {
            data2 = BleByteUtil.concat(data1, new byte[]{0, 0});
        }

        byte[] commandData1 = buildPacket(0x0d, 0x00, 0x01, data2);
        byte[] commandData2 = buildPacket(0x0d, 0x00, 0x82, second);

        LinkedList<byte[]> byteList = new LinkedList<byte[]>();
        byteList.add(commandData1);
        byteList.add(commandData2);
        CommandQueue.getInstance().send(context, commandData1);
        CommandQueue.getInstance().send(context, commandData2);
    }

    @Override
    public void setFileData(Context context, int fileByteLen, int patcketCount, int temPatcketCount, int dataLen, byte[] data) {
        // Ceiling division by 16: a 100-byte file gives 6 full chunks plus 4 bytes, so 7. Chunk 7
        // with 4 data bytes then goes out as 0x0E, 0x87, 0x04.
        int remainder = fileByteLen % 16;
        int packetSUm = fileByteLen / 16;
        if (remainder != 0) {
            packetSUm++;
        }
        Logger.debug("no2855-->" + "sum2048大小比较:  == " + packetSUm + " == " + patcketCount + " == " + temPatcketCount);

        byte packetNo = (byte) temPatcketCount;
        // 最后一包的序号带 0x80 标记
        byte[] data1 = buildPacket(0x0e, packetNo == packetSUm ? (byte) (packetNo | 0x80) : packetNo, dataLen >= 16 ? (byte) 0x90 : (byte) dataLen, data);
        Logger.debug("" + ByteStrings.toHexString(data1));
        CommandQueue.getInstance().sendFileData(context, 30, data1);

    }

    @Override
    public void setFileTransfer(Context context, int packetID, int mID, int everyByte, byte[] detailCon) {

        byte[] data1;
        byte packetNo = (byte) packetID;
        data1 = buildPacket(0x0f, (byte) mID, packetID >= 11 ? (byte) (packetNo | 0x80) : packetNo, detailCon);
        Logger.errorWithTag("", "bytes:   " + BleByteUtil.bytesToHex(data1));
        CommandQueue.getInstance().sendFileData(context, 30, data1);

    }

    public byte[] buildSwitchQuery() {
        // Not an override; returns a zero-length array, as buildSpo2Query and
        // buildTemperatureQuery below also do.
        byte[] data = new byte[]{};
        return data;
    }

    @Override
    public byte[] buildSpo2Query() {
        byte[] data = new byte[]{};
        return data;
    }

    @Override
    public byte[] buildTemperatureQuery() {
        byte[] data = new byte[]{};
        return data;
    }

    @Override
    public void startMeasure(Context context) {
        // Queues a zero-length array; stopMeasure below does the same.
        CommandQueue.getInstance().send(context, new byte[]{});
    }

    @Override
    public void stopMeasure(Context context) {
        CommandQueue.getInstance().send(context, new byte[]{});
    }

    @Override
    public void setScreenOn(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte unitSet1 = (byte) deviceSetting.getUnitSet();
        if (param == 0x00) {
            unitSet1 &= 0xFB;
        } else if (param == 0x01) {
            unitSet1 |= 0x04;
        }
        try {
            checkSettingLimit(deviceSetting, 1, new int[]{unitSet1});
        } catch (Exception ex) {
            return;
        }
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[4] = unitSet1;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);
        deviceSetting.setUnitSet(unitSet1);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setUnitSetBit3(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte unitSet1 = (byte) deviceSetting.getUnitSet();
        if (param == 0x00) {
            unitSet1 &= 0xF7;
        } else if (param == 0x01) {
            unitSet1 |= 0x08;
        }
        try {
            checkSettingLimit(deviceSetting, 1, new int[]{unitSet1});
        } catch (Exception ex) {
            return;
        }
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[4] = unitSet1;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);
        deviceSetting.setUnitSet(unitSet1);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setUnitSetBit1(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte unitSet1 = (byte) deviceSetting.getUnitSet();
        if (param == 0x00) {
            unitSet1 &= 0xFD;
        } else if (param == 0x01) {
            unitSet1 |= 0x02;
        }
        try {
            checkSettingLimit(deviceSetting, 1, new int[]{unitSet1});
        } catch (Exception ex) {
            return;
        }
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[4] = unitSet1;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);
        deviceSetting.setUnitSet(unitSet1);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }


    /**
     * Queues each frame in list order through the shared CommandQueue, which is how the setting
     * updaters deliver D1, D2, D3 in sequence. An empty list queues nothing.
     */
    public void sendAll(Context context, List<byte[]> list) {
        for (byte[] temp : list) {
            CommandQueue.getInstance().send(context, temp);
        }

    }

    /**
     * 取第一个值的低 3 位和第二个值的低 5 位拼成一个字节的值
     */
    public int encodeTimeBits(int param1, int param2) {
        // setLanguage, setHeartRateMode, setSportGoal and setMenstrualCycle repeat this packing
        // inline, so each stores the value this method returns for the same pair. setFullConfig
        // calls it directly for four pairs.
        byte[] weatherBytes = new byte[8];
        byte[] weatherLanshuBytes = ByteStrings.toBitBytes(param1);
        byte[] nationalFlagIDBytes = ByteStrings.toBitBytes(param2);
        // Elements 5 to 7 of the first value's bits become the top three bits of the result, and
        // elements 3 to 7 of the second value's become the low five. For example, 1 and 30 give
        // 001 11110, which is 62.
        weatherBytes[0] = weatherLanshuBytes[5];
        weatherBytes[1] = weatherLanshuBytes[6];
        weatherBytes[2] = weatherLanshuBytes[7];
        weatherBytes[3] = nationalFlagIDBytes[3];
        weatherBytes[4] = nationalFlagIDBytes[4];
        weatherBytes[5] = nationalFlagIDBytes[5];
        weatherBytes[6] = nationalFlagIDBytes[6];
        weatherBytes[7] = nationalFlagIDBytes[7];
        return Integer.parseInt(ByteStrings.toBitString(weatherBytes), 2);
    }

    @Override
    public void setHeartRateMode(Context context, int mode, int startHour) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        byte[] weatherBytes = new byte[8];
        byte[] weatherLanshuBytes = ByteStrings.toBitBytes(mode);
        byte[] nationalFlagIDBytes = ByteStrings.toBitBytes(startHour);
        weatherBytes[0] = weatherLanshuBytes[5];
        weatherBytes[1] = weatherLanshuBytes[6];
        weatherBytes[2] = weatherLanshuBytes[7];
        weatherBytes[3] = nationalFlagIDBytes[3];
        weatherBytes[4] = nationalFlagIDBytes[4];
        weatherBytes[5] = nationalFlagIDBytes[5];
        weatherBytes[6] = nationalFlagIDBytes[6];
        weatherBytes[7] = nationalFlagIDBytes[7];
        int result = Integer.parseInt(ByteStrings.toBitString(weatherBytes), 2);
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp2[14] = (byte) result;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setHeartRing(result);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));

    }

    @Override
    public void setHeartRateInterval(Context context, int startHour, int endHour) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();

        DeviceSetting deviceSetting = loadSetting(context);
        // An end hour of 0 is treated as 24, then one is subtracted: 0 becomes 23 and 18 becomes
        // 17. Negative values pass through unchanged, because only positive values are
        // decremented.
        if (endHour == 0) endHour = 24;
        if (endHour > 0) endHour -= 1;
        try {
            checkSettingLimit(deviceSetting, 9, new int[]{startHour, endHour});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp2[5] = (byte) startHour;
        temp2[6] = (byte) endHour;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setMessageStartHour(startHour);
        deviceSetting.setMessageEndHour(endHour);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setMessageEnable(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp2[4] = (byte) param;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setMessageEnable(param);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setSedentaryReminder(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        try {
            checkSettingLimit(deviceSetting, 2, new int[]{param});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[5] = (byte) param;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setWeight(param);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));

    }

    @Override
    public void setScreenOn2(Context context, int param) {
        byte[] data = new byte[]{};
        CommandQueue.getInstance().send(context, data);
    }

    @Override
    public void setWearMode(Context context, int param) {

        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        try {
            checkSettingLimit(deviceSetting, 5, new int[]{param});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[8] = (byte) (param & 0xff);
        temp1[9] = (byte) (param >> 8 & 0xff);
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setStepsOnceday(param);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));

    }


    @Override
    public void setSportGoal(Context context, int param1, int param2) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        byte[] weatherBytes = new byte[8];
        byte[] weatherLanshuBytes = ByteStrings.toBitBytes(param1);
        byte[] nationalFlagIDBytes = ByteStrings.toBitBytes(param2);
        weatherBytes[0] = weatherLanshuBytes[5];
        weatherBytes[1] = weatherLanshuBytes[6];
        weatherBytes[2] = weatherLanshuBytes[7];
        weatherBytes[3] = nationalFlagIDBytes[3];
        weatherBytes[4] = nationalFlagIDBytes[4];
        weatherBytes[5] = nationalFlagIDBytes[5];
        weatherBytes[6] = nationalFlagIDBytes[6];
        weatherBytes[7] = nationalFlagIDBytes[7];
        int result = Integer.parseInt(ByteStrings.toBitString(weatherBytes), 2);
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp2[18] = (byte) result;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);


        deviceSetting.setSitlongRing(result);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));

    }

    @Override
    public void setRaiseToWake(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        try {
            checkSettingLimit(deviceSetting, 4, new int[]{param});
        } catch (Exception ex) {
            return;
        }


        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[7] = (byte) param;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);


        deviceSetting.setRunStride(param);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));


    }

    @Override
    public void setUnitSystem(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[6] = (byte) param;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);


        deviceSetting.setWatchSelect(param);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));


    }

    private void saveSetting(Context context, String json) {
        // Stores the JSON through SdkManager, where loadSetting reads it back.
        SdkManager.saveSettingJson(context, json);
    }

    private DeviceSetting loadSetting(Context context) {
        // Returns the parsed setting or null. Every updater in this class checks for null before
        // touching D1 to D3, though some pass the null value to checkSettingLimit first.
        String json = SdkManager.getSettingJson(context);
        DeviceSetting realmSetting = JsonUtils.fromJson(json, DeviceSetting.class);
        if (realmSetting != null) return realmSetting;

        return null;
    }

    /**
     * Callers pass 1 for every unitSet-bit update, or a number from 2 to 14, each used by one
     * setter, along with the new values. If it throws, the caller returns before queueing or
     * saving.
     */
    private void checkSettingLimit(DeviceSetting setting, int limitCount, int[] args) throws Exception {
    }

    @Override
    public void setDoNotDisturb(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte unitSet1 = (byte) deviceSetting.getUnitSet();
        if (param == 0x00) {
            unitSet1 &= 0xFE;
        } else if (param == 0x01) {
            unitSet1 |= 0x01;
        }
        try {
            checkSettingLimit(deviceSetting, 1, new int[]{unitSet1});
        } catch (Exception ex) {
            return;
        }
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[4] = unitSet1;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);
        deviceSetting.setUnitSet(unitSet1);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setDisplayMode(Context context, int startHour, int endHour) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (endHour == 0) endHour = 24;
        if (endHour > 0) endHour -= 1;
        try {
            checkSettingLimit(deviceSetting, 8, new int[]{startHour, endHour});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[17] = (byte) startHour;
        temp1[18] = (byte) endHour;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);


        deviceSetting.setComingCallStartHour(startHour);
        deviceSetting.setComingCallEndHour(endHour);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));

    }

    @Override
    public void setMenstrualCycle(Context context, int param1, int param2) {

        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        byte[] weatherBytes = new byte[8];
        byte[] weatherLanshuBytes = ByteStrings.toBitBytes(param1);
        byte[] nationalFlagIDBytes = ByteStrings.toBitBytes(param2);
        weatherBytes[0] = weatherLanshuBytes[5];
        weatherBytes[1] = weatherLanshuBytes[6];
        weatherBytes[2] = weatherLanshuBytes[7];
        weatherBytes[3] = nationalFlagIDBytes[3];
        weatherBytes[4] = nationalFlagIDBytes[4];
        weatherBytes[5] = nationalFlagIDBytes[5];
        weatherBytes[6] = nationalFlagIDBytes[6];
        weatherBytes[7] = nationalFlagIDBytes[7];
        int result = Integer.parseInt(ByteStrings.toBitString(weatherBytes), 2);
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp2[7] = (byte) result;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setMessageRing(result);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));

    }

    @Override
    public void setVibration(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte unitSet1 = (byte) deviceSetting.getUnitSet();
        if (param == 0x00) {
            unitSet1 &= 0xFB;
        } else if (param == 0x01) {
            unitSet1 |= 0x04;
        }
        try {
            checkSettingLimit(deviceSetting, 1, new int[]{unitSet1});
        } catch (Exception ex) {
            return;
        }
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[4] = unitSet1;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);
        deviceSetting.setUnitSet(unitSet1);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));

    }

    @Override
    public void setTimeWindow(Context context, int param1, int param2, int param3) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (param3 == 0) param3 = 24;
        if (param3 > 0) param3 -= 1;
        try {
            checkSettingLimit(deviceSetting, 12, new int[]{param1, param2, param3});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp2[15] = (byte) param1;
        temp2[16] = (byte) param2;
        temp2[17] = (byte) param3;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setSitLongAlarmEnable(param1);
        deviceSetting.setSitlongStartHour(param2);
        deviceSetting.setSitlongEndHour(param3);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));

    }

    @Override
    public void setQuietHeartRate(Context context, int param1, int param2, int param3) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (param3 == 0) param3 = 24;
        if (param3 > 0) param3 -= 1;
        try {
            checkSettingLimit(deviceSetting, 10, new int[]{param1, param2, param3});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp2[8] = (byte) param1;
        temp2[9] = (byte) param2;
        temp2[10] = (byte) param3;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setQuietHeartEnable(param1);
        deviceSetting.setQuietHeartStartHour(param2);
        deviceSetting.setQuietHeartEndHour(param3);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setEnabled(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        try {
            checkSettingLimit(deviceSetting, 6, new int[]{param});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[10] = (byte) (param & 0xff);
        temp1[11] = (byte) (param >> 8 & 0xff);
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);
        deviceSetting.setCalorieOnceday(param);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setHandLift(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[16] = (byte) param;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setComingCallEnable(param);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setAlarmVibration(Context context, int param) {
        byte[] data = new byte[]{};
        CommandQueue.getInstance().send(context, data);
    }

    @Override
    public void setScreenBrightness(Context context, int param) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        try {
            checkSettingLimit(deviceSetting, 7, new int[]{param});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[12] = (byte) param;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);
        deviceSetting.setDistanceOnceday(param);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }


    @Override
    public void setPeriodicReminder(Context context, int param1, int param2, int param3) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        try {
            checkSettingLimit(deviceSetting, 11, new int[]{param1, param2, param3});
        } catch (Exception ex) {
            return;
        }

        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp2[11] = (byte) param1;
        temp2[12] = (byte) param2;
        temp2[13] = (byte) param3;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setHeartAlarmEnable(param1);
        deviceSetting.setHighHeartAlarm(param2);
        deviceSetting.setLowHeartAlarm(param3);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setCustomLayout(Context context, int param1, int param2, int param3) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        DeviceSetting deviceSetting = loadSetting(context);
        if (param3 == 0) param3 = 24;
        if (param3 > 0) param3 -= 1;

        try {
            checkSettingLimit(deviceSetting, 13, new int[]{param1, param2, param3});
        } catch (Exception ex) {
            return;
        }
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp2[19] = (byte) param1;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[4] = (byte) param2;
        temp3[5] = (byte) param3;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setRollEnable(param1);
        deviceSetting.setRollStartHour(param2);
        deviceSetting.setRollEndHour(param3);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    @Override
    public void setBacklight(Context context, int param) {
        byte[] data = new byte[]{};
        CommandQueue.getInstance().send(context, data);
    }

    @Override
    public void setFullConfig(Context context, int index1, int index2, int index3, int index4, int index5, int index6, int index7, int index8) {
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        int aa = encodeTimeBits(index1, index2);
        int bb = encodeTimeBits(index3, index4);
        int cc = encodeTimeBits(index5, index6);
        int dd = encodeTimeBits(index7, index8);

        DeviceSetting deviceSetting = loadSetting(context);
        if (deviceSetting == null) return;
        byte[] temp1 = deviceSetting.getD1();
        temp1[0] = 0x05;
        temp1[19] = (byte) aa;
        temp.add(temp1);

        byte[] temp2 = deviceSetting.getD2();
        temp2[0] = 0x05;
        temp2[7] = (byte) bb;
        temp2[14] = (byte) dd;
        temp2[18] = (byte) cc;
        temp.add(temp2);

        byte[] temp3 = deviceSetting.getD3();
        temp3[0] = 0x05;
        temp3[7] = 0x00;
        temp.add(temp3);

        sendAll(context, temp);

        deviceSetting.setComingCallRing(aa);
        deviceSetting.setMessageRing(bb);
        deviceSetting.setSitlongRing(cc);
        deviceSetting.setHeartRing(dd);
        deviceSetting.setD1(temp1);
        deviceSetting.setD2(temp2);
        deviceSetting.setD3(temp3);

        saveSetting(context, JsonUtils.toJson(deviceSetting));
    }

    /**
     * 设置闹钟和行程(0x04)
     */
    @Override
    public void syncAlarms(Context context, List<AlarmReminders.AlarmItem> alarms, List<AlarmReminders.ReminderItem> rangeRecords) {

        StringBuilder fff = new StringBuilder();

        // retArray keeps copies of the sent frames. Each frame is 20 bytes, so 240 bytes hold 12
        // frames, and a 13th alarm frame would make arraycopy throw.
        int maxLen = 240;
        byte[] retArray = new byte[maxLen];

        // The alarm bytes are read in whole 16-byte steps, so encodeAlarms must return a multiple
        // of 16 bytes or the last arraycopy throws IndexOutOfBoundsException. An empty result
        // sends no alarm frames.
        byte[] by = AlarmReminders.encodeAlarms(alarms);
        // count is the sequence number that goes in the frame's third byte. It starts at 1 and
        // carries on from the alarm frames into the schedule frames.
        int count = 1;
        int index = 0;
        for (int i = 0; i < by.length; ) {
            byte[] value = new byte[16];
            System.arraycopy(by, i, value, 0, value.length);
            // Alarm frames never get the extra 128; only the last schedule frame does.
            byte[] amByte = buildPacket(0x04, 0x00, count, value);
            System.arraycopy(amByte, 0, retArray, index, amByte.length);
            index += amByte.length;
            String s = ByteStrings.toDisplayString(amByte);
            Logger.debug("setAlarmClockAndSchedule alarm bytes " + s + " size " + amByte.length);
            CommandQueue.getInstance().send(context, amByte);
            fff.append(s + "\n");
            i += value.length;
            count++;
        }

        Logger.debug("alarm  count " + count + "  index " + index);

        // The same multiple-of-16 requirement applies to the schedule bytes.
        byte[] schedule = AlarmReminders.encodeSchedules(rangeRecords);
        int index2 = 0;
        int sched = 0;
        for (; sched < schedule.length; ) {
            byte[] scheduleBytes = new byte[16];
            System.arraycopy(schedule, sched, scheduleBytes, 0, scheduleBytes.length);
            byte[] ggg;
            // sched is advanced before the check, so the test is true for the chunk that reaches
            // the end of the schedule bytes.
            sched += scheduleBytes.length;
            // 最后一包的序号加 128
            if (sched >= schedule.length) {
                // Two alarm frames use 1 and 2, so three schedule frames then use 3, 4 and 5 + 128
                // = 133 (0x85). With no schedule bytes, no frame gets the extra 128. A count above
                // 127 before the addition wraps when buildFrame casts it to a byte.
                count += 128;
                ggg = buildPacket(0x04, 0x00, count, scheduleBytes);
            } else {
                ggg = buildPacket(0x04, 0x00, count, scheduleBytes);
                count++;
            }
            System.arraycopy(ggg, 0, retArray, index2, ggg.length);
            index2 += ggg.length;
            String s = ByteStrings.toDisplayString(ggg);
            Logger.debug("setAlarmClockAndSchedule schedule bytes " + s + " size " + ggg.length);
            // Each chunk is queued as soon as it is built, so alarm frames reach the queue before
            // schedule frames.
            CommandQueue.getInstance().send(context, ggg);
            fff.append(s + "\n");
        }

        Logger.debug("schedule  count " + count + "  index " + index2);
    }
}
