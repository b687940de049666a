/*
 * Draws a heart-rate line chart on an MPAndroidChart LineChart with a custom renderer, a fixed 0
 * to 240 right axis and no drag or zoom. Each constructor ends in initConfig, which sets the
 * chart, legend and axis defaults. Callers load entries with setData first, which builds a red
 * filled line. setFeaPoint, showLimitLine and showRange then reuse the first data set of that
 * data, recolor it grey or red, and swap in a new LineData before calling invalidate.
 */
package com.mm.components.chart.heart

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.charts.render.line.custom.HeartLineChartRenderer
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.LimitLine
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

class HeartLineChart : LineChart {

    /**
     * initConfig runs after the base constructor, which has already called init and installed the
     * custom renderer.
     */
    constructor(context: Context) : super(context) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )
    {
        initConfig()
    }

    /**
     * 灰色折线
     */
    private fun changeGrey(heartlineDataSet: LineDataSet) :LineDataSet{
        // The set is changed in place and returned, so the call can be wrapped directly in a
        // LineData constructor.
        heartlineDataSet.setColor(Color.parseColor("#D4D4D4"))
        heartlineDataSet.setFillDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.component_shape_gray_fade
            )
        )
        return heartlineDataSet
    }

    /**
     * 红色折线
     */
    private fun changeRed(heartlineDataSet: LineDataSet): LineDataSet {
        heartlineDataSet.setColor(Color.parseColor("#FC4355"))
        heartlineDataSet.setFillDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.component_shape_red_fade
            )
        )
        return heartlineDataSet
    }

    /**
     * 初始化 x 轴和 y 轴
     */
    private fun initAxis() {
        //x轴设置
        val xAxis = this.xAxis
        xAxis.setEnabled(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setAxisMinimum(0f)//设置X轴数值从0.0开始
        // Granularity 1 keeps x labels on whole positions, which setxAxisFormat turns into an Int
        // index.
        xAxis.setGranularity(1f)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.setGridLineWidth(1f)//x轴线宽度
        xAxis.setGridColor(Color.parseColor("#EEEEEE"))
        xAxis.setTextColor(Color.parseColor("#999999")) //x轴标签字体颜色
        xAxis.setTextSize(11f) //X轴文字大小
        xAxis.setYOffset(6f)//x轴标签距离轴线的距离

        //y轴设置
        val rightAxis = this.axisLeft
        rightAxis.setEnabled(false)//左y轴不启用
        // leftAxis holds the chart's right axis, the one every data set here binds to through
        // AxisDependency.RIGHT and the one limit lines are added to.
        val leftAxis = this.axisRight
        leftAxis.setEnabled(true)
        // The range stays 0 to 240 whatever the data, with labels at least 20 apart.
        leftAxis.setAxisMinimum(0f)
        leftAxis.setAxisMaximum(240f)
        leftAxis.setGranularity(20f)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawGridLines(true)
        leftAxis.setGridLineWidth(1f)//y轴线宽度
        leftAxis.setGridColor(Color.parseColor("#EEEEEE"))
        leftAxis.setTextColor(Color.parseColor("#999999")) //y轴标签字体颜色
        leftAxis.setTextSize(11f) //Y轴文字大小
        leftAxis.setYOffset(-3f)//y轴标签距离轴线的距离
    }

    private fun initChart() {
        description = null
        // With drag, scale and double-tap zoom all off, the view always shows the full axis
        // ranges.
        setDragEnabled(false)
        setScaleEnabled(false)
        setDoubleTapToZoomEnabled(false)
        setDrawGridBackground(true) //图表的背景颜色设置
        setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        setExtraBottomOffset(13f)

        val mv = MarkerView(context, R.layout.component_view_chart_select)
        // The marker shows on a selected value, shifted 3 px left.
        mv.setOffset(-3F, 0f)
        mv.setChartView(this)
        marker = mv
    }

    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }

    private fun initLegend() {
        legend.setEnabled(false)
    }

    /**
     * The base constructor calls this before initConfig. It replaces the default line renderer
     * with HeartLineChartRenderer, which every later draw uses.
     */
    public override fun init() {
        super.init()
        mRenderer =
            HeartLineChartRenderer(this, mAnimator, mViewPortHandler)
    }

    fun setData(heartList: List<Entry>, onChartValueSelectedListener: OnChartValueSelectedListener) {
        val set1 = LineDataSet(heartList, "")
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT)
        set1.setLineWidth(1.3f)
        set1.setDrawValues(false)

        // A single entry has no segment to draw, so a solid red circle marks it. With more
        // entries, circles are off.
        if (heartList.size == 1) {
            set1.setDrawCircles(true)
            set1.setDrawCircleHole(false)
            set1.setCircleColor(Color.parseColor("#FC4355"))
        } else {
            set1.setDrawCircles(false)
        }
        set1.setDrawFilled(true)

        // set1 becomes the only data set, so any feature-point set from an earlier setFeaPoint is
        // dropped.
        val lineData =
            LineData(
                changeRed(
                    set1
                )
            )
        data = lineData
        invalidate() // refresh
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    /**
     * 设置特征点
     */
    fun setFeaPoint(
        featPointList: List<Entry>,
        onChartValueSelectedListener: OnChartValueSelectedListener
    ) {
        // Any existing limit lines are cleared first, so they are not shown together with feature
        // points.
        mAxisRight.removeAllLimitLines()

        // Here lineData is still the chart's current data, not the local declared below. It must
        // already hold a set, so setData has to run first.
        val set1 = lineData.getDataSets().get(0) as LineDataSet

        val set2 = LineDataSet(featPointList, "")
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT)
        set2.setDrawCircles(true)
        set2.setDrawCircleHole(false)
        set2.setDrawValues(false)
        // An alpha of 00 hides the connecting line, so set2 shows only its red circles over the
        // grey main line.
        set2.setColor(Color.parseColor("#00FFFFFF"))
        set2.setCircleColor(Color.parseColor("#FC4355"))// 点的颜色
        val lineData = LineData(changeGrey(set1), set2)
        data = lineData
        invalidate() // refresh
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    /**
     * 设置x轴显示格式
     */
    fun setxAxisFormat(data: ArrayList<String>) {
        val xAxis = this.xAxis
        //x轴设置
        xAxis.setAxisMaximum(24f)//数据段24长度
        xAxis.setLabelCount(24)//数据段24长度
        xAxis.setValueFormatter(object : ValueFormatter() {
            // data here is this method's label list, not the chart data. The position is truncated
            // to Int before the lookup, e.g. 5.0 becomes 5.
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return ChartXAxisHelper.getXaixValue(data, value.toInt())
            }
        })
    }

    /**
     * 显示限制测量线
     */
    fun showLimitLine(limitValue: Float) {
        // Each call adds another line without clearing earlier ones. Dashes are 10 long with gaps
        // of 5 and phase 0.
        val upmm = LimitLine(limitValue, "")
        upmm.setLineWidth(2f)
        upmm.enableDashedLine(
            10f,
            5f,
            0f
        )
        mAxisRight.addLimitLine(upmm)

        val set1 =
            lineData.getDataSets().get(0) as LineDataSet
        // Only the first set is kept, now grey, so feature points from setFeaPoint disappear.
        data = LineData(changeGrey(set1))
        invalidate()
    }

    /**
     * 隐藏检测范围和测量线
     */
    fun showRange() {
        // Clears every limit line and restores the first set's red color and fill, again keeping
        // only that set.
        mAxisRight.removeAllLimitLines()
        val set1 =
            lineData.getDataSets().get(0) as LineDataSet
        data = LineData(changeRed(set1))
        invalidate()
    }
}
