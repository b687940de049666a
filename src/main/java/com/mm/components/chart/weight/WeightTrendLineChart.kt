/*
 * Sets up a line chart for a trend series that the user cannot drag, scale or zoom. It sets no
 * marker, selection listener or custom renderer, so the library's default line renderer draws it.
 * The right axis has a fixed 5–30 range, and the left axis and legend are hidden. setxAxisFormat
 * sets the x range and labels from a list of strings. setData loads one filled line with circles,
 * replacing any earlier data.
 */
package com.mm.components.chart.weight

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper

class WeightTrendLineChart: LineChart {

    constructor(context: Context) : super(context){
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

        this.setDrawGridBackground(true)
        this.setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        this.extraBottomOffset = 13f     //底部延长
    }

    private fun initLegend()
    {
        this.legend.isEnabled = false
    }

    private fun initAxis(){

        val xAxis = this.xAxis
        xAxis.isEnabled = true
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Paired with the axisMaximum set in setxAxisFormat, so index 0 and the last index touch
        // the chart edges.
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


        // Both bounds are fixed, so the scale never follows the data and grid lines fall at 5, 10,
        // 15, 20, 25 and 30.
        yAxisRight.axisMinimum = 5f
        yAxisRight.axisMaximum = 30f
        yAxisRight.granularity = 5f
        yAxisRight.setDrawAxisLine(false)
        yAxisRight.yOffset = -3f

        val yAxisLeft = mAxisLeft
        yAxisLeft.isEnabled = false

    }

    fun setData(values:List<Entry>)
    {
        val dataSet = LineDataSet(values, "")
        // Plotted against the right axis, the only enabled one, so values use its 5–30 scale.
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        dataSet.lineWidth = 1.3f
        dataSet.setDrawValues(false)

        //连接线相关
        dataSet.setDrawCircles(true)
        dataSet.setCircleColor(Color.parseColor("#05B5B5"))
        // Needed for the fill drawable set below to be painted under the line.
        dataSet.setDrawFilled(true)
        dataSet.setColor(Color.parseColor("#05B5B5"))

        //填充背景以及相关
        dataSet.fillDrawable = ContextCompat.getDrawable(context, R.drawable.component_shape_blue_fade)

        //加载数据
        val data = LineData(dataSet)
        // Calls the library's setData(LineData) overload, not this method, and then invalidate()
        // to redraw.
        setData(data);
        invalidate()
    }

    fun setxAxisFormat(data:ArrayList<String>)
    {
        val xAxis = this.xAxis
        // With n labels the x range is 0 to n − 1; for example, 6 labels give 0 to 5.
        xAxis.axisMaximum = (data.size - 1).toFloat() + 0
        xAxis.labelCount = data.size

        val xAxisFormat = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Each axis value is truncated to an Int index into the label list captured by
                // this formatter.
                return ChartXAxisHelper.getXaixValue(data,value.toInt())
            }
        }

        xAxis.valueFormatter = xAxisFormat
    }
}
