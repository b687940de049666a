/*
 * Preconfigures a BarChart for sleep bars: every constructor runs the same setup, which turns off
 * the legend, description, dragging, scaling, the right axis and the left axis's line, grid and
 * labels, and puts the X axis labels at the bottom. setBarData wraps the entries in one data set
 * colored from a fixed five-color list, sets a bar width of 0.4, redraws and attaches the
 * selection listener. setxAxisFormat maps each whole X value to a label from the given list
 * through ChartXAxisHelper.
 */
package com.mm.components.chart.sleep.bar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarEntry

import com.mm.components.chart.ChartXAxisHelper

class SleepBarChart : BarChart {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * 颜色
     */
    private val mBarColors = mutableListOf<Int>(
        Color.parseColor("#8E5CFF"),
        Color.parseColor("#5CADFF"),
        Color.parseColor("#30D8AA"),
        Color.parseColor("#F6AE00"),
        Color.parseColor("#F3F3F3")
    )

    /**
     * Runs after the BarChart constructor has created the axes and legend, and after mBarColors is
     * initialized, since it is declared above.
     */
    init {
        initConfig()
    }

    fun setBarData(values: List<BarEntry>, onChartValueSelectedListener: OnChartValueSelectedListener) {
        // 构建数据集
        val set = BarDataSet(values, "")
        set.setDrawIcons(false)
        set.setColors(mBarColors)
        set.setDrawValues(false)
        // Highlight alpha is on a 0 to 255 scale, so 10 leaves the highlight overlay faint.
        set.setHighLightAlpha(10)
        val dataSets = ArrayList<BarDataSet>()
        dataSets.add(set)
        val data = com.github.mikephil.charting.data.BarData(set)
        // The width is in X units; with one unit between entries, bars fill 0.4 of each slot.
        data.setBarWidth(0.4f)
        setData(data)
        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)

    }


    /**
     * One label is requested per string, and each X value is cut to an Int before the lookup, so
     * 2.7 reads index 2.
     */
    fun setxAxisFormat(data: ArrayList<String>) {
        val xAxis = mXAxis
        xAxis.setLabelCount(data.size)
        xAxis.setValueFormatter(object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return ChartXAxisHelper.getXaixValue(data, value.toInt())
            }
        })
    }


    private fun initAxis() {
        val axis = mXAxis
        axis.setEnabled(true)
        axis.setPosition(XAxis.XAxisPosition.BOTTOM)
        // A granularity of 1 keeps labels on whole X values, matching the integer indices the
        // formatter uses.
        axis.setGranularity(1f)
        axis.setDrawAxisLine(false)
        axis.setDrawGridLines(false)
        axis.setTextColor(Color.parseColor("#999999"))
        axis.setTextSize(10f)

        val axisLeft = mAxisLeft
        // A minimum of zero makes bars rise from the baseline, even when every value is large.
        axisLeft.setAxisMinimum(0f)
        axisLeft.setDrawAxisLine(false)
        axisLeft.setDrawGridLines(false)
        axisLeft.setDrawLabels(false)

        mAxisRight.setEnabled(false)

    }


    private fun initChart() {
        setDescription(null)
        setDragEnabled(false)
        setScaleEnabled(false)
        setDoubleTapToZoomEnabled(false)

        setDrawGridBackground(false)
        setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        // Adds 20 of extra space below the content, on top of what the X axis labels already take.
        setExtraBottomOffset(20f)
    }


    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }


    private fun initLegend() {
        val legend = getLegend()
        legend.setEnabled(false)
    }
}
