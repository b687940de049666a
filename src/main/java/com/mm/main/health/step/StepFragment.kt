/*
 * Displays step data for a selected period: summary totals, a bar chart and, for period types
 * other than 0, a record list. initRealData and date changes from the guide view both go through
 * fetchChartData. That method resets the selected-value header, sets the chart's x-axis format for
 * the type and date, and requests data between the guide's start and end dates. Results come back
 * through three observed view-model values. The raw response fills the summary and record list and
 * is passed back to be parsed into bar data. The bar data is drawn and then the latest value is
 * requested. A chosen chart point yields the time and value shown in the header.
 */
package com.mm.main.health.step

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.mm.core.mvvm.Inject
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.guide.TimeGuideView
import com.mm.data.bean.app.AnalyzeData
import com.mm.data.bean.app.StepRsp
import com.mm.main.R
import com.mm.main.adapter.StepRecordAdapter
import com.mm.main.health.BaseHealthFragment
import com.mm.main.vm.StepViewModel

import kotlinx.android.synthetic.main.fragment_step.view.*

import java.util.Date

class StepFragment : BaseHealthFragment(),
        TimeGuideView.OnClickGuideListener, OnChartValueSelectedListener {
    @Inject
    lateinit var mStepViewModel: StepViewModel
    private lateinit var mStepRecordAdapter: StepRecordAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_step
    }

    override fun initView() {
        super.initView()
        mStepRecordAdapter = StepRecordAdapter()
        view!!.step_rv_record.adapter = mStepRecordAdapter
        view!!.step_rv_record.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun initListener() {
        super.initListener()
        view!!.step_tgv_guide.setOnClickGuideListener(this)
    }

    override fun initRealData() {
        // The guide view is initialised before fetchChartData runs, because that method reads its
        // start and end dates.
        view!!.step_tgv_guide.init(mCurType, mCurDate)
        fetchChartData(mCurType, mCurDate)

    }

    private fun fetchChartData(type: Int, date: Date) {
        // Clears any previous selection so a value from the old period is not left in the header;
        // the unit stays hidden until a bar is selected again.
        view!!.step_tgv_guide.selectTimeView.text = ""
        view!!.step_tv_select_value.text = getString(R.string.str_defalut_value_more)
        view!!.step_tv_select_value_unit.visibility = View.INVISIBLE
        view!!.step_bar_chart.setxAxisFormat(ChartXAxisHelper.getXaixFormatData(type, date))
        // Sends mCurType as the period type, with start and end dates taken from the guide view.
        mStepViewModel.getStepData(view!!.step_tgv_guide.getStartDate(), view!!.step_tgv_guide.getEndDate(), mCurType)
    }

    override fun dataObserver() {
        super.dataObserver()
        mStepViewModel.mStepData.observe(this) { data ->
            data?.let {
                initAnalyze(data.analyzeData)
                initRecord(data)
                mStepViewModel.parseStepData(data.chartList.toMutableList())
            }

        }
        mStepViewModel.mStepBarData.observe(this) { data ->
            view!!.step_bar_chart.setData(data, this)
            mStepViewModel.getLastestData(mCurType)
        }
        mStepViewModel.mXaxisSelectBean.observe(this) {
            view!!.step_tgv_guide.selectTimeView.text = it.time
            view!!.step_tv_select_value.text = it.ext1
            view!!.step_tv_select_value_unit.visibility = View.VISIBLE
        }
    }

    private fun initAnalyze(analyzeData: AnalyzeData) {
        // A total of 0 counts as no data, so both total and average show the placeholder string
        // rather than 0.
        if (analyzeData.totalStep != 0) {
            view!!.step_tv_tatal.text = analyzeData.totalStep.toString()
            view!!.step_tv_average.text = analyzeData.averageStep.toString()
        } else {
            view!!.step_tv_tatal.text = getString(R.string.str_defalut_value_more)
            view!!.step_tv_average.text = getString(R.string.str_defalut_value_more)
        }

    }

    private fun initRecord(stepRsp: StepRsp) {
        // Type 0 never shows the record section. Other types show it only when recordList has
        // entries; for example, type 1 with three records shows three rows.
        if (mCurType == 0) {
            view!!.step_ll_record.visibility = View.GONE
        } else {
            if (stepRsp.recordList.size == 0) {
                view!!.step_ll_record.visibility = View.GONE
            } else {
                view!!.step_ll_record.visibility = View.VISIBLE
                mStepRecordAdapter.setList(stepRsp.recordList)
            }
        }

    }

    override fun onDateChanged(type: Int, date: Date) {
        fetchChartData(type, date)
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        e?.let {
            // Only the entry's x value and mCurType are passed on, and a null entry is ignored.
            mStepViewModel.getXaxisSelectInfo(e.getX(), mCurType)
        }

    }

    override fun onNothingSelected() {
    }

}
