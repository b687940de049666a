// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws line data sets as straight segments, with optional area fill and point circles. */
public class LineChartRenderer extends LineRadarRenderer {

    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner;
    private final Path mLinePath = new Path();
    private final Path mFillPath = new Path();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
    }

    @Override public void initBuffers() { }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        if (dataSet.getEntryCount() < 1) return;
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        // The library sets the set's getDashPathEffect() here, while this stub always clears the
        // path effect, so dashed lines come out solid.
        mRenderPaint.setPathEffect(null);
        mRenderPaint.setShader(null);
        // This stub always draws straight segments, while the library picks stepped, cubic or
        // horizontal Bezier drawing from the set's getMode().
        drawLinear(c, dataSet);
    }

    /** Pixel positions of the entries in the visible index range (x, y pairs). */
    private float[] visiblePoints(ILineDataSet dataSet, Transformer trans) {
        mXBounds.set(mChart, dataSet);
        int n = Math.max(0, mXBounds.range + 1);
        float[] pts = new float[n * 2];
        for (int k = 0; k < n; k++) {
            Entry e = dataSet.getEntryForIndex(mXBounds.min + k);
            pts[2 * k] = e.getX();
            pts[2 * k + 1] = e.getY() * mAnimator.getPhaseY();
        }
        trans.pointValuesToPixel(pts);
        return pts;
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        if (dataSet.isDrawFilledEnabled()) drawLinearFill(c, dataSet, trans, mXBounds);
        float[] pts = visiblePoints(dataSet, trans);
        if (pts.length < 4) return;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        if (dataSet.getColors().size() > 1) {
            for (int k = 0; k + 3 < pts.length; k += 2) {
                mRenderPaint.setColor(dataSet.getColor(mXBounds.min + k / 2));
                c.drawLine(pts[k], pts[k + 1], pts[k + 2], pts[k + 3], mRenderPaint);
            }
        } else {
            mRenderPaint.setColor(dataSet.getColor());
            mLinePath.reset();
            mLinePath.moveTo(pts[0], pts[1]);
            for (int k = 2; k + 1 < pts.length; k += 2) mLinePath.lineTo(pts[k], pts[k + 1]);
            c.drawPath(mLinePath, mRenderPaint);
        }
    }

    /** Fills between the line and the axis bottom (or top for negative data, or zero). */
    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        float[] pts = visiblePoints(dataSet, trans);
        if (pts.length < 2) return;
        YAxis axis = mChart.getAxis(dataSet.getAxisDependency());
        // The library takes this level from dataSet.getFillFormatter().getFillLinePosition(),
        // while this stub ignores any fill formatter and uses its own rule on the set's range and
        // the axis limits.
        float fillValue;
        if (dataSet.getYMax() > 0 && dataSet.getYMin() < 0) fillValue = 0f;
        else fillValue = dataSet.getYMin() >= 0 ? axis.mAxisMinimum : axis.mAxisMaximum;
        float fillY = (float) trans.getPixelForValues(0f, fillValue).y;
        mFillPath.reset();
        mFillPath.moveTo(pts[0], fillY);
        for (int k = 0; k + 1 < pts.length; k += 2) mFillPath.lineTo(pts[k], pts[k + 1]);
        mFillPath.lineTo(pts[pts.length - 2], fillY);
        mFillPath.close();
        if (dataSet.getFillDrawable() != null) drawFilledPath(c, mFillPath, dataSet.getFillDrawable());
        else drawFilledPath(c, mFillPath, dataSet.getFillColor(), dataSet.getFillAlpha());
    }

    @Override public void drawExtras(Canvas c) { drawCircles(c); }

    protected void drawCircles(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setShader(null);
        for (ILineDataSet set : lineData.getDataSets()) {
            if (!set.isVisible() || !set.isDrawCirclesEnabled() || set.getEntryCount() == 0) continue;
            float[] pts = visiblePoints(set, mChart.getTransformer(set.getAxisDependency()));
            float radius = set.getCircleRadius(), hole = set.getCircleHoleRadius();
            mCirclePaintInner.setColor(set.getCircleHoleColor());
            for (int k = 0; k + 1 < pts.length; k += 2) {
                float x = pts[k], y = pts[k + 1];
                if (!mViewPortHandler.isInBoundsRight(x)) break;
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) continue;
                mRenderPaint.setColor(set.getCircleColor(mXBounds.min + k / 2));
                c.drawCircle(x, y, radius, mRenderPaint);
                if (set.isDrawCircleHoleEnabled() && hole < radius) c.drawCircle(x, y, hole, mCirclePaintInner);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart)) return;
        LineData lineData = mChart.getLineData();
        for (ILineDataSet set : lineData.getDataSets()) {
            if (!shouldDrawValues(set) || set.getEntryCount() == 0) continue;
            applyValueTextStyle(set);
            ValueFormatter formatter = set.getValueFormatter();
            float[] pts = visiblePoints(set, mChart.getTransformer(set.getAxisDependency()));
            // With circles off, the library uses half of (int)(circleRadius * 1.75) as the offset,
            // while this stub uses a fixed 5 dp.
            float valOffset = set.isDrawCirclesEnabled() ? set.getCircleRadius() * 1.75f : Utils.convertDpToPixel(5f);
            for (int k = 0; k + 1 < pts.length; k += 2) {
                float x = pts[k], y = pts[k + 1];
                if (!mViewPortHandler.isInBoundsRight(x)) break;
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) continue;
                Entry e = set.getEntryForIndex(mXBounds.min + k / 2);
                // Entry icons are never drawn in this stub, while the library also draws an
                // entry's icon when isDrawIconsEnabled() is set and the entry has one.
                if (set.isDrawValuesEnabled()) drawValue(c, formatter.getPointLabel(e), x, y - valOffset, set.getValueTextColor(k / 2));
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null || indices == null) return;
        for (Highlight high : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) continue;
            MPPointD pix = mChart.getTransformer(set.getAxisDependency())
                    .getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
        }
    }
}
