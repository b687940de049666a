package com.mm.components.chart.hrv

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import c.m.c.a.f.m_2
import c.m.c.a.k.c_2
import c.y.d.b.d.a_2

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper

import c.m.c.a.g.l_2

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
     * Changes the given set in place and returns the same instance.
     */
    private fun changeRed(hrvlineDataSet: LineDataSet): LineDataSet {
        hrvlineDataSet.apply {
            u1(Color.parseColor("#FC4355"))
            b2(ContextCompat.getDrawable(context, R.drawable.component_shape_purple_fade))
        }
        return hrvlineDataSet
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
            e0(0f)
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
     * Runs from the base chart constructor, before initConfig and before this class's constructor
     * bodies. The renderer is set after super.init() so it replaces the default one.
     */
    override fun init() {
        super.init()
        mRenderer = a_2(this, mAnimator, viewPortHandler)
    }

    fun setData(hrvList: List<Entry>, onChartValueSelectedListener: c_2) {
        val set = LineDataSet(hrvList,"").apply {
            j(YAxis.AxisDependency.RIGHT)
            c2(1.3f)
            Z0(false)
            // A single entry gets its own settings; any other size, including an empty list, takes
            // the else branch.
            if (hrvList.size == 1) {
                j2(Color.parseColor("#FC4355"))
                s2(false)
                t2(true)
            } else {
                t2(false)
            }
            n0(true)
        }

        // changeRed runs after the size-based settings above, so its settings are applied last.
        val lineData = m_2(changeRed(set))
        // Resolves to the chart's own overload taking the data object, not to this method.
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
            // Fixed at 24 whatever the size of data; data only feeds the label text below.
            c0((24).toFloat())
            q0(24)
        }
        mXAxis.u0(object : l_2() {
            override fun getAxisLabel(value: Float, axis: c.m.c.a.e.a_2?): String {
                // value.toInt() truncates toward zero, so 3.7 gives index 3. The list is held by
                // reference, so later changes to it show in the labels.
                return ChartXAxisHelper.getXaixValue(data, value.toInt())
            }
        })

    }
}
