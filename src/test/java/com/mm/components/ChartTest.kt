/*
 * Draws chart views off screen with Robolectric's native graphics and checks their pixels and
 * state. A heart line chart must paint its values in red and report a tapped entry. A heart range
 * chart must draw a week with no bars. A sport bar chart must raise its axis after empty data.
 * Every chart goes through render, so pixel positions from a chart's transformer match the bitmap.
 */
package com.mm.components

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.mm.components.chart.heart.HeartCombinedChart
import com.mm.components.chart.heart.HeartLineChart
import com.mm.components.chart.heart.bean.CbarData
import com.mm.components.chart.heart.bean.CombinedBean
import com.mm.components.chart.sport.SportBarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartTest {

    /**
     * Measures and lays out the view at exactly 800 by 480, then draws it into a new ARGB bitmap
     * of that size. Without the measure and layout pass the view would have no size to draw into.
     */
    private fun View.render(): Bitmap {
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        measure(exactly(800), exactly(480))
        layout(0, 0, 800, 480)
        return Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
    }

    /**
     * Listener for charts whose selection the test does not check.
     */
    private val noSelection = object : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {}
        override fun onNothingSelected() {}
    }

    /** Whether a pixel within 3 px of (x, y) is the heart line's red. */
    private fun Bitmap.redNear(x: Float, y: Float) = (-3..3).any { dx ->
        (-3..3).any { dy ->
            val c = getPixel((x + dx).toInt(), (y + dy).toInt())
            // A pixel counts as the line's red when red is above 200, green below 120 and blue
            // below 140. Pure red (255, 0, 0) passes; white fails on green.
            Color.red(c) > 200 && Color.green(c) < 120 && Color.blue(c) < 140
        }
    }

    @Test
    fun heartChartDrawsItsValuesAndReportsTheTappedOne() {
        val chart = HeartLineChart(RuntimeEnvironment.getApplication())
        var tapped: Entry? = null
        chart.setData(listOf(Entry(2f, 60f), Entry(8f, 150f), Entry(14f, 90f)), object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) { tapped = e }
            override fun onNothingSelected() {}
        })
        val before = chart.render()
        // Maps the value (8, 150) to pixels with the right axis's transformer, so the checks look
        // exactly where the second entry is drawn.
        val point = chart.getTransformer(YAxis.AxisDependency.RIGHT).getPixelForValues(8f, 150f)
        val x = point.x.toFloat()
        val y = point.y.toFloat()
        assertTrue(before.redNear(x, y))
        // 60 px below the point is not red before the tap, so the same check after the tap can
        // only pass because of the highlight.
        assertTrue(!before.redNear(x, y + 60))

        val time = SystemClock.uptimeMillis()
        // A down and an up at one spot, 50 ms apart, make a tap. The spot is 4 px off the point,
        // so the chart must choose the nearest entry.
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x + 4, y + 4, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x + 4, y + 4, 0))
        assertEquals(150f, tapped!!.y)
        // The highlight runs from the tapped point down to the x axis.
        assertTrue(chart.render().redNear(x, y + 60))
    }

    @Test
    fun heartRangeChartOfAWeekWithoutRecordsStillDraws() {
        val chart = HeartCombinedChart(RuntimeEnvironment.getApplication())
        // An empty CbarData models a week without records; the test passes if setData and render
        // throw nothing.
        chart.setData(CombinedBean().apply { cBarData = CbarData(emptyList()) }, noSelection)
        chart.render()
    }

    @Test
    fun sportChartScaleGrowsToTallBarsAfterAnEmptyRange() {
        val chart = SportBarChart(RuntimeEnvironment.getApplication())
        chart.setData(emptyList(), Color.RED, noSelection)
        // This setData follows an empty one on the same chart, so the maximum set for no data must
        // not stick: after rendering the axis has to reach the tallest bar, 150.
        chart.setData(listOf(BarEntry(0f, 30f), BarEntry(1f, 150f)), Color.RED, noSelection)
        chart.render()
        assertTrue(chart.axisRight.axisMaximum >= 150f)
    }
}
