package com.app.components.renderer.blood

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Blood pressure lines (first set high, second set low): each reading's high and low points are
 * joined by a vertical bar under the dots.
 */
class BloodLineChartRenderer(
    chart: LineDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {

    private val mBarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#DDDDDD") }

    override fun drawExtras(c: Canvas) {
        val sets = mChart.lineData?.dataSets
        if (sets != null && sets.size >= 2) {
            val high = sets[0]
            val low = sets[1]
            val trans = mChart.getTransformer(high.axisDependency)
            mBarPaint.strokeWidth = high.lineWidth * 2
            for (i in 0 until high.entryCount) {
                val h = high.getEntryForIndex(i)
                val l = low.getEntryForXValue(h.x, Float.NaN) ?: continue
                if (l.x != h.x) continue
                val top = trans.getPixelForValues(h.x, h.y * mAnimator.phaseY)
                val bottom = trans.getPixelForValues(l.x, l.y * mAnimator.phaseY)
                c.drawLine(top.x.toFloat(), top.y.toFloat(), bottom.x.toFloat(), bottom.y.toFloat(), mBarPaint)
            }
        }
        super.drawExtras(c)
    }
}
