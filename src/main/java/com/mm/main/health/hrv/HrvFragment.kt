/*
 * Shows heart rate variability for one time range: the guide view holds the range type and date,
 * and fetchChartData clears the previous selection. It then picks the line chart for type 0 or the
 * bar chart otherwise and asks HrvViewModel for data between the guide's start and end dates. A
 * successful response is passed back to the view model for parsing and also fills the analysis
 * summary, while the line and bar LiveData are pushed to their charts. A tapped chart point goes
 * through onValueSelected to the view model, and its selection LiveData then updates the selected
 * time and value labels.
 */
package com.mm.main.health.hrv

import android.view.View
import androidx.lifecycle.Observer
import com.mm.core.mvvm.Inject
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.guide.TimeGuideView
import com.mm.data.bean.app.HrvRsp
import com.mm.main.R
import com.mm.main.health.BaseHealthFragment
import com.mm.main.vm.HrvViewModel
import kotlinx.android.synthetic.main.fragment_hrv.*
import java.util.Date

/**
 * hrv
 */
class HrvFragment : BaseHealthFragment(), TimeGuideView.OnClickGuideListener, OnChartValueSelectedListener {

    /**
     * Must be assigned before dataObserver or fetchChartData first read it, since reading an
     * unassigned lateinit property throws.
     */
    @Inject
    lateinit var mHrvViewModel: HrvViewModel

    override fun getLayoutId(): Int = R.layout.fragment_hrv

    override fun initListener() {
        super.initListener()
        // Date or range changes in the guide come back through onDateChanged, which refetches.
        hrv_tgv_guide.setOnClickGuideListener(this)
    }


    override fun initRealData() {
        // The guide is initialised first because fetchChartData reads its start and end dates for
        // the request.
        hrv_tgv_guide.init(mCurType, mCurDate)
        fetchChartData(mCurType, mCurDate)
    }

    override fun dataObserver() {
        super.dataObserver()
        // Only successful results reach this block; a null payload is skipped, leaving the charts
        // and summary as they were.
        quickObserveSuccess(mHrvViewModel.mHrvData) {
            it?.let {
                // The chart list is parsed according to mCurType, while the summary fields are
                // filled from the same response directly.
                mHrvViewModel.parseHrvData(mCurType, it.chartList)
                initAnalyzeData(it)
            }
        }
        mHrvViewModel.mDayLineData.observe(this, Observer {
            // Passing this fragment as the listener routes point taps to onValueSelected.
            hrv_line_chart.setData(it, this)
        })

        mHrvViewModel.mDaysBarData.observe(this, Observer {
            hrv_bar_chart.setData(it, this)
        })

        mHrvViewModel.mXaxisSelectBean.observe(this, Observer {
            hrv_tgv_guide.selectTimeView.text = it.time
            // The average tip is shown only for range types other than 0.
            if (mCurType == 0) {
                hrv_tv_avg_tip.visibility = View.INVISIBLE
            } else {
                hrv_tv_avg_tip.visibility = View.VISIBLE
            }
            hrv_tv_select_value.text = it.ext1
            hrv_tv_select_value_unit.visibility = View.VISIBLE
        })


    }


    private fun fetchChartData(type: Int, date: Date) {
        //reset select data
        hrv_tgv_guide.selectTimeView.text = ""
        hrv_tv_avg_tip.visibility = View.INVISIBLE
        hrv_tv_select_value.text = getString(R.string.str_defalut_value_more)
        hrv_tv_select_value_unit.visibility = View.INVISIBLE
        // Type 0 uses the line chart and every other type the bar chart; only the visible chart
        // gets the x-axis format for this type and date.
        if (type == 0) {
            hrv_line_chart.visibility = View.VISIBLE
            hrv_bar_chart.visibility = View.GONE
            hrv_line_chart.setxAxisFormat(ChartXAxisHelper.getXaixFormatData(type, date))
        } else {
            hrv_line_chart.visibility = View.GONE
            hrv_bar_chart.visibility = View.VISIBLE
            hrv_bar_chart.setxAxisFormat(ChartXAxisHelper.getXaixFormatData(type, date))
        }
        // The date range is read from the guide view rather than from the date argument, so the
        // guide must already hold the new selection.
        mHrvViewModel.getHrvData(hrv_tgv_guide.getStartDate(), hrv_tgv_guide.getEndDate(), mCurType)

    }

    override fun onDateChanged(type: Int, date: Date) {
        fetchChartData(type, date)
    }

    /**
     * Only the x value of the tapped entry is sent; the view model resolves it into the bean the
     * selection observer displays.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if (e != null) {
            mHrvViewModel.getXaxisSelectInfo(e.getX(), mCurType)
        }
    }

    /**
     * Clearing a selection leaves the last selected labels in place.
     */
    override fun onNothingSelected() {
    }

    /**
     * init hrv analyze data
     */
    private fun initAnalyzeData(hrvRsp: HrvRsp?) {
        // A null response leaves the summary untouched.
        hrvRsp?.let {

            // Type 0 shows the latest reading; other types show the mid value plus the body-age
            // bar.
            if (mCurType == 0) {
                hrv_tv_analyze_value_tip.text = getString(R.string.str_hrv_lastest_value)
                //当天数据
                val value = hrvRsp.analyzeData.latest?.toInt()
                value?.let {
                    hrv_analyze_summary.visibility = View.VISIBLE
                    hrv_tv_analyze_value.text = value.toString()
                    hrv_tv_extremum.text =
                        String.format(
                            getString(R.string.str_hrv_miax_value),
                            hrvRsp.analyzeData.min,
                            hrvRsp.analyzeData.max
                        )
                } ?: let {
                    hrv_analyze_summary.visibility = View.GONE
                }
            } else {
                hrv_tv_analyze_value_tip.text = getString(R.string.str_hrv_average_mutations)
                //其他时间范围数据
                val value = hrvRsp.analyzeData.mid?.toInt()
                value?.let {
                    hrv_analyze_summary.visibility = View.VISIBLE
                    hrv_cl_analyze.visibility = View.VISIBLE
                    hrv_tv_analyze_value.text = value.toString()
                    hrv_tv_extremum.text =
                        String.format(
                            getString(R.string.str_hrv_miax_value),
                            hrvRsp.analyzeData.min,
                            hrvRsp.analyzeData.max
                        )
                    // bodyAge sets the progress bar directly and is also formatted into its label.
                    val bodyAge = hrvRsp.analyzeData.bodyAge
                    hrv_asb_age.progress = bodyAge
                    hrv_asb_age.setLabelText(
                        String.format(getString(R.string.str_hrv_body_age), bodyAge)
                    )
                } ?: let {
                    // Without a mid value both the summary and the analysis block are hidden.
                    hrv_analyze_summary.visibility = View.GONE
                    hrv_cl_analyze.visibility = View.GONE
                }
            }
        }
    }

}
