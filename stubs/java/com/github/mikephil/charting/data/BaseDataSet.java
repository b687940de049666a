// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import java.util.ArrayList;
import java.util.List;

/** Styling shared by every data set: colours, label, axis, value text, visibility. */
public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {

    protected List<Integer> mColors;
    protected GradientColor mGradientColor = null;
    protected List<GradientColor> mGradientColors = null;
    protected List<Integer> mValueColors;
    private String mLabel = "DataSet";
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mHighlightEnabled = true;
    protected transient ValueFormatter mValueFormatter;
    protected Typeface mValueTypeface;
    protected boolean mDrawValues = true;
    protected boolean mDrawIcons = true;
    protected MPPointF mIconsOffset = new MPPointF();
    protected float mValueTextSize = 17f;
    protected boolean mVisible = true;

    public BaseDataSet() {
        mColors = new ArrayList<>();
        mValueColors = new ArrayList<>();
        mColors.add(Color.rgb(140, 234, 255));
        mValueColors.add(Color.BLACK);
    }

    public BaseDataSet(String label) {
        this();
        mLabel = label;
    }

    @Override public List<Integer> getColors() { return mColors; }
    /**
     * An empty list gives black here; the library reads index 0 and throws.
     */
    @Override public int getColor() { return mColors.isEmpty() ? Color.BLACK : mColors.get(0); }

    @Override
    public int getColor(int index) {
        // An empty list gives black, and a negative index wraps by its absolute value (-5 with 3
        // colours picks index 2); the library uses index % size only.
        return mColors.isEmpty() ? Color.BLACK : mColors.get(Math.abs(index) % mColors.size());
    }

    public void setColors(List<Integer> colors) { mColors = colors == null ? new ArrayList<Integer>() : colors; }

    public void setColors(int... colors) {
        List<Integer> list = new ArrayList<>();
        for (int c : colors) list.add(c);
        mColors = list;
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    @Override public GradientColor getGradientColor() { return mGradientColor; }
    @Override public List<GradientColor> getGradientColors() { return mGradientColors; }

    @Override
    public GradientColor getGradientColor(int index) {
        if (mGradientColors == null || mGradientColors.isEmpty()) return mGradientColor;
        return mGradientColors.get(Math.abs(index) % mGradientColors.size());
    }

    public void setGradientColor(int startColor, int endColor) {
        mGradientColor = new GradientColor(startColor, endColor);
    }

    public void setGradientColors(List<GradientColor> gradientColors) { mGradientColors = gradientColors; }
    @Override public String getLabel() { return mLabel; }
    public void setLabel(String label) { mLabel = label; }
    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    @Override public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    @Override public void setValueFormatter(ValueFormatter f) { if (f != null) mValueFormatter = f; }

    @Override
    public ValueFormatter getValueFormatter() {
        // The library returns a shared default without storing it; this stub stores a
        // DefaultValueFormatter(1), so needsFormatter() turns false after the first call.
        if (mValueFormatter == null) mValueFormatter = new DefaultValueFormatter(1);
        return mValueFormatter;
    }

    @Override public boolean needsFormatter() { return mValueFormatter == null; }

    public void setValueTextColor(int color) {
        mValueColors.clear();
        mValueColors.add(color);
    }

    public int getValueTextColor() { return mValueColors.isEmpty() ? Color.BLACK : mValueColors.get(0); }

    @Override
    public int getValueTextColor(int index) {
        return mValueColors.isEmpty() ? Color.BLACK : mValueColors.get(Math.abs(index) % mValueColors.size());
    }

    public void setValueTypeface(Typeface tf) { mValueTypeface = tf; }
    @Override public Typeface getValueTypeface() { return mValueTypeface; }
    public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }
    @Override public float getValueTextSize() { return mValueTextSize; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    @Override public boolean isDrawIconsEnabled() { return mDrawIcons; }
    /**
     * The library copies x and y into its own point and throws on null; this stub keeps the
     * caller's object.
     */
    public void setIconsOffset(MPPointF offset) { mIconsOffset = offset == null ? new MPPointF() : offset; }
    @Override public MPPointF getIconsOffset() { return mIconsOffset; }
    public void setVisible(boolean visible) { mVisible = visible; }
    @Override public boolean isVisible() { return mVisible; }
}
