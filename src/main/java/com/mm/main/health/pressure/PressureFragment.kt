/*
 * Shows stress data for a day, week or month period: a bar chart for type 0 and a line chart for
 * any other type, plus a summary panel, a per-level list and a ring chart. initRealData picks
 * which chart is visible and calls fetchChartData, which clears the selection readouts, sets the
 * x-axis format and asks PressureViewModel for data between the TimeGuideView's start and end
 * dates. dataObserver reacts to the view model's LiveData: the raw result is handed back to the
 * view model for parsing, and the bar and line observers pass the parsed values to the charts.
 * Tapping a chart point leads to onValueSelected, whose result fills the header readouts. Every
 * view lookup uses view!!, so these methods must only run while the fragment's view exists.
 */
package com.mm.main.health.pressure

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.mm.core.mvvm.Inject
import com.github.mikephil.charting.data.Entry
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.chart.pressure.PressureBarChart
import com.mm.components.chart.pressure.PressureLineChart
import com.mm.components.circle.ChartCircleItem
import com.mm.components.circle.ChartCircleView
import com.mm.components.guide.TimeGuideView
import com.mm.data.bean.app.PressureAnalyzeBean
import com.mm.data.bean.app.PressureLevelBean
import com.mm.main.R
import com.mm.main.adapter.PressureAnalyzeAdapter
import com.mm.main.health.BaseHealthFragment
import com.mm.main.vm.PressureViewModel

import java.util.Date

class PressureFragment : BaseHealthFragment(), TimeGuideView.OnClickGuideListener, OnChartValueSelectedListener {
    private lateinit var mPressureAnalyzeAdapter: PressureAnalyzeAdapter
    @Inject
    lateinit var mPressureViewModel: PressureViewModel

    /**
     * Maps levels 0 to 3 to a label and a colour. Any other value, including null, leaves the text
     * view unchanged, so it keeps its previous text and colour.
     */
    private fun changePressureStatus(textView: TextView, level: Int?) {
        when (level) {
            0 -> {
                textView.text = getString(R.string.str_pressure_easy)
                textView.setTextColor(Color.parseColor("#65AEFF"))
            }
            1 -> {
                textView.text = getString(R.string.str_pressure_normal)
                textView.setTextColor(Color.parseColor("#39D8DA"))
            }
            2 -> {
                textView.text = getString(R.string.str_pressure_medium)
                textView.setTextColor(Color.parseColor("#F1C43B"))
            }
            3 -> {
                textView.text = getString(R.string.str_pressure_high)
                textView.setTextColor(Color.parseColor("#F57837"))
            }
            else -> {

            }
        }
    }

    /**
     * The type argument only drives the tip text and the axis format. The request uses the guide
     * view's own start and end dates and mCurType, not the date argument.
     */
    private fun fetchChartData(type: Int, date: Date) {
        // Resets the selection readouts so that a point chosen in the previous period is not shown
        // against the new data until another point is tapped.
        view!!.findViewById<TextView>(R.id.pressure_tv_selected_value)
            .text = getString(R.string.str_defalut_value_more)
        view!!.findViewById<TimeGuideView>(R.id.pressure_tgv_guide).selectTimeView.text = ""
        view!!.findViewById<TextView>(R.id.pressure_tv_selected_status).text = ""
        view!!.findViewById<TextView>(R.id.pressure_tv_more_avg).visibility = View.INVISIBLE

        when (type) {
            0 -> {
                view!!.findViewById<TextView>(R.id.pressure_tv_analyze_average_tip).text = getString(R.string.str_pressure_analyze_avarage_day)
            }
            1 -> {
                view!!.findViewById<TextView>(R.id.pressure_tv_analyze_average_tip).text = getString(R.string.str_pressure_analyze_avarage_week)
            }
            2 -> {
                view!!.findViewById<TextView>(R.id.pressure_tv_analyze_average_tip).text = getString(R.string.str_pressure_analyze_avarage_month)
            }
            else -> {

            }
        }

        // Type 0 formats the bar chart's axis and every other type formats the line chart's axis,
        // matching the visibility that initRealData sets.
        if (type == 0) {
            view!!.findViewById<PressureBarChart>(R.id.pressure_bar_chart).setxAxisFormat(
                ChartXAxisHelper.getXaixFormatData(
                    type,
                    date
                )
            )
        } else {
            view!!.findViewById<PressureLineChart>(R.id.pressure_line_chart).setxAxisFormat(
                ChartXAxisHelper.getXaixFormatData(
                    type,
                    date
                )
            )
        }
        mPressureViewModel.getPressureData(
            view!!.findViewById<TimeGuideView>(R.id.pressure_tgv_guide).getStartDate(),
            view!!.findViewById<TimeGuideView>(R.id.pressure_tgv_guide).getEndDate(),
            mCurType
        )
    }

    /**
     * Fills the summary panel. Min and max are passed to str_common_miax_value in that order, so
     * the format string must take them in that order.
     */
    private fun initPressureAnalyzeSummary(pressureAnalyze: PressureAnalyzeBean) {
        view!!.findViewById<TextView>(R.id.pressure_tv_analyze_average).text =
            pressureAnalyze.average.toString()
        // 状态改变
        changePressureStatus(view!!.findViewById(R.id.pressure_tv_analyze_status), pressureAnalyze.level)
        view!!.findViewById<TextView>(R.id.pressure_tv_analyze_miax).text = String.format(
            getString(R.string.str_common_miax_value), pressureAnalyze.min, pressureAnalyze.max
        )
        view!!.findViewById<TextView>(R.id.pressure_tv_analyze_advice).text =
            pressureAnalyze.comments
    }

    /**
     * Fills both the list adapter and the ring chart. Each rate becomes a truncated whole percent,
     * so rates 0.25, 0.5 and 0.25 give segments of 25, 50 and 25, while a rate of 0.333 gives 33.
     * A level outside 0 to 3 still appears in the list and counts toward the sum, but it gets no
     * ring segment.
     */
    private fun initPressureLevel(pressureLevelList: List<PressureLevelBean>) {
        mPressureAnalyzeAdapter.setList(pressureLevelList)

        val items = ArrayList<ChartCircleItem>()
        // Holds a running sum of the rates, despite its name. The value is only compared with
        // zero.
        var isAllZero = 0.0
        pressureLevelList.forEach {
            isAllZero += it.rate
            val percent: Int = (it.rate * 100).toInt()
            when (it.level) {
                0 -> {
                    items.add(ChartCircleItem(percent, Color.parseColor("#65AEFF")))
                }
                1 -> {
                    items.add(ChartCircleItem(percent, Color.parseColor("#39D8DA")))
                }
                2 -> {
                    items.add(ChartCircleItem(percent, Color.parseColor("#F1C43B")))
                }
                3 -> {
                    items.add(ChartCircleItem(percent, Color.parseColor("#F57837")))
                }
            }
        }
        // When every rate is zero, the ring chart is not updated and keeps whatever items it last
        // showed.
        if (isAllZero != 0.0) {
            view!!.findViewById<ChartCircleView>(R.id.pressure_cv_analyze).setItems(items)
        }
    }
    
    override fun dataObserver() {
        super.dataObserver()
        // A null result is ignored, so the previous charts and summary stay on screen.
        quickObserveSuccess(mPressureViewModel.mPressureData) {
            if (null != it) {
                mPressureViewModel.parsePressureBarData(mCurType, it.pressureChartList.toMutableList())
                // A null average means there is no analysis to show. The panel is hidden with
                // INVISIBLE, which keeps its layout space, instead of GONE.
                if (it.pressureAnalyze.average != null) {
                    view!!.findViewById<ConstraintLayout>(R.id.pressure_cl_analyze).visibility = View.VISIBLE
                    initPressureAnalyzeSummary(it.pressureAnalyze)
                    initPressureLevel(it.pressureLevelList)
                } else {
                    view!!.findViewById<ConstraintLayout>(R.id.pressure_cl_analyze).visibility = View.INVISIBLE
                }
            }
        }
        // The fragment is passed as the chart's selection listener, so taps on the chart come back
        // to onValueSelected.
        mPressureViewModel.mPressureBarData.observe(this, {
            view!!.findViewById<PressureBarChart>(R.id.pressure_bar_chart).setData(
                it,
                this
            )
        })
        mPressureViewModel.mLineBarData.observe(this, {
            view!!.findViewById<PressureLineChart>(R.id.pressure_line_chart).setData(
                it,
                this
            )
        })
        // Shows the selected point's time, value (ext1) and level (ext3). The average label only
        // appears for week and month views.
        mPressureViewModel.mXaxisSelectBean.observe(this, {
            view!!.findViewById<TimeGuideView>(R.id.pressure_tgv_guide).selectTimeView.text =
                it.time
            view!!.findViewById<TextView>(R.id.pressure_tv_selected_value).text = it.ext1
            view!!.findViewById<TextView>(R.id.pressure_tv_more_avg).visibility = if (mCurType == 0) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            changePressureStatus(view!!.findViewById(R.id.pressure_tv_selected_status), it.ext3)
        })
    }

    /**
     * Supplies the layout that every findViewById call in this class relies on.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_pressure
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<TimeGuideView>(R.id.pressure_tgv_guide).setOnClickGuideListener(this)
        // 预留
        view!!.findViewById<TextView>(R.id.pressure_tv_measure).setOnClickListener {

        }
    }

    /**
     * Type 0 shows the bar chart together with the divider and the min/max block. Other types show
     * the line chart and remove those two views with GONE.
     */
    override fun initRealData() {
        view!!.findViewById<TimeGuideView>(R.id.pressure_tgv_guide).init(mCurType, mCurDate)
        if (mCurType == 0) {
            view!!.findViewById<PressureBarChart>(R.id.pressure_bar_chart).visibility = View.VISIBLE
            view!!.findViewById<PressureLineChart>(R.id.pressure_line_chart).visibility = View.GONE
            view!!.findViewById<View>(R.id.pressure_view_value_divided).visibility = View.VISIBLE
            view!!.findViewById<ConstraintLayout>(R.id.pressure_cl_miax).visibility = View.VISIBLE
        } else {
            view!!.findViewById<PressureBarChart>(R.id.pressure_bar_chart).visibility = View.GONE
            view!!.findViewById<PressureLineChart>(R.id.pressure_line_chart).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.pressure_view_value_divided).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.pressure_cl_miax).visibility = View.GONE
        }
        fetchChartData(mCurType, mCurDate)
    }

    /**
     * The adapter is created here because initPressureLevel calls setList on it. Data arriving
     * before initView runs would hit the uninitialized lateinit field and throw.
     */
    override fun initView() {
        super.initView()
        mPressureAnalyzeAdapter = PressureAnalyzeAdapter()
        view!!.findViewById<RecyclerView>(R.id.pressure_rv_analyze).apply {
            adapter = mPressureAnalyzeAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    /**
     * A null entry is ignored. The entry's x value and the current type are sent to the view
     * model, which publishes the result through mXaxisSelectBean.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        e?.let {
            mPressureViewModel.getXaxisSelectInfo(it.getX(), mCurType)
        }
    }

    /**
     * Clearing the chart highlight leaves the last selection readouts in place.
     */
    override fun onNothingSelected() {
    }

    /**
     * Called by the TimeGuideView when its period changes. It triggers a fresh fetch, which also
     * clears the previous selection.
     */
    override fun onDateChanged(type: Int, date: Date) {
        fetchChartData(type, date)
    }
}
