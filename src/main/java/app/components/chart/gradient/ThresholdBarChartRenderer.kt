/*
 * Draws each bar as a rounded rectangle with a corner radius of half its width, so narrow bars end
 * in semicircles. Bars pass through the chart's bar buffer into pixels. Each bar is filled with
 * its data set colour unless the entry's lowest value is under THRESHOLD, in which case LOW_COLOR
 * is used. Subclasses can change how a bar is filled through setBarPaint.
 */
package app.components.chart.gradient

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Rounded bars; a bar whose lowest value is under [THRESHOLD] (blood oxygen below 90 %) is drawn in
 * [LOW_COLOR]. Fully transparent segments (the invisible base of a range bar) are not drawn.
 */
open class ThresholdBarChartRenderer(
    chart: BarDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler
) : BarChartRenderer(chart, animator, viewPortHandler) {

    private val mRect = RectF()

    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        val trans = mChart.getTransformer(dataSet.axisDependency)
        val buffer = mBarBuffers[index]
        buffer.setPhases(mAnimator.phaseX, mAnimator.phaseY)
        buffer.setDataSet(index)
        buffer.setInverted(mChart.isInverted(dataSet.axisDependency))
        buffer.setBarWidth(mChart.barData.barWidth)
        buffer.feed(dataSet)
        trans.pointValuesToPixel(buffer.buffer)
        // A stacked set puts stackSize segments per entry into the buffer. With stackSize 2, for
        // example, buffer offset j = 12 is segment 3, which belongs to entry 1.
        val perEntry = if (dataSet.isStacked) maxOf(1, dataSet.stackSize) else 1
        mRenderPaint.style = Paint.Style.FILL
        for (j in 0 until buffer.size() step 4) {
            val b = buffer.buffer
            // Bars left of the viewport are skipped. The first bar past the right edge ends the
            // loop, because bars run left to right.
            if (!mViewPortHandler.isInBoundsLeft(b[j + 2])) continue
            if (!mViewPortHandler.isInBoundsRight(b[j])) break
            val color = dataSet.getColor(j / 4)
            // Transparent segments are skipped before the threshold check, so a transparent base
            // stays invisible even for a low entry.
            if (Color.alpha(color) == 0) continue
            val entry = dataSet.getEntryForIndex(j / 4 / perEntry)
            mRect.set(b[j], b[j + 1], b[j + 2], b[j + 3])
            val radius = mRect.width() / 2
            setBarPaint(mRect, if (lowestValue(entry) < THRESHOLD) LOW_COLOR else color)
            c.drawRoundRect(mRect, radius, radius, mRenderPaint)
        }
        // Clears any shader that setBarPaint set, so it does not carry over to other drawing with
        // this paint.
        mRenderPaint.shader = null
    }

    /** Sets mRenderPaint for one bar. */
    protected open fun setBarPaint(bar: RectF, color: Int) {
        mRenderPaint.shader = null
        mRenderPaint.color = color
    }

    /**
     * For a stacked entry this is its first stack value, otherwise y. For example, yVals [85, 10]
     * gives 85, which is under 90, so the bar uses LOW_COLOR.
     */
    private fun lowestValue(e: BarEntry): Float = e.yVals?.firstOrNull() ?: e.y

    companion object {
        const val THRESHOLD = 90f
        val LOW_COLOR = Color.parseColor("#ED4641")
    }
}
