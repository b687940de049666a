package com.mm.components.chart.heart

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.app.components.renderer.combined.heart.HeartCombinedChartRenderer
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.mm.components.R
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.chart.heart.bean.CbarData
import com.mm.components.chart.heart.bean.ClineData
import com.mm.components.chart.heart.bean.CombinedBean

/**
 * Combined chart of heart readings with optional bars and one optional line, drawn with
 * HeartCombinedChartRenderer.
 */
class HeartCombinedChart : CombinedChart {

    /**
     * Only setData reads this, so a width chosen in setxAxisFormat takes effect only when
     * setxAxisFormat is called first.
     */
    private var mBarWidth = 0.2f

    constructor(context: Context) : super(context) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initConfig()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initConfig()
    }

    override fun init() {
        super.init()
        // The base chart constructor calls init() before this class's field initialisers and
        // initConfig run.
        mRenderer = HeartCombinedChartRenderer(this, mAnimator, mViewPortHandler)
    }

    private fun initConfig() {
        initChart()
        initLegend()
        initAxis()
    }

    private fun initChart() {
        description = null
        isDragEnabled = false
        setScaleEnabled(false)
        isDoubleTapToZoomEnabled = false
        setDrawGridBackground(true)
        setGridBackgroundColor(Color.parseColor("#FFFFFF"))
        setExtraBottomOffset(13f)
        // Lines come first in this order, so bars are painted over them.
        drawOrder = arrayOf(CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR)

        val markerView = MarkerView(context, R.layout.component_view_chart_select)
        markerView.d(-3f, 0f)
        markerView.setChartView(this@HeartCombinedChart)
        marker = markerView
    }

    private fun initLegend() {
        val legend = legend
        legend.g(false)
    }

    private fun initAxis() {
        val xAxis = xAxis
        xAxis.g(true)
        xAxis.A0(XAxis.XAxisPosition.BOTTOM)
        xAxis.l0(1f)
        xAxis.g0(true)
        xAxis.h0(false)
        xAxis.p0(1f)
        xAxis.n0(Color.parseColor("#EEEEEE"))
        xAxis.h(Color.parseColor("#999999"))
        xAxis.i(11f)
        xAxis.l(6f)

        val leftAxis = axisLeft
        leftAxis.g(false)

        val rightAxis = axisRight
        rightAxis.g(true)
        rightAxis.e0(0f)
        rightAxis.c0(240f)
        rightAxis.l0(20f)
        rightAxis.g0(false)
        rightAxis.h0(true)
        rightAxis.p0(1f)
        rightAxis.n0(Color.parseColor("#EEEEEE"))
        rightAxis.h(Color.parseColor("#999999"))
        rightAxis.i(11f)
        rightAxis.l(-3f)
    }

    fun setData(combinedBean: CombinedBean, onChartValueSelectedListener: OnChartValueSelectedListener) {

        val combinedData = CombinedData()

        // With no bar data, an empty BarData is still set, and mBarWidth is not applied.
        combinedBean.cBarData?.let {
            combinedData.a0(getBarData(it))
            combinedData.R().T(mBarWidth)
        } ?: kotlin.run {
            combinedData.a0(BarData())
        }

        // With no line data, no line set is added.
        combinedBean.cLineData?.let {
            combinedData.d0(getLineData(it))
        }

        data = combinedData

        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    private fun getBarData(data: CbarData): BarData {

        // Entries are sorted by i() before building each set, so the input lists may come
        // unsorted.
        var barDataSet1 = BarDataSet(data.barList1.sortedBy { it.i() }, "")
        barDataSet1.j(YAxis.AxisDependency.RIGHT)
        barDataSet1.Z0(false)
        // The first colour has alpha 00, so it is fully transparent. The two sets differ only in
        // their second colour: pink for barList1 and red for barList2.
        barDataSet1.w1(
            arrayListOf(
                Color.parseColor("#00f49eba"),
                Color.parseColor("#fff49eba")
            )
        )

        // barList2 is optional. When it is present, both sets go into one BarData; otherwise only
        // barList1 is used.
        data.barList2?.let {

            var barDataSet2 = BarDataSet(it.sortedBy { it.i() }, "")
            barDataSet2.j(YAxis.AxisDependency.RIGHT)
            barDataSet2.Z0(false)
            barDataSet2.w1(
                arrayListOf(
                    Color.parseColor("#00f49eba"),
                    Color.parseColor("#FFFF0000")
                )
            )

            return BarData(barDataSet1, barDataSet2)
        } ?: kotlin.run {
            return BarData(barDataSet1)
        }

    }


    private fun getLineData(data: ClineData): LineData{
        val lineSet = LineDataSet(data.lineList, "")
        lineSet.j(YAxis.AxisDependency.RIGHT)
        lineSet.Z0(false)
        lineSet.t2(data.drawableCircle)
        lineSet.n0(true)
        lineSet.U1(false)
        // The circle colour is set only when circles are drawn.
        if(data.drawableCircle){
            lineSet.j2(Color.parseColor("#FC4355"))
        }

        // A line with circles is always red. Without circles, fillDrawableType 0 gives red, and
        // any other value gives grey with a lighter fill.
        val lineDataSet = if(data.drawableCircle){
            changeRedLine(lineSet)
        }else{
            if(data.fillDrawableType==0){
                changeRedLine(lineSet)
            }else{
                changeGreyLine(lineSet)
            }
        }

        val mLineData = LineData()
        mLineData.a(lineDataSet)
        return mLineData
    }


    private fun changeRedLine(lineDataSet: LineDataSet): LineDataSet{
        lineDataSet.u1(Color.parseColor("#FC4456"))
        lineDataSet.b2(ContextCompat.getDrawable(context,R.drawable.component_shape_red_fade))
        return lineDataSet
    }

    private fun changeGreyLine(lineDataSet: LineDataSet): LineDataSet{
        lineDataSet.u1(Color.parseColor("#DCDCDC"))
        lineDataSet.b2(ContextCompat.getDrawable(context,R.drawable.component_shape_grey_fade_light))
        return lineDataSet
    }



    fun setxAxisFormat(data: ArrayList<String>){
        val xAxis = xAxis

        xAxis.e0(-0.5f)
        xAxis.c0((data.size - 0.5).toFloat())
        xAxis.q0(data.size)

        // More than 7 labels (month or year views) gives wide bars; day and week views get narrow
        // ones. The day view is not special-cased here, so it uses five slots, unlike
        // BloodPressureLineChart.
        mBarWidth = if(data.size>7){
            0.6f
        }else{
            0.15f
        }
        xAxis.u0 (object: ValueFormatter(){

            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return ChartXAxisHelper.getXaixValue(data,value.toInt())
            }
        })

    }
}
