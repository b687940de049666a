package app.chart.renderer.gradient;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer that can fill each bar with a vertical gradient and rounds its top corners by 20
 * units.
 */
public class GradientBarRenderer extends BarChartRenderer {

    public GradientBarRenderer(com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider chart, com.github.mikephil.charting.animation.ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    private RectF shadowRect = new RectF();

    @Override
    public void drawDataSet(Canvas c, com.github.mikephil.charting.interfaces.datasets.IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidth = mChart.getBarData().getBarWidth();
            float barWidthHalf = barWidth / 2.0f;
            float x = 0.0f;

            // Shadows grow with the animation. With getEntryCount() at 10 and phaseX 0.25, ceil(2.5) gives 3
            // shadows. The min caps the count if phaseX exceeds 1.
            int count = Math.min(
                    (int) Math.ceil(dataSet.getEntryCount() * phaseX),
                    dataSet.getEntryCount());

            for (int i = 0; i < count; i++) {

                x = dataSet.getEntryForIndex(i).getX();

                shadowRect.left = x - barWidthHalf;
                shadowRect.right = x + barWidthHalf;

                trans.rectValueToPixel(shadowRect);

                // This skips one bar and keeps scanning. The break below ends the loop, so no
                // later shadow is drawn.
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
        buffer.feed(dataSet);

        // From here each bar holds four floats in buffer.buffer, read below as left, top, right,
        // bottom. Bar k starts at j = 4k.
        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        for (int j = 0; j < buffer.size(); j += 4) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            // The bar index is j / 4; for example, j = 8 is the third bar.
            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            if (dataSet.getGradientColor() != null) {
                com.github.mikephil.charting.model.GradientColor gradient = dataSet.getGradientColor();
                // The gradient runs from the bar's bottom edge (j + 3) to its top edge (j + 1) at
                // one x, so the color changes only vertically. MIRROR reflects it beyond those
                // ends.
                mRenderPaint.setShader(new LinearGradient(
                        buffer.buffer[j],
                        buffer.buffer[j + 3],
                        buffer.buffer[j],
                        buffer.buffer[j + 1],
                        gradient.getStartColor(),
                        gradient.getEndColor(),
                        Shader.TileMode.MIRROR));
            }

            // This is checked after getGradientColor(), so when both are set this per-bar gradient replaces the
            // shared one.
            if (dataSet.getGradientColors() != null) {
                mRenderPaint.setShader(new LinearGradient(
                        buffer.buffer[j],
                        buffer.buffer[j + 3],
                        buffer.buffer[j],
                        buffer.buffer[j + 1],
                        dataSet.getGradientColor(j / 4).getStartColor(),
                        dataSet.getGradientColor(j / 4).getEndColor(),
                        Shader.TileMode.MIRROR));
            }

            RectF rect = new RectF(
                    buffer.buffer[j],
                    buffer.buffer[j + 1],
                    buffer.buffer[j + 2],
                    buffer.buffer[j + 3]
            );

            // round only the top corners of the bar
            Path path = new Path();
            // The radii are x,y pairs for top-left, top-right, bottom-right, bottom-left.
            path.addRoundRect(rect, new float[]{
                    20, 20, 20, 20, 0, 0, 0, 0
            }, Path.Direction.CCW);
            c.drawPath(path, mRenderPaint);

            // The border is a plain rectangle drawn after the fill, so it lies on top. It is drawn
            // only when getBarBorderWidth() is positive.
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3],
                        mBarBorderPaint);
            }
        }
    }
}
