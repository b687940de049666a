/*
 * Mutable holder for one record: a sequence number, a timestamp kept both as separate
 * year-to-second fields and as an int time, and one nested value object per kind of reading. Every
 * field is filled through setters, and nothing here derives one field from another. The split date
 * fields and time therefore agree only if the caller sets them together, for instance from the
 * six-element array that parseTime returns. The record's case and type live in the hisDataCase and
 * hisDataType fields inherited from ProtoBufParent.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import brirevo.sdk.config.util.BleByteUtil;
import com.mm.common.util.JsonUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Inherits the public hisDataCase and hisDataType fields and the two-argument parseTime from
 * ProtoBufParent; the one-argument parseTime is overridden below.
 */
public class ProtoBufHisHealthData extends ProtoBufParent {
    private int seq;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * Set independently of year through second; no method here converts between this value and the
     * split date fields.
     */
    private int time;

    /**
     * Each section is an independent object reference that stays null until its setter is called,
     * so readers must null-check any section they did not set themselves.
     */
    private HeartRate heartRate;
    private HRV hrv;
    private Pedo pedo;
    private Bp bp;
    private Sleep sleep;

    /**
     * 温湿度
     */
    private Humiture humiture;
    /**
     * Temper, Spo2, Bp, HRV, HeartRate, Pedo and Mdt have no toString, so they appear as default
     * object text if printed.
     */
    private Temper temper;
    private IAQ iaq;
    private OAQ oaq;
    private Mdt mdt;
    private Spo2 spo2;

    /**
     * Needs oaq, iaq and humiture all set, because each one's toString is called without a null
     * check, so a missing section throws NullPointerException. Other sections, including sleep,
     * are not printed.
     */
    public String dateAndDataStr() {
        StringBuilder sb = new StringBuilder();
        // Year is space-padded to width 4, and month, day, hour and minute are zero-padded to 2
        // digits; second is not printed. The default locale decides which digits are used.
        sb.append(String.format(Locale.getDefault(), "%4d-%02d-%02d %02d:%02d", year, month, day, hour, minute));
        // A full-width colon and a newline follow the date. The three sections after it are joined
        // with no separator between them.
        sb.append("：\n");
        sb.append("OAQ：");
        sb.append(oaq.toString());
        sb.append("IAQ：");
        sb.append(iaq.toString());
        sb.append("Humiture：");
        sb.append(humiture.toString());
        return sb.toString();
    }

    public Bp getBp() {
        return bp;
    }

    public int getDay() {
        return day;
    }

    public HeartRate getHeartRate() {
        return heartRate;
    }

    /**
     * Reads the field declared in ProtoBufParent, since this class does not declare its own.
     */
    public int getHisDataCase() {
        return hisDataCase;
    }

    public int getHisDataType() {
        return hisDataType;
    }

    public int getHour() {
        return hour;
    }

    public HRV getHrv() {
        return hrv;
    }

    public Humiture getHumiture() {
        return humiture;
    }

    public IAQ getIaq() {
        return iaq;
    }

    public Mdt getMdt() {
        return mdt;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public OAQ getOaq() {
        return oaq;
    }

    public Pedo getPedo() {
        return pedo;
    }

    public int getSecond() {
        return second;
    }

    public int getSeq() {
        return seq;
    }

    public Sleep getSleep() {
        return sleep;
    }

    public Spo2 getSpo2() {
        return spo2;
    }

    public Temper getTemper() {
        return temper;
    }

    public int getTime() {
        return time;
    }

    public int getYear() {
        return year;
    }

    /**
     * Overrides ProtoBufParent.parseTime(long), so on this type the one-argument call applies the
     * BleByteUtil offset instead of zero. The two-argument parent version is still reachable.
     */
    public int[] parseTime(long time) {
        int[] date = new int[6];
        Calendar calendar = Calendar.getInstance();
        // The offset is taken as hours and converted to whole seconds with a float multiply, then
        // truncated to int before scaling to ms. For example, an offset of 5.5 gives 19,800 s, so
        // 19,800,000 ms is subtracted from time × 1000.
        calendar.setTimeInMillis(time * 1000L - (int) (BleByteUtil.getTimeZoneOffset() * 3600.0F) * 1000);
        date[0] = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give months 1 to 12. The remaining fields
        // are read in the JVM's default time zone that Calendar.getInstance uses.
        date[1] = calendar.get(Calendar.MONTH) + 1;
        date[2] = calendar.get(Calendar.DAY_OF_MONTH);
        date[3] = calendar.get(Calendar.HOUR_OF_DAY);
        date[4] = calendar.get(Calendar.MINUTE);
        date[5] = calendar.get(Calendar.SECOND);
        return date;
    }

    public void setBp(Bp bp) {
        this.bp = bp;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHeartRate(HeartRate heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * Writes straight to the public inherited field, which other code can also set without going
     * through this method.
     */
    public void setHisDataCase(int hisDataCase) {
        this.hisDataCase = hisDataCase;
    }

    public void setHisDataType(int hisDataType) {
        this.hisDataType = hisDataType;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setHrv(HRV hrv) {
        this.hrv = hrv;
    }

    public void setHumiture(Humiture humiture) {
        this.humiture = humiture;
    }

    public void setIaq(IAQ iaq) {
        this.iaq = iaq;
    }

    public void setMdt(Mdt mdt) {
        this.mdt = mdt;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setOaq(OAQ oaq) {
        this.oaq = oaq;
    }

    public void setPedo(Pedo pedo) {
        this.pedo = pedo;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSleep(Sleep sleep) {
        this.sleep = sleep;
    }

    public void setSpo2(Spo2 spo2) {
        this.spo2 = spo2;
    }

    public void setTemper(Temper temper) {
        this.temper = temper;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Two float readings with no unit handling; toString prints both in declaration order.
     */
    public static class Humiture {
        public float getHumidity() {
            return humidity;
        }

        public float getTemperature() {
            return temperature;
        }

        private float humidity;
        private float temperature;

        public void setHumidity(float humidity) {
            this.humidity = humidity;
        }

        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Humiture{");
            sb.append("humidity=").append(humidity);
            sb.append(", temperature=").append(temperature);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Four float readings kept as given; toString prints them in field order.
     */
    public static class IAQ {

        private float iaq;
        private float tvoc;
        private float etoh;
        private float eco2;

        public float getEco2() {
            return eco2;
        }

        public float getEtoh() {
            return etoh;
        }

        public float getIaq() {
            return iaq;
        }

        public float getTvoc() {
            return tvoc;
        }

        public void setEco2(float eco2) {
            this.eco2 = eco2;
        }

        public void setEtoh(float etoh) {
            this.etoh = etoh;
        }

        public void setIaq(float iaq) {
            this.iaq = iaq;
        }

        public void setTvoc(float tvoc) {
            this.tvoc = tvoc;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("IAQ{");
            sb.append("iaq=").append(iaq);
            sb.append(", tvoc=").append(tvoc);
            sb.append(", etoh=").append(etoh);
            sb.append(", eco2=").append(eco2);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * toString prints O3_conc_ppb first, then FAST_AQI and EPA_AQI, which is the reverse of field
     * order.
     */
    public static class OAQ {
        public int getEPA_AQI() {
            return EPA_AQI;
        }

        public int getFAST_AQI() {
            return FAST_AQI;
        }

        public float getO3_conc_ppb() {
            return O3_conc_ppb;
        }

        private int EPA_AQI;
        private int FAST_AQI;
        private float O3_conc_ppb;

        public void setEPA_AQI(int EPA_AQI) {
            this.EPA_AQI = EPA_AQI;
        }

        public void setFAST_AQI(int FAST_AQI) {
            this.FAST_AQI = FAST_AQI;
        }

        public void setO3_conc_ppb(float o3_conc_ppb) {
            O3_conc_ppb = o3_conc_ppb;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("OAQ{");
            sb.append("O3_conc_ppb=").append(O3_conc_ppb);
            sb.append(", FAST_AQI=").append(FAST_AQI);
            sb.append(", EPA_AQI=").append(EPA_AQI);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Three int fields with no toString, so printing an instance gives the default Object text.
     */
    public static class Temper {

        private int type;
        private int esti_arm;
        private int evi_body;

        public int getEsti_arm() {
            return esti_arm;
        }

        public int getEvi_body() {
            return evi_body;
        }

        public int getType() {
            return type;
        }

        public void setEsti_arm(int esti_arm) {
            this.esti_arm = esti_arm;
        }

        public void setEvi_body(int evi_body) {
            this.evi_body = evi_body;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Average, minimum and maximum are stored as given; nothing checks that min ≤ avg ≤ max.
     */
    public static class Spo2 {

        private int avgSpo2;
        private int minSpo2;
        private int maxSpo2;

        public int getAvgSpo2() {
            return avgSpo2;
        }

        public int getMaxSpo2() {
            return maxSpo2;
        }

        public int getMinSpo2() {
            return minSpo2;
        }

        public void setAvgSpo2(int avgSpo2) {
            this.avgSpo2 = avgSpo2;
        }

        public void setMaxSpo2(int maxSpo2) {
            this.maxSpo2 = maxSpo2;
        }

        public void setMinSpo2(int minSpo2) {
            this.minSpo2 = minSpo2;
        }
    }

    /**
     * Unlike the other sections, every field starts nonzero, so an Mdt built without setters
     * reports 1.0 through 7.0 instead of zeros.
     */
    public static class Mdt {
        public  float getMdt_MEAN() {
            return mdt_MEAN;
        }

        public float getMdt_PNN50() {
            return mdt_PNN50;
        }

        public float getMdt_RELAX() {
            return mdt_RELAX;
        }

        public float getMdt_RESULT() {
            return mdt_RESULT;
        }

        public float getMdt_RMSSD() {
            return mdt_RMSSD;
        }

        public float getMdt_SDNN() {
            return mdt_SDNN;
        }

        public int getMdt_status() {
            return mdt_status;
        }

        /**
         * Initial values run 1.0, 2.0, 3.0, 4.0, 5, 6.0, 7.0 in declaration order. getMdt_status
         * returns 5 until setMdt_status is called.
         */
        private float mdt_SDNN = 1.0F;
        private float mdt_RMSSD = 2.0F;
        private float mdt_PNN50 = 3.0F;
        private float mdt_MEAN = 4.0F;
        private int mdt_status = 5;
        private float mdt_RESULT = 6.0F;
        private float mdt_RELAX = 7.0F;

        public void setMdt_MEAN(float mdt_MEAN) {
            this.mdt_MEAN = mdt_MEAN;
        }

        public void setMdt_PNN50(float mdt_PNN50) {
            this.mdt_PNN50 = mdt_PNN50;
        }

        public void setMdt_RELAX(float mdt_RELAX) {
            this.mdt_RELAX = mdt_RELAX;
        }

        public void setMdt_RESULT(float mdt_RESULT) {
            this.mdt_RESULT = mdt_RESULT;
        }

        public void setMdt_RMSSD(float mdt_RMSSD) {
            this.mdt_RMSSD = mdt_RMSSD;
        }

        public void setMdt_SDNN(float mdt_SDNN) {
            this.mdt_SDNN = mdt_SDNN;
        }

        public void setMdt_status(int mdt_status) {
            this.mdt_status = mdt_status;
        }
    }

    /**
     * Carries its own time field, separate from the outer record's time.
     */
    public static class Bp {

        private int sbp;// 高压/收缩压
        private int dbp;// 低压/舒张压
        private int time;// 测量时间

        public int getDbp() {
            return dbp;
        }

        public int getSbp() {
            return sbp;
        }

        public int getTime() {
            return time;
        }

        public void setDbp(int dbp) {
            this.dbp = dbp;
        }

        public void setSbp(int sbp) {
            this.sbp = sbp;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }

    /**
     * Five float values stored as given, with no toString.
     */
    public static class HRV {

        private float SDNN;
        private float RMSSD;
        private float PNN50;
        private float MEAN;
        private float fatigue;

        public float getFatigue() {
            return fatigue;
        }

        public float getMEAN() {
            return MEAN;
        }

        public float getPNN50() {
            return PNN50;
        }

        public float getRMSSD() {
            return RMSSD;
        }

        public float getSDNN() {
            return SDNN;
        }

        public void setFatigue(float fatigue) {
            this.fatigue = fatigue;
        }

        public void setMEAN(float MEAN) {
            this.MEAN = MEAN;
        }

        public void setPNN50(float PNN50) {
            this.PNN50 = PNN50;
        }

        public void setRMSSD(float RMSSD) {
            this.RMSSD = RMSSD;
        }

        public void setSDNN(float SDNN) {
            this.SDNN = SDNN;
        }
    }

    /**
     * Values are stored as given; no ordering between min, avg and max is enforced.
     */
    public static class HeartRate {

        private int avg_bpm;
        private int min_bpm;
        private int max_bpm;

        public int getAvg_bpm() {
            return avg_bpm;
        }

        public int getMax_bpm() {
            return max_bpm;
        }

        public int getMin_bpm() {
            return min_bpm;
        }

        public void setAvg_bpm(int avg_bpm) {
            this.avg_bpm = avg_bpm;
        }

        public void setMax_bpm(int max_bpm) {
            this.max_bpm = max_bpm;
        }

        public void setMin_bpm(int min_bpm) {
            this.min_bpm = min_bpm;
        }
    }

    /**
     * Five int fields set independently; no value is derived from another.
     */
    public static class Pedo {
        public int getCalorie() {
            return calorie;
        }

        public int getDistance() {
            return distance;
        }

        public int getState() {
            return state;
        }

        public int getStep() {
            return step;
        }

        public int getType() {
            return type;
        }

        private int type;
        private int step;
        private int state;
        private int distance;
        private int calorie;

        public void setCalorie(int calorie) {
            this.calorie = calorie;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * toString renders only sleepData through JsonUtils, leaving charge and shutdown out.
     */
    public static class Sleep {
        private boolean charge;
        private boolean shutdown;
        private int[] sleepData;

        /**
         * Returns the stored array itself, so changes the caller makes are seen by this object.
         */
        public int[] getSleepData() {
            return sleepData;
        }

        public boolean isCharge() {
            return charge;
        }

        public boolean isShutdown() {
            return shutdown;
        }

        /**
         * Returns a new array and leaves the sleepData field untouched, so the result has to be
         * passed to setSleepData to be kept. An empty list gives an empty array.
         */
        public int[] parseData(List<Integer> data) {

            int[] sleepData = new int[data.size()];
            for (int i = 0; i < data.size(); ++i) {
                // Unboxing throws NullPointerException if the list holds a null element.
                sleepData[i] = data.get(i).intValue();
            }
            return sleepData;
        }

        public void setCharge(boolean charge) {
            this.charge = charge;
        }

        public void setShutdown(boolean shutdown) {
            this.shutdown = shutdown;
        }

        public void setSleepData(int[] sleepData) {
            this.sleepData = sleepData;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(sleepData);
        }
    }
}
