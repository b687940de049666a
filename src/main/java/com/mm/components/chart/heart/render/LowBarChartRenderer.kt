package com.mm.components.chart.heart.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.github.mikephil.charting.data.BarEntry
import kotlin.math.ceil

/**
 * Bars, shadows and highlights are all drawn as rounded rectangles with a 20-pixel corner radius.
 * When each entry yields three rectangles, the third one is moved to sit against the first.
 */
class LowBarChartRenderer(
    chart: com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider?,
    animator: com.github.mikephil.charting.animation.ChartAnimator?,
    viewPortHandler: ViewPortHandler?
) : BarChartRenderer(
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

    override fun drawDataSet(c: Canvas, dataSet: com.github.mikephil.charting.interfaces.datasets.IBarDataSet, index: Int) {
        val trans = mChart.getTransformer(dataSet.getAxisDependency())
        mBarBorderPaint.color = dataSet.getBarBorderColor()
        mBarBorderPaint.strokeWidth = Utils.convertDpToPixel(dataSet.getBarBorderWidth())
        val drawBorder: Boolean = dataSet.getBarBorderWidth() > 0f
        val phaseX = mAnimator.getPhaseX()
        val phaseY = mAnimator.getPhaseY()

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.color = dataSet.getBarShadowColor()
            val barData = mChart.getBarData()
            val barWidth = barData.getBarWidth()
            val barWidthHalf = barWidth / 2.0f
            var x: Float
            var i = 0
            // Shadows follow the X animation. With 10 entries and phaseX 0.35, ceil(3.5) gives 4
            // shadows, and the cap keeps a rounded-up product from passing the entry count.
            val count =
                ceil((dataSet.getEntryCount().toFloat() * phaseX).toDouble()).toInt().coerceAtMost(dataSet.getEntryCount())
            while (i < count) {
                val e: BarEntry = dataSet.getEntryForIndex(i).apply {
                    x = this.getX()
                }
                mBarShadowRectBuffer.left = x - barWidthHalf
                mBarShadowRectBuffer.right = x + barWidthHalf
                trans.rectValueToPixel(mBarShadowRectBuffer)
                // Bars whose right edge fails isInBoundsLeft() are skipped. The first bar whose left edge fails
                // isInBoundsRight() ends the loop, so no later bar gets a shadow.
                if (!mViewPortHandler.isInBoundsLeft(mBarShadowRectBuffer.right)) {
                    i++
                    continue
                }
                if (!mViewPortHandler.isInBoundsRight(mBarShadowRectBuffer.left)) break
                mBarShadowRectBuffer.top = mViewPortHandler.contentTop()
                mBarShadowRectBuffer.bottom = mViewPortHandler.contentBottom()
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
        // Phase, index, inversion and bar width are all set before buffer.feed(dataSet). buffer.buffer is
        // read only after trans.pointValuesToPixel has been applied to it.
        buffer.setPhases(phaseX, phaseY)
        buffer.setDataSet(index)
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()))
        buffer.setBarWidth(mChart.getBarData().getBarWidth())
        buffer.feed(dataSet)
        trans.pointValuesToPixel(buffer.buffer)
        val isSingleColor = dataSet.getColors().size == 1
        if (isSingleColor) {
            mRenderPaint.color = dataSet.getColor()
        }
        // buffer.buffer holds four floats per rectangle (left, top, right, bottom), so this counts
        // rectangles per entry: 5 entries filling 60 floats give 3.
        val addColCount: Int =
            if (dataSet.getEntryCount() == 0) 0 else buffer.size() / (dataSet.getEntryCount() * 4)
        var j = 0
        while (j < buffer.size()) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                j += 4
                continue
            }
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) break
            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                mRenderPaint.color = dataSet.getColor(j / 4)
            }
            dataSet.getGradientColor()?.let {
                mRenderPaint.setShader(
                    LinearGradient(
                        buffer.buffer[j],
                        buffer.buffer[j + 3],
                        buffer.buffer[j],
                        buffer.buffer[j + 1],
                        it.getStartColor(),
                        it.getEndColor(),
                        Shader.TileMode.MIRROR
                    )
                )
            }
            // This runs after getGradientColor(), so when both are present the per-rectangle gradient from getGradientColor(j /
            // 4) replaces the shared one. Both gradients run vertically from the bottom edge to
            // the top edge.
            dataSet.getGradientColors()?.let {
                mRenderPaint.setShader(
                    LinearGradient(
                        buffer.buffer[j],
                        buffer.buffer[j + 3],
                        buffer.buffer[j],
                        buffer.buffer[j + 1],
                        dataSet.getGradientColor(j / 4).getStartColor(),
                        dataSet.getGradientColor(j / 4).getEndColor(),
                        Shader.TileMode.MIRROR
                    )
                )
            }
            // j % 3 == 2 picks rectangles 2, 5, 8, which is the third of every entry (j = 8, 20,
            // 32). The rectangle keeps its height but now ends at the first rectangle's top (j -
            // 7), with its top set that height above. The gradient above still uses the old
            // position.
            if (addColCount == 3 && (j % 3 == 2)) {
                val left = buffer.buffer[j]
                val top = buffer.buffer[j - 7] - (buffer.buffer[j + 3] - buffer.buffer[j + 1])
                val right = buffer.buffer[j + 2]
                val bottom = buffer.buffer[j - 7]
                buffer.buffer[j] = left
                buffer.buffer[j + 1] = top
                buffer.buffer[j + 2] = right
                buffer.buffer[j + 3] = bottom
            }
            var rectf = RectF(
                buffer.buffer[j],
                buffer.buffer[j + 1],
                buffer.buffer[j + 2],
                buffer.buffer[j + 3]
            )

            c.drawRoundRect(rectf, mBarChartRadius, mBarChartRadius, mRenderPaint)
            if (drawBorder) {
                c.drawRoundRect(rectf, mBarChartRadius, mBarChartRadius, mBarBorderPaint)
            }
            j += 4
        }
    }


    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {
        val barData = mChart.getBarData()
        for (high in indices) {
            val set = barData.getDataSetByIndex(high.getDataSetIndex())
            if (set == null || !set.isHighlightEnabled()) continue
            val e: BarEntry? = set.getEntryForXValue(high.getX(), high.getY())
            if (!isInBoundsX(e, set)) continue
            val trans = mChart.getTransformer(set.getAxisDependency())
            // Stack indices alternate between the two colors and a negative index takes the first, so
            // indices 0 and 2 highlight white and index 1 uses the second color.
            val hIndex = if (high.getStackIndex() < 0) 0 else high.getStackIndex() % mHighLightColors.size
            mHighlightPaint.color = mHighLightColors[hIndex]
            // Setting alpha after color replaces the alpha in mHighLightColors, so the fully
            // transparent second color still shows at set.getHighLightAlpha().
            mHighlightPaint.alpha = set.getHighLightAlpha()
            // Stacked ranges are read only for a non-negative stack index on an entry whose isStacked() is
            // true. Otherwise the highlight spans getY() to 0.
            val isStack =
                if (high.getStackIndex() >= 0) e!!.isStacked() else false
            var y1: Float
            var y2: Float
            if (isStack) {
                if (mChart.isHighlightFullBarEnabled()) {
                    y1 = e!!.getPositiveSum()
                    y2 = -e.getNegativeSum()
                } else {
                    val range = e!!.getRanges()[high.getStackIndex()]
                    y1 = range.from
                    y2 = range.to
                }
            } else {
                y1 = e!!.getY()
                y2 = 0f
            }
            prepareBarHighlight(
                e!!.getX(),
                y1,
                y2,
                barData.getBarWidth() / 2f,
                trans
            )
            setHighlightDrawPos(high, mBarRect)
            c.drawRoundRect(mBarRect, mBarChartRadius, mBarChartRadius, mHighlightPaint)
        }
    }
}
