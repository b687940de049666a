/*
 * Decodes one per-minute health packet received over Bluetooth into a mutable record that can be
 * reused. obtain takes an instance from a shared pool or creates one, parseData fills it, and
 * recycle puts it back into the pool. parseData reads a fixed 16-byte header, including a 4-byte
 * bitmask, then reads a chain of optional blocks in a fixed order, one block for each flag set in
 * the mask. A running offset advances past each block that is present, so where a block starts
 * depends on which earlier blocks are present. The remaining methods are plain field accessors.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import androidx.core.util.Pools;

import brirevo.sdk.config.util.ByteStrings;
import com.mm.common.util.JsonUtils;
import brirevo.sdk.config.util.BleByteUtil;

import java.util.Arrays;

/**
 * 每分钟数据采集
 */

public class HealthNewMinData {

    /**
     * Holds at most 20 released instances and locks on every acquire and release, so threads can
     * share it. An instance released while the pool is full is dropped, and releasing one that is
     * already in the pool makes androidx throw.
     */
    private static final Pools.SynchronizedPool<HealthNewMinData> sPool = new Pools.SynchronizedPool<HealthNewMinData>(20);

    //控制信息的字
    private int ctrl; //1字节
    /**
     * Read as two bytes, at packet offsets 5 and 6.
     */
    private int seq; //2字节,数据包序列号
    //时间信息的字
    private int year;//1字节;add2000
    private int month;//1字节;add1
    private int day;//1字节;add1
    private int hour;//1字节;
    private int min;//1字节;
    /**
     * Not part of the header. It comes from the last byte of the sport block, so it is set only
     * when that block is present.
     */
    private int second;
    /**
     * The raw two-byte value of the blood-oxygen block, stored unscaled.
     */
    private int spo2;
    //数据类型标识位 用于判断该帧数据中包含哪些数据
    private int data_type;//4字节

    //是否有睡眠数据，见数据类型标识位说明
    private String sleep;
    /**
     * The first byte of the sleep block, stored apart from the five sleep values that go into
     * sleep.
     */
    private int shutdown;
    //运动数据
    private float calorie;//卡路里
    private float distance;//距离
    private int step;//步数
    private int sport_type;//运动类型
    private int state_type;//运动状态
    private int level;//等级
    private int automaticMin;//自动时间间隔
    private int reserve;//预留字节

    //心率
    private int min_bpm;//最小心率
    /**
     * The raw last field of the HRV block. When it is positive, parseData also copies it into
     * fatigue.
     */
    private int bpm_hr;//心率变异性中的疲劳值
    private int max_bpm;//最大心率
    /**
     * Filled from the last two bytes of the heart-rate block. bpm_hr is not touched by that block.
     */
    private int avg_bpm;//平均心率

    /**
     * 体脂数据
     */
    private int bioz_r;
    private int bioz_fat;
    private int bioz_bmi;
    private int bioz_type;
    
    private int sdnn;
    private int lf;
    private int hf;
    private int lf_hf;

    /**
     * Two bytes from the arrhythmia block. af_manual holds the one byte that follows them.
     */
    private int af;
    private int af_manual;

    /**
     * 体温环境温度
     */
    private int temperEnv;

    /**
     * 体温1 被温
     */
    private int temperDef;

    /**
     * 体温2 体温T2
     */
    private int temperBody;

    /**
     * 体温3 上臂温
     */
    private int temperArm;

    /**
     * 体温描述
     */
    private int temperType;

    /**
     * 收缩压
     */
    private int sbp;

    /**
     * 舒张压
     */
    private int dbp;

    /**
     * 心率
     */
    private int bpm;

    /**
     * 疲劳度
     */
    private double fatigue;
    /**
     * 情绪 -1000 初始值
     */
    private int moodLevel = -1000;

    /**
     * 呼吸率
     */
    private int breathrate;

    /**
     * The whole packet turned into a string by BleByteUtil, including bytes 0 to 3, which are not
     * decoded into any field.
     */
    private String cmd;


    private int mdtResult; // 血液流速
    private int mdtRelax; // 血管顺畅
    private int mdtSdnn; // 交感神经活性
    private int mdtRmssd; // 副交感神经活性
    private int mdtPnn50; // 自律神经平衡
    private int mdtMean; // 血栓指数
    private int mdtStatus; // 实时状态

    private int breathMean; //呼吸质量
    private int breathRmssd; // 压力疲劳等级
    private int breathPnn50; //紧张性
    private int breathSdnn; //心率均值
    private int breathResult; //心率失常

    /**
     * Returns a pooled instance when one is available, otherwise a new one. A pooled instance
     * still holds every field value from its last use, because neither obtain nor recycle clears
     * anything.
     */
    public static HealthNewMinData obtain() {
        HealthNewMinData instance = sPool.acquire();
        return instance != null ? instance : new HealthNewMinData();
    }

    /**
     * Returns null only when the packet is shorter than 16 bytes. Any exception is caught and
     * printed, and this is returned with whatever fields were set before the failure. A null
     * packet therefore also returns this, because the length check sits inside the try. Only
     * fields of blocks that are present get overwritten, so on a reused instance the others keep
     * their earlier values.
     */
    public HealthNewMinData parseData(byte[] bytes) {
        try {
            if (bytes.length < 16) {
                return null;
            }
            // Packet bytes 0 to 3 are skipped here. The header takes ctrl from byte 4, seq from 5
            // to 6, the date and time from 7 to 11, and the type mask from 12 to 15.
            setCtrl(ByteStrings.bytesToInt(Arrays.copyOfRange(bytes, 4, 5)));
            setSeq(ByteStrings.bytesToInt(Arrays.copyOfRange(bytes, 5, 7)));

            // The year byte counts from 2000, and month and day are stored one lower than their
            // values. A year byte of 24 gives 2024, and a month byte of 0 gives 1.
            setYear(ByteStrings.bytesToInt(Arrays.copyOfRange(bytes, 7, 8)) + 2000);
            setMonth(ByteStrings.bytesToInt(Arrays.copyOfRange(bytes, 8, 9)) + 1);
            setDay(ByteStrings.bytesToInt(Arrays.copyOfRange(bytes, 9, 10)) + 1);
            setHour(ByteStrings.bytesToInt(Arrays.copyOfRange(bytes, 10, 11)));
            setMin(ByteStrings.bytesToInt(Arrays.copyOfRange(bytes, 11, 12)));
            int data_type = ByteStrings.bytesToInt(Arrays.copyOfRange(bytes, 12, 16));
            setData_type(data_type);
            // Each index of the returned array is compared with 1 to decide whether the matching
            // block follows. The index order below is the order in which the blocks sit in the
            // packet.
            byte[] destType = ByteStrings.toBitArray(data_type);
            //睡眠
            int date_byte_offset = 16;
            byte[] sleep_data;
            // Worked layout: if only flags 0 and 2 are set, the sleep block takes bytes 16 to 28
            // and the heart-rate block takes bytes 29 to 34. The packet then has to be at least 35
            // bytes long.
            if (destType[0] == 1) {
                // The sleep block is 13 bytes, but only bytes 0 to 10 are decoded. The offset
                // still moves past all 13.
                byte[] reback_data = Arrays.copyOfRange(bytes,date_byte_offset,date_byte_offset + 13);
                int shutdown = ByteStrings.bytesToInt(Arrays.copyOfRange(reback_data,0,1));
                int[] sleep_type_arr = new int[5];
                sleep_type_arr[0] = ByteStrings.bytesToInt(Arrays.copyOfRange(reback_data,1,3));
                sleep_type_arr[1] = ByteStrings.bytesToInt(Arrays.copyOfRange(reback_data,3,5));
                sleep_type_arr[2] = ByteStrings.bytesToInt(Arrays.copyOfRange(reback_data,5,7));
                sleep_type_arr[3] = ByteStrings.bytesToInt(Arrays.copyOfRange(reback_data,7,9));
                sleep_type_arr[4] = ByteStrings.bytesToInt(Arrays.copyOfRange(reback_data,9,11));
                // The five two-byte sleep values are kept only as the string that JsonUtils builds
                // from the array, not as numbers.
                setSleep(JsonUtils.intArrayToString(sleep_type_arr));
                setShutdown(shutdown);
                date_byte_offset += 13 ;
            }
            //运动数据
            if (destType[1] == 1) {
                // sleep_data is reused as the scratch slice for every block, whatever that block
                // holds. Arrays.copyOfRange pads with zeros when the slice runs past the end of
                // the packet, so a truncated last block reads as zeros. A block that starts past
                // the end throws, and the catch below handles it.
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 10);
                float calorie = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 0, 2));//卡路里
                int step = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 2, 4));//步数
                float distance = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 4, 6));//距离
                int sport_type = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 6, 8));//运动类型
                // Calorie and distance come as tenths. A raw calorie value of 1234 is stored as
                // 123.4f.
                setCalorie(calorie*0.1f);
                setStep(step);
                setDistance(distance*0.1f);
                setSport_type(sport_type);
                // Byte 8 packs two 4-bit values: the high nibble is the upload interval and the
                // low nibble is the state. For 0xA7, the shift sign-extends, but the 0x0F mask
                // leaves 10 as the interval and 7 as the state.
                int automaticMin = ByteStrings.byteToInt((byte) ((sleep_data[8] >> 4) & 0x0F));//终端上传时间间隔
                int state_type = ByteStrings.byteToInt((byte) (sleep_data[8] & 0x0F));
                setState_type(state_type);
                setAutomaticMin(automaticMin);
                setSecond(ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 9, 10)));
                date_byte_offset += 10;
            }
            //心率
            if (destType[2] == 1) {
                int min_bpm;
                int bpm_hr;
                int max_bpm;
                // Block order is minimum, maximum, then a third value that goes into avg_bpm.
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 6);
                min_bpm = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 0, 2));
                max_bpm = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 2, 4));
                bpm_hr = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 4, 6));
                setMin_bpm(min_bpm);
                setMax_bpm(max_bpm);
                setAvg_bpm(bpm_hr);
                date_byte_offset += 6;
            }
            //心率变异性
            if (destType[3] == 1) {
                //心率变异性:SDNN,LF,HF,LF/HF,疲劳指数
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 14);
                int sdnn = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 0, 2));
                int lf = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 2, 6));
                int hf = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 6, 10));
                int lf_hf = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 10, 12));
                int bpm_hr = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 12, 14));
                setSdnn(sdnn);
                setLf(lf);
                setHf(hf);
                setLf_hf(lf_hf);
                setBpm_hr(bpm_hr);
                // A positive fatigue byte pair is used as it stands. Otherwise fatigue is 20 times
                // the natural log of lf. An lf of 100 gives about 92.1, and an lf of 0 gives
                // negative infinity.
                if (bpm_hr > 0)
                {
                    setFatigue(bpm_hr);
                } else {
                    double res = 20 * Math.log(lf);
                    setFatigue(res);
                }
                date_byte_offset += 14;
            }
            //血压
            if (destType[4] == 1) {
                //高压   低压    心率
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 6);
                // The blood-pressure block carries its own heart rate, stored in bpm, apart from
                // the values in the heart-rate block.
                int sbp = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 0, 2));
                int dbp = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 2, 4));
                int heart = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 4, 6));
                setSbp(sbp);
                setDbp(dbp);
                setBpm(heart);
                date_byte_offset += 6;
            }
            //心律失常
            if (destType[5] == 1) {
                // Three bytes: a two-byte value, then a one-byte manual flag value.
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 3);
                int af = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 0, 2));
                int af_manual = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 2, 3));
                setAf(af);
                setAf_manual(af_manual);
                date_byte_offset += 3;
            }
            //mdt 血流
            if (destType[6] == 1) {
                // 17 bytes, with field widths 2, 4, 4, 2, 1, 2 and 2. Bytes 12 and 13 are split
                // into a one-byte status and the start of a two-byte result.
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 17);
                int mdtSdnn = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 0, 2));
                int mdtRmssd = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 2, 6));
                int mdtPnn50 = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 6, 10));
                int mdtMean = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 10, 12));
                int mdtStatus = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 12, 13));
                int mdtResult = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 13, 15));
                int mdtRelax = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 15, 17));
                setMdtSdnn(mdtSdnn);
                setMdtRmssd(mdtRmssd);
                setMdtPnn50(mdtPnn50);
                setMdtMean(mdtMean);
                setMdtStatus(mdtStatus);
                setMdtResult(mdtResult);
                setMdtRelax(mdtRelax);
                date_byte_offset += 17;
            }
            //情绪
            if (destType[7] == 1) {
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 2);
                // This second copy has the same range as the first, so it leaves the two bytes
                // unchanged.
                sleep_data = Arrays.copyOfRange(sleep_data, 0, 2);
                // On a fresh instance moodLevel stays at -1000 unless this block is present.
                setMoodLevel(ByteStrings.bytesToInt(sleep_data));
                date_byte_offset += 2;
            }
            //呼吸率
            if (destType[8] == 1) {
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 2);
                sleep_data = Arrays.copyOfRange(sleep_data, 0, 2);
                setBreathrate(ByteStrings.bytesToInt(sleep_data));
                date_byte_offset += 2;
            }
            //体脂
            if (destType[9] == 1) {
                // 7 bytes: three two-byte values, then a one-byte type.
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 7);
                int bioz_r = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 0, 2));
                int bioz_fat = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 2, 4));
                int bioz_bmi = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 4, 6));
                int bioz_type = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 6, 7));
                setBioz_r(bioz_r);
                setBioz_fat(bioz_fat);
                setBioz_bmi(bioz_bmi);
                setBioz_type(bioz_type);
                date_byte_offset += 7;
            }
            //血氧
            if (destType[10] == 1) {
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 2);
                sleep_data = Arrays.copyOfRange(sleep_data, 0, 2);
                setSpo2(ByteStrings.bytesToInt(sleep_data));
                date_byte_offset += 2;
            }
            //呼吸参数
            if (destType[11] == 1) {
                // The layout matches the first 13 bytes of the MDT block: widths 2, 4, 4, 2 and 1.
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 13);
                int breathSdnn = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 0, 2));
                int breathRmssd = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 2, 6));
                int breathPnn50 = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 6, 10));
                int breathMean = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 10, 12));
                int breathResult = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 12, 13));
                setBreathSdnn(breathSdnn);
                setBreathRmssd(breathRmssd);
                setBreathPnn50(breathPnn50);
                setBreathMean(breathMean);
                setBreathResult(breathResult);
                date_byte_offset += 13;
            }
            //体温
            if (destType[12] == 1) {
                // The temperature block comes last. Its offset is not advanced because nothing is
                // read after it, so any block added after it would need date_byte_offset += 9 here
                // first.
                sleep_data = Arrays.copyOfRange(bytes, date_byte_offset, date_byte_offset + 9);
                // The type byte comes first, followed by four two-byte temperatures: environment,
                // default, body and arm, in that order.
                int temperType = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 0, 1));
                int temperEnv = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 1, 3));
                int temperDef = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 3, 5));
                int temperBody = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 5, 7));
                int temperArm = ByteStrings.bytesToInt(Arrays.copyOfRange(sleep_data, 7, 9));
                setTemperType(temperType);
                setTemperEnv(temperEnv);
                setTemperBody(temperBody);
                setTemperDef(temperDef);
                setTemperArm(temperArm);
            }

            // The string is built from the whole packet even when decoding of the blocks stopped
            // early in the catch.
            String cmdString = BleByteUtil.bytesToString(bytes,false);
            setCmd(cmdString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Once this is called, the caller must not keep using the instance, since a later obtain may
     * hand it to other code. A second release while it is still in the pool makes the pool throw.
     */
    public void recycle() {
        sPool.release(this);
    }


    public int getAf() {
        return af;
    }

    public int getAf_manual() {
        return af_manual;
    }

    public int getAutomaticMin() {
        return automaticMin;
    }

    public int getAvg_bpm() {
        return avg_bpm;
    }


    public int getBpm() {
        return bpm;
    }

    public int getBpm_hr() {
        return bpm_hr;
    }

    public int getBreathrate() {
        return breathrate;
    }

    public float getCalorie() {
        return calorie;
    }

    public int getCtrl() {
        return ctrl;
    }

    public int getData_type() {
        return data_type;
    }

    public int getDay() {
        return day;
    }

    public int getDbp() {
        return dbp;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Either the raw fatigue pair from the HRV block, or 20·ln(lf) when that pair is zero or less.
     * It is set only when the HRV block is present.
     */
    public double getFatigue() {
        return fatigue;
    }

    public int getHf() {
        return hf;
    }

    public int getHour() {
        return hour;
    }

    public int getLevel() {
        return level;
    }

    public int getLf() {
        return lf;
    }

    public int getLf_hf() {
        return lf_hf;
    }

    public int getMax_bpm() {
        return max_bpm;
    }

    public int getMdtMean() {
        return mdtMean;
    }

    public int getMdtPnn50() {
        return mdtPnn50;
    }

    public int getMdtRelax() {
        return mdtRelax;
    }

    public int getMdtResult() {
        return mdtResult;
    }

    public int getMdtRmssd() {
        return mdtRmssd;
    }

    public int getMdtSdnn() {
        return mdtSdnn;
    }

    public int getMdtStatus() {
        return mdtStatus;
    }

    public int getMin() {
        return min;
    }

    public int getMin_bpm() {
        return min_bpm;
    }

    /**
     * Already shifted by one from the raw byte, as done in parseData.
     */
    public int getMonth() {
        return month;
    }

    /**
     * -1000 means no mood block has been parsed since this object was constructed. A pooled
     * instance may return an earlier packet's value.
     */
    public int getMoodLevel() {
        return moodLevel;
    }

    public int getReserve() {
        return reserve;
    }

    public int getSbp() {
        return sbp;
    }

    public int getSdnn() {
        return sdnn;
    }

    /**
     * Set only from the sport block, not from the time header.
     */
    public int getSecond() {
        return second;
    }

    public int getSeq() {
        return seq;
    }

    public int getShutdown() {
        return shutdown;
    }

    /**
     * A string built by JsonUtils from five sleep values, or null if no sleep block has ever been
     * parsed into this instance.
     */
    public String getSleep() {
        return sleep;
    }

    public int getSpo2() {
        return spo2;
    }

    public int getSport_type() {
        return sport_type;
    }

    public int getState_type() {
        return state_type;
    }

    public int getStep() {
        return step;
    }

    /**
     * The full year, with 2000 already added to the packet byte.
     */
    public int getYear() {
        return year;
    }

    public void setAf(int af) {
        this.af = af;
    }

    public void setAf_manual(int af_manual) {
        this.af_manual = af_manual;
    }

    public void setAutomaticMin(int automaticMin) {
        this.automaticMin = automaticMin;
    }

    public void setAvg_bpm(int avg_bpm) {
        this.avg_bpm = avg_bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public void setBpm_hr(int bpm_hr) {
        this.bpm_hr = bpm_hr;
    }

    public void setBreathrate(int breathrate) {
        this.breathrate = breathrate;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setCtrl(int ctrl) {
        this.ctrl = ctrl;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setFatigue(double fatigue) {
        this.fatigue = fatigue;
    }

    public void setHf(int hf) {
        this.hf = hf;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLf(int lf) {
        this.lf = lf;
    }

    public void setLf_hf(int lf_hf) {
        this.lf_hf = lf_hf;
    }

    public void setMax_bpm(int max_bpm) {
        this.max_bpm = max_bpm;
    }

    public void setMdtMean(int mdtMean) {
        this.mdtMean = mdtMean;
    }

    public void setMdtPnn50(int mdtPnn50) {
        this.mdtPnn50 = mdtPnn50;
    }

    public void setMdtRelax(int mdtRelax) {
        this.mdtRelax = mdtRelax;
    }

    public void setMdtResult(int mdtResult) {
        this.mdtResult = mdtResult;
    }

    public void setMdtRmssd(int mdtRmssd) {
        this.mdtRmssd = mdtRmssd;
    }

    public void setMdtSdnn(int mdtSdnn) {
        this.mdtSdnn = mdtSdnn;
    }

    public void setMdtStatus(int mdtStatus) {
        this.mdtStatus = mdtStatus;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMin_bpm(int min_bpm) {
        this.min_bpm = min_bpm;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setMoodLevel(int moodLevel) {
        this.moodLevel = moodLevel;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public void setSdnn(int sdnn) {
        this.sdnn = sdnn;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setShutdown(int shutdown) {
        this.shutdown = shutdown;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public void setState_type(int state_type) {
        this.state_type = state_type;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * The raw packet as text, set at the end of every parseData call that gets past the length
     * check without an exception.
     */
    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getBreathMean() {
        return breathMean;
    }

    public int getBreathPnn50() {
        return breathPnn50;
    }

    public int getBreathResult() {
        return breathResult;
    }

    public int getBreathRmssd() {
        return breathRmssd;
    }

    public int getBreathSdnn() {
        return breathSdnn;
    }

    public void setBreathMean(int breathMean) {
        this.breathMean = breathMean;
    }

    public void setBreathPnn50(int breathPnn50) {
        this.breathPnn50 = breathPnn50;
    }

    public void setBreathResult(int breathResult) {
        this.breathResult = breathResult;
    }

    public void setBreathRmssd(int breathRmssd) {
        this.breathRmssd = breathRmssd;
    }

    public void setBreathSdnn(int breathSdnn) {
        this.breathSdnn = breathSdnn;
    }

    public int getTemperEnv() {
        return temperEnv;
    }

    public void setTemperEnv(int temperEnv) {
        this.temperEnv = temperEnv;
    }

    public int getTemperType() {
        return temperType;
    }

    public void setTemperType(int temperType) {
        this.temperType = temperType;
    }

    /**
     * The body temperature from bytes 5 to 6 of the temperature block, stored raw with no scaling.
     */
    public int getTemperBody() {
        return temperBody;
    }

    public void setTemperBody(int temperBody) {
        this.temperBody = temperBody;
    }

    public int getTemperDef() {
        return temperDef;
    }

    public void setTemperDef(int temperDef) {
        this.temperDef = temperDef;
    }

    public int getTemperArm() {
        return temperArm;
    }

    public void setTemperArm(int temperArm) {
        this.temperArm = temperArm;
    }

    public int getBioz_r() {
        return bioz_r;
    }

    public void setBioz_r(int bioz_r) {
        this.bioz_r = bioz_r;
    }

    public int getBioz_fat() {
        return bioz_fat;
    }

    public void setBioz_fat(int bioz_fat) {
        this.bioz_fat = bioz_fat;
    }

    public int getBioz_bmi() {
        return bioz_bmi;
    }

    public void setBioz_bmi(int bioz_bmi) {
        this.bioz_bmi = bioz_bmi;
    }

    /**
     * The single byte at offset 6 of the body-fat block.
     */
    public int getBioz_type() {
        return bioz_type;
    }

    public void setBioz_type(int bioz_type) {
        this.bioz_type = bioz_type;
    }

}
