// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.MPPointF;
import java.util.List;

/** What renderers and charts read from any data set. */
public interface IDataSet<T extends Entry> {

    /**
     * Declares only part of the library's IDataSet, so code that calls absent members such as
     * addEntry or removeEntry will not compile against this stub.
     */
    float getYMin();
    float getYMax();
    float getXMin();
    float getXMax();
    int getEntryCount();
    T getEntryForIndex(int index);
    T getEntryForXValue(float xValue, float closestToY, DataSet.Rounding rounding);
    T getEntryForXValue(float xValue, float closestToY);
    List<T> getEntriesForXValue(float xValue);
    int getEntryIndex(float xValue, float closestToY, DataSet.Rounding rounding);
    int getEntryIndex(T e);
    String getLabel();
    YAxis.AxisDependency getAxisDependency();
    void setAxisDependency(YAxis.AxisDependency dependency);
    List<Integer> getColors();
    int getColor();
    int getColor(int index);
    GradientColor getGradientColor();
    List<GradientColor> getGradientColors();
    GradientColor getGradientColor(int index);
    boolean isHighlightEnabled();
    void setValueFormatter(ValueFormatter f);
    ValueFormatter getValueFormatter();
    boolean needsFormatter();
    int getValueTextColor(int index);
    Typeface getValueTypeface();
    float getValueTextSize();
    boolean isDrawValuesEnabled();
    boolean isDrawIconsEnabled();
    MPPointF getIconsOffset();
    boolean isVisible();
}
