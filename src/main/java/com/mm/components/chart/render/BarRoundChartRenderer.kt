package com.mm.components.chart.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader

import c.m.c.a.h.d_2
import c.m.c.a.n.b_2
import c.m.c.a.o.k_2
import c.m.c.a.o.l_2

import kotlin.math.ceil

/**
 * Draws shadows, bars and highlights as rounded rectangles that share one corner radius.
 */
class BarRoundChartRenderer(
    chart: c.m.c.a.i.a.a_2?,
    animator: c.m.c.a.c.a_2?,
    viewPortHandler: l_2?
) : b_2(chart, animator, viewPortHandler) {
    private val mBarShadowRectBuffer = RectF()
    /**
     * This radius is in pixels and is used as-is, while the border width goes through k_2.e.
     */
    private val mBarChartRadius = 10f
    /**
     * The alpha digits here never show, because drawHighlighted replaces the paint alpha with
     * set.J0().
     */
    private val mHighLightColors =
        arrayListOf(
            Color.parseColor("#ffffffff"), Color.parseColor("#00ec5e8c")
        )

    override fun drawDataSet(c: Canvas, dataSet: c.m.c.a.i.b.a_2, index: Int) {
        val trans = mChart.getTransformer(dataSet.X0())
        mBarBorderPaint.color = dataSet.u()
        mBarBorderPaint.strokeWidth = k_2.e(dataSet.E())
        val drawBorder = dataSet.E() > 0f
        val phaseX = mAnimator.h()
        val phaseY = mAnimator.i()
        if (mChart.isDrawBarShadowEnabled) {
            mShadowPaint.color = dataSet.i0()
            val barData = mChart.barData
            val barWidth = barData.Q()
            val barWidthHalf = barWidth / 2.0f
            var x: Float
            // Shadows grow with the X animation phase, rounded up and capped at b1(). For example,
            // a b1() of 7 and a phaseX of 0.5 give 4 shadows.
            val count = (ceil((dataSet.b1() * phaseX).toDouble()).toInt()).coerceAtMost(dataSet.b1())
            for (i in 0 until count) {
                val e = dataSet.V(i)
                x = e.i()
                mBarShadowRectBuffer.left = x - barWidthHalf
                mBarShadowRectBuffer.right = x + barWidthHalf
                trans.t(mBarShadowRectBuffer)
                if (!mViewPortHandler.I(mBarShadowRectBuffer.right)) {
                    continue
                }
                if (!mViewPortHandler.J(mBarShadowRectBuffer.left)) {
                    break
                }
                // Each shadow spans the full height from j() to f(), whatever the entry's value.
                mBarShadowRectBuffer.top = mViewPortHandler.j()
                mBarShadowRectBuffer.bottom = mViewPortHandler.f()
                c.drawRoundRect(
                    mBarShadowRectBuffer,
                    mBarChartRadius,
                    mBarChartRadius,
                    mShadowPaint
                )
            }
        }
        val buffer = mBarBuffers[index]
        buffer.e(phaseX, phaseY)
        buffer.j(index)
        buffer.k(mChart.isInverted(dataSet.X0()))
        buffer.i(mChart.barData.Q())
        buffer.a(dataSet)
        trans.o(buffer.b)
        val isSingleColor = dataSet.y0().size == 1
        if (isSingleColor) {
            mRenderPaint.color = dataSet.color
        }
        var j = 0
        // buffer.b holds four floats per bar (left, top, right, bottom), so j / 4 is the bar
        // index. For example, j = 8 is bar 2.
        while (j < buffer.f()) {
            if (!mViewPortHandler.I(buffer.b[j + 2])) {
                j += 4
                continue
            }
            if (!mViewPortHandler.J(buffer.b[j])) {
                break
            }
            if (!isSingleColor) {
                mRenderPaint.color = dataSet.a0(j / 4)
            }
            if (dataSet.K() != null) {
                val f = dataSet.K()
                mRenderPaint.shader = LinearGradient(
                    buffer.b[j],
                    buffer.b[j + 3],
                    buffer.b[j],
                    buffer.b[j + 1],
                    f.b(),
                    f.a(),
                    Shader.TileMode.MIRROR
                )
            }
            // This is assigned after the K() gradient, so a per-bar i1 gradient wins when both
            // exist. Both run vertically from the bar's bottom to its top.
            if (dataSet.K0() != null) {
                val p = j / 4
                mRenderPaint.shader = LinearGradient(
                    buffer.b[j],
                    buffer.b[j + 3],
                    buffer.b[j],
                    buffer.b[j + 1],
                    dataSet.i1(p).b(),
                    dataSet.i1(p).a(),
                    Shader.TileMode.MIRROR
                )
            }
            val rect = RectF(
                buffer.b[j],
                buffer.b[j + 1],
                buffer.b[j + 2],
                buffer.b[j + 3]
            )
            c.drawRoundRect(
                rect,
                mBarChartRadius,
                mBarChartRadius,
                mRenderPaint
            )
            // The border is stroked over the fill with the same radius, and only when E() is above
            // zero.
            if (drawBorder) {
                c.drawRoundRect(
                    rect,
                    mBarChartRadius,
                    mBarChartRadius,
                    mBarBorderPaint
                )
            }
            j += 4
        }
    }

    override fun drawHighlighted(c: Canvas, indices: Array<d_2>) {
        val barData = mChart.barData
        for (high in indices) {
            val set = barData.k(high.d())
            if (set == null || !set.e1()) {
                continue
            }
            val e = set.w(high.h(), high.j())
            if (!isInBoundsX(e, set)) {
                continue
            }
            val trans = mChart.getTransformer(set.X0())
            // index 2 reuses the first highlight color
            mHighlightPaint.color = mHighLightColors[if (high.g() == 2) 0 else high.g()]
            mHighlightPaint.alpha = set.J0()
            var top: Float
            var bottom: Float
            if (high.g() >= 0 && e.u()) {
                if (mChart.isHighlightFullBarEnabled) {
                    top = e.q()
                    bottom = -e.p()
                } else {
                    val range = e.r()[high.g()]
                    top = range.a
                    bottom = range.b
                }
            } else {
                top = e.c()
                bottom = 0f
            }
            prepareBarHighlight(
                e.i(),
                top,
                bottom,
                barData.Q() / 2f,
                trans
            )
            setHighlightDrawPos(high, mBarRect)
            c.drawRoundRect(
                mBarRect,
                mBarChartRadius,
                mBarChartRadius,
                mHighlightPaint
            )
        }
    }
}
