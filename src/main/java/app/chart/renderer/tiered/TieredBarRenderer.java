/*
 * Draws a bar data set with only the top two corners of each bar rounded and its fill color chosen
 * from its y value in four bands, not from the data set's colors. drawDataSet paints optional
 * full-height shadows first. It then fills the inherited BarBuffer for this data set, converts it
 * to pixel coordinates and walks it four floats per bar. For each bar it reads the matching
 * entry's y value to pick the paint color. Paints, buffers and the viewport handler come from
 * BarChartRenderer, and index must address an existing entry of mBarBuffers.
 */
package app.chart.renderer.tiered;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class TieredBarRenderer extends BarChartRenderer {

    public TieredBarRenderer(com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider chart, com.github.mikephil.charting.animation.ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * One rectangle is shared by all shadows and calls. Its top and bottom are replaced by the
     * content area after each transform.
     */
    private RectF shadowRect = new RectF();

    @Override
    public void drawDataSet(Canvas c, com.github.mikephil.charting.interfaces.datasets.IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        // The border paint is set up regardless; only a width above zero turns border drawing on.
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

                // Shadows left of the content area are skipped, and the first past the right edge
                // ends the loop, so entries are taken to be in ascending x order.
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
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        // feed runs after the phase, inversion and width setters, so the bars it writes use them.
        buffer.feed(dataSet);

        // After this each bar is four pixel floats, left, top, right and bottom, and bar k starts
        // at j = 4k.
        trans.pointValuesToPixel(buffer.buffer);

        // 渲染样式设置
        // 实心（分四级）

        for (int j = 0; j < buffer.size(); j += 4) {
            // Off-screen bars are skipped on the left; drawing stops at the first bar starting
            // beyond the right edge.
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            // j / 4 turns the float offset into the bar index, and bar k is read as entry k of the
            // data set.
            float value = dataSet.getEntryForIndex(j / 4).getY();
            // The bands are 80 and above, 60 up to 80, 30 up to 60, and below 30. A value of 75
            // fails the first test, matches the second and fails the rest, so exactly one color is
            // set.
            if (value >= 80) {
                mRenderPaint.setColor(Color.parseColor("#F57837"));
            }
            if (value >= 60 && value < 80) {
                mRenderPaint.setColor(Color.parseColor("#F1C43B"));
            }
            if (value >= 30 && value < 60) {
                mRenderPaint.setColor(Color.parseColor("#39D8DA"));
            }
            // A NaN y value fails all four tests, so the paint keeps the previous bar's color.
            if (value < 30) {
                mRenderPaint.setColor(Color.parseColor("#65AEFF"));
            }

            RectF rect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
            Path path = new Path();
            // The radii are x/y pairs from top-left clockwise, which rounds the top corners by 16
            // px and leaves the bottom square.
            path.addRoundRect(rect, new float[]{
                    16, 16, 16, 16, 0, 0, 0, 0
            }, Path.Direction.CCW);
            c.drawPath(path, mRenderPaint);
            // The border is drawn after the fill, on top of it, and only when getBarBorderWidth() is positive.
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mBarBorderPaint);
            }
        }
    }
}
