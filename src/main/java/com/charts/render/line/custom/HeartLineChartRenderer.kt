package com.charts.render.line.custom

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Line renderer whose highlight is a vertical line from the tapped point down to the x axis and a
 * dot on the point in the line's colour.
 */
open class HeartLineChartRenderer(
    chart: LineDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {

    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>?) {
        val lineData = mChart.lineData ?: return
        for (high in indices ?: return) {
            val set = lineData.getDataSetByIndex(high.dataSetIndex) ?: continue
            if (!set.isHighlightEnabled) continue
            val e = set.getEntryForXValue(high.x, high.y) ?: continue
            val pix = mChart.getTransformer(set.axisDependency).getPixelForValues(e.x, e.y * mAnimator.phaseY)
            val x = pix.x.toFloat()
            val y = pix.y.toFloat()
            high.setDraw(x, y)
            mHighlightPaint.style = Paint.Style.STROKE
            mHighlightPaint.color = set.color
            mHighlightPaint.strokeWidth = set.lineWidth
            c.drawLine(x, y, x, mViewPortHandler.contentBottom(), mHighlightPaint)
            mHighlightPaint.style = Paint.Style.FILL
            c.drawCircle(x, y, set.circleRadius, mHighlightPaint)
        }
    }
}
