/*
 * A bar chart for HRV values, built on MPAndroidChart's BarChart, styled once at construction and
 * given data later. The library's base constructor calls init(), which installs
 * BarRoundChartRenderer; each constructor here then runs initConfig for chart, legend and axis
 * setup. setxAxisFormat fixes the x range and labels and stores a bar width in mBarWidth, which
 * setData reads when it builds BarData, so setxAxisFormat must be called first for that width to
 * apply. Bars are scaled against the right axis, fixed at 0 to 100.
 */
package com.mm.components.chart.hrv

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.chart.render.BarRoundChartRenderer

import com.github.mikephil.charting.formatter.ValueFormatter

import java.util.ArrayList

class HrvBarChart: BarChart {
    private var mBarWidth = 0.2f
    /**
     * setColors cycles colors by entry index, so entry 0 is transparent, entry 1 pink, entry 2
     * transparent again, and so on.
     */
    private val mBarColors = mutableListOf<Int>(Color.parseColor("#00000000"),Color.parseColor("#F49EBA"))
    constructor(context: Context) : super(context) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        initConfig()
    }

    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }

    private fun initLegend() {
        mLegend.setEnabled(false)
    }

    private fun initAxis() {
        mXAxis.apply {
            setEnabled(true)
            setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM)
            setGranularity(1f)
            setDrawAxisLine(true)
            setDrawGridLines(false)
            setGridLineWidth(1f)
            setGridColor(Color.parseColor("#EEEEEE"))
            setTextColor(Color.parseColor("#999999"))
            setTextSize(11f)
            setYOffset(6f)
        }

        mAxisLeft.apply {
            setEnabled(false)
        }

        // The left axis is off and setData binds the data set to this axis, so bars are scaled by
        // its fixed 0 to 100 range, with a tick every 10.
        mAxisRight.apply {
            setEnabled(true)
            setAxisMinimum(0f)
            setAxisMaximum(100f)
            setGranularity(10f)
            setDrawAxisLine(false)
            setDrawGridLines(true)
            setGridLineWidth(1f)
            setGridColor(Color.parseColor("#EEEEEE"))
            setTextColor(Color.parseColor("#999999"))
            setTextSize(11f)
            setYOffset(-3f)
        }
    }

    private fun initChart() {
        setDescription(null)
        isDragEnabled = false
        setScaleEnabled(false)
        isDoubleTapToZoomEnabled = false
        setDrawGridBackground(true)
        setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        setExtraBottomOffset(13f)

        // custom  MarkerView
        val mv = MarkerView(context, R.layout.component_view_chart_select)
        mv.setOffset(-3f, 0f)
        mv.setChartView(this)
        marker = mv
    }

    /**
     * This runs from the library's base constructor, before this class's property initializers, so
     * it must not rely on mBarWidth or mBarColors.
     */
    override fun init() {
        super.init()
        mRenderer = BarRoundChartRenderer(this, mAnimator, viewPortHandler)
    }

    fun setData(hrvList: List<BarEntry>, onChartValueSelectedListener: OnChartValueSelectedListener) {
        val dateSet: BarDataSet = BarDataSet(hrvList, "").apply {
            setAxisDependency(YAxis.AxisDependency.RIGHT)
            setDrawValues(false)
            setColors(mBarColors)
            // Highlight alpha is on a 0 to 255 scale, so 10 gives only a faint overlay on the
            // selected bar.
            setHighLightAlpha(10)
        }
        val dataSet: BarData = BarData().apply {
            addDataSet(dateSet)
            // The width is in x-axis units, and each bar has a slot one unit wide.
            setBarWidth(mBarWidth)
        }
        setData(dataSet)
        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    fun setxAxisFormat(data: ArrayList<String>) {
        mXAxis.apply {
            // Half-unit margins keep bars at whole-number x values centered: with 7 labels the
            // axis spans -0.5 to 6.5 and bars sit at 0 through 6.
            setAxisMinimum(-0.5f)
            setAxisMaximum((data.size - 0.5).toFloat())
            setLabelCount(data.size)
        }
        // With more than 7 labels bars get wider: 8 labels give 0.3 and 7 give 0.15. The value
        // only takes effect on the next setData.
        mBarWidth = if (data.size > 7) 0.3f else 0.15f

        mXAxis.setValueFormatter(object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: com.github.mikephil.charting.components.AxisBase?): String {
                // The truncated x value is the index passed to ChartXAxisHelper to get the label
                // text.
                return ChartXAxisHelper.getXaixValue(data, value.toInt())
            }
        })
    }


}
