/*
 * Shows heart data for the period picked in the time guide view. It uses a line chart when the
 * date type is 0 and a combined chart for any other type. fetchChartData picks and formats the
 * chart, then asks the view model for data over the guide's start and end dates. The observers in
 * dataObserver draw the charts, the summary and the record list from the results. Tapping a chart
 * point requests selection info, which fills the selection views. The shared mCurType decides the
 * request type, the adapter's date type and the selection tip.
 */
package com.mm.main.health.heart

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.mm.core.mvvm.Inject
import com.github.mikephil.charting.data.Entry
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.guide.TimeGuideView
import com.mm.data.bean.app.HeartRsp
import com.mm.main.R
import com.mm.main.adapter.HeartRecordAdapter
import com.mm.main.health.BaseHealthFragment
import com.mm.main.vm.HeartViewModel

import kotlinx.android.synthetic.main.fragment_heart.*

import java.util.Date

class HeartFragment : BaseHealthFragment(), TimeGuideView.OnClickGuideListener,OnChartValueSelectedListener {

    @Inject
    lateinit var mHeartViewModel: HeartViewModel

    private lateinit var mHeartRecordAdapter:HeartRecordAdapter

    /**
     * Clears any earlier selection first, so old values do not stay after the chart is rebuilt.
     */
    private fun fetchChartData(dateType:Int,date:Date){
        resetClickChartValue()
        if (dateType == 0) {
            heart_line_chart.visibility = View.VISIBLE
            heart_combined_chart.visibility = View.GONE
            heart_line_chart.setxAxisFormat(ChartXAxisHelper.getXaixFormatData(dateType,date))
        } else {
            heart_line_chart.visibility = View.GONE
            heart_combined_chart.visibility = View.VISIBLE
            heart_combined_chart.setxAxisFormat(ChartXAxisHelper.getXaixFormatData(dateType,date))
        }
        // The start and end dates are read from heart_tgv_guide, so the guide must already be set
        // to the wanted period.
        mHeartViewModel.getHeartData(heart_tgv_guide.getStartDate(),heart_tgv_guide.getEndDate(),mCurType)
    }

    @SuppressLint("SetTextI18n")
    private fun initHeartAnalyze(heartRsp:HeartRsp){
        val heartTypeList = heartRsp.heartTypeList
        // A null or empty list takes the no-data branch.
        if (heartTypeList.isNullOrEmpty()) {
            //无数据
            heart_ll_record.visibility = View.GONE
            heart_tv_average.text = getString(R.string.str_defalut_value_more)
            heart_tv_range.text = getString(R.string.str_defalut_value_more)
        }
        else {
            //有数据
            heart_ll_record.visibility = View.VISIBLE
            // The list is known to be non-empty here, and only its first entry feeds the average
            // and range.
            val firstHeartTypeInfo = heartTypeList?.get(0)
            heart_tv_average.text = firstHeartTypeInfo?.value.toString()
            // A min of 60 and a max of 100 show as "60~100".
            heart_tv_range.text = "${firstHeartTypeInfo?.min}~${firstHeartTypeInfo?.max}"
            // The record list is refreshed only when type data exists, so on the no-data branch
            // the list is hidden but keeps its old items.
            mHeartRecordAdapter.setList(heartRsp.recordList)
        }
    }

    private fun resetClickChartValue(){
        heart_tgv_guide.selectTimeView.text = ""
        heart_tv_select_tip.text = ""
        heart_tv_select_value.text = getString(R.string.str_defalut_value_more)
        heart_tv_select_unit.text = ""
    }

    override fun dataObserver() {
        super.dataObserver()
        // Only non-null responses are handled. Each one is parsed into chart data for the current
        // type and also fills the summary views.
        quickObserveSuccess(mHeartViewModel.mHeartData){
            if (it != null) {
                mHeartViewModel.parseHeartChart(mCurType,0,it)
                initHeartAnalyze(it)
            }
        }
        // Both chart observers redraw their chart and then ask for the latest data for the current
        // type.
        mHeartViewModel.mDayRangeLineData.observe(this){
            heart_line_chart.setData(it,this)
            mHeartViewModel.getLastestData(mCurType)
        }
        mHeartViewModel.mDaysCombinedData.observe(this){
            heart_combined_chart.setData(it,this)
            mHeartViewModel.getLastestData(mCurType)
        }
        mHeartViewModel.mXaxisSelectBean.observe(this){
            heart_tgv_guide.selectTimeView.text = it.time
            heart_tv_select_value.text = it.ext1
            // For type 0 no tip is shown. Other types label the value as a day average.
            if(mCurType == 0){
                heart_tv_select_tip.text = ""
            }else{
                heart_tv_select_tip.text = getString(R.string.str_heart_select_day_average)
            }
            heart_tv_select_unit.text = getString(R.string.str_common_count_minutes)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_heart

    override fun initListener() {
        super.initListener()
        heart_tgv_guide.setOnClickGuideListener(this)
    }

    /**
     * heart_tgv_guide is initialized before fetchChartData, which reads its start and end dates.
     */
    override fun initRealData() {
        mHeartRecordAdapter.setDateType(mCurType)
        heart_tgv_guide.init(mCurType,mCurDate)
        fetchChartData(mCurType,mCurDate)
    }

    override fun initView() {
        super.initView()
        mHeartRecordAdapter = HeartRecordAdapter()
        heart_rv_record.adapter = mHeartRecordAdapter
        heart_rv_record.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun onDateChanged(type: Int, date: Date) {
        fetchChartData(type,date)
    }

    /**
     * The entry's x value is passed as the index of the selected point. A null entry is ignored.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if (e != null) {
            val index = e.getX()
            mHeartViewModel.getSelectInfo(mCurType,0,index)
        }
    }

    /**
     * Left empty, so the selection views keep their last values when nothing is selected.
     */
    override fun onNothingSelected() {

    }

}
