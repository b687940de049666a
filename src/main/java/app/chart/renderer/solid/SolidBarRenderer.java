package app.chart.renderer.solid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import c.m.c.a.n.b_2;
import c.m.c.a.o.i_2;
import c.m.c.a.o.k_2;
import c.m.c.a.o.l_2;

/**
 * Bar renderer that paints every bar in one fixed color, ignoring the data set's colors, with top
 * corners rounded by 16 units.
 */
public class SolidBarRenderer extends b_2 {

    public SolidBarRenderer(c.m.c.a.i.a.a_2 chart, c.m.c.a.c.a_2 animator, l_2 viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    private RectF shadowRect = new RectF();

    @Override
    public void drawDataSet(Canvas c, c.m.c.a.i.b.a_2 dataSet, int index) {

        i_2 trans = mChart.getTransformer(dataSet.X0());

        mBarBorderPaint.setColor(dataSet.u());
        mBarBorderPaint.setStrokeWidth(k_2.e(dataSet.E()));

        final boolean drawBorder = dataSet.E() > 0f;

        float phaseX = mAnimator.h();
        float phaseY = mAnimator.i();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.i0());

            float barWidth = mChart.getBarData().Q();
            float barWidthHalf = barWidth / 2.0f;
            float x = 0.0f;

            // Shadows grow with the animation. With b1() at 10 and phaseX 0.25, ceil(2.5) gives 3.
            // The min stops the count going past b1().
            int count = Math.min(
                    (int) Math.ceil(dataSet.b1() * phaseX),
                    dataSet.b1());

            for (int i = 0; i < count; i++) {

                x = dataSet.V(i).i();

                shadowRect.left = x - barWidthHalf;
                shadowRect.right = x + barWidthHalf;

                trans.t(shadowRect);

                // This skips one bar and keeps scanning. The break below ends the loop for all
                // later bars.
                if (!mViewPortHandler.I(shadowRect.right))
                    continue;

                if (!mViewPortHandler.J(shadowRect.left))
                    break;

                shadowRect.top = mViewPortHandler.j();
                shadowRect.bottom = mViewPortHandler.f();

                c.drawRect(shadowRect, mShadowPaint);
            }
        }

        // initialize the buffer
        c.m.c.a.d.b_2 buffer = mBarBuffers[index];
        buffer.e(phaseX, phaseY);
        buffer.j(index);
        buffer.k(mChart.isInverted(dataSet.X0()));
        buffer.i(mChart.getBarData().Q());
        buffer.a(dataSet);

        // After this, each bar is four floats in buffer.b: left, top, right, bottom, starting at j
        // = 4k.
        trans.o(buffer.b);

        for (int j = 0; j < buffer.f(); j += 4) {
            if (!mViewPortHandler.I(buffer.b[j + 2]))
                continue;

            if (!mViewPortHandler.J(buffer.b[j]))
                break;

            // 渲染样式设置
            // 实心（不区分哪出睡眠阶段）
            mRenderPaint.setColor(Color.parseColor("#02B4B4"));

            RectF rect = new RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3]);
            Path path = new Path();
            // The radii are x,y pairs for top-left, top-right, bottom-right, bottom-left.
            path.addRoundRect(rect, new float[]{
                    16, 16, 16, 16, 0, 0, 0, 0
            }, Path.Direction.CCW);
            c.drawPath(path, mRenderPaint);
            if (drawBorder) {
                c.drawRect(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3], mBarBorderPaint);
            }


        }
    }
}
