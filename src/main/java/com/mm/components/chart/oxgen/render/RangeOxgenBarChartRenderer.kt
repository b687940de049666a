package com.mm.components.chart.oxgen.render

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader
import app.components.chart.gradient.ThresholdBarChartRenderer
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Range bars (lowest to highest blood oxygen) shaded from the bar colour at the top to a lighter
 * tint at the bottom once [initGradientColors] has run; low readings keep the threshold colour.
 */
class RangeOxgenBarChartRenderer(
    chart: BarDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler
) : ThresholdBarChartRenderer(chart, animator, viewPortHandler) {

    private var mGradient = false

    fun initGradientColors() {
        mGradient = true
    }

    override fun setBarPaint(bar: RectF, color: Int) {
        super.setBarPaint(bar, color)
        if (mGradient) {
            val light = Color.argb(Color.alpha(color) / 3, Color.red(color), Color.green(color), Color.blue(color))
            mRenderPaint.shader = LinearGradient(bar.left, bar.top, bar.left, bar.bottom, color, light, Shader.TileMode.CLAMP)
        }
    }
}
