/*
 * Line chart view for one sport detail series, drawn against a fixed 0 to 24 X axis and a left Y
 * axis. The base chart's init() runs from the superclass constructor and puts in
 * DetailLineChartRenderer. The constructor bodies then run initConfig() to style the chart and
 * hide the legend and the right axis. setData() builds a filled LineDataSet, recolours it through
 * changeRed() and redraws. setxAxisFormat() sets the axis range, the label count and the label
 * lookup.
 */
package com.mm.components.chart.sport

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import app.chart.renderer.custom.line.DetailLineChartRenderer
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper

/**
 * @desc: 运动详情的折线图
 *
 */
class SportDetailLineChart : LineChart {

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
     * 通过修改数据显示为涡轮红
     */
    private fun changeRed(realDataSet: LineDataSet): LineDataSet {
        // The same orange is used for the single-point circle in setData(), so a lone point
        // matches the line colour.
        var values = Color.parseColor("#EE7111")//涡轮红
        realDataSet.setColor(values)//重新设置线的颜色
        // This fill drawable is only painted because setData() turns on filling before it calls
        // this method.
        realDataSet.setFillDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.component_shape_yellow_fade
            )//重新设置线渐变色
        )
        return realDataSet
    }

    /**
     * 配置坐标轴
     */
    private fun initAxis() {
        mXAxis.apply {
            setEnabled(true)//设置绘制X轴线
            setPosition(XAxis.XAxisPosition.BOTTOM)//设置X轴线的位置在底部
            // The X axis always starts at zero, and setxAxisFormat() supplies the upper bound.
            setAxisMinimum(0f)
            setGranularity(1f)
            setDrawAxisLine(true)
            setDrawGridLines(false)
            setGridLineWidth(1f)
            setGridColor(Color.parseColor("#EEEEEE"))
            setTextColor(Color.parseColor("#999999"))
            setTextSize(11f)//文字大小
            setYOffset(6f)
        }

        // Only the left axis is enabled; it starts at zero with light grid lines, and setData()
        // binds the series to it.
        mAxisLeft.apply {
            setEnabled(true)
            setAxisMinimum(0f)
            setDrawAxisLine(false)
            setDrawGridLines(true)
            setGridLineWidth(1f)
            setGridColor(Color.parseColor("#EEEEEE"))
            setTextColor(Color.parseColor("#999999"))
            setTextSize(11f)//文字大小
            setYOffset(-3f)
        }

        //没有右轴
        mAxisRight.setEnabled(false)
    }

    /**
     * 初始化图表
     */
    private fun initChart() {
        description = null
        isDragEnabled = false//是否可以拖拽
        setScaleEnabled(false)//是否可以缩放
        isDoubleTapToZoomEnabled = false
        // The grid background is switched on but filled with white.
        setDrawGridBackground(true)//显示网格
        setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        extraBottomOffset = 13f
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
     * This runs inside the superclass constructor, before initConfig(), so mRenderer is replaced
     * before any drawing happens.
     */
    public override fun init() {
        super.init()
        mRenderer =
            DetailLineChartRenderer(this, mAnimator, mViewPortHandler)
    }

    /**
     * 展示折线图数据并刷新图表
     */
    fun setData(detailList: List<Entry>) {
        // 展示实际的折线
        val set1 = LineDataSet(detailList, "").apply {
            setAxisDependency(YAxis.AxisDependency.LEFT)
            setLineWidth(1.3f)//线宽
            setDrawValues(false)

            // A single entry has no segment to draw, so a solid circle marks it; with two or more
            // points the circles are turned off and only the line shows.
            if (detailList.size == 1) {
                setCircleColor(Color.parseColor("#EE7111"))
                setDrawCircleHole(false)
                setDrawCircles(true)
            } else {
                setDrawCircles(false)
            }
            //详情折线展示渐变色
            setDrawFilled(true)
        }

        // changeRed() changes set1 itself and returns it, overriding the line colour and fill with
        // the fixed orange styling.
        val data = LineData(changeRed(set1))

        setData(data)

        // invalidate() makes the new data redraw straight away.
        invalidate()
    }

    fun setxAxisFormat(data: ArrayList<String>) {
        mXAxis.apply {
            // The range is fixed at 0 to 24 with 24 labels whatever the size of data; data is only
            // used to look up each label text by the truncated axis value.
            setAxisMaximum(24f)
            setLabelCount(24)
            setValueFormatter(object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    return ChartXAxisHelper.getXaixValue(data, value.toInt())
                }
            })
        }
    }

}
