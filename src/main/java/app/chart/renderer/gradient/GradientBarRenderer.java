package app.chart.renderer.gradient;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import c.m.c.a.n.b_2;
import c.m.c.a.o.i_2;
import c.m.c.a.o.k_2;
import c.m.c.a.o.l_2;

/**
 * Bar renderer that can fill each bar with a vertical gradient and rounds its top corners by 20
 * units.
 */
public class GradientBarRenderer extends b_2 {

    public GradientBarRenderer(c.m.c.a.i.a.a_2 chart, c.m.c.a.c.a_2 animator, l_2 viewPortHandler) {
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

            // Shadows grow with the animation. With b1() at 10 and phaseX 0.25, ceil(2.5) gives 3
            // shadows. The min caps the count if phaseX exceeds 1.
            int count = Math.min(
                    (int) Math.ceil(dataSet.b1() * phaseX),
                    dataSet.b1());

            for (int i = 0; i < count; i++) {

                x = dataSet.V(i).i();

                shadowRect.left = x - barWidthHalf;
                shadowRect.right = x + barWidthHalf;

                trans.t(shadowRect);

                // This skips one bar and keeps scanning. The break below ends the loop, so no
                // later shadow is drawn.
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

        // From here each bar holds four floats in buffer.b, read below as left, top, right,
        // bottom. Bar k starts at j = 4k.
        trans.o(buffer.b);

        final boolean isSingleColor = dataSet.y0().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        for (int j = 0; j < buffer.f(); j += 4) {
            if (!mViewPortHandler.I(buffer.b[j + 2]))
                continue;

            if (!mViewPortHandler.J(buffer.b[j]))
                break;

            // The bar index is j / 4; for example, j = 8 is the third bar.
            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                mRenderPaint.setColor(dataSet.a0(j / 4));
            }

            if (dataSet.K() != null) {
                c.m.c.a.m.a_2 gradient = dataSet.K();
                // The gradient runs from the bar's bottom edge (j + 3) to its top edge (j + 1) at
                // one x, so the color changes only vertically. MIRROR reflects it beyond those
                // ends.
                mRenderPaint.setShader(new LinearGradient(
                        buffer.b[j],
                        buffer.b[j + 3],
                        buffer.b[j],
                        buffer.b[j + 1],
                        gradient.b(),
                        gradient.a(),
                        Shader.TileMode.MIRROR));
            }

            // This is checked after K(), so when both are set this per-bar gradient replaces the
            // shared one.
            if (dataSet.K0() != null) {
                mRenderPaint.setShader(new LinearGradient(
                        buffer.b[j],
                        buffer.b[j + 3],
                        buffer.b[j],
                        buffer.b[j + 1],
                        dataSet.i1(j / 4).b(),
                        dataSet.i1(j / 4).a(),
                        Shader.TileMode.MIRROR));
            }

            RectF rect = new RectF(
                    buffer.b[j],
                    buffer.b[j + 1],
                    buffer.b[j + 2],
                    buffer.b[j + 3]
            );

            // round only the top corners of the bar
            Path path = new Path();
            // The radii are x,y pairs for top-left, top-right, bottom-right, bottom-left.
            path.addRoundRect(rect, new float[]{
                    20, 20, 20, 20, 0, 0, 0, 0
            }, Path.Direction.CCW);
            c.drawPath(path, mRenderPaint);

            // The border is a plain rectangle drawn after the fill, so it lies on top. It is drawn
            // only when E() is positive.
            if (drawBorder) {
                c.drawRect(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3],
                        mBarBorderPaint);
            }
        }
    }
}
