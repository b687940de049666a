/*
 * Shows sleep data for a period picked in a TimeGuideView, drawing a rectangle-area chart when the
 * current type is 0 and a bar chart otherwise, with a record list below. A date change goes
 * through fetchChartData, which asks SleepViewModel for data between the guide's start and end
 * dates. dataObserver hands each response back to the view model for parsing and receives the
 * parsed chart data through separate LiveData fields. Taps on either chart end in showDuration,
 * which writes hours and minutes. The mCurType and mCurDate fields come from BaseHealthFragment
 * and decide which chart and which adapter are used.
 */
package com.mm.main.health.sleep

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.core.mvvm.Inject
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.chart.sleep.area.SleepRectBarBean
import com.mm.components.chart.sleep.area.SleepRectBarChart
import com.mm.components.chart.sleep.bar.SleepBarChart
import com.mm.components.guide.TimeGuideView
import com.mm.data.bean.app.SleepRsp
import com.mm.main.R
import com.mm.main.adapter.SleepDayRecordAdapter
import com.mm.main.adapter.SleepMoreRecordAdapter
import com.mm.main.health.BaseHealthFragment
import com.mm.main.vm.SleepViewModel
import java.util.Date

class SleepFragment : BaseHealthFragment(), TimeGuideView.OnClickGuideListener,
    SleepRectBarChart.OnClickAreaListener, OnChartValueSelectedListener {

    @Inject
    lateinit var mSleepViewModel: SleepViewModel

    /**
     * Used for the record list when the type is 0. It is created once in initView and reused on
     * every response, so initRecord needs initView to have run first.
     */
    private lateinit var mSleepDayRecordAdapter: SleepDayRecordAdapter
    /**
     * Used for the record list for any type other than 0, with the same lifetime as the day
     * adapter.
     */
    private lateinit var mSleepMoreRecordAdapter: SleepMoreRecordAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_sleep
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<TimeGuideView>(R.id.sleep_tgv_guide).setOnClickGuideListener(this)
    }

    override fun initRealData() {
        // The guide has to be set up before fetchChartData runs, because the request range is read
        // from the guide's getStartDate and getEndDate.
        view!!.findViewById<TimeGuideView>(R.id.sleep_tgv_guide).init(mCurType, mCurDate)
        // Only one chart is visible at a time: the area chart for type 0 and the bar chart for
        // every other type.
        if (mCurType == 0) {
            view!!.findViewById<SleepBarChart>(R.id.sleep_bar_chart).visibility = View.GONE
            view!!.findViewById<SleepRectBarChart>(R.id.sleep_rbc_chart).visibility = View.VISIBLE
        } else {
            view!!.findViewById<SleepBarChart>(R.id.sleep_bar_chart).visibility = View.VISIBLE
            view!!.findViewById<SleepRectBarChart>(R.id.sleep_rbc_chart).visibility = View.GONE
        }
        view!!.findViewById<TextView>(R.id.sleep_tv_select_status).text = getString(R.string.str_sleep_total)
        fetchChartData(mCurType, mCurDate)
    }


    override fun initView() {
        super.initView()
        mSleepDayRecordAdapter = SleepDayRecordAdapter()
        mSleepMoreRecordAdapter = SleepMoreRecordAdapter()
    }

    override fun onDateChanged(type: Int, date: Date) {
        fetchChartData(type, date)
    }

    private fun fetchChartData(type: Int, date: Date) {
        // Clears the selected time and resets the status colour, so text left from a tap on the
        // previous period does not stay on screen while new data loads.
        view!!.findViewById<TimeGuideView>(R.id.sleep_tgv_guide).selectTimeView.text = ""
        view!!.findViewById<TextView>(R.id.sleep_tv_select_status).setTextColor(Color.parseColor("#000000"))
        mCurDate = date
        // Only the bar chart takes an x-axis format built from the type and date; the area chart
        // gets its labels later from mSleepAreaData.
        if (type != 0) {
            val xaixFormatData = ChartXAxisHelper.getXaixFormatData(type, date)
            view!!.findViewById<SleepBarChart>(R.id.sleep_bar_chart).setxAxisFormat(xaixFormatData)
        }
        // The request uses the stored mCurType rather than the type argument, while the date range
        // comes from the guide.
        mSleepViewModel.getSleepData(
            view!!.findViewById<TimeGuideView>(R.id.sleep_tgv_guide).getStartDate(),
            view!!.findViewById<TimeGuideView>(R.id.sleep_tgv_guide).getEndDate(),
            mCurType
        )
    }

    override fun dataObserver() {
        super.dataObserver()
        // A null success value is dropped, so the charts and the list keep whatever they showed
        // before.
        quickObserveSuccess(mSleepViewModel.mSleepData) {
            if (it == null) {
                return@quickObserveSuccess
            }
            if (mCurType == 0) {
                // Parsing does not return a result here. The chart is filled later by the
                // mSleepAreaData or mSleepBarData observer below.
                mSleepViewModel.parseAreaData(requireContext(), mCurDate, it.areaList)
            } else {
                mSleepViewModel.parseBarData(mCurDate, mCurType, it.barList)
            }
            initRecord(it)
            // For type 0, the header shows the night's total sleep, the formatted span from sleep
            // time to rise time, and the day's duration.
            if (mCurType == 0) {
                view!!.findViewById<TextView>(R.id.sleep_tv_select_status).text =
                    getString(R.string.str_sleep_total)
                val formatTime = mSleepViewModel.formatTime(
                    mCurType,
                    it.dayDuration.sleepTime,
                    it.dayDuration.riseTime
                )
                view!!.findViewById<TimeGuideView>(R.id.sleep_tgv_guide).selectTimeView.text = formatTime
                showDuration(it.dayDuration.duration)
            }
        }
        mSleepViewModel.mSleepAreaData.observe(this, Observer {
            // The incoming lists are copied into new ArrayLists before being passed to the chart.
            // invalidate then redraws the chart with the new areas and labels.
            view!!.findViewById<SleepRectBarChart>(R.id.sleep_rbc_chart).setAreaList(ArrayList(it.sleepList))
            view!!.findViewById<SleepRectBarChart>(R.id.sleep_rbc_chart).setXaxisLabels(ArrayList(it.xAxisList))
            view!!.findViewById<SleepRectBarChart>(R.id.sleep_rbc_chart).invalidate()
            view!!.findViewById<SleepRectBarChart>(R.id.sleep_rbc_chart).setOnClickAreaListener(this)
        })
        mSleepViewModel.mSleepBarData.observe(this, Observer {
            // Passing this makes onValueSelected receive bar taps. The request for the latest
            // multi-day data is sent only after the bars are set.
            view!!.findViewById<SleepBarChart>(R.id.sleep_bar_chart).setBarData(it, this)
            mSleepViewModel.getLastestMoreDayData(mCurType)
        })
        mSleepViewModel.mXaxisSelectBean.observe(this, Observer {
            view!!.findViewById<TimeGuideView>(R.id.sleep_tgv_guide).selectTimeView.text = it.time
            // ext1 is converted with toInt and treated as minutes by showDuration.
            showDuration(it.ext1.toInt())
        })
    }


    private fun initRecord(it: SleepRsp) {
        val type = mCurType
        if (type == 0) {
            view!!.findViewById<RecyclerView>(R.id.sleep_rv_record).adapter = mSleepDayRecordAdapter
            // When the chosen record list is empty, the whole record block is hidden instead of
            // showing an empty list.
            if (it.dayRecord.isEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.sleep_ll_record).visibility = View.GONE
            } else {
                view!!.findViewById<LinearLayout>(R.id.sleep_ll_record).visibility = View.VISIBLE
                mSleepDayRecordAdapter.setList(it.dayRecord)
            }
        } else {
            view!!.findViewById<RecyclerView>(R.id.sleep_rv_record).adapter = mSleepMoreRecordAdapter
            if (it.periodRecord.isEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.sleep_ll_record).visibility = View.GONE
            } else {
                view!!.findViewById<LinearLayout>(R.id.sleep_ll_record).visibility = View.VISIBLE
                mSleepMoreRecordAdapter.setList(it.periodRecord)
            }
        }
        // A new LinearLayoutManager is attached on every response, replacing the previous one.
        view!!.findViewById<RecyclerView>(R.id.sleep_rv_record).layoutManager =
            LinearLayoutManager(requireContext())
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if (e == null) {
            return
        }
        val x = e.x
        // Turns the bar's x index back into its axis label, using the same format data that
        // fetchChartData set on the chart.
        val axisValue = ChartXAxisHelper.getXaixValue(
            ChartXAxisHelper.getXaixFormatData(mCurType, mCurDate),
            e.x.toInt()
        )
        view!!.findViewById<TimeGuideView>(R.id.sleep_tgv_guide).selectTimeView.text = axisValue
        // The entry is cast to BarEntry, so this listener expects stacked bar entries only. The
        // sum covers at most the first four stacked values.
        val yVal = (e as BarEntry).yVals
        val sum = yVal.take(4).sumOf { it.toDouble() }
        // Only a bar that holds sleep data has details to load
        if (sum != 0.0) {
            mSleepViewModel.getXaxisSelectInfo(
                x, mCurType
            )
        } else {
            // An empty bar has no details to load, so both duration fields show the "_"
            // placeholder.
            showDuration(0)
        }
    }

    override fun onNothingSelected() {
    }

    override fun clickArea(sleepRectBarBean: SleepRectBarBean?) {
        if (sleepRectBarBean == null) {
            return
        }
        // Each area type from 0 to 3 sets its own legend label and colour. Any other type leaves
        // the status text unchanged but still shows its duration.
        when (sleepRectBarBean.type) {
            0 -> {
                view!!.findViewById<TextView>(R.id.sleep_tv_select_status).text =
                    getString(R.string.str_sleep_legend_week)
                view!!.findViewById<TextView>(R.id.sleep_tv_select_status)
                    .setTextColor(Color.parseColor("#F6AE00"))
            }
            1 -> {
                view!!.findViewById<TextView>(R.id.sleep_tv_select_status).text =
                    getString(R.string.str_sleep_legend_move)
                view!!.findViewById<TextView>(R.id.sleep_tv_select_status)
                    .setTextColor(Color.parseColor("#31DDAE"))
            }
            2 -> {
                view!!.findViewById<TextView>(R.id.sleep_tv_select_status).text =
                    getString(R.string.str_sleep_legend_light)
                view!!.findViewById<TextView>(R.id.sleep_tv_select_status)
                    .setTextColor(Color.parseColor("#5CADFF"))
            }
            3 -> {
                view!!.findViewById<TextView>(R.id.sleep_tv_select_status).text =
                    getString(R.string.str_sleep_legend_deep)
                view!!.findViewById<TextView>(R.id.sleep_tv_select_status)
                    .setTextColor(Color.parseColor("#8E5CFF"))
            }
        }
        showDuration(sleepRectBarBean.duration)
    }

    /**
     * Splits a count of minutes into hours and minutes. For example, 455 gives 455 / 60 = 7 hours
     * and 455 % 60 = 35 minutes. Zero shows "_" in both fields instead of "0".
     */
    private fun showDuration(duration: Int) {
        if (duration != 0) {
            val hour = duration / 60
            val minute = duration % 60
            view!!.findViewById<TextView>(R.id.sleep_tv_select_hour).text = hour.toString()
            view!!.findViewById<TextView>(R.id.sleep_tv_select_minute).text = minute.toString()
        } else {
            view!!.findViewById<TextView>(R.id.sleep_tv_select_hour).text = "_"
            view!!.findViewById<TextView>(R.id.sleep_tv_select_minute).text = "_"
        }
    }


}
