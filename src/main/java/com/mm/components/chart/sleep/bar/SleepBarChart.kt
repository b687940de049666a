package com.mm.components.chart.sleep.bar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import c.m.c.a.e.a_2
import c.m.c.a.f.b_2
import c.m.c.a.g.l_2
import c.m.c.a.k.c_2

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

    init {
        initConfig()
    }

    fun setBarData(values: List<BarEntry>, onChartValueSelectedListener: c_2) {
        // 构建数据集
        val set = b_2(values, "")
        set.f0(false)
        set.w1(mBarColors)
        set.Z0(false)
        set.Y1(10)
        val dataSets = ArrayList<b_2>()
        dataSets.add(set)
        // setBarData builds a single data set and replaces any earlier data, then redraws.
        val data = c.m.c.a.f.a_2(set)
        data.T(0.4f)
        setData(data)
        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)

    }


    fun setxAxisFormat(data: ArrayList<String>) {
        val xAxis = mXAxis
        xAxis.q0(data.size)
        xAxis.u0(object : l_2() {
            // The float is truncated, so a value of 2.9 reads label 2. Labels come from the same
            // list object that was passed in.
            override fun getAxisLabel(value: Float, axis: a_2?): String {
                return ChartXAxisHelper.getXaixValue(data, value.toInt())
            }
        })
    }


    private fun initAxis() {
        val axis = mXAxis
        axis.g(true)
        axis.A0(XAxis.XAxisPosition.BOTTOM)
        axis.l0(1f)
        axis.g0(false)
        axis.h0(false)
        axis.h(Color.parseColor("#999999"))
        axis.i(10f)

        val axisLeft = mAxisLeft
        axisLeft.e0(0f)
        axisLeft.g0(false)
        axisLeft.h0(false)
        axisLeft.j0(false)

        mAxisRight.g(false)

    }


    private fun initChart() {
        setDescription(null)
        setDragEnabled(false)
        setScaleEnabled(false)
        setDoubleTapToZoomEnabled(false)

        setDrawGridBackground(false)
        // This has no visible effect while the grid background is disabled on the line above.
        setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        setExtraBottomOffset(20f)
    }


    /**
     * Axis setup runs last, after the chart and legend settings.
     */
    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }


    private fun initLegend() {
        val legend = getLegend()
        legend.g(false)
    }
}
