// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarEntry;

/**
 * Turns values into text. Override getFormattedValue for one rule everywhere, or the specific
 * methods (getAxisLabel for axis labels, getPointLabel / getBarLabel / getRadarLabel for values).
 */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) { return String.valueOf(value); }
    public String getAxisLabel(float value, AxisBase axis) { return getFormattedValue(value); }
    public String getBarLabel(BarEntry barEntry) { return getFormattedValue(barEntry.getY()); }
    public String getBarStackedLabel(float value, BarEntry stackedEntry) { return getFormattedValue(value); }
    public String getPointLabel(Entry entry) { return getFormattedValue(entry.getY()); }
    public String getRadarLabel(RadarEntry radarEntry) { return getFormattedValue(radarEntry.getY()); }
}
