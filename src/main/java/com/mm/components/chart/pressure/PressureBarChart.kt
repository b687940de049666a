/*
 * Sets up an MPAndroidChart bar chart that draws a single green data set on a right Y axis fixed
 * at 0 to 100. Dragging, zooming, the legend and the description are turned off. The overridden
 * init runs inside BarChart's constructor and installs LevelBarChartRenderer. That means the
 * renderer is already in place before each constructor moves on to initConfig, which sets up the
 * chart, then the legend, then the axes. Callers then pass entries through setData and labels
 * through setxAxisFormat.
 */
package com.mm.components.chart.pressure

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper
import app.components.chart.level.LevelBarChartRenderer

class PressureBarChart : BarChart{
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
            setGranularity(1f) //x标签间隔
            setDrawAxisLine(true) //x轴线
            setDrawGridLines(false) //启用x轴网格线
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
            // y范围
            setAxisMinimum(0f)
            setAxisMaximum(100f)
            // Granularity 20 keeps the label steps on the 0 to 100 range no smaller than 20.
            setGranularity(20f)
            setDrawAxisLine(false) //y轴关闭
            setDrawGridLines(true) //启用y轴网格线
            setDrawLabels(true) //绘制零线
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
        setDrawGridBackground(false) //网格背景关闭
        setGridBackgroundColor(Color.parseColor("#FFFFFF")) //网格背景颜色
        extraBottomOffset = 13f //底部偏移
        marker = MarkerView(context, R.layout.component_view_chart_select).apply {
            setOffset(-3f, 0f) //偏移
            // Giving the marker its chart lets it use the chart's bounds when it is placed beside
            // a highlighted bar.
            chartView = this@PressureBarChart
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
        // The base constructor calls init before this class's constructor body runs. Replacing
        // mRenderer here therefore swaps out the renderer that super.init just created, before any
        // drawing happens.
        super.init()
        this.mRenderer = LevelBarChartRenderer(this, mAnimator, mViewPortHandler)
    }

    //血压柱状图
    fun setData(
        values: List<BarEntry>,
        onChartValueSelectedListener: OnChartValueSelectedListener
    ) {
        val barDataSet = BarDataSet(values, "").apply {
            setDrawValues(false)
            // Every bar gets the same color. Highlight alpha 10, on the 0 to 255 scale, keeps the
            // selected-bar overlay faint.
            setColor(ColorTemplate.rgb("#30D8AA"))
            setAxisDependency(YAxis.AxisDependency.RIGHT)
            setHighLightAlpha(10)
        }
        val data = BarData(barDataSet).apply {
            // Bar width is a fraction of one x slot, so 0.3 leaves wide gaps between bars.
            setBarWidth(0.3f)
        }
        // Each call replaces the previous data and the previous selection listener.
        setData(data)
        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    fun setxAxisFormat(data: ArrayList<String>) {
        mXAxis.apply {
            // The axis always has 24 slots from -0.5 to 24 and 24 labels, whatever the size of the
            // label list. Bars at whole x values sit in the middle of their slots.
            setAxisMinimum(-0.5f)
            setAxisMaximum(24f)
            setLabelCount(24)
            setValueFormatter(object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    // toInt truncates toward zero, so -0.5 maps to index 0. The list is captured
                    // by reference, so later changes to it alter the labels.
                    var index = value.toInt()
                    return ChartXAxisHelper.getXaixValue(data, index)
                }
            })
        }
    }

}
