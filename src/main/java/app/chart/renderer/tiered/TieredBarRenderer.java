package app.chart.renderer.tiered;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import c.m.c.a.n.b_2;
import c.m.c.a.o.i_2;
import c.m.c.a.o.k_2;
import c.m.c.a.o.l_2;

/**
 * Bar renderer that colors each bar by its value in one of four bands, with top corners rounded by
 * 16 units.
 */
public class TieredBarRenderer extends b_2 {

    public TieredBarRenderer(c.m.c.a.i.a.a_2 chart, c.m.c.a.c.a_2 animator, l_2 viewPortHandler) {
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

        trans.o(buffer.b);

        // 渲染样式设置
        // 实心（分四级）

        for (int j = 0; j < buffer.f(); j += 4) {
            // Skipped bars still advance j by 4, so j / 4 stays aligned with the entry index used
            // below.
            if (!mViewPortHandler.I(buffer.b[j + 2]))
                continue;

            if (!mViewPortHandler.J(buffer.b[j]))
                break;

            // The bar index is j / 4; for example, j = 12 reads entry 3.
            float value = dataSet.V(j / 4).c();
            // The bands are 80 and up, 60 to under 80, 30 to under 60, and under 30. A value of 80
            // takes the first, 79.9 the second, and 29.9 the last. They don't overlap, so only one
            // color is set. NaN matches none and keeps the previous bar's color.
            if (value >= 80) {
                mRenderPaint.setColor(Color.parseColor("#F57837"));
            }
            if (value >= 60 && value < 80) {
                mRenderPaint.setColor(Color.parseColor("#F1C43B"));
            }
            if (value >= 30 && value < 60) {
                mRenderPaint.setColor(Color.parseColor("#39D8DA"));
            }
            if (value < 30) {
                mRenderPaint.setColor(Color.parseColor("#65AEFF"));
            }

            RectF rect = new RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3]);
            Path path = new Path();
            path.addRoundRect(rect, new float[]{
                    16, 16, 16, 16, 0, 0, 0, 0
            }, Path.Direction.CCW);
            c.drawPath(path, mRenderPaint);
            // The border is drawn after the fill, on top of it, and only when E() is positive.
            if (drawBorder) {
                c.drawRect(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3], mBarBorderPaint);
            }
        }
    }
}
