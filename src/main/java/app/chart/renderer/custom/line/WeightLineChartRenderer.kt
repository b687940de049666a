/*
 * Replaces the standard highlight drawing. For each highlight it finds the entry at the
 * highlight's x and y in its data set and converts it to pixels. It then draws a circle of twice
 * the set's circle radius in the set colour, and a white circle of the plain radius on top, which
 * leaves a coloured ring.
 */
package app.chart.renderer.custom.line

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/** Weight line: the tapped point is drawn as a ring (line colour, white centre). */
class WeightLineChartRenderer(
    chart: LineDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {

    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>?) {
        val lineData = mChart.lineData ?: return
        // Null indices draw nothing. A highlight whose data set or entry cannot be found is
        // skipped.
        for (high in indices ?: return) {
            val set = lineData.getDataSetByIndex(high.dataSetIndex) ?: continue
            val e = set.getEntryForXValue(high.x, high.y) ?: continue
            // Scaling by phaseY keeps the ring on the line during the animation.
            val pix = mChart.getTransformer(set.axisDependency).getPixelForValues(e.x, e.y * mAnimator.phaseY)
            val x = pix.x.toFloat()
            val y = pix.y.toFloat()
            // Stores the pixel position on the highlight, which the chart uses to place its
            // marker.
            high.setDraw(x, y)
            mHighlightPaint.style = Paint.Style.FILL
            mHighlightPaint.color = set.color
            c.drawCircle(x, y, set.circleRadius * 2, mHighlightPaint)
            mHighlightPaint.color = Color.WHITE
            c.drawCircle(x, y, set.circleRadius, mHighlightPaint)
        }
    }
}
