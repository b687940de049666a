package app.components.chart.level

import app.chart.renderer.tiered.TieredBarRenderer
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Stress bars coloured by level: the four bands (under 30 relaxed, 30-59 normal, 60-79 medium, 80 and
 * up high) that TieredBarRenderer draws and PressureLineChart uses for its points.
 */
class LevelBarChartRenderer(
    chart: BarDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler
) : TieredBarRenderer(chart, animator, viewPortHandler)
