// Stand-in for MPAndroidChart (v3.1.0 API), used because the library is not served by any registry here.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a y axis: labels beside the content area, horizontal grid and limit lines. */
public class YAxisRenderer extends AxisRenderer {

    protected YAxis mYAxis;
    private final Path mLinePath = new Path();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    /** Pixel (x, y) pairs of the label values; only the y of each pair is meaningful. */
    protected float[] getTransformedPositions() {
        float[] positions = new float[mYAxis.mEntryCount * 2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) positions[i * 2 + 1] = mYAxis.mEntries[i];
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        applyLabelPaint();
        float xOffset = mYAxis.getXOffset();
        float yOffset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset();
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        // Labels always sit outside the content area in this stub; the library's inside-chart
        // label position is ignored.
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float xPos = left ? mViewPortHandler.contentLeft() - xOffset : mViewPortHandler.contentRight() + xOffset;
        drawYLabels(c, xPos, getTransformedPositions(), yOffset);
    }

    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // Every entry's label is drawn; the library skips the bottom or top entry when their draw
        // flags are turned off.
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            c.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) return;
        applyGridPaint();
        // Unlike the library, no zero line is drawn, and lines are not clipped to the content
        // area.
        float[] positions = getTransformedPositions();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float y = positions[i * 2 + 1];
            mLinePath.reset();
            mLinePath.moveTo(mViewPortHandler.contentLeft(), y);
            mLinePath.lineTo(mViewPortHandler.contentRight(), y);
            c.drawPath(mLinePath, mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) return;
        applyAxisLinePaint();
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        for (LimitLine l : mYAxis.getLimitLines()) {
            if (!l.isEnabled()) continue;
            float y = (float) mTrans.getPixelForValues(0f, l.getLimit()).y;
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            mLinePath.reset();
            mLinePath.moveTo(mViewPortHandler.contentLeft(), y);
            mLinePath.lineTo(mViewPortHandler.contentRight(), y);
            c.drawPath(mLinePath, mLimitLinePaint);
        }
    }
}
