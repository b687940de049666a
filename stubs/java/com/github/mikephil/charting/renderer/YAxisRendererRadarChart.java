// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Radar y axis: the label values are the web rings. Unless the maximum was set, the axis maximum
 * is moved up to the first label value at or above it, so the outer ring is a label.
 */
public class YAxisRendererRadarChart extends YAxisRenderer {

    private final RadarChart mChart;

    public YAxisRendererRadarChart(ViewPortHandler viewPortHandler, YAxis yAxis, RadarChart chart) {
        super(viewPortHandler, yAxis, null);
        mChart = chart;
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);
        int n = mAxis.mEntryCount;
        if (n == 0) return;
        if (!mAxis.isAxisMaxCustom()) {
            float step = n > 1 ? mAxis.mEntries[1] - mAxis.mEntries[0] : Math.abs(max - min);
            float last = mAxis.mEntries[n - 1];
            if (last < max && step > 0) {
                float[] grown = new float[n + 1];
                System.arraycopy(mAxis.mEntries, 0, grown, 0, n);
                grown[n] = last + step;
                mAxis.mEntries = grown;
                mAxis.mEntryCount = n + 1;
            }
            mAxis.mAxisMaximum = mAxis.mEntries[mAxis.mEntryCount - 1];
        }
        mAxis.mAxisRange = Math.abs(mAxis.mAxisMaximum - mAxis.mAxisMinimum);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        applyLabelPaint();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        float factor = mChart.getFactor();
        for (int j = 0; j < mYAxis.mEntryCount; j++) {
            float r = (mYAxis.mEntries[j] - mYAxis.mAxisMinimum) * factor;
            Utils.getPosition(center, r, mChart.getRotationAngle(), p);
            c.drawText(mYAxis.getFormattedLabel(j), p.x + mYAxis.getXOffset(), p.y + mYAxis.getYOffset(), mAxisLabelPaint);
        }
    }

    /** Limit lines are not drawn on radar charts. */
    @Override public void renderLimitLines(Canvas c) { }
}
