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

/**
 * Line chart of high and low blood pressure, drawn with BloodLineChartRenderer.
 */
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
     * The base chart constructor calls init(), so the renderer is replaced before initConfig runs.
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
        // Marker layout is the same one HeartCombinedChart uses.
        val markerView = MarkerView(context, R.layout.component_view_chart_select)
        markerView.d(-3f, 0f)
        markerView.setChartView(this@BloodPressureLineChart)
        marker = markerView
    }

    private fun initLegend() {
        val legend = legend
        legend.g(false)
    }

    private fun initAxis() {
        val xAxis = xAxis
        xAxis.g(true)
        xAxis.A0(XAxis.XAxisPosition.BOTTOM)
        xAxis.l0(1f)
        xAxis.g0(false)
        xAxis.h0(false)
        xAxis.p0(1f)
        xAxis.n0(Color.parseColor("#EEEEEE"))
        xAxis.h(Color.parseColor("#999999"))
        xAxis.i(11f)

        val leftAxis = axisLeft
        leftAxis.g(false)

        val rightAxis = axisRight
        rightAxis.g(true)
        rightAxis.e0(50f)
        rightAxis.c0(250f)
        rightAxis.l0(50f)
        rightAxis.g0(false)
        rightAxis.h0(true)
        rightAxis.p0(1f)
        rightAxis.n0(Color.parseColor("#EEEEEE"))
        rightAxis.h(Color.parseColor("#999999"))
        rightAxis.i(11f)
        rightAxis.l(-3f)
    }

    /**
     * Both series are plotted against the right axis, high pressure in orange and low pressure in
     * blue. Each dot colour matches its line colour.
     */
    fun setBloodPressureData(
        hightPressureList: List<Entry>,
        lowPressureList: List<Entry>,
        onChartValueSelectedListener: OnChartValueSelectedListener
    ) {


        var upperLimit = LineDataSet(hightPressureList, "")
        upperLimit.j(YAxis.AxisDependency.RIGHT)
        upperLimit.c2(2f)
        upperLimit.x1(Color.parseColor("#FB8F1C"))
        upperLimit.Z0(false)
        upperLimit.t2(true)
        upperLimit.p2(3f)
        upperLimit.s2(false)
        upperLimit.j2(Color.parseColor("#FB8F1C"))

        val lowerLimit = LineDataSet(lowPressureList, "")
        lowerLimit.j(YAxis.AxisDependency.RIGHT)
        lowerLimit.c2(2f)
        lowerLimit.x1(Color.parseColor("#35B0F0"))
        lowerLimit.Z0(false)
        lowerLimit.t2(true)
        lowerLimit.p2(3f)
        lowerLimit.s2(false)
        lowerLimit.j2(Color.parseColor("#35B0F0"))

        val lineData = LineData(upperLimit, lowerLimit)
        // Assigning data replaces any earlier series, and invalidate() redraws with the new data.
        data = lineData
        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    /**
     * Call this once the labels are known, because the formatter keeps this list. The day view (5
     * labels) passes 24 instead of the label count, so positions run by hour. Other views pass
     * size - 0.5 and size, so 7 labels give 6.5 and 7.
     */
    fun setxAxisFormat(data: ArrayList<String>){
        val xAxis = xAxis
        if(data.size==5){
            xAxis.e0(-0.5f)
            xAxis.c0(24f)
            xAxis.q0(24)
        }else{
            xAxis.e0(-0.5f)
            xAxis.c0((data.size - 0.5).toFloat())
            xAxis.q0(data.size)
        }

        xAxis.u0 (object: ValueFormatter(){
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // toInt() truncates toward zero, so -0.5 maps to position 0.
                return ChartXAxisHelper.getXaixValue(data,value.toInt())
            }
        })
    }

}
