/*
 * Static helpers turn app-side settings, notifications and weather into request frames for the
 * watch. Each method lays out a payload byte array in the watch's field order, then hands it, with
 * a code from CommandCodes and its length, to FrameEncoder.encodeRequest and returns the result.
 * Timestamps are sent as little-endian seconds via ByteUtils.intToBytesLittleEndian, and text is
 * sent as UTF-8. The methods share no state, so they can be called in any order. The notification
 * and phone builders return null instead of a frame when their text input is empty.
 */
package app.watch.build;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.mm.ble.hengmic.watch.bean.BloodPressurePlanDetailBean;
import com.mm.ble.hengmic.watch.bean.DailyBean;
import com.mm.ble.hengmic.watch.bean.GlobalWeatherBean;
import com.mm.ble.hengmic.watch.util.PackageMatchUtils;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.watch.command.CommandCodes;
import app.logger.Logger;
import ble.protocol.frame.FrameEncoder;
import ble.util.bytes.ByteUtils;

/**
 * 手表的命令请求构建工具类
 */
public class CommandBuilder2 {

    /**
     * The caller's bytes become the payload unchanged, and their length is the frame length, so a
     * null array throws a NullPointerException here.
     */
    public static byte[] buildRawForward(byte[] rawdata) {
        return FrameEncoder.encodeRequest(CommandCodes.CMD_RAW_FORWARD, rawdata, rawdata.length);
    }

    /**
     * write 13[血压计划]
     * [血压测量提醒开关, 唤醒提醒开关, 计划个数, N*(小时, 分钟, 重复日, 开关)]
     * 没有计划时只发送两个 0x00
     */
    public static byte[] buildBloodPressurePlan(boolean bloodMeasureRemindOpen, boolean wakeRemindOpen, List<BloodPressurePlanDetailBean> planDetails) {
        // A null or empty list sends only the two zero bytes, with no count byte, whatever values
        // the two switch arguments hold.
        if (planDetails == null || planDetails.size() == 0) {
            byte[] cmd = FrameEncoder.encodeRequest(CommandCodes.CMD_BLOOD_PRESSURE_PLAN, new byte[2], 2);
            return cmd;
        }

        // Each plan takes four bytes: hour, minute, the repeat-day bitmask packed by
        // ByteUtils.bitsToByte, and 1 or 0 for enabled, so 3 plans give 12 bytes.
        byte[] detailBytes = new byte[planDetails.size() * 4];
        for (int i = 0; i < planDetails.size(); i++) {
            BloodPressurePlanDetailBean bean = planDetails.get(i);
            detailBytes[i * 4] = (byte) bean.getHour();
            detailBytes[i * 4 + 1] = (byte) bean.getMinute();
            byte repeatDayByte = ByteUtils.bitsToByte(bean.getRepeatDay());
            detailBytes[i * 4 + 2] = repeatDayByte;
            detailBytes[i * 4 + 3] = bean.getOpen() ? (byte) 0x01 : 0x00;
        }

        // The payload is two switch bytes, one count byte, then the plan blocks, so 3 plans make a
        // 15-byte payload with the blocks starting at offset 3.
        byte[] data = new byte[2 + 1 + detailBytes.length];
        data[0] = bloodMeasureRemindOpen ? (byte) 0x01 : 0x00;
        data[1] = wakeRemindOpen ? (byte) 0x01 : 0x00;
        data[2] = (byte) planDetails.size();
        System.arraycopy(detailBytes, 0, data, 3, detailBytes.length);

        byte[] cmd = FrameEncoder.encodeRequest(CommandCodes.CMD_BLOOD_PRESSURE_PLAN, data, data.length);
        return cmd;
    }

    /**
     * 开启时发送 0x00, 关闭时发送 0x01
     */
    public static byte[] buildToggle(byte cmd, boolean open) {
        return FrameEncoder.encodeRequest(cmd, new byte[]{open ? (byte) 0x00 : 0x01}, 1);
    }

    public static byte[] buildMeasureStart() {
        return FrameEncoder.encodeRequest(CommandCodes.CMD_MEASURE_CONTROL, new byte[]{0x01}, 1);
    }

    public static byte[] buildHeartRateRemind(byte cmd, boolean open, int value) {

        Logger.info("写入心率提醒: " + cmd + " / " + open + " / " + value);
        byte[] data = new byte[2];
        data[0] = open ? (byte) 0x1 : 0x0;
        // Only the low 8 bits of value are kept, so 120 is sent as 0x78 and 300 would arrive as
        // 44.
        data[1] = (byte) value;
        return FrameEncoder.encodeRequest(cmd, data, data.length);
    }


    //消息提醒
    public static byte[] buildNotification(Long postTime, String packageName, String title, String content) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Text over 25 chars is cut to 25 chars plus "...", or to 24 when char 24 is a high
        // surrogate, so a surrogate pair is never split; for example, 30 chars become 28.
        if (content.length() > 25) {
            content = content.substring(0, Character.isHighSurrogate(content.charAt(24)) ? 24 : 25) + "...";
        }

        // The post time in milliseconds becomes seconds, is truncated to int and is written as
        // four little-endian bytes at payload offsets 0 to 3.
        byte[] timeData = ByteUtils.intToBytesLittleEndian((int) (postTime / 1000));
        byte packageCode = (byte) PackageMatchUtils.INSTANCE.getPackageCode(packageName);
        byte[] title_bytes = title.getBytes(StandardCharsets.UTF_8);
        byte[] body_bytes = content.getBytes(StandardCharsets.UTF_8);
        // The layout is the time (4 bytes), the package code (1), the title byte length (1), the
        // title, and then the body; the body has no length field, so its extent follows from the
        // total payload length.
        byte[] data = new byte[6 + title_bytes.length + body_bytes.length];
        System.arraycopy(timeData, 0, data, 0, timeData.length);
        data[4] = packageCode;
        data[5] = (byte) title_bytes.length;
        System.arraycopy(title_bytes, 0, data, 6, title_bytes.length);
        System.arraycopy(body_bytes, 0, data, 6 + title_bytes.length, body_bytes.length);

        byte[] pushBytes = FrameEncoder.encodeRequest(CommandCodes.CMD_NOTIFICATION, data, data.length);
        return pushBytes;
    }

    public static byte[] buildOxygenMonitor(boolean open, boolean lowOxgenRemind, int value) {
        Logger.info("写入血氧自动监测参数: " + open + " / " + lowOxgenRemind + " / " + value);
        byte[] data = new byte[3];
        data[0] = open ? (byte) 0x01 : 0x00;
        data[1] = lowOxgenRemind ? (byte) 0x01 : 0x00;
        data[2] = (byte) value;
        return FrameEncoder.encodeRequest(CommandCodes.CMD_OXYGEN_MONITOR, data, data.length);
    }

    public static byte[] buildPhoneCall(String phone, byte optType) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        // The optType byte leads, followed by the number's UTF-8 bytes with no length field.
        byte[] numberBytes = phone.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[1 + numberBytes.length];
        data[0] = optType;
        System.arraycopy(numberBytes, 0, data, 1, numberBytes.length);
        byte[] pushBytes = FrameEncoder.encodeRequest(CommandCodes.CMD_PHONE_CONTACT, data, data.length);
        return pushBytes;
    }

    public static byte[] buildOpType(byte opCmd, byte opType) {
        byte[] data = new byte[1];
        data[0] = opType;
        return FrameEncoder.encodeRequest(opCmd, data, data.length);
    }

    public static byte[] buildLanguage(boolean isZh) {
        byte[] data = new byte[1];
        data[0] = isZh ? (byte) 0x01 : 0x00;
        return FrameEncoder.encodeRequest(CommandCodes.CMD_SET_LANGUAGE, data, data.length);
    }

    @SuppressLint("SimpleDateFormat")
    public static byte[] buildWeather(GlobalWeatherBean bean) {
        byte[] cityByte = bean.getCity().getBytes(StandardCharsets.UTF_8);
        // The block is fixed: five days of four bytes at offsets 0 to 19, the update time at 20 to
        // 23, then the city's UTF-8 bytes from 24; day slots without an entry stay zero.
        byte[] data = new byte[4 * 5 + 4 + cityByte.length];

        List<DailyBean> daily = bean.getDaily();
        Calendar calendar;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < daily.size(); i++) {
            DailyBean dailyBean = daily.get(i);
            calendar = Calendar.getInstance();//用来取当天是周几
            try {
                Date date = format.parse(dailyBean.getDate());
                if (date != null) {
                    calendar.setTime(date);
                    // Calendar counts Sunday as 1 through Saturday as 7; this remaps so Monday is
                    // 1 and Sunday is 7, for example Wednesday 4 becomes 3.
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    if (week == 1) {
                        week = 7;
                    } else {
                        week -= 1;
                    }
                    data[0 + i * 4] = (byte) week;//从周一开始
                    // The code and both temperatures are parsed from strings and cast to one byte
                    // each; a non-numeric string throws NumberFormatException, which the catch
                    // below does not handle.
                    data[1 + i * 4] = (byte) Integer.parseInt(dailyBean.getCodeDay());//天气code
                    data[2 + i * 4] = (byte) Integer.parseInt(dailyBean.getLow());//最低温度
                    data[3 + i * 4] = (byte) Integer.parseInt(dailyBean.getHigh());//最高温度
                }
            } catch (ParseException e) {
                // A date that fails to parse leaves that day's four bytes at zero, and the loop
                // moves on.
                e.printStackTrace();
            }
        }
        // The update time goes from milliseconds to seconds and is written little-endian, in the
        // same way as the notification timestamp.
        byte[] timeByte = ByteUtils.intToBytesLittleEndian((int) (bean.getUpdateTime() / 1000));
        System.arraycopy(timeByte, 0, data, 20, timeByte.length);

        System.arraycopy(cityByte, 0, data, 24, cityByte.length);
        byte[] pushBytes = FrameEncoder.encodeRequest(CommandCodes.CMD_WEATHER, data, data.length);
        return pushBytes;
    }

    public static byte[] buildDataSize(int size) {
        // The size is sent as four little-endian bytes, so 1024 becomes 00 04 00 00.
        byte[] intToBytes = ByteUtils.intToBytesLittleEndian(size);
        byte[] pushBytes = FrameEncoder.encodeRequest(CommandCodes.CMD_DATA_SIZE, intToBytes, intToBytes.length);
        return pushBytes;
    }
}
