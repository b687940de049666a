/*
 * Draws a filled dot at each data set's highest entry after the normal line extras. The dot is in
 * the set's colour, with a radius of three times its line width. The peak's y is scaled by phaseY,
 * so the dot moves with the line while it animates in.
 */
package app.chart.renderer.custom.line

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/** Sport detail line: the highest point of each set is marked with a dot in the line colour. */
class DetailLineChartRenderer(
    chart: LineDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {

    override fun drawExtras(c: Canvas) {
        super.drawExtras(c)
        // When there is no line data, nothing extra is drawn at all.
        for (set in mChart.lineData?.dataSets ?: return) {
            if (set.entryCount == 0) continue
            // maxByOrNull keeps the first of equal highs, so y values 3, 7, 7 mark the first 7.
            val peak = (0 until set.entryCount).map { set.getEntryForIndex(it) }.maxByOrNull { it.y } ?: continue
            val pix = mChart.getTransformer(set.axisDependency).getPixelForValues(peak.x, peak.y * mAnimator.phaseY)
            mRenderPaint.style = Paint.Style.FILL
            mRenderPaint.color = set.color
            c.drawCircle(pix.x.toFloat(), pix.y.toFloat(), set.lineWidth * 3, mRenderPaint)
        }
    }
}
