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
            g(true) //x轴启用
            setPosition(XAxis.XAxisPosition.BOTTOM) //x显示在底部
            l0(1f) //x标签间隔
            g0(true) //x轴线
            h0(false) //启用x轴网格线
            h(Color.parseColor("#999999")) //x标签颜色
            i(11f) //x标签大小
            l(6f) // 标签偏移
        }
        //左侧Y轴显示
        mAxisLeft.apply {
            g(false) //左侧y轴关闭
        }
        //右侧Y轴显示
        mAxisRight.apply {
            // y范围
            e0(0f)
            c0(100f)
            l0(20f)
            g0(false) //y轴关闭
            h0(true) //启用y轴网格线
            j0(true) //绘制零线
            p0(1f) //y轴线宽度
            n0(Color.parseColor("#EEEEEE")) //y轴网格颜色
            h(Color.parseColor("#999999")) //y标签颜色
            i(11f) //y标签大小
            l(-3f) //y标签偏移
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
            d(-3f, 0f) //偏移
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
            g(false)
        }
    }

    /**
     * Called from the base chart constructor, so it runs before initConfig and before this class's
     * own property initializers. Assigning mRenderer after super.init() keeps the level renderer
     * in place of the one the base class installs.
     */
    override fun init() {
        super.init()
        this.mRenderer = LevelBarChartRenderer(this, mAnimator, mViewPortHandler)
    }

    //血压柱状图
    fun setData(
        values: List<BarEntry>,
        onChartValueSelectedListener: OnChartValueSelectedListener
    ) {
        val barDataSet = BarDataSet(values, "").apply {
            Z0(false)
            // Every bar gets this single color.
            u1(ColorTemplate.rgb("#30D8AA"))
            setAxisDependency(YAxis.AxisDependency.RIGHT)
            Y1(10)
        }
        val data = BarData(barDataSet).apply {
            // Fixed 0.3f, the same value OxgenBarChart uses outside range mode.
            T(0.3f)
        }
        setData(data)
        invalidate()
        // Each call replaces the listener set by an earlier call.
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    fun setxAxisFormat(data: ArrayList<String>) {
        mXAxis.apply {
            // Always the 24 setting regardless of data.size, so the list only supplies label text.
            e0(-0.5f)
            c0(24f)
            q0(24)
            setValueFormatter(object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    // Truncates toward zero, so -0.5 maps to 0. Indexes up to 24 reach
                    // getXaixValue even when data holds fewer labels.
                    var index = value.toInt()
                    return ChartXAxisHelper.getXaixValue(data, index)
                }
            })
        }
    }

}
