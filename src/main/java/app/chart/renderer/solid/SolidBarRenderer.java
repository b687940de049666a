/*
 * Draws a bar data set with every bar filled in one fixed color and only its top two corners
 * rounded, ignoring the data set's own colors. drawDataSet first paints optional full-height
 * shadows behind the bars. It then fills the inherited BarBuffer for this data set, converts it to
 * pixels and draws each visible bar as a rounded path, with an optional plain rectangle border on
 * top. The paints, buffers, chart and viewport handler all come from BarChartRenderer, so index
 * must address an existing entry of mBarBuffers.
 */
package app.chart.renderer.solid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class SolidBarRenderer extends BarChartRenderer {

    public SolidBarRenderer(com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider chart, com.github.mikephil.charting.animation.ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * One rectangle is reused for every shadow on every call. Only left and right come from data;
     * top and bottom are overwritten with the content area after the transform, so whatever the
     * transform does to them does not matter.
     */
    private RectF shadowRect = new RectF();

    @Override
    public void drawDataSet(Canvas c, com.github.mikephil.charting.interfaces.datasets.IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        // The border paint is configured even when the width is zero; this flag alone decides
        // whether borders are drawn.
        final boolean drawBorder = dataSet.getBarBorderWidth() > 0f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidth = mChart.getBarData().getBarWidth();
            float barWidthHalf = barWidth / 2.0f;
            float x = 0.0f;

            // Shadows grow with the animation. With getEntryCount() at 10 and phaseX 0.25, ceil(2.5) gives 3.
            // The min stops the count going past getEntryCount().
            int count = Math.min(
                    (int) Math.ceil(dataSet.getEntryCount() * phaseX),
                    dataSet.getEntryCount());

            for (int i = 0; i < count; i++) {

                x = dataSet.getEntryForIndex(i).getX();

                shadowRect.left = x - barWidthHalf;
                shadowRect.right = x + barWidthHalf;

                trans.rectValueToPixel(shadowRect);

                // Shadows wholly left of the content area are skipped, and the first one starting
                // past the right edge ends the loop. The break therefore takes the entries to be
                // in ascending x order.
                if (!mViewPortHandler.isInBoundsLeft(shadowRect.right))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(shadowRect.left))
                    break;

                shadowRect.top = mViewPortHandler.contentTop();
                shadowRect.bottom = mViewPortHandler.contentBottom();

                c.drawRect(shadowRect, mShadowPaint);
            }
        }

        // initialize the buffer
        com.github.mikephil.charting.buffer.BarBuffer buffer = mBarBuffers[index];
        // The setters run before feed so that the bar coordinates it writes reflect the current
        // animation phases, axis inversion and bar width.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);

        // After this, each bar is four floats in buffer.buffer: left, top, right, bottom, starting at j
        // = 4k.
        trans.pointValuesToPixel(buffer.buffer);

        // buffer.size() counts floats, not bars, so j moves one bar at a time. As with the
        // shadows, bars left of the viewport are skipped and the first bar past the right edge
        // stops drawing.
        for (int j = 0; j < buffer.size(); j += 4) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            // 渲染样式设置
            // 实心（不区分哪出睡眠阶段）
            mRenderPaint.setColor(Color.parseColor("#02B4B4"));

            // The rectangle is built from the pixel values left, top, right, bottom of bar j / 4.
            RectF rect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
            Path path = new Path();
            // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left.
            // Here the top corners get 16 px and the bottom corners stay square.
            path.addRoundRect(rect, new float[]{
                    16, 16, 16, 16, 0, 0, 0, 0
            }, Path.Direction.CCW);
            c.drawPath(path, mRenderPaint);
            // The border is a square-cornered rectangle drawn after the fill, so its corners stand
            // outside the rounded top of the fill.
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mBarBorderPaint);
            }


        }
    }
}
