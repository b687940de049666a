/*
 * Sets up an MPAndroidChart line chart that draws one gray line on a right Y axis fixed at 0 to
 * 100, and colors each point's circle according to its value band. The overridden init runs inside
 * LineChart's constructor and installs PressureLineChartRenderer before initConfig sets up the
 * chart, the legend and the axes. setData builds the data set and its per-point circle colors.
 * setxAxisFormat sizes the x axis to the label list, with one label per whole x value starting at
 * 0.
 */
package com.mm.components.chart.pressure

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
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
import com.mm.components.chart.line.PressureLineChartRenderer

class PressureLineChart : LineChart{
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
        mXAxis.apply {
            setEnabled(true) //x轴启用
            setPosition(XAxis.XAxisPosition.BOTTOM) //x显示在底部
            // The x range starts at 0, so the first point sits on the left edge of the plot.
            // setxAxisFormat later sets the maximum.
            setAxisMinimum(0f)
            setGranularity(1f) //x标签间隔
            setDrawAxisLine(true) //x轴线
            setDrawGridLines(false) //启用x轴网格线
            setGridLineWidth(1f) //x轴线宽度
            setGridColor(Color.parseColor("#EEEEEE")) //x轴网格颜色
            setTextColor(Color.parseColor("#999999")) //x标签颜色
            setTextSize(11f) //x标签大小
            setYOffset(6f) // 标签偏移
        }
        //左侧Y轴显示
        mAxisLeft.apply {
            setEnabled(false) //左侧y轴关闭
        }
        //右侧Y轴显示
        mAxisRight.apply {
            setEnabled(true) //启用右侧y轴
            // y范围
            setAxisMinimum(0f)
            setAxisMaximum(100f)
            setGranularity(20f)
            setDrawAxisLine(false) //y轴关闭
            setDrawGridLines(true) //启用y轴网格线
            setGridLineWidth(1f) //y轴线宽度
            setGridColor(Color.parseColor("#EEEEEE")) //y轴网格颜色
            setTextColor(Color.parseColor("#999999")) //y标签颜色
            setTextSize(11f) //y标签大小
            setYOffset(-3f) //y标签偏移
        }
    }

    private fun initChart() {
        description = null //去掉右下角标签文字
        isDragEnabled = false //滑动
        setScaleEnabled(false) //缩放
        isDoubleTapToZoomEnabled = false //双击缩放
        // Unlike the bar charts, this chart draws its grid background, filled with white.
        setDrawGridBackground(true) //网格背景
        setGridBackgroundColor(Color.parseColor("#FFFFFF")) //网格背景颜色
        extraBottomOffset = 13f //底部偏移
        marker = MarkerView(context, R.layout.component_view_chart_select).apply {
            setOffset(-3f, 0f) //偏移
            // Giving the marker its chart lets it use the chart's bounds when it is placed beside
            // a highlighted point.
            chartView = this@PressureLineChart
        }
    }

    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }

    private fun initLegend() {
        legend.apply {
            setEnabled(false)
        }
    }

    override fun init() {
        // The base constructor calls init before this class's constructor body runs. The custom
        // renderer therefore replaces the default one before initConfig or any drawing.
        super.init()
        this.mRenderer = PressureLineChartRenderer(this, mAnimator, mViewPortHandler)
    }

    /**
     * 设置血压曲线图
     */
    fun setData(pressureList: List<Entry>, onChartValueSelectedListener: OnChartValueSelectedListener) {
        val lineDataSet = LineDataSet(pressureList, "").apply {
            setAxisDependency(YAxis.AxisDependency.RIGHT)
            setLineWidth(1.3f)
            setColors(Color.parseColor("#A0A0A0"))
            setDrawValues(false)
            setDrawCircles(true)
            setCircleRadius(3f)
            setDrawCircleHole(true)
        }
        //根据值展示颜色
        var mIndexTempArrayfst = ArrayList<Int>()
        for (data in pressureList) {
            var value = data.getY()
            if (value >= 80) {
                mIndexTempArrayfst.add(Color.parseColor("#F57837"))
            } else if (value >= 60 && value < 80) {
                mIndexTempArrayfst.add(Color.parseColor("#F1C43B"))
            } else if (value >= 30 && value < 60) {
                mIndexTempArrayfst.add(Color.parseColor("#39D8DA"))
            } else {
                mIndexTempArrayfst.add(Color.parseColor("#65AEFF"))
            }
        }
        // Only the circles take these per-point colors. The line itself stays the single gray set
        // above.
        lineDataSet.setCircleColors(mIndexTempArrayfst)
        // Each call replaces the previous data and the previous selection listener.
        setData(LineData(lineDataSet))
        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    fun setxAxisFormat(data: ArrayList<String>) {
        mXAxis.apply {
            // The maximum is size - 1, so the labels cover indices 0 to n-1. For example, 7 labels
            // give an axis from 0 to 6 with 7 labels.
            setAxisMaximum((data.size - 1).toFloat())
            setLabelCount(data.size)
            setValueFormatter(object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    // toInt truncates toward zero. The list is captured by reference, so later
                    // changes to it alter the labels.
                    var index = value.toInt()
                    return ChartXAxisHelper.getXaixValue(data, index)
                }
            })
        }
    }

}
