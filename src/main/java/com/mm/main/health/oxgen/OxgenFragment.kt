/*
 * Shows blood-oxygen history for a day, week or month, chosen by mCurType and mCurDate, and lets
 * the user start a measurement once a BLE device is ready. initRealData sets the average label and
 * the bar-chart range mode, then fetchChartData clears the selection and asks OxgenViewModel for
 * data between the guide view's start and end dates. Observers registered in dataObserver turn the
 * results into bar data, an analysis summary, a level list and a ring chart. Tapping a bar asks
 * the view model for that bar's details, and date changes or event code 2006 rerun fetchChartData.
 */
package com.mm.main.health.oxgen

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import c.j.d.a.h.d_2
import c.j.d.a.k.c_2
import c.r.e.b.a_2
import cn.wandersnail.ble.ConnectionState
import com.github.mikephil.charting.data.Entry
import com.mm.ble.BleMaster
import com.mm.common.eventbus.EventMessage
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.circle.ChartCircleItem
import com.mm.components.guide.TimeGuideView
import com.mm.data.bean.OxgenAnalyzeBean
import com.mm.data.bean.OxgenLevelBean
import com.mm.main.R
import com.mm.main.adapter.OxgenAnalyzeAdapter
import com.mm.main.dialog.ConfirmDialog
import com.mm.main.health.BaseHealthFragment
import com.mm.main.health.index.HealthIndexActivity
import com.mm.main.vm.OxgenViewModel
import kotlinx.android.synthetic.main.fragment_oxgen.*
import java.util.Date

class OxgenFragment : BaseHealthFragment(), TimeGuideView.OnClickGuideListener,
    c_2 {
    /**
     * Created in initView, and initOxgenLevel calls setNewInstance on it, so initView must run
     * before any level data arrives.
     */
    private lateinit var mOxgenAnalyzeAdapter: OxgenAnalyzeAdapter

    @a_2
    lateinit var mOxgenViewModel: OxgenViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_oxgen
    }

    override fun initView() {
        super.initView()
        mOxgenAnalyzeAdapter = OxgenAnalyzeAdapter()
        oxgen_rv_analyze.adapter = mOxgenAnalyzeAdapter
        oxgen_rv_analyze.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun initListener() {
        super.initListener()
        oxgen_tgv_guide.setOnClickGuideListener(this)

        oxgen_tv_measure.setOnClickListener { v: View? ->
            val bleConnection =
                BleMaster.getInstance().firstConnection
            // A measurement starts only when the first connection has reached SERVICE_DISCOVERED;
            // a null connection or any earlier state shows the dialog instead.
            if (bleConnection?.state == ConnectionState.SERVICE_DISCOVERED) {
                c.g.a.c.a_2.a("/universal/measure/index")
                    .M("KEY_DEVICE_MEASURE_TYPE", 2).v0()
            } else {
                ConfirmDialog.showDialog(
                    requireContext(),
                    3,
                    object : ConfirmDialog.OnClickListener {
                        // Casts the host to HealthIndexActivity, so this fragment must sit in that
                        // activity or confirming throws.
                        override fun onClickConfirm() {
                            (requireActivity() as HealthIndexActivity).jumpDevicePage()
                        }

                        override fun onClickCancel() {
                        }

                    }
                )
            }
        }
    }


    override fun initRealData() {
        // Types 0, 1 and 2 get the day, week and month labels, and only the day view turns range
        // off; any other value leaves the label and range unchanged.
        when (mCurType) {
            0 -> {
                oxgen_tv_average_tip.text = getString(R.string.str_oxgen_average_day)
                oxgen_bar_chart.enableRange(false)
            }
            1 -> {
                oxgen_tv_average_tip.text = getString(R.string.str_oxgen_average_week)
                oxgen_bar_chart.enableRange(true)
            }
            2 -> {
                oxgen_tv_average_tip.text = getString(R.string.str_oxgen_average_month)
                oxgen_bar_chart.enableRange(true)
            }
        }

        // The guide must be initialised first because fetchChartData reads its start and end
        // dates.
        oxgen_tgv_guide.init(mCurType, mCurDate)
        fetchChartData(mCurType, mCurDate)
    }

    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mOxgenViewModel.mOxgenData) {
            it?.let { vo ->
                mOxgenViewModel.parseOxgenData(mCurType, vo.bloodOxygenChartList)
                if (vo.bloodOxygenAnalyze.average != null) {
                    oxgen_cl_analyze.visibility = View.VISIBLE
                    initOxgenAnalyzeSummary(vo.bloodOxygenAnalyze)
                    initOxgenLevel(vo.bloodOxygenLevelList)
                } else {
                    oxgen_cl_analyze.visibility = View.GONE
                }
            }
        }

        mOxgenViewModel.mOxgenBarData.observe(this) {
            oxgen_bar_chart.setData(mCurType, it, this)
        }

        mOxgenViewModel.mOxgenRangeInfo.observe(this) {
            oxgen_tv_selected_value.text = it
        }

        mOxgenViewModel.mXaxisSelectBean.observe(this) {
            oxgen_tgv_guide.getSelectTimeView().text = it.time
            oxgen_tv_selected_value.text = it.ext1
        }


    }

    private fun fetchChartData(type: Int, date: Date) {
        // Clears the old selection so stale bar details do not stay on screen while new data
        // loads.
        oxgen_tgv_guide.getSelectTimeView().text = ""
        oxgen_tv_selected_value.text = getString(R.string.str_defalut_value_more)
        oxgen_bar_chart.setxAxisFormat(ChartXAxisHelper.getXaixFormatData(type, date))

        // The request uses mCurType rather than the type argument, which only drives the x-axis
        // format.
        mOxgenViewModel.getOxgenData(oxgen_tgv_guide.getStartDate(), oxgen_tgv_guide.getEndDate(), mCurType)
    }

    @SuppressLint("SetTextI18n")
    private fun initOxgenAnalyzeSummary(bloodOxygenAnalyze: OxgenAnalyzeBean) {
        bloodOxygenAnalyze.average?.let {
            val average = it.toFloat()
            // toInt truncates, so an average of 97.8 shows as 97%, and a min of 91.9 with a max of
            // 99.6 shows as 91%-99%.
            oxgen_tv_average.text = "${average.toInt()}%"
            oxgen_tv_range.text =
                "${bloodOxygenAnalyze.min.toInt()}%-${bloodOxygenAnalyze.max.toInt()}%"
            oxgen_tv_analyze_advice.text = bloodOxygenAnalyze.comments
        }
    }

    private fun initOxgenLevel(bloodOxygenLevelList: List<OxgenLevelBean>) {
        mOxgenAnalyzeAdapter.setNewInstance(bloodOxygenLevelList)
        val chartCircleItemList: MutableList<ChartCircleItem> = ArrayList()
        var rateTotal = 0.0
        for (levelBean in bloodOxygenLevelList) {
            // rate is a fraction: 0.333 adds 33.3 to rateTotal but gives a 33 segment. rateTotal
            // keeps the untruncated sum only to detect an all-zero list.
            rateTotal += 100 * levelBean.rate
            val rate = (100 * levelBean.rate).toInt()
            // Levels other than 0, 1 and 2 still appear in the adapter but get no ring segment.
            when (levelBean.level) {
                0 -> chartCircleItemList.add(
                    ChartCircleItem(
                        rate,
                        Color.parseColor("#ED4641")
                    )
                )
                1 -> chartCircleItemList.add(
                    ChartCircleItem(
                        rate,
                        Color.parseColor("#FAD67F")
                    )
                )
                2 -> chartCircleItemList.add(
                    (ChartCircleItem(
                        rate,
                        Color.parseColor("#90E987")
                    ))
                )
            }
        }
        // When every rate is zero, the ring keeps its previous items instead of being cleared.
        if (rateTotal != 0.0) {
            oxgen_cv_analyze.setItems(chartCircleItemList)
        }
    }

    override fun onValueSelected(e: Entry?, h: d_2?) {
        // A null entry does nothing; otherwise it.i() and mCurType are passed on, and the result
        // arrives through the mXaxisSelectBean observer.
        e?.let { mOxgenViewModel.getXaxisSelectInfo(it.i(), mCurType) }
    }

    override fun onNothingSelected() {
    }

    override fun onDateChanged(type: Int, date: Date) {
        fetchChartData(type, date)
    }

    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        // Other event codes get only the base class handling.
        if (event.code == 2006) {
            fetchChartData(mCurType, mCurDate)
        }
    }
}
