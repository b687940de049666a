/*
 * Sets up a line chart for weight values that the user cannot drag or zoom. It is drawn by
 * WeightLineChartRenderer against the right axis, with the left axis and legend hidden. The base
 * constructor's init() swaps in the renderer before initConfig() sets the chart, legend and axis
 * styles. setxAxisFormat fixes the x range and label text from a list of strings. setData loads
 * one filled line with circles and registers the selection listener, and each call replaces the
 * whole data set.
 */
package com.mm.components.chart.weight

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import app.chart.renderer.custom.line.WeightLineChartRenderer
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper

class WeightLineChart : LineChart {

    constructor(context: Context) : super(context) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initConfig()
    }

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

        // Unlike the bar chart, this chart draws its grid background, filled white.
        this.setDrawGridBackground(true)
        this.setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        this.extraBottomOffset = 13f     //底部延长


        //定制化折线选中聚合信息显示，
        val markerViewAdapter = MarkerView(context, R.layout.component_view_chart_select)
        // The marker uses the shared selection layout and is shifted 3 px left; chartView ties it
        // to this chart for positioning.
        markerViewAdapter.setOffset(-3f, 0f)
        markerViewAdapter.chartView = this;
        this.marker = markerViewAdapter;
    }

    private fun initLegend() {
        this.legend.isEnabled = false
    }

    private fun initAxis() {
        val xAxis = this.xAxis
        xAxis.isEnabled = true
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Points are indexed from 0, so the first point sits on the left edge, and setxAxisFormat
        // sets the matching maximum.
        xAxis.axisMinimum = 0f
        xAxis.granularity = 1f
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.gridLineWidth = 1f
        xAxis.gridColor = Color.parseColor("#EEEEEE")
        xAxis.textColor = Color.parseColor("#999999")
        xAxis.textSize = 11f
        xAxis.yOffset = 6f


        val yAxisRight = mAxisRight
        yAxisRight.isEnabled = true
        yAxisRight.setDrawGridLines(true)
        yAxisRight.gridLineWidth = 1f
        yAxisRight.gridColor = Color.parseColor("#EEEEEE")
        yAxisRight.textColor = Color.parseColor("#999999")
        yAxisRight.textSize = 11f


        // Only the minimum is fixed, so the top of the scale comes from the loaded data, with
        // label steps of at least 5.
        yAxisRight.axisMinimum = 5f
        yAxisRight.granularity = 5f
        yAxisRight.setDrawAxisLine(false)
        yAxisRight.yOffset = -3f

        val yAxisLeft = mAxisLeft
        yAxisLeft.isEnabled = false

    }

    /**
     * Runs inside the base constructor, before initConfig(), and replaces the default renderer
     * that super.init() created.
     */
    public override fun init() {
        super.init()
        mRenderer = WeightLineChartRenderer(this, mAnimator, mViewPortHandler)
    }

    fun setData(values: List<Entry>,onChartValueSelectedListener: OnChartValueSelectedListener) {
        val dataSet = LineDataSet(values, "")
        // Bound to the right axis, the only enabled one, so values are scaled against its range
        // that starts at 5.
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        dataSet.lineWidth = 1.3f
        dataSet.setDrawValues(false)

        //连接线相关
        dataSet.setDrawCircles(true)
        dataSet.setCircleColor(Color.parseColor("#6BCE7B"))
        // Filling must be on for the fillDrawable set below to be painted under the line.
        dataSet.setDrawFilled(true)
        dataSet.setColor(Color.parseColor("#6BCE7B"))

        //填充背景以及相关
        dataSet.fillDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.component_shape_green_fade
        )

        //加载数据
        val data = LineData(dataSet)
        // This is the library overload taking LineData, not a recursive call to this method.
        setData(data);
        invalidate()

        setOnChartValueSelectedListener(onChartValueSelectedListener);
    }


    fun setxAxisFormat(data: ArrayList<String>) {
        val xAxis = this.xAxis
        // The last index becomes the maximum so the line spans the full width: 5 labels give an x
        // range of 0 to 4.
        xAxis.axisMaximum = (data.size - 1).toFloat() + 0
        // One label is requested per entry, and the formatter truncates each x value to an Int
        // index into the captured label list.
        xAxis.labelCount = data.size

        val xAxisFormat = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return ChartXAxisHelper.getXaixValue(data, value.toInt())
            }
        }

        xAxis.valueFormatter = xAxisFormat
    }
}
