/*
 * Shows weight data in two modes: a one-day summary when the current type is 0, and otherwise a
 * multi-day view with a grid of types and a bar or line chart. initRealData sets up the time guide
 * and calls fetchChartData, which picks the layout and asks the view model for data between the
 * guide's start and end dates. The response reaches dataObserver, which passes it to initDayData
 * or initDaysData. Picking a type calls getDaysChart, whose results come back as bar or line data.
 * Tapping a chart point calls getXaxisSelectInfo, and its result fills the weight or body-fat
 * panel.
 */
package com.mm.main.health.weight

import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import com.didi.drouter.api.DRouter
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.guide.TimeGuideView
import com.mm.data.bean.app.WeightChartBean
import com.mm.data.bean.app.WeightRsp
import com.mm.data.bean.app.WeightTypeBean
import com.mm.main.R
import com.mm.main.adapter.WeightTypeAdapter
import com.mm.main.health.BaseHealthFragment
import com.mm.main.vm.WeightViewModel

import kotlinx.android.synthetic.main.fragment_weight.*

import java.util.Date

class WeightFragment : BaseHealthFragment(),
    TimeGuideView.OnClickGuideListener, OnChartValueSelectedListener {
    /**
     * Created in initView; initListener and the data handlers use it, so initView has to run
     * before them.
     */
    private lateinit var mWeightTypeAdapter: WeightTypeAdapter
    /**
     * Index of the highlighted type item. updateItemStyle reads it to clear the old highlight, and
     * the x-axis observer uses it to choose between the weight panel (0) and the fat panel.
     */
    private var mLastWeightTypePos = 0

    @Inject
    lateinit var mWeightViewModel: WeightViewModel

    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mWeightViewModel.mWeightData) { weightRsp ->
            weightRsp?.run {
                // Type 0 is the single-day mode, as in the doc comment on fetchChartData.
                if (mCurType == 0) {
                    initDayData(this)
                } else {
                    initDaysData(this)
                }
            }
        }
        mWeightViewModel.mWeightBarData.observe(this, {
            // Passing this fragment as the listener sends point taps to onValueSelected.
            weight_bar_chart.setData(it.toMutableList(), this)
        })

        mWeightViewModel.mWeightLineData.observe(this, {
            weight_line_chart.setData(it, this)
        })

        mWeightViewModel.mXaxisSelectBean.observe(this, {
            weight_tgv_guide.selectTimeView.text = it.time
            // ext1 holds the WeightChartBean as JSON text, which is parsed here.
            var chartBean = JsonUtils.fromJson(it.ext1, WeightChartBean::class.java)
            //更新隐藏默认text
            weight_tv_select_default.visibility = View.GONE
            //根据类型更新选择样式
            if (mLastWeightTypePos == 0) {
                weight_cl_weight.visibility = View.VISIBLE
                weight_cl_fat.visibility = View.GONE
                // toInt truncates, so 65.8 is shown as 65.
                weight_tv_weight_select_value.text = chartBean.weight.toInt().toString()
                weight_tv_bmi_select_value.text = "${getString(R.string.str_weight_bmi).format(chartBean.bmi.toString(),chartBean.levelName)}"
            } else {
                weight_cl_weight.visibility = View.GONE
                weight_cl_fat.visibility = View.VISIBLE
                // The fraction is turned into a percent by moving the decimal point on its text
                // form, with no floating multiplication: 0.235 gives 23.5, and toInt makes it 23.
                weight_tv_fat_select_value.text = chartBean.bodyFatRate.toString().toBigDecimal().movePointRight(2).toInt().toString()
            }
        })
    }

    override fun initView() {
        super.initView()

        weight_tv_weight_select_value.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_fat_select_value.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_value.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_unit.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_fat_percent.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_standard.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_idle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_changed.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_target.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_trend.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_trend_weight.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        weight_tv_trend_fat.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        mWeightTypeAdapter = WeightTypeAdapter()
        weight_rv_type.overScrollMode = View.OVER_SCROLL_NEVER
        val itemAnimator = weight_rv_type.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        weight_rv_type.adapter = mWeightTypeAdapter
        weight_rv_type.layoutManager = GridLayoutManager(requireContext(), 2)

    }

    override fun initListener() {
        super.initListener()
        weight_tgv_guide.setOnClickGuideListener(this)

        // The highlight moves before the chart request, so mLastWeightTypePos already matches the
        // new type when a chart point is later selected.
        mWeightTypeAdapter.setOnItemClickListener { adapter, _, position ->
            updateItemStyle(position)
            val item = adapter.getItem(position) as WeightTypeBean
            getDaysChart(item.type)
        }

        weight_tv_input.setOnClickListener {
            DRouter.build("/health/record/detail")
                .putExtra("KEY_HEALTH_RECORD_TYPE", 108)
                .start()
        }

        weight_tv_target_setting.setOnClickListener { DRouter.build("/health/weight/target").start() }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_weight
    }

    override fun initRealData() {
        // The guide must be set up first, because fetchChartData reads its start and end dates.
        weight_tgv_guide.init(mCurType, mCurDate)
        fetchChartData(mCurType, mCurDate)
    }

    override fun onDateChanged(type: Int, date: Date) {
        fetchChartData(type, date)
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if (e != null) {
            // The x value goes to the view model with the current type. The result arrives through
            // mXaxisSelectBean.
            val i = e.getX()
            mWeightViewModel.getXaxisSelectInfo(i, mCurType)
        }
    }

    override fun onNothingSelected() {

    }

    private fun initDayData(weightRsp: WeightRsp) {
        weightRsp.chartList?.let {
            // An empty list shows placeholders. The return leaves initDayData itself, since let is
            // inline, so the analyzeData texts below are not updated. A null list skips this
            // block, and those texts are still set.
            if (it.size == 0) {
                weight_wsb_progress.setProgress(0)
                weight_tv_bmi.visibility = View.INVISIBLE
                weight_tv_value.text = getString(R.string.str_defalut_value_single)
                weight_tv_unit.visibility = View.GONE
                weight_tv_fat_percent.visibility = View.INVISIBLE
                weight_tv_standard.visibility = View.INVISIBLE
                weight_ll_change.visibility = View.GONE
                return
            }

            weight_tv_bmi.visibility = View.VISIBLE
            weight_tv_unit.visibility = View.VISIBLE
            weight_tv_fat_percent.visibility = View.VISIBLE
            weight_tv_standard.visibility = View.VISIBLE
            weight_ll_change.visibility = View.VISIBLE

            // Only the first record fills the day panel.
            it[0].run {
                weight_tv_value.text = this.weight.toString()
                // Unlike the selected-point panel, this multiplies the double directly and keeps
                // its decimals.
                weight_tv_fat_percent.text = getString(R.string.str_weight_fat_precent).format((bodyFatRate * 100).toString())
                weight_tv_standard.text = getString(R.string.str_weight_standard).format(standardWeight.toInt().toString())
                weight_tv_bmi.text = getString(R.string.str_weight_bmi).format(bmi.toString(), levelName)
                weightRsp.analyzeData?.let { analyzeData ->
                    weight_wsb_progress.setProgress((weight / analyzeData.targetWeight * 100).toInt())
                }
            }
        }
        // Filled whenever analyzeData exists, unless the empty-list return above has already left
        // the method.
        weightRsp.analyzeData?.run {
            weight_tv_idle.text = this.realWeight.toString()
            weight_tv_changed.text = this.weightTrend.toString()
            weight_tv_target.text = this.targetWeight.toString()
        }
    }

    private fun initDaysData(weightRsp: WeightRsp) {
        // A null list skips this block, but the type-0 chart is still requested at the end.
        weightRsp.typeList?.let {
            if (it.size == 0) {
                weight_rv_type.visibility = View.GONE
                //趋势数据
                weight_tv_trend.visibility = View.GONE
                weight_ll_trend.visibility = View.GONE
            } else {
                weight_rv_type.visibility = View.VISIBLE
                weight_tv_trend.visibility = View.VISIBLE
                weight_ll_trend.visibility = View.VISIBLE

                // The first item is preselected and the index reset for each new list, so
                // updateItemStyle never clears an item from an older list.
                it[0].selected = true
                mLastWeightTypePos = 0
                mWeightTypeAdapter.setNewInstance(it.toMutableList())

                weightRsp.analyzeData?.run {
                    weight_tv_trend_weight.text =
                        getString(R.string.str_weight_trend_weight).format(this.weightTrend)
                    weight_tv_trend_fat.text =
                        getString(R.string.str_common_precent).format(this.fatTrend.toString().toBigDecimal().movePointRight(2).toInt().toString())
                }
            }
        }
        // Runs in every case, including an empty or null typeList.
        getDaysChart(0)
    }

    private fun getDaysChart(weightType: Int) {
        // Clears the previous point selection. Both value panels stay hidden until a new point is
        // tapped.
        weight_tv_select_default.visibility = View.VISIBLE
        weight_tgv_guide.selectTimeView.text = ""

        weight_cl_weight.visibility = View.GONE
        weight_cl_fat.visibility = View.GONE

        // Type 0 uses the bar chart and its legend. Every other type uses the line chart.
        if (weightType == 0) {
            weight_bar_chart.visibility = View.VISIBLE
            weight_line_chart.visibility = View.GONE
            weight_clv_bar_legend.visibility = View.VISIBLE
        } else {
            weight_bar_chart.visibility = View.GONE
            weight_line_chart.visibility = View.VISIBLE
            weight_clv_bar_legend.visibility = View.GONE
        }

        mWeightViewModel.getWeightChartData(weightType)
    }

    /**
     * @param type 时间类型 0=日
     * @param date Date
     */
    private fun fetchChartData(type: Int, date: Date) {
        weight_tgv_guide.selectTimeView.text = ""
        if (type == 0) {
            weight_day_layout.visibility = View.VISIBLE
            weight_days_layout.visibility = View.GONE
        } else {
            weight_day_layout.visibility = View.GONE
            weight_days_layout.visibility = View.VISIBLE
            // Only the multi-day charts need x-axis labels for the chosen range, and both charts
            // get the same format.
            weight_bar_chart.setxAxisFormat(ChartXAxisHelper.getXaixFormatData(type, date))
            weight_line_chart.setxAxisFormat(ChartXAxisHelper.getXaixFormatData(type, date))
        }
        // The dates come from the guide, so the guide must already be set up for this type and
        // date.
        mWeightViewModel.getWeightData(weight_tgv_guide.getStartDate(), weight_tgv_guide.getEndDate(), mCurType)
    }

    private fun updateItemStyle(position: Int) {
        // mLastWeightTypePos must be a valid index in the adapter's current list, and initDaysData
        // keeps it that way by resetting it to 0.
        val mLastItem = mWeightTypeAdapter.getItem(mLastWeightTypePos)
        mLastItem.selected = false
        mWeightTypeAdapter.notifyItemChanged(mLastWeightTypePos)

        val curItem = mWeightTypeAdapter.getItem(position)
        curItem.selected = true
        mWeightTypeAdapter.notifyItemChanged(position)

        mLastWeightTypePos = position
    }

}
