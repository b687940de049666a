/*
 * Sets up an MPAndroidChart bar chart for percentage readings. The bars are plotted against the
 * right Y axis, which is fixed at 50 to 105, and dragging, zooming, the legend and the description
 * are all turned off. Every constructor runs initConfig, which sets up the chart, then the legend,
 * then the axes. Callers then pick a renderer with enableRange, pass labels through setxAxisFormat
 * and pass entries through setData. enableRange must be called before setData, because the isRange
 * flag it stores decides the colors and bar widths that setData uses.
 */
package com.mm.components.chart.oxgen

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
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.chart.oxgen.render.RangeOxgenBarChartRenderer
import app.components.chart.gradient.ThresholdBarChartRenderer

class OxgenBarChart : BarChart {
    /**
     * Only enableRange writes this, and setData reads it. Until enableRange is called, the chart
     * keeps the renderer that BarChart created in its own init.
     */
    private var isRange = false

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
            // Granularity 1 keeps axis labels on whole x values, so the formatter set in
            // setxAxisFormat only receives whole-step positions.
            setGranularity(1f) //x标签间隔
            setDrawAxisLine(true) //x轴线
            setDrawGridLines(false) //启用x轴网格线
            setTextColor(Color.parseColor("#999999")) //x标签颜色
            setTextSize(11f) //x标签大小
            setYOffset(12f) // 标签偏移
        }
        //左侧Y轴显示
        mAxisLeft.apply {
            setEnabled(false) //左侧y轴关闭
        }
        //右侧Y轴显示
        mAxisRight.apply {
            // y范围
            setAxisMinimum(50f)
            // Range 50 to 105 with steps of at least 10. setxAxisFormat later attaches a formatter
            // that prints these values as percentages.
            setAxisMaximum(105f)
            setGranularity(10f)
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
            chartView = this@OxgenBarChart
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

    /**
     * Each call builds a new renderer bound to the chart's current animator and viewport handler.
     * In range mode, initGradientColors is called on the new renderer right after it is created.
     */
    fun enableRange(range: Boolean) {
        isRange = range
        if (isRange) {
            this.mRenderer = RangeOxgenBarChartRenderer(this, mAnimator, mViewPortHandler)
            (this.mRenderer as RangeOxgenBarChartRenderer).initGradientColors()
        } else {
            this.mRenderer = ThresholdBarChartRenderer(this, mAnimator, mViewPortHandler)
        }
    }

    //血氧柱状图
    fun setData(
        rangeId: Int,
        values: List<BarEntry>,
        onChartValueSelectedListener: OnChartValueSelectedListener
    ) {
        val barDataSet = BarDataSet(values, "").apply {
            setDrawValues(false)
            setAxisDependency(YAxis.AxisDependency.RIGHT)
            setHighLightAlpha(10)
        }
        if (isRange) {
            // Range mode gives the set two colors with the same RGB (AARRGGBB format). The first
            // is fully transparent and the second is opaque.
            barDataSet.setColors(arrayListOf<Int>(Color.parseColor("#00f49eba"), Color.parseColor("#fff49eba")));
        }
        val data = BarData(barDataSet)
        if (isRange) {
            // Bar width is a fraction of one x slot: rangeId 0, 1 and 2 give 0.3, 0.1 and 0.5. Any
            // other id leaves BarData's default width in place.
            when (rangeId) {
                0 -> {
                    data.setBarWidth(0.3f)
                }
                1 -> {
                    data.setBarWidth(0.1f)

                }
                2 -> {
                    data.setBarWidth(0.5f)

                }
            }
        } else {
            data.setBarWidth(0.3f)
        }
        setData(data)
        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    fun setxAxisFormat(data: ArrayList<String>) {
        mXAxis.apply {
            // A list of exactly 5 labels gets a fixed 24-slot axis (-0.5 to 24, 24 labels),
            // whatever the labels contain. Any other size gets one slot per label. For example, 7
            // labels give an axis from -0.5 to 6.5 with 7 labels, leaving half a slot beside the
            // first and last bars.
            if (data.size == 5) {
                setAxisMinimum(-0.5f)
                setAxisMaximum(24f)
                setLabelCount(24)
            } else {
                setAxisMinimum(-0.5f)
                setAxisMaximum((data.size - 0.5).toFloat())
                setLabelCount(data.size)
            }
            setValueFormatter(object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    // toInt truncates toward zero, so -0.5 maps to index 0. The list is captured
                    // by reference, so later changes to it alter the labels.
                    var index = value.toInt();
                    return ChartXAxisHelper.getXaixValue(data, index)
                }
            })
        }
        mAxisRight.setValueFormatter(object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Drops the fraction and appends a percent sign, so 90.0 becomes 90%.
                return "${value.toInt()}%"
            }
        })
    }
}
