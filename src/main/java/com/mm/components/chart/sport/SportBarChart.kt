/*
 * Bar chart view for sport figures that sets itself up once when built and then takes data through
 * two public calls. The base chart's init() runs first from the superclass constructor and puts in
 * a GradientBarRenderer. The constructor bodies then run initConfig() to style the chart, hide the
 * legend, and set up a bottom X axis and a right-only Y axis that the bars are bound to.
 * setxAxisFormat() fixes the X range, the labels and the bar width kept in mBarWidth. setData()
 * reads that width when it builds BarData, so the format call must come first for the width to
 * apply.
 */
package com.mm.components.chart.sport

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import app.chart.renderer.gradient.GradientBarRenderer
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper

/**
 * @desc: 运动的柱状图
 *
 */
class SportBarChart : BarChart {

    //柱子的宽度
    private var mBarWidth = 0.2f

    /**
     * Each constructor finishes the base setup before initConfig(), so mXAxis, mAxisLeft,
     * mAxisRight and legend already exist when they are styled.
     */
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


        // The right axis is the only visible Y axis, starting at zero with light horizontal grid
        // lines, and setData() binds the bars to it.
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
            chartView = this@SportBarChart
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
     * The base chart calls this during construction, before initConfig(); replacing mRenderer
     * after super.init() makes the bars draw through GradientBarRenderer instead of the default
     * renderer.
     */
    public override fun init() {
        super.init()
        mRenderer =
            GradientBarRenderer(this, mAnimator, mViewPortHandler)
    }

    /**
     * 展示柱状图数据
     * values 列表
     */
    fun setData(values: List<BarEntry>, color: Int, onChartValueSelectedListener: OnChartValueSelectedListener) {
        // Only an empty list sets this; a non-empty list lets the right axis size itself to the
        // data.
        if (values.size == 0) mAxisRight.setAxisMaximum(80f) else mAxisRight.resetAxisMaximum()
        // Values are hidden and the set is tied to the right axis, so that axis's top (80, or
        // automatic) sets the bar scale; the single colour argument is used for every bar.
        val set1 = BarDataSet(values, "").apply {
            setDrawValues(false)
            setAxisDependency(YAxis.AxisDependency.RIGHT)
            setColor(color)
            setHighLightAlpha(10)
        }

        val data = com.github.mikephil.charting.data.BarData(set1)
        // mBarWidth is in X-axis units and holds whatever the last setxAxisFormat() chose, or 0.2
        // if it was never called.
        data.setBarWidth(mBarWidth)
        setData(data)
        invalidate()
        // The listener is set on each call and replaces any earlier one.
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    fun setxAxisFormat(data: ArrayList<String>) {
        mXAxis.apply {
            // Half a unit of padding on each side centres each bar in its own slot: 7 labels give
            // an axis from -0.5 to 6.5, with bars at 0 through 6.
            setAxisMinimum(-0.5f)
            setAxisMaximum(data.size - 0.5f)
            setLabelCount(data.size)
            // The width only takes effect at the next setData(): 7 slots get 0.1, 12 get 0.13, and
            // any other count gets 0.35.
            mBarWidth = when (data.size) {
                7 -> 0.1f
                12 -> 0.13f
                else -> 0.35f
            }
            setValueFormatter(object : ValueFormatter() {
                // The axis value is truncated to an index into data before the lookup, so -0.5 and
                // 0.0 both map to entry 0.
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    return ChartXAxisHelper.getXaixValue(data, value.toInt())
                }
            })

        }
    }

}
