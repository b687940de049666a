/*
 * Builds a blood pressure bean from the four bytes just before an array's last byte: mode,
 * systolic, diastolic and pulse, each read unsigned from 0 to 255.
 */
package ble.protocol.bloodpressure;

import com.mm.ble.hengmic.watch.bean.BloodPressureMeasureBean;

/**
 * 血压数据解析器
 */
public class BloodPressureParser {
    
    public static BloodPressureMeasureBean parseBloodPressure(byte[] value) {
        // Offsets count back from the end, so a 10-byte array reads indices 5 to 8 and ignores
        // index 9; fewer than five bytes throws.
        int mode = value[value.length - 5] & 0xFF;
        int systolic = value[value.length - 4] & 0xFF;
        int diastolic = value[value.length - 3] & 0xFF;
        int pulse = value[value.length - 2] & 0xFF;

        BloodPressureMeasureBean measureBean = new BloodPressureMeasureBean(systolic, diastolic, pulse);
        measureBean.setMode(mode);
        return measureBean;
    }
}
