package com.mm.components.chart.hrv

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import c.m.c.a.f.a_2
import c.m.c.a.f.b_2
import c.m.c.a.k.c_2

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.chart.render.BarRoundChartRenderer

import c.m.c.a.g.l_2

import java.util.ArrayList

class HrvBarChart: BarChart {
    /**
     * Read only in setData, so setxAxisFormat must run before setData for its width to apply;
     * until then 0.2f is used.
     */
    private var mBarWidth = 0.2f
    /**
     * The first colour has zero alpha, so it is fully transparent.
     */
    private val mBarColors = mutableListOf<Int>(Color.parseColor("#00000000"),Color.parseColor("#F49EBA"))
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

    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }

    private fun initLegend() {
        mLegend.g(false)
    }

    private fun initAxis() {
        mXAxis.apply {
            g(true)
            A0(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM)
            l0(1f)
            g0(true)
            h0(false)
            p0(1f)
            n0(Color.parseColor("#EEEEEE"))
            h(Color.parseColor("#999999"))
            i(11f)
            l(6f)
        }

        mAxisLeft.apply {
            g(false)
        }

        mAxisRight.apply {
            g(true)
            e0(0f)
            c0(100f)
            l0(10f)
            g0(false)
            h0(true)
            p0(1f)
            n0(Color.parseColor("#EEEEEE"))
            h(Color.parseColor("#999999"))
            i(11f)
            l(-3f)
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
        mv.d(-3f, 0f)
        mv.setChartView(this)
        marker = mv
    }

    /**
     * The base chart constructor calls this before this class's properties are initialised, so it
     * must not read mBarWidth or mBarColors. The renderer is set after super.init() so it replaces
     * the default one.
     */
    override fun init() {
        super.init()
        mRenderer = BarRoundChartRenderer(this, mAnimator, viewPortHandler)
    }

    fun setData(hrvList: List<BarEntry>, onChartValueSelectedListener: c_2) {
        val dateSet: b_2 = b_2(hrvList, "").apply {
            j(YAxis.AxisDependency.RIGHT)
            Z0(false)
            w1(mBarColors)
            Y1(10)
        }
        val dataSet: a_2 = a_2().apply {
            a(dateSet)
            T(mBarWidth)
        }
        // Resolves to the chart's own overload taking the data object, not to this method.
        setData(dataSet)
        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    fun setxAxisFormat(data: ArrayList<String>) {
        mXAxis.apply {
            e0(-0.5f)
            // For example, seven labels give -0.5 and 6.5, half a step beyond the first and last
            // index.
            c0((data.size - 0.5).toFloat())
            q0(data.size)
        }
        // Eight or more labels give 0.3f; seven or fewer, including none, give 0.15f.
        mBarWidth = if (data.size > 7) 0.3f else 0.15f

        mXAxis.u0(object : l_2() {
            override fun getAxisLabel(value: Float, axis: c.m.c.a.e.a_2?): String {
                // value.toInt() truncates toward zero, so -0.5 and 0.9 both map to index 0. The
                // list is held by reference, not copied.
                return ChartXAxisHelper.getXaixValue(data, value.toInt())
            }
        })
    }


}
