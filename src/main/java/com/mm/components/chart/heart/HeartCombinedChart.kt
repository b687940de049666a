/*
 * A combined chart that draws up to two bar series and one filled line on a shared right-hand
 * scale of 0 to 240, using a custom renderer. setData takes a CombinedBean whose bar and line
 * parts are each optional, turns them into library data sets and attaches the selection listener.
 * setxAxisFormat fits the x range to a label list and also sets mBarWidth, which setData reads. It
 * must therefore run before setData for the new width to take effect.
 */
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

class HeartCombinedChart : CombinedChart {

    /**
     * Bar width in x-axis units, where one label slot is 1.0. It stays 0.2 until setxAxisFormat
     * changes it.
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

    /**
     * Called by the library's base constructor before initConfig, so the custom renderer is in
     * place before any configuration.
     */
    override fun init() {
        super.init()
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
        // The array order is the paint order: lines underneath, bars on top.
        drawOrder = arrayOf(CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR)

        val markerView = MarkerView(context, R.layout.component_view_chart_select)
        markerView.setOffset(-3f, 0f)
        markerView.setChartView(this@HeartCombinedChart)
        marker = markerView
    }

    private fun initLegend() {
        val legend = legend
        legend.setEnabled(false)
    }

    private fun initAxis() {
        val xAxis = xAxis
        xAxis.setEnabled(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setGranularity(1f)
        xAxis.setDrawAxisLine(true)
        xAxis.setDrawGridLines(false)
        xAxis.setGridLineWidth(1f)
        xAxis.setGridColor(Color.parseColor("#EEEEEE"))
        xAxis.setTextColor(Color.parseColor("#999999"))
        xAxis.setTextSize(11f)
        xAxis.setYOffset(6f)

        val leftAxis = axisLeft
        leftAxis.setEnabled(false)

        val rightAxis = axisRight
        rightAxis.setEnabled(true)
        rightAxis.setAxisMinimum(0f)
        rightAxis.setAxisMaximum(240f)
        // Granularity 20 keeps the gap between right-axis labels at 20 or more within the fixed
        // 0–240 range.
        rightAxis.setGranularity(20f)
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawGridLines(true)
        rightAxis.setGridLineWidth(1f)
        rightAxis.setGridColor(Color.parseColor("#EEEEEE"))
        rightAxis.setTextColor(Color.parseColor("#999999"))
        rightAxis.setTextSize(11f)
        rightAxis.setYOffset(-3f)
    }

    fun setData(combinedBean: CombinedBean, onChartValueSelectedListener: OnChartValueSelectedListener) {

        val combinedData = CombinedData()

        // Without bar data an empty BarData is still set, so the combined data always has a bar
        // part. Line data is added only when present.
        combinedBean.cBarData?.let {
            combinedData.setData(getBarData(it))
            // Width is applied after setData, using whatever mBarWidth holds at the time of this
            // call.
            combinedData.getBarData().setBarWidth(mBarWidth)
        } ?: kotlin.run {
            combinedData.setData(BarData())
        }

        combinedBean.cLineData?.let {
            combinedData.setData(getLineData(it))
        }

        data = combinedData

        invalidate()
        setOnChartValueSelectedListener(onChartValueSelectedListener)
    }

    /**
     * Builds one set from barList1 and, when barList2 is present, a second set whose second color
     * is red. Each set's color list pairs a fully transparent color (alpha 00) with an opaque one.
     * The returns inside let and run leave getBarData directly, because both are inline.
     */
    private fun getBarData(data: CbarData): BarData {

        // Entries are sorted by getX() before building each set, so the input lists may come
        // unsorted.
        var barDataSet1 = BarDataSet(data.barList1.sortedBy { it.getX() }, "")
        barDataSet1.setAxisDependency(YAxis.AxisDependency.RIGHT)
        barDataSet1.setDrawValues(false)
        barDataSet1.setColors(
            arrayListOf(
                Color.parseColor("#00f49eba"),
                Color.parseColor("#fff49eba")
            )
        )

        data.barList2?.let {

            var barDataSet2 = BarDataSet(it.sortedBy { it.getX() }, "")
            barDataSet2.setAxisDependency(YAxis.AxisDependency.RIGHT)
            barDataSet2.setDrawValues(false)
            barDataSet2.setColors(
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


    /**
     * A filled line on the right axis with no value text or highlight lines. Red styling is used
     * whenever circles are drawn, or when they are not and fillDrawableType is 0; any other
     * fillDrawableType gives grey.
     */
    private fun getLineData(data: ClineData): LineData{
        val lineSet = LineDataSet(data.lineList, "")
        lineSet.setAxisDependency(YAxis.AxisDependency.RIGHT)
        lineSet.setDrawValues(false)
        lineSet.setDrawCircles(data.drawableCircle)
        lineSet.setDrawFilled(true)
        lineSet.setDrawHighlightIndicators(false)
        if(data.drawableCircle){
            lineSet.setCircleColor(Color.parseColor("#FC4355"))
        }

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
        mLineData.addDataSet(lineDataSet)
        return mLineData
    }


    /**
     * Both style helpers change and return the same set, so lineSet and lineDataSet are one
     * object.
     */
    private fun changeRedLine(lineDataSet: LineDataSet): LineDataSet{
        lineDataSet.setColor(Color.parseColor("#FC4456"))
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(context,R.drawable.component_shape_red_fade))
        return lineDataSet
    }

    private fun changeGreyLine(lineDataSet: LineDataSet): LineDataSet{
        lineDataSet.setColor(Color.parseColor("#DCDCDC"))
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(context,R.drawable.component_shape_grey_fade_light))
        return lineDataSet
    }



    /**
     * Each label sits at an integer x from 0 to size-1, with half a slot of padding on each side.
     * There is no separate case for a five-label list here.
     */
    fun setxAxisFormat(data: ArrayList<String>){
        val xAxis = xAxis

        xAxis.setAxisMinimum(-0.5f)
        xAxis.setAxisMaximum((data.size - 0.5).toFloat())
        xAxis.setLabelCount(data.size)

        // More than 7 labels, as with the 12-month or 28–31-day lists, gives wide 0.6 bars. Seven
        // or fewer gives thin 0.15 bars, so 7 labels give 0.15 and 12 give 0.6.
        mBarWidth = if(data.size>7){
            0.6f
        }else{
            0.15f
        }
        xAxis.setValueFormatter (object: ValueFormatter(){

            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return ChartXAxisHelper.getXaixValue(data,value.toInt())
            }
        })

    }
}
