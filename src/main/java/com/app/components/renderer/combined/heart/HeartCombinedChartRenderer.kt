package com.app.components.renderer.combined.heart

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler
import com.mm.components.chart.heart.render.HighBarChartRenderer

/**
 * Heart rate combined chart: bars (rate ranges) are drawn rounded by HighBarChartRenderer, lines
 * as plain lines, in the chart's draw order.
 */
class HeartCombinedChartRenderer(
    chart: CombinedChart, animator: ChartAnimator, viewPortHandler: ViewPortHandler
) : CombinedChartRenderer(chart, animator, viewPortHandler) {

    override fun createRenderers() {
        mRenderers.clear()
        val chart = mChart.get() as? CombinedChart ?: return
        for (order in chart.drawOrder ?: return) {
            if (order == CombinedChart.DrawOrder.BAR && chart.barData != null) {
                mRenderers.add(HighBarChartRenderer(chart, mAnimator, mViewPortHandler))
            } else if (order == CombinedChart.DrawOrder.LINE && chart.lineData != null) {
                mRenderers.add(LineChartRenderer(chart, mAnimator, mViewPortHandler))
            }
        }
    }
}
