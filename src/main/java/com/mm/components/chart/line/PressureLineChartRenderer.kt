/*
 * Replaces MPAndroidChart's crosshair highlight on a line chart with a filled circle and leaves
 * all other line drawing to LineChartRenderer.
 */
package com.mm.components.chart.line

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Stress line: the tapped point is drawn as an enlarged dot in that point's level colour (the
 * circle colour the chart sets per entry).
 */
class PressureLineChartRenderer(
    chart: LineDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {

    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>?) {
        val lineData = mChart.lineData ?: return
        for (high in indices ?: return) {
            val set = lineData.getDataSetByIndex(high.dataSetIndex) ?: continue
            val e = set.getEntryForXValue(high.x, high.y) ?: continue
            // Multiplying y by phaseY keeps the dot on the line while the chart's vertical entry
            // animation runs.
            val pix = mChart.getTransformer(set.axisDependency).getPixelForValues(e.x, e.y * mAnimator.phaseY)
            // Stores the drawn position on the highlight; the chart uses it to place its marker
            // view.
            high.setDraw(pix.x.toFloat(), pix.y.toFloat())
            mHighlightPaint.style = Paint.Style.FILL
            mHighlightPaint.color = set.getCircleColor(set.getEntryIndex(e))
            // The radius is twice the data set's circle radius, so the dot covers the normal point
            // circle.
            c.drawCircle(pix.x.toFloat(), pix.y.toFloat(), set.circleRadius * 2, mHighlightPaint)
        }
    }
}
