/*
 * Sets up a bar chart that the user cannot drag or zoom. Its bars are drawn by TieredBarRenderer
 * against a fixed 0–100 right axis, and the left axis and legend are hidden. The base constructor
 * calls init(), which swaps in the renderer, and initConfig() then applies the styles. Callers use
 * setxAxisFormat for the label range and bar width, setData for the entries and selection
 * listener, and showAverageLimit for a dashed reference line. setxAxisFormat must run before
 * setData, because the bar width it picks is only read when setData builds the BarData.
 */
package com.mm.components.chart.weight

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import app.chart.renderer.tiered.TieredBarRenderer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper

class WeightBarChart : BarChart {

    constructor(context: Context) : super(context) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initConfig()
    }

    /**
     * Bar width in x units, where each label takes one unit. It stays 0.2 until setxAxisFormat
     * picks 0.15 or 0.3, and it only takes effect on the next setData call.
     */
    private var mBarWidth = 0.2f

    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }

    private fun initChart() {
        this.description = null
        this.isDragEnabled = false
        this.setScaleEnabled(false)
        this.setDoubleTapToZoomEnabled(false)

        this.setDrawGridBackground(false)
        this.setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        this.extraBottomOffset = 13f     //底部延长

        // The marker uses the shared selection layout and is shifted 3 px left; chartView links it
        // back to this chart for positioning.
        val mMarkerViewAdapter = MarkerView(context, R.layout.component_view_chart_select)
        mMarkerViewAdapter.setOffset(-3f, 0f)
        mMarkerViewAdapter.chartView = this
        this.marker = mMarkerViewAdapter
    }

    private fun initLegend() {
        this.legend.isEnabled = false
    }

    /**
     * The base chart constructor calls this before initConfig() runs, so the default renderer that
     * super.init() creates is replaced right away.
     */
    public override fun init() {
        super.init()
        mRenderer = TieredBarRenderer(this, mAnimator, mViewPortHandler)
    }

    private fun initAxis() {
        val xAxis = mXAxis
        xAxis.isEnabled = true
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.textColor = Color.parseColor("#999999")
        xAxis.textSize = 11f
        xAxis.yOffset = 6f


        val yAxisRight = mAxisRight
        // The range is fixed rather than taken from the data, so grid lines fall at 0, 20, 40, 60,
        // 80 and 100 whatever values are loaded.
        yAxisRight.axisMinimum = 0f
        yAxisRight.axisMaximum = 100f
        yAxisRight.granularity = 20f
        yAxisRight.setDrawAxisLine(false)
        yAxisRight.setDrawGridLines(true)
        yAxisRight.setDrawLabels(true)
        yAxisRight.gridLineWidth = 1f
        yAxisRight.gridColor = Color.parseColor("#EEEEEE")
        yAxisRight.textColor = Color.parseColor("#999999")
        yAxisRight.textSize = 11f
        yAxisRight.yOffset = -3f

        val yAxisLeft = mAxisLeft
        yAxisLeft.isEnabled = false

    }

    fun setData(values: MutableList<BarEntry>,onChartValueSelectedListener: OnChartValueSelectedListener) {
        val dataSet = BarDataSet(values, "")
        dataSet.setDrawValues(false)
        // Entries are plotted against the right axis, the only enabled one, so their y values use
        // its 0–100 scale.
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        // Highlight alpha is on the 0–255 scale, so a selected bar gets only a faint overlay.
        dataSet.setHighLightAlpha(10)

        //加载数据
        val data = BarData(dataSet)
        data.barWidth = mBarWidth

        // Calls the library's setData(BarData) overload, not this method, and then redraws.
        setData(data)
        invalidate()

        // Replaces any listener set by an earlier call.
        setOnChartValueSelectedListener(onChartValueSelectedListener);
    }

    fun setxAxisFormat(data: ArrayList<String>) {
        val xAxis = mXAxis
        // Half-unit margins centre each bar on its integer index: with 7 labels the axis spans
        // -0.5 to 6.5 and the bars sit at 0 through 6.
        xAxis.axisMinimum = -0.5f
        xAxis.axisMaximum = (data.size - 0.5).toFloat()
        xAxis.labelCount = data.size
        // More than 7 labels gives the wider bars: 8 labels pick 0.3, while 7 or fewer pick 0.15.
        mBarWidth = if (data.size > 7) 0.3f else 0.15f

        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // The axis value is truncated to an Int index into the label list captured here,
                // so later changes to that list show up in the labels.
                return ChartXAxisHelper.getXaixValue(data, value.toInt())
            }
        }
    }

    /**
     * limitValue is in right-axis units, on the same 0–100 scale the bars use.
     */
    fun showAverageLimit(limitValue: Float) {
        val limitLine = LimitLine(limitValue, "")
        limitLine.lineWidth = 2f
        limitLine.lineColor = Color.parseColor("#02B4B4")
        limitLine.enableDashedLine(10f, 5f, 0f)
        // Each call replaces the limit lines on the right axis with this one.
        mAxisRight.removeAllLimitLines()
        mAxisRight.addLimitLine(limitLine)

        invalidate()
    }

}
