/*
 * Bar chart view for step counts that draws solid bars against a right Y axis whose top is kept
 * 200 above the largest value. The base chart's init() runs from the superclass constructor and
 * puts in SolidBarRenderer. The constructor bodies then run initConfig() to style the chart, the
 * legend and the axes. setxAxisFormat() chooses the X range, the labels and mBarWidth, and
 * setData() reads that width when it builds BarData, so the format call should come first.
 * setData() and setYaxisMaximum() both write mYaxisMaximum and the right axis top, so whichever
 * runs last decides it. showAverageLimit() keeps at most one dashed line on that axis.
 */
package com.mm.components.chart.step

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import app.chart.renderer.solid.SolidBarRenderer
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper

/**
 * @desc:步数统计中的柱状图
 *
 */
class StepBarChart : BarChart {

    //柱子的宽度
    private var mBarWidth = 0.2f
    /**
     * Holds the right axis top: setYaxisMaximum() stores it with the 200 margin already added,
     * while setData() keeps the raw peak here and adds the margin only when it applies it.
     */
    private var mYaxisMaximum = 1000f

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
     * 配置坐标轴
     */
    private fun initAxis() {
        mXAxis.apply {
            setEnabled(true)//设置绘制X轴线
            setPosition(XAxis.XAxisPosition.BOTTOM)//设置X轴线的位置在底部
            setGranularity(1f)
            setDrawAxisLine(true)
            setDrawGridLines(false)
            setTextColor(Color.parseColor("#999999"))
            setTextSize(11f)//文字大小
            setYOffset(6f)
        }

        //没有左轴
        mAxisLeft.setEnabled(false)


        mAxisRight.apply {
            setAxisMinimum(0f)
            setDrawAxisLine(false)
            setDrawGridLines(true)
            setDrawLabels(true)
            setGridLineWidth(1f)
            setGridColor(Color.parseColor("#EEEEEE"))
            setTextColor(Color.parseColor("#999999"))
            setTextSize(11f)//文字大小
            setYOffset(-3f)
        }
    }

    /**
     * 初始化图表
     */
    private fun initChart() {
        description = null
        isDragEnabled = false//是否可以拖拽
        setScaleEnabled(false)//是否可以缩放
        isDoubleTapToZoomEnabled = false
        setDrawGridBackground(false)//不显示网格
        setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        extraBottomOffset = 13f
        // The marker gets this chart as its view so it can place itself within the chart when
        // drawn at a selected bar.
        val mv = MarkerView(context, R.layout.component_view_chart_select).apply {
            setOffset(-3f, 0f)
            chartView = this@StepBarChart
        }
        marker = mv
    }

    /**
     * 初始化图表配置
     */
    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }

    /**
     * 图标线
     */
    private fun initLegend() {
        legend.setEnabled(false)//隐藏图例
    }

    /**
     * This runs during superclass construction, before initConfig(); after super.init() the
     * default renderer is swapped for SolidBarRenderer.
     */
    public override fun init() {
        super.init()
        mRenderer = SolidBarRenderer(this, mAnimator, mViewPortHandler)
    }

    /**
     * 展示柱状图数据
     * values 步数列表
     */
    fun setData(values: List<BarEntry>, onChartValueSelectedListener: OnChartValueSelectedListener) {
        //设置Y轴的最大值
        mYaxisMaximum = 1000f
        // The maximum starts at 1000 on every call and only rises to the largest getY() among the
        // entries, so a small or empty list still gets a scale.
        if (values.isNotEmpty()) {
            values.forEach {
                if (it.getY() > mYaxisMaximum) {
                    mYaxisMaximum = it.getY()
                }
            }
        }
        // The margin keeps the tallest bar below the top: a peak of 3500 gives an axis top of
        // 3700, and a list whose values are all 1000 or less gives 1200.
        mAxisRight.apply {
            setAxisMaximum(mYaxisMaximum + 200)
        }

        val set1 = BarDataSet(values, "").apply {
            setDrawValues(false)
            setAxisDependency(YAxis.AxisDependency.RIGHT)
            setHighLightAlpha(10)
        }

        val data = com.github.mikephil.charting.data.BarData(set1)
        // mBarWidth is in X-axis units and holds the last setxAxisFormat() choice, or 0.2 if it
        // was never called.
        data.setBarWidth(mBarWidth)
        setData(data)
        invalidate()
        // The listener is set on each call and replaces any earlier one.
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    /**
     * 设置Y轴的最大刻度
     */
    fun setYaxisMaximum(value: Float) {
        // initAxis() applies the axis styling and the zero minimum again but leaves the maximum
        // and any limit lines as they are, so the top is set on its own afterwards; for example,
        // passing 5000 gives a top of 5200 until the next setData() recalculates it.
        this.mYaxisMaximum = value + 200
        initAxis()
        mAxisRight.setAxisMaximum(mYaxisMaximum)
        invalidate()
    }

    fun setxAxisFormat(data: ArrayList<String>) {
        mXAxis.apply {
            // Five labels switch to a 24-slot layout, with the axis running from -0.5 to 24 and 24
            // labels while data is still used for the lookup; any other count gets one centred
            // slot per label, so 7 labels span -0.5 to 6.5.
            if (data.size == 5) {
                setAxisMinimum(-0.5f)
                setAxisMaximum(24f)
                setLabelCount(24)
            } else {
                setAxisMinimum(-0.5f)
                setAxisMaximum(data.size - 0.5f)
                setLabelCount(data.size)
            }
            // Seven slots get thinner bars (0.1), and every other count, including the 24-slot
            // case, gets 0.3; the width applies at the next setData().
            mBarWidth = when (data.size) {
                7 -> 0.1f
                else -> 0.3f
            }
            setValueFormatter(object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    // The axis value is truncated to an index into data before the lookup.
                    return ChartXAxisHelper.getXaixValue(data, value.toInt())
                }
            })
        }
    }

    /**
     * 画一条平均值的限制线
     * limitValue 限制线的高度
     */
    fun showAverageLimit(limitValue: Float) {
        // Removing the earlier lines first keeps at most one average line, so repeated calls move
        // it instead of stacking lines.
        mAxisRight.removeAllLimitLines()
        // The line sits on the right axis, the same one the bars use, so limitValue is read in the
        // same units as the bar heights; the dashes are 10 drawn and 5 blank with no phase shift.
        LimitLine(limitValue, "").apply {
            setLineWidth(2f)
            setLineColor(Color.parseColor("#02B4B4"))
            enableDashedLine(10f, 5f, 0f)
        }.let { mAxisRight.addLimitLine(it) }
        invalidate()
    }

}
