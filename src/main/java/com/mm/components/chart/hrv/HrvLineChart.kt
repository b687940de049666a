/*
 * A line chart for HRV values, built on MPAndroidChart's LineChart, styled once at construction
 * and given data later. The library's base constructor calls init(), which installs
 * HeartLineChartRenderer; each constructor here then runs initConfig for chart, legend and axis
 * setup. setData builds one filled red line bound to the right axis, which is fixed at 0 to 100.
 * setxAxisFormat fixes the x range at 0 to 24 and looks up labels in the list it is given, so the
 * two calls can come in either order.
 */
package com.mm.components.chart.hrv

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.charts.render.line.custom.HeartLineChartRenderer

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper

import com.github.mikephil.charting.formatter.ValueFormatter

import java.util.ArrayList

/**
 * @FileName:
 *          com.mm.components.chart.hrv.HrvLineChart
 * @Function: 折线图
 */

class HrvLineChart: LineChart {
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

    /**
     * This changes the given set in place and returns the same instance: it gives the line a red
     * color and sets the purple fade drawable that is painted under the line once filling is on.
     */
    private fun changeRed(hrvlineDataSet: LineDataSet): LineDataSet {
        hrvlineDataSet.apply {
            setColor(Color.parseColor("#FC4355"))
            setFillDrawable(ContextCompat.getDrawable(context, R.drawable.component_shape_purple_fade))
        }
        return hrvlineDataSet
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
            // This minimum of 0 pairs with the maximum of 24 set in setxAxisFormat.
            setAxisMinimum(0f)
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

        // The left axis is off and setData binds the line to this axis, so values are scaled by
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
     * This runs from the library's base constructor, before any subclass initialization, so it
     * must only set up the renderer.
     */
    override fun init() {
        super.init()
        mRenderer = HeartLineChartRenderer(this, mAnimator, viewPortHandler)
    }

    fun setData(hrvList: List<Entry>, onChartValueSelectedListener: OnChartValueSelectedListener) {
        val set = LineDataSet(hrvList,"").apply {
            setAxisDependency(YAxis.AxisDependency.RIGHT)
            setLineWidth(1.3f)
            setDrawValues(false)
            // A single entry has no segment to draw, so it is shown as a solid red dot with no
            // hole. With two or more entries the circles are hidden and only the line shows.
            if (hrvList.size == 1) {
                setCircleColor(Color.parseColor("#FC4355"))
                setDrawCircleHole(false)
                setDrawCircles(true)
            } else {
                setDrawCircles(false)
            }
            // The fill uses the drawable that changeRed sets next.
            setDrawFilled(true)
        }

        val lineData = LineData(changeRed(set))
        setData(lineData)
        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }


    /**
     * 横坐标数据适配
     *
     * @param data
     */
    fun setxAxisFormat(data: ArrayList<String>) {
        mXAxis.apply {
            // The range does not depend on data.size. Entries whose x value falls outside 0 to 24
            // lie outside the visible axis.
            setAxisMaximum((24).toFloat())
            setLabelCount(24)
        }
        mXAxis.setValueFormatter(object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: com.github.mikephil.charting.components.AxisBase?): String {
                // The truncated x value is the index passed to ChartXAxisHelper to get the label
                // text.
                return ChartXAxisHelper.getXaixValue(data, value.toInt())
            }
        })

    }
}
