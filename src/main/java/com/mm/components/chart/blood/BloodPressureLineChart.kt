/*
 * A line chart that plots a high and a low pressure series against a fixed right-hand scale of 50
 * to 250, using a custom renderer. Construction configures chart, legend and axes once.
 * setBloodPressureData then supplies both entry lists and a selection listener. setxAxisFormat
 * fits the x range to a label list from ChartXAxisHelper and installs a formatter that asks the
 * helper which label belongs at each position.
 */
package com.mm.components.chart.blood

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.app.components.renderer.blood.BloodLineChartRenderer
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

class BloodPressureLineChart : LineChart {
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
     * The library's base constructor calls init(), so the renderer is replaced before any
     * constructor body here runs initConfig.
     */
    override fun init() {
        super.init()
        mRenderer = BloodLineChartRenderer(this, mAnimator, mViewPortHandler)
    }

    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }

    private fun initChart() {
        description = null
        isDragEnabled = false
        setScaleEnabled(false)
        isDoubleTapToZoomEnabled = false
        setDrawGridBackground(true)
        setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        setExtraBottomOffset(13f)
        // A selected value shows this layout as a marker, shifted 3 px left of the point.
        val markerView = MarkerView(context, R.layout.component_view_chart_select)
        markerView.setOffset(-3f, 0f)
        markerView.setChartView(this@BloodPressureLineChart)
        marker = markerView
    }

    private fun initLegend() {
        val legend = legend
        legend.setEnabled(false)
    }

    private fun initAxis() {
        val xAxis = xAxis
        xAxis.setEnabled(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setGranularity(1f)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.setGridLineWidth(1f)
        xAxis.setGridColor(Color.parseColor("#EEEEEE"))
        xAxis.setTextColor(Color.parseColor("#999999"))
        xAxis.setTextSize(11f)

        val leftAxis = axisLeft
        // Only the right axis is shown and both data sets bind to it. The 50–250 range with a step
        // of 50 gives labels and grid lines at 50, 100, 150, 200 and 250.
        leftAxis.setEnabled(false)

        val rightAxis = axisRight
        rightAxis.setEnabled(true)
        rightAxis.setAxisMinimum(50f)
        rightAxis.setAxisMaximum(250f)
        rightAxis.setGranularity(50f)
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawGridLines(true)
        rightAxis.setGridLineWidth(1f)
        rightAxis.setGridColor(Color.parseColor("#EEEEEE"))
        rightAxis.setTextColor(Color.parseColor("#999999"))
        rightAxis.setTextSize(11f)
        rightAxis.setYOffset(-3f)
    }

    /**
     * The high series (orange) is built first and the low series (blue) second. Both sit on the
     * right axis, with solid dots of radius 3 and no value text. invalidate() redraws with the new
     * data, and the listener is attached afterwards.
     */
    fun setBloodPressureData(
        hightPressureList: List<Entry>,
        lowPressureList: List<Entry>,
        onChartValueSelectedListener: OnChartValueSelectedListener
    ) {


        var upperLimit = LineDataSet(hightPressureList, "")
        upperLimit.setAxisDependency(YAxis.AxisDependency.RIGHT)
        upperLimit.setLineWidth(2f)
        upperLimit.setColors(Color.parseColor("#FB8F1C"))
        upperLimit.setDrawValues(false)
        upperLimit.setDrawCircles(true)
        upperLimit.setCircleRadius(3f)
        upperLimit.setDrawCircleHole(false)
        upperLimit.setCircleColor(Color.parseColor("#FB8F1C"))

        val lowerLimit = LineDataSet(lowPressureList, "")
        lowerLimit.setAxisDependency(YAxis.AxisDependency.RIGHT)
        lowerLimit.setLineWidth(2f)
        lowerLimit.setColors(Color.parseColor("#35B0F0"))
        lowerLimit.setDrawValues(false)
        lowerLimit.setDrawCircles(true)
        lowerLimit.setCircleRadius(3f)
        lowerLimit.setDrawCircleHole(false)
        lowerLimit.setCircleColor(Color.parseColor("#35B0F0"))

        val lineData = LineData(upperLimit, lowerLimit)
        data = lineData
        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    /**
     * The formatter holds a reference to data, so later changes to that list change the labels
     * drawn.
     */
    fun setxAxisFormat(data: ArrayList<String>){
        val xAxis = xAxis
        // A five-label list is the 24-hour axis. It gets 24 label slots over -0.5..24, and
        // getXaixValue fills only positions 0, 6, 12, 18 and 24, with "00:00" through "24:00".
        if(data.size==5){
            xAxis.setAxisMinimum(-0.5f)
            xAxis.setAxisMaximum(24f)
            xAxis.setLabelCount(24)
        }else{
            // Otherwise each label sits at an integer x from 0 to size-1, with half a slot of
            // padding on each side. For 7 labels the range is -0.5 to 6.5.
            xAxis.setAxisMinimum(-0.5f)
            xAxis.setAxisMaximum((data.size - 0.5).toFloat())
            xAxis.setLabelCount(data.size)
        }

        xAxis.setValueFormatter (object: ValueFormatter(){
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // toInt() truncates toward zero, so a position of -0.3 maps to index 0 and 2.7
                // maps to index 2.
                return ChartXAxisHelper.getXaixValue(data,value.toInt())
            }
        })
    }

}
