// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Radar x axis: one label per spoke (value = spoke index), just outside the web. */
public class XAxisRendererRadarChart extends XAxisRenderer {

    private final RadarChart mChart;

    public XAxisRendererRadarChart(ViewPortHandler viewPortHandler, XAxis xAxis, RadarChart chart) {
        super(viewPortHandler, xAxis, null);
        mChart = chart;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        RadarData data = mChart.getData();
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || data == null || data.getMaxEntryCountSet() == null) return;
        applyLabelPaint();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        // The library anchors radar labels at (0.5, 0.25) and lifts them by half the rotated label
        // height; this stub centres each label on the point, without rotation.
        MPPointF anchor = MPPointF.getInstance(0.5f, 0.5f);
        float dist = mChart.getYRange() * mChart.getFactor() + mXAxis.mLabelRotatedWidth / 2f;
        int count = data.getMaxEntryCountSet().getEntryCount();
        for (int i = 0; i < count; i++) {
            String label = mXAxis.getValueFormatter().getAxisLabel(i, mXAxis);
            if (label == null || label.isEmpty()) continue;
            Utils.getPosition(center, dist, Utils.getNormalizedAngle(mChart.getSliceAngle() * i + mChart.getRotationAngle()), p);
            drawLabel(c, label, p.x, p.y, anchor);
        }
    }

    @Override public void renderGridLines(Canvas c) { }
    @Override public void renderAxisLine(Canvas c) { }
    @Override public void renderLimitLines(Canvas c) { }
}
