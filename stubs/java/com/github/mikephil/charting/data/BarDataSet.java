// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.List;

/** Bar data set; stacked when its entries carry float[] values. */
public class BarDataSet extends BarLineScatterCandleBubbleDataSet<BarEntry> implements IBarDataSet {

    private int mStackSize = 1;
    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private float mBarBorderWidth = 0f;
    private int mBarBorderColor = Color.BLACK;
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
        mHighLightColor = Color.rgb(0, 0, 0);
        mStackSize = 1;
        // Null entries are skipped here, while the library reads each entry's values directly and
        // would throw on a null one.
        for (BarEntry e : mEntries) {
            if (e != null && e.getYVals() != null) mStackSize = Math.max(mStackSize, e.getYVals().length);
        }
    }

    @Override
    protected void calcMinMax(BarEntry e) {
        if (e == null || Float.isNaN(e.getY())) return;
        if (e.getYVals() == null) {
            super.calcMinMax(e);
            return;
        }
        mYMin = Math.min(mYMin, -e.getNegativeSum());
        mYMax = Math.max(mYMax, e.getPositiveSum());
        mXMin = Math.min(mXMin, e.getX());
        mXMax = Math.max(mXMax, e.getX());
    }

    @Override public boolean isStacked() { return mStackSize > 1; }
    @Override public int getStackSize() { return mStackSize; }
    @Override public int getBarShadowColor() { return mBarShadowColor; }
    @Override public float getBarBorderWidth() { return mBarBorderWidth; }
    @Override public int getBarBorderColor() { return mBarBorderColor; }

    /** Alpha (0..255) of the highlight drawn over a selected bar. */
    public void setHighLightAlpha(int alpha) { mHighLightAlpha = alpha; }
    @Override public int getHighLightAlpha() { return mHighLightAlpha; }

}
