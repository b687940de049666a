/*
 * Draws MPAndroidChart bar data as rounded rectangles, replacing the base renderer's square bars,
 * shadows and highlights. drawDataSet optionally draws one full-height shadow per entry, then
 * fills the data set's bar buffer in value space, converts it to pixels and paints each visible
 * bar with a solid color or a vertical gradient, stroking a border over it when one is set.
 * drawHighlighted turns each highlight into value-space top and bottom bounds and has the base
 * class build mBarRect in pixels before painting it. All three drawings use the same fixed corner
 * radius, and shadows are drawn before bars so bars cover them.
 */
package com.mm.components.chart.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader

import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

import kotlin.math.ceil

class BarRoundChartRenderer(
    chart: com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider?,
    animator: com.github.mikephil.charting.animation.ChartAnimator?,
    viewPortHandler: ViewPortHandler?
) : BarChartRenderer(chart, animator, viewPortHandler) {
    /**
     * Reused for every shadow so no rectangle is allocated per entry; only left and right matter
     * for the transform, because top and bottom are overwritten with the content bounds in pixels
     * right after it.
     */
    private val mBarShadowRectBuffer = RectF()
    /**
     * This radius is in pixels and is used as-is, while the border width goes through
     * Utils.convertDpToPixel.
     */
    private val mBarChartRadius = 10f
    /**
     * The alpha digits here never show, because drawHighlighted replaces the paint alpha with
     * set.getHighLightAlpha().
     */
    private val mHighLightColors =
        arrayListOf(
            Color.parseColor("#ffffffff"), Color.parseColor("#00ec5e8c")
        )

    /**
     * Paint setup comes first because the border paint and the single color are shared by every
     * bar in the loop; the shadow pass, if enabled, must finish before the bars so they are
     * painted on top.
     */
    override fun drawDataSet(c: Canvas, dataSet: com.github.mikephil.charting.interfaces.datasets.IBarDataSet, index: Int) {
        val trans = mChart.getTransformer(dataSet.getAxisDependency())
        mBarBorderPaint.color = dataSet.getBarBorderColor()
        mBarBorderPaint.strokeWidth = Utils.convertDpToPixel(dataSet.getBarBorderWidth())
        // The test uses the dp width before conversion, so a width of zero skips the border stroke
        // entirely instead of drawing a hairline.
        val drawBorder = dataSet.getBarBorderWidth() > 0f
        val phaseX = mAnimator.getPhaseX()
        val phaseY = mAnimator.getPhaseY()
        if (mChart.isDrawBarShadowEnabled) {
            mShadowPaint.color = dataSet.getBarShadowColor()
            val barData = mChart.barData
            val barWidth = barData.getBarWidth()
            val barWidthHalf = barWidth / 2.0f
            var x: Float
            // Shadows grow with the X animation phase, rounded up and capped at getEntryCount(). For example,
            // a getEntryCount() of 7 and a phaseX of 0.5 give 4 shadows.
            val count = (ceil((dataSet.getEntryCount() * phaseX).toDouble()).toInt()).coerceAtMost(dataSet.getEntryCount())
            for (i in 0 until count) {
                val e = dataSet.getEntryForIndex(i)
                x = e.getX()
                mBarShadowRectBuffer.left = x - barWidthHalf
                mBarShadowRectBuffer.right = x + barWidthHalf
                trans.rectValueToPixel(mBarShadowRectBuffer)
                // A shadow whose right edge is left of the content is skipped, but one whose left
                // edge is past the right edge ends the loop, since later entries are taken to lie
                // further right.
                if (!mViewPortHandler.isInBoundsLeft(mBarShadowRectBuffer.right)) {
                    continue
                }
                if (!mViewPortHandler.isInBoundsRight(mBarShadowRectBuffer.left)) {
                    break
                }
                // Each shadow spans the full height from contentTop() to contentBottom(), whatever the entry's value.
                mBarShadowRectBuffer.top = mViewPortHandler.contentTop()
                mBarShadowRectBuffer.bottom = mViewPortHandler.contentBottom()
                c.drawRoundRect(
                    mBarShadowRectBuffer,
                    mBarChartRadius,
                    mBarChartRadius,
                    mShadowPaint
                )
            }
        }
        // mBarBuffers holds one buffer per data set index; feed fills it with value-space corners
        // and pointValuesToPixel converts those floats in place to pixels.
        val buffer = mBarBuffers[index]
        buffer.setPhases(phaseX, phaseY)
        buffer.setDataSet(index)
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()))
        buffer.setBarWidth(mChart.barData.getBarWidth())
        buffer.feed(dataSet)
        trans.pointValuesToPixel(buffer.buffer)
        // With one color the paint is set once here; otherwise each bar takes dataSet.getColor(j /
        // 4) inside the loop.
        val isSingleColor = dataSet.getColors().size == 1
        if (isSingleColor) {
            mRenderPaint.color = dataSet.color
        }
        var j = 0
        // buffer.buffer holds four floats per bar (left, top, right, bottom), so j / 4 is the bar
        // index. For example, j = 8 is bar 2.
        while (j < buffer.size()) {
            // The bar's right edge (j + 2) decides whether it is left of the content, and its left
            // edge (j) whether it is past the right edge, where the loop stops.
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                j += 4
                continue
            }
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break
            }
            if (!isSingleColor) {
                mRenderPaint.color = dataSet.getColor(j / 4)
            }
            // The gradient runs from the bar's bottom (j + 3) to its top (j + 1) at its left x;
            // the start color sits at the bottom and the end color at the top.
            if (dataSet.getGradientColor() != null) {
                val f = dataSet.getGradientColor()
                mRenderPaint.shader = LinearGradient(
                    buffer.buffer[j],
                    buffer.buffer[j + 3],
                    buffer.buffer[j],
                    buffer.buffer[j + 1],
                    f.getStartColor(),
                    f.getEndColor(),
                    Shader.TileMode.MIRROR
                )
            }
            // This is assigned after the getGradientColor() gradient, so a per-bar getGradientColor(index) gradient wins when both
            // exist. Both run vertically from the bar's bottom to its top.
            if (dataSet.getGradientColors() != null) {
                // p is the bar index, so bar 2 reads getGradientColor(2) for its colors.
                val p = j / 4
                mRenderPaint.shader = LinearGradient(
                    buffer.buffer[j],
                    buffer.buffer[j + 3],
                    buffer.buffer[j],
                    buffer.buffer[j + 1],
                    dataSet.getGradientColor(p).getStartColor(),
                    dataSet.getGradientColor(p).getEndColor(),
                    Shader.TileMode.MIRROR
                )
            }
            // One rect is built per bar so the fill and the border stroke use exactly the same
            // bounds.
            val rect = RectF(
                buffer.buffer[j],
                buffer.buffer[j + 1],
                buffer.buffer[j + 2],
                buffer.buffer[j + 3]
            )
            c.drawRoundRect(
                rect,
                mBarChartRadius,
                mBarChartRadius,
                mRenderPaint
            )
            // The border is stroked over the fill with the same radius, and only when getBarBorderWidth() is above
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

    /**
     * For each highlight it skips missing data sets, disabled highlighting and entries outside the
     * visible X range, then picks a color, works out the bar's vertical span in value space and
     * draws the rounded rect the base class builds in mBarRect.
     */
    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {
        val barData = mChart.barData
        for (high in indices) {
            val set = barData.getDataSetByIndex(high.getDataSetIndex())
            if (set == null || !set.isHighlightEnabled()) {
                continue
            }
            val e = set.getEntryForXValue(high.getX(), high.getY())
            if (!isInBoundsX(e, set)) {
                continue
            }
            val trans = mChart.getTransformer(set.getAxisDependency())
            // index 2 reuses the first highlight color
            mHighlightPaint.color = mHighLightColors[if (high.getStackIndex() < 0) 0 else high.getStackIndex() % mHighLightColors.size]
            mHighlightPaint.alpha = set.getHighLightAlpha()
            var top: Float
            var bottom: Float
            // For a stacked entry the full bar runs from the negated negative sum up to the
            // positive sum; otherwise only the selected segment's from and to range is covered.
            if (high.getStackIndex() >= 0 && e.isStacked()) {
                if (mChart.isHighlightFullBarEnabled) {
                    top = e.getPositiveSum()
                    bottom = -e.getNegativeSum()
                } else {
                    val range = e.getRanges()[high.getStackIndex()]
                    top = range.from
                    bottom = range.to
                }
            } else {
                // An unstacked bar is highlighted from the zero line up to its y value.
                top = e.getY()
                bottom = 0f
            }
            prepareBarHighlight(
                e.getX(),
                top,
                bottom,
                barData.getBarWidth() / 2f,
                trans
            )
            // Records the rect's position on the highlight so a marker can be placed at the drawn
            // bar.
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
