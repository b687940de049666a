package com.mm.components.chart.heart.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader
import c.m.c.a.h.d_2
import c.m.c.a.n.b_2
import c.m.c.a.o.k_2
import c.m.c.a.o.l_2
import com.github.mikephil.charting.data.BarEntry
import kotlin.math.ceil

/**
 * Bars, shadows and highlights are all drawn as rounded rectangles with a 20-pixel corner radius.
 * When each entry yields three rectangles, the third one is repositioned before it is drawn.
 */
class HighBarChartRenderer(
    chart: c.m.c.a.i.a.a_2?,
    animator: c.m.c.a.c.a_2?,
    viewPortHandler: l_2?
) : b_2(
    chart,
    animator,
    viewPortHandler
) {
    private val mBarShadowRectBuffer = RectF()
    private val mBarChartRadius = 20f
    private val mHighLightColors = arrayListOf(
        Color.parseColor("#FFFFFFFF"),
        Color.parseColor("#00EC5E8C")
    )

    override fun drawDataSet(c: Canvas, dataSet: c.m.c.a.i.b.a_2, index: Int) {
        val trans = mChart.getTransformer(dataSet.X0())
        mBarBorderPaint.color = dataSet.u()
        mBarBorderPaint.strokeWidth = k_2.e(dataSet.E())
        val drawBorder: Boolean = dataSet.E() > 0f
        val phaseX = mAnimator.h()
        val phaseY = mAnimator.i()

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.color = dataSet.i0()
            val barData = mChart.getBarData()
            val barWidth = barData.Q()
            val barWidthHalf = barWidth / 2.0f
            var x: Float
            var i = 0
            // Shadows follow the X animation. With 10 entries and phaseX 0.35, ceil(3.5) gives 4
            // shadows, and the cap keeps a rounded-up product from passing the entry count.
            val count =
                ceil((dataSet.b1().toFloat() * phaseX).toDouble()).toInt().coerceAtMost(dataSet.b1())
            while (i < count) {
                val e: BarEntry = dataSet.V(i).apply {
                    x = this.i()
                }
                mBarShadowRectBuffer.left = x - barWidthHalf
                mBarShadowRectBuffer.right = x + barWidthHalf
                trans.t(mBarShadowRectBuffer)
                // Bars whose right edge fails I() are skipped. The first bar whose left edge fails
                // J() ends the loop, so no later bar gets a shadow.
                if (!mViewPortHandler.I(mBarShadowRectBuffer.right)) {
                    i++
                    continue
                }
                if (!mViewPortHandler.J(mBarShadowRectBuffer.left)) break
                mBarShadowRectBuffer.top = mViewPortHandler.j()
                mBarShadowRectBuffer.bottom = mViewPortHandler.f()
                c.drawRoundRect(
                    mBarShadowRectBuffer,
                    mBarChartRadius,
                    mBarChartRadius,
                    mShadowPaint
                )
                i++
            }
        }

        // initialize the buffer
        val buffer = mBarBuffers[index]
        // Phase, index, inversion and bar width are all set before buffer.a(dataSet). buffer.b is
        // read only after trans.o has been applied to it.
        buffer.e(phaseX, phaseY)
        buffer.j(index)
        buffer.k(mChart.isInverted(dataSet.X0()))
        buffer.i(mChart.getBarData().Q())
        buffer.a(dataSet)
        trans.o(buffer.b)
        val isSingleColor = dataSet.y0().size == 1
        if (isSingleColor) {
            mRenderPaint.color = dataSet.getColor()
        }
        // buffer.b holds four floats per rectangle (left, top, right, bottom), so this counts
        // rectangles per entry: 5 entries filling 60 floats give 3.
        val addColCount: Int = buffer.f() / (dataSet.b1() * 4)
        var j = 0
        while (j < buffer.f()) {
            if (!mViewPortHandler.I(buffer.b[j + 2])) {
                j += 4
                continue
            }
            if (!mViewPortHandler.J(buffer.b[j])) break
            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                mRenderPaint.color = dataSet.a0(j / 4)
            }
            dataSet.K()?.let {
                mRenderPaint.setShader(
                    LinearGradient(
                        buffer.b[j],
                        buffer.b[j + 3],
                        buffer.b[j],
                        buffer.b[j + 1],
                        it.b(),
                        it.a(),
                        Shader.TileMode.MIRROR
                    )
                )
            }
            // This runs after K(), so when both are present the per-rectangle gradient from i1(j /
            // 4) replaces the shared one. Both gradients run vertically from the bottom edge to
            // the top edge at a constant x.
            dataSet.K0()?.let {
                mRenderPaint.setShader(
                    LinearGradient(
                        buffer.b[j],
                        buffer.b[j + 3],
                        buffer.b[j],
                        buffer.b[j + 1],
                        dataSet.i1(j / 4).b(),
                        dataSet.i1(j / 4).a(),
                        Shader.TileMode.MIRROR
                    )
                )
            }
            // j is a multiple of 4, and 4 leaves remainder 1 mod 3, so j % 3 == 2 picks rectangles
            // 2, 5, 8, which is the third of every entry (j = 8, 20, 32). Its top moves to the
            // second rectangle's top at j - 3 and its height is kept. The gradient above was built
            // from the old position.
            if (addColCount == 3 && (j % 3 == 2)) {
                val left = buffer.b[j]
                val top = buffer.b[j - 3]
                val right = buffer.b[j + 2]
                val bottom = buffer.b[j - 3] + (buffer.b[j + 3] - buffer.b[j + 1])
                buffer.b[j] = left
                buffer.b[j + 1] = top
                buffer.b[j + 2] = right
                buffer.b[j + 3] = bottom
            }

            var rectf = RectF(
                buffer.b[j],
                buffer.b[j + 1],
                buffer.b[j + 2],
                buffer.b[j + 3]
            )

            c.drawRoundRect(rectf, mBarChartRadius, mBarChartRadius, mRenderPaint)
            if (drawBorder) {
                c.drawRoundRect(rectf, mBarChartRadius, mBarChartRadius, mRenderPaint)
            }
            j += 4
        }
    }


    override fun drawHighlighted(c: Canvas, indices: Array<d_2>) {
        val barData = mChart.getBarData()
        for (high in indices) {
            val set = barData.k(high.d())
            if (set == null || !set.e1()) continue
            val e: BarEntry? = set.w(high.h(), high.j())
            if (!isInBoundsX(e, set)) continue
            val trans = mChart.getTransformer(set.X0())
            // Stack index 2 reuses the first color, so stack indices 0 and 2 highlight white and
            // index 1 uses the second color.
            val hIndex = if (high.g() == 2) 0 else high.g()
            mHighlightPaint.color = mHighLightColors[hIndex]
            // Setting alpha after color replaces the alpha in mHighLightColors, so the fully
            // transparent second color still shows at set.J0().
            mHighlightPaint.alpha = set.J0()
            // Stacked ranges are read only for a non-negative stack index on an entry whose u() is
            // true. Otherwise the highlight spans c() to 0.
            val isStack =
                if (high.g() >= 0) e!!.u() else false
            var y1: Float
            var y2: Float
            if (isStack) {
                if (mChart.isHighlightFullBarEnabled()) {
                    y1 = e!!.q()
                    y2 = -e.p()
                } else {
                    val range = e!!.r()[high.g()]
                    y1 = range.a
                    y2 = range.b
                }
            } else {
                y1 = e!!.c()
                y2 = 0f
            }
            prepareBarHighlight(
                e!!.i(),
                y1,
                y2,
                barData.Q() / 2f,
                trans
            )
            setHighlightDrawPos(high, mBarRect)
            c.drawRoundRect(mBarRect, mBarChartRadius, mBarChartRadius, mHighlightPaint)
        }
    }
}
