// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws radar data: spoke j of a set sits at rotationAngle + j * sliceAngle, at a distance of
 * (value - yChartMin) * factor from the centre. drawExtras draws the web.
 */
public class RadarChartRenderer extends LineRadarRenderer {

    protected RadarChart mChart;
    protected Paint mWebPaint;
    private final Path mSurfacePath = new Path();
    private final Path mRingPath = new Path();

    public RadarChartRenderer(RadarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStrokeWidth(2f);
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));
        mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWebPaint.setStyle(Paint.Style.STROKE);
    }

    @Override public void initBuffers() { }

    @Override
    public void drawData(Canvas c) {
        RadarData data = mChart.getData();
        if (data == null || data.getMaxEntryCountSet() == null) return;
        int mostEntries = data.getMaxEntryCountSet().getEntryCount();
        for (IRadarDataSet set : data.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set, mostEntries);
        }
    }

    private void position(MPPointF center, float value, int index, MPPointF out) {
        float dist = (value - mChart.getYChartMin()) * mChart.getFactor() * mAnimator.getPhaseY();
        Utils.getPosition(center, dist, mChart.getRotationAngle() + index * mChart.getSliceAngle() * mAnimator.getPhaseX(), out);
    }

    /** mostEntries: entry count of the largest set; smaller sets close their path through the centre. */
    protected void drawDataSet(Canvas c, IRadarDataSet dataSet, int mostEntries) {
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        Path path = mSurfacePath;
        path.reset();
        boolean started = false;
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            position(center, dataSet.getEntryForIndex(j).getY(), j, p);
            if (Float.isNaN(p.x)) continue;
            if (!started) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
            started = true;
        }
        if (dataSet.getEntryCount() < mostEntries) path.lineTo(center.x, center.y);
        path.close();
        if (dataSet.isDrawFilledEnabled()) {
            if (dataSet.getFillDrawable() != null) drawFilledPath(c, path, dataSet.getFillDrawable());
            else drawFilledPath(c, path, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
        if (!dataSet.isDrawFilledEnabled() || dataSet.getFillAlpha() < 255) {
            mRenderPaint.setShader(null);
            mRenderPaint.setColor(dataSet.getColor());
            mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
            mRenderPaint.setStyle(Paint.Style.STROKE);
            c.drawPath(path, mRenderPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        RadarData data = mChart.getData();
        if (data == null) return;
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        float offset = Utils.convertDpToPixel(5f);
        for (IRadarDataSet set : data.getDataSets()) {
            // Sets with only icons enabled are skipped, and icons are never drawn, while the
            // library draws entry icons when isDrawIconsEnabled() is set.
            if (!shouldDrawValues(set) || !set.isDrawValuesEnabled()) continue;
            applyValueTextStyle(set);
            ValueFormatter formatter = set.getValueFormatter();
            for (int j = 0; j < set.getEntryCount(); j++) {
                RadarEntry e = set.getEntryForIndex(j);
                position(center, e.getY(), j, p);
                drawValue(c, formatter.getRadarLabel(e), p.x, p.y - offset, set.getValueTextColor(j));
            }
        }
    }

    @Override public void drawExtras(Canvas c) { drawWeb(c); }

    /** Spokes from the centre to the outer ring, then one ring per y-axis label value. */
    protected void drawWeb(Canvas c) {
        RadarData data = mChart.getData();
        if (data == null || data.getMaxEntryCountSet() == null) return;
        float slice = mChart.getSliceAngle(), factor = mChart.getFactor(), rotation = mChart.getRotationAngle();
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        int spokes = data.getMaxEntryCountSet().getEntryCount();
        mWebPaint.setStrokeWidth(mChart.getWebLineWidth());
        mWebPaint.setColor(mChart.getWebColor());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        int step = 1 + mChart.getSkipWebLineCount();
        for (int i = 0; i < spokes; i += step) {
            Utils.getPosition(center, mChart.getYRange() * factor, rotation + i * slice, p);
            c.drawLine(center.x, center.y, p.x, p.y, mWebPaint);
        }
        mWebPaint.setStrokeWidth(mChart.getWebLineWidthInner());
        mWebPaint.setColor(mChart.getWebColorInner());
        mWebPaint.setAlpha(mChart.getWebAlpha());
        float[] rings = mChart.getYAxis().mEntries;
        for (int j = 0; j < mChart.getYAxis().mEntryCount && j < rings.length; j++) {
            float r = (rings[j] - mChart.getYChartMin()) * factor;
            mRingPath.reset();
            for (int i = 0; i < spokes; i++) {
                Utils.getPosition(center, r, rotation + i * slice, p);
                if (i == 0) mRingPath.moveTo(p.x, p.y);
                else mRingPath.lineTo(p.x, p.y);
            }
            mRingPath.close();
            c.drawPath(mRingPath, mWebPaint);
        }
    }

    /** Cross lines through each highlighted value; the marker is drawn there too. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        RadarData data = mChart.getData();
        if (data == null || indices == null) return;
        MPPointF center = mChart.getCenterOffsets();
        MPPointF p = MPPointF.getInstance(0, 0);
        for (Highlight high : indices) {
            IRadarDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            RadarEntry e = set == null ? null : set.getEntryForIndex((int) high.getX());
            if (e == null || !set.isHighlightEnabled()) continue;
            position(center, e.getY(), (int) high.getX(), p);
            high.setDraw(p.x, p.y);
            // The library also draws a highlight circle at this point when the set has
            // isDrawHighlightCircleEnabled(), while this stub draws only the cross lines.
            drawHighlightLines(c, p.x, p.y, set);
        }
    }
}
