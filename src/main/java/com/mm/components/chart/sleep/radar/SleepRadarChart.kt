/*
 * Sets up an MPAndroidChart radar chart for sleep quality scores: seven spokes labelled with sleep
 * measures, no legend, description, rotation or tap highlighting, and a hidden y axis that starts
 * at 0. The overridden init swaps the base renderer for SleepRadarChartRenderer, and each
 * constructor then runs initConfig so the styling sits on top of the base defaults. setData(List)
 * wraps the entries in one styled data set and redraws. onDraw then sends every layer through the
 * custom renderer in a fixed order.
 */
package com.mm.components.chart.sleep.radar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet

import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.mm.components.R

/**
 * 睡眠质量雷达报表
 */
class SleepRadarChart : RadarChart {

    /**
     * This YAxis instance is separate from the chart's yAxis. onDraw reads only its enabled and
     * limit-line flags, so disabling yAxis in initAxis does not change those checks.
     */
    private lateinit var mYAxis: YAxis
    var mRenderer: SleepRadarChartRenderer? = null

    constructor(context: Context) : super(context) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initConfig()
    }

    private fun initAxis() {
        xAxis.apply {
            this.textColor = Color.parseColor("#FF999999")
            this.textSize = 12f//文字大小
        }
        initAxisFormat(context)

        //Y轴
        yAxis.apply {
            this.isEnabled = false
            // A minimum of 0 means a score of 0 sits at the center, because the renderer subtracts
            // yChartMin before scaling to a radius.
            this.axisMinimum = 0f
        }
    }

    private fun initAxisFormat(context: Context) {
        xAxis.valueFormatter = object :
            ValueFormatter() {
            // Maps spoke indices 0 to 6 to the seven labels. Any other value, such as an eighth
            // spoke, gets an empty label.
            override fun getFormattedValue(value: Float): String {
                return when {
                    value == 0f -> context.getString(R.string.str_sleep_radar_duration)
                    value == 1f -> context.getString(R.string.str_sleep_radar_deep)
                    value == 2f -> context.getString(R.string.str_sleep_radar_light)
                    value == 3f -> context.getString(R.string.str_sleep_radar_move)
                    value == 4f -> context.getString(R.string.str_sleep_radar_continuous)
                    value == 5f -> context.getString(R.string.str_sleep_radar_wake)
                    value == 6f -> context.getString(R.string.str_sleep_radar_breathe)
                    else -> ""
                }
            }
        }
    }

    private fun initChart() {
        description.isEnabled = false//描述
        this.isRotationEnabled = false
        this.isHighlightPerTapEnabled = false
        this.webColor = Color.parseColor("#B7C9C9")
        this.webColorInner = Color.BLUE
    }

    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }

    private fun initLegend() {
        legend.isEnabled = false
    }

    /**
     * Assigns the base class's mRenderer field, which onDraw uses for the web, data and values.
     * The mRenderer property declared in this class is a separate field.
     */
    public override fun init() {
        super.init()
        //对Y轴数字间的处理
        mYAxis = YAxis(YAxis.AxisDependency.LEFT)

        //雷达对齐
        super.mRenderer = SleepRadarChartRenderer(
            this,
            mAnimator,
            mViewPortHandler
        )
    }

    /**
     * Draws layers in order, each over the previous one: x labels, web, limit lines set behind
     * data, data polygon, highlights, remaining limit lines, y labels, values, legend, description
     * and markers. With no data, nothing is drawn.
     */
    public override fun onDraw(canvas: Canvas?) {
        if (mData == null) return

        if (mXAxis.isEnabled) mXAxisRenderer.computeAxis(
            mXAxis.mAxisMinimum,
            mXAxis.mAxisMaximum, false
        )

        //绘制X轴底层网格
        mXAxisRenderer.renderAxisLabels(canvas)
        super.mRenderer.drawExtras(canvas)

        //在数据下方绘制限制线
        if (mYAxis.isEnabled) {
            if (mYAxis.isDrawLimitLinesBehindDataEnabled) mYAxisRenderer.renderLimitLines(
                canvas
            )
        }
        super.mRenderer.drawData(canvas)

        //绘制高亮
        if (valuesToHighlight()) super.mRenderer.drawHighlighted(
            canvas,
            mIndicesToHighlight
        )

        if (mYAxis.isEnabled) {
            if (!mYAxis.isDrawLimitLinesBehindDataEnabled) mYAxisRenderer.renderLimitLines(canvas)
        }

        mYAxisRenderer.renderAxisLabels(canvas)
        super.mRenderer.drawValues(canvas)
        mLegendRenderer.renderLegend(canvas)

        //加水印等的
        drawDescription(canvas)

        //气泡,用于选中某一项
        drawMarkers(canvas)
    }

    /**
     * Builds a single data set with an empty label. The seven colors are matched to vertices by
     * index and wrap for longer lists. A fill alpha of 50 is below 255, so the renderer also draws
     * the gradient outline.
     */
    fun setData(values: List<RadarEntry>) {
        val set1 = RadarDataSet(values, "")
        set1.valueTextSize = 12f//坐标标签数字大小
        set1.colors = arrayListOf(
            Color.parseColor("#FF25C9EC"),
            Color.parseColor("#FF25C9EC"),
            Color.parseColor("#FF21D310"),
            Color.parseColor("#FF21D310"),
            Color.parseColor("#FFED4641"),
            Color.parseColor("#FFEC712D"),
            Color.parseColor("#FFF6AE00"),
        )// 圆点颜色

        set1.lineWidth = 3f

        set1.setDrawFilled(true)//填充面积
        set1.fillColor = Color.parseColor("#FF25C9EC")///面积颜色
        set1.fillAlpha = 50//透明度

        val data = RadarData(set1)
        // Calls the base chart's setData(RadarData) overload, not this method.
        setData(data)
        invalidate()

    }

}
