/*
 * Shows blood oxygen history for the period type and date held in mCurType and mCurDate, and opens
 * a measuring screen for the user's default device. The first load, date changes from the time
 * guide and event code 3003 all go through fetchChartData. It clears the selection labels, sets
 * the chart's x-axis format and asks OxgenViewModel for data between the guide's start and end
 * dates. Observers then fill the summary and record list from the response and draw the parsed bar
 * data. A tapped bar is sent back to the view model, and the detail it publishes fills the
 * selected-value labels.
 */
package com.mm.main.health.oxygen

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.drouter.api.DRouter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.bluetooth.BleManager
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import cn.wandersnail.ble.ConnectionState
import com.github.mikephil.charting.data.Entry
import com.mm.ble.hengmic.BleMaster
import com.mm.common.eventbus.EventMessage
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.common.ConfirmDialog
import com.mm.components.guide.TimeGuideView
import com.mm.config.AppConstants
import com.mm.data.bean.app.OxgenAnalyzeBean
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.main.R
import com.mm.main.adapter.BloodOxygenRecordAdapter
import com.mm.main.health.BaseHealthFragment
import com.mm.main.health.index.HealthIndexActivity
import com.mm.main.vm.OxgenViewModel
import kotlinx.android.synthetic.main.fragment_blood_oxygen.view.*
import java.util.Date

class BloodOxygenFragment : BaseHealthFragment(), TimeGuideView.OnClickGuideListener,
    OnChartValueSelectedListener {

    @Inject
    lateinit var mOxgenViewModel: OxgenViewModel

    /**
     * Set only in initView, so initRealData and the data observer must run after it or the
     * lateinit access throws.
     */
    private lateinit var mBloodOxygenRecordAdapter: BloodOxygenRecordAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_oxygen
    }

    override fun initView() {
        super.initView()
        mBloodOxygenRecordAdapter = BloodOxygenRecordAdapter()
        requireView().oxygen_rv_record.adapter = mBloodOxygenRecordAdapter
        requireView().oxygen_rv_record.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun initListener() {
        super.initListener()
        requireView().oxygen_tgv_guide.setOnClickGuideListener(this)

        requireView().oxygen_tv_measure.setOnClickListener {

            val mDefaultDevice = AppConstants.mDefaultDevice
            // The default device is kept as a JSON string; with none stored the user is offered
            // the device page instead of measuring.
            if (mDefaultDevice.isNullOrEmpty()) {
                showEmptyDeviceDialog()
                return@setOnClickListener
            }

            val device = JsonUtils.fromJson(mDefaultDevice, UserDeviceRsp::class.java)

            // Only F1 needs a live BleMaster connection for its mac: a null connection, or one
            // that is DISCONNECTED or RELEASED, shows the dialog. For F1-PLUS a false isConnected2
            // returns with no dialog. Any other model goes straight to the route.
            if (device.model == "F1") {
                val conn = BleMaster.getInstance().getConnection(device.mac)
                if (conn == null || conn.connectionState == ConnectionState.DISCONNECTED
                    || conn.connectionState == ConnectionState.RELEASED
                ) {
                    showEmptyDeviceDialog()
                    return@setOnClickListener
                }
            } else if (device.model == "F1-PLUS" && !BleManager.isConnected2()) {
                return@setOnClickListener
            }

            // The stored JSON string is passed as it is, not the parsed device.
            DRouter.build("/measure/spo2/index")
                .putExtra("KEY_DEVICE_INFO", mDefaultDevice)
                .start()
        }
    }

    override fun onDateChanged(type: Int, date: Date) {
        fetchChartData(type, date)
    }

    override fun initRealData() {
        // Types 0, 1 and 2 all turn range drawing on; any other value leaves the chart unchanged.
        when (mCurType) {
            0 -> {
                requireView().oxygen_bar_chart.enableRange(true)
            }
            1 -> {
                requireView().oxygen_bar_chart.enableRange(true)
            }
            2 -> {
                requireView().oxygen_bar_chart.enableRange(true)
            }
        }
        mBloodOxygenRecordAdapter.setDateType(mCurType)
        // The guide is set up before the fetch because fetchChartData reads its start and end
        // dates.
        requireView().oxygen_tgv_guide.init(mCurType, mCurDate)
        fetchChartData(mCurType, mCurDate)
    }

    private fun fetchChartData(type: Int, date: Date) {
        // Clears the last bar selection so its detail does not stay shown for the new period.
        requireView().oxygen_tgv_guide.selectTimeView.text = ""
        requireView().oxygen_tv_selected_value.text = getString(R.string.str_defalut_value_more)
        requireView().oxygen_tv_selected_value_tip.visibility = View.GONE

        requireView().oxygen_bar_chart.setxAxisFormat(ChartXAxisHelper.getXaixFormatData(type, date))
        mOxgenViewModel.getOxgenData(requireView().oxygen_tgv_guide.getStartDate(), requireView().oxygen_tgv_guide.getEndDate(), mCurType)
    }

    override fun dataObserver() {
        super.dataObserver()

        // A null response changes nothing on screen.
        quickObserveSuccess(mOxgenViewModel.mOxgenData) {
            it?.let { rsp ->

                mOxgenViewModel.parseOxgenData(rsp.bloodOxygenChartList?.toMutableList())

                // A non-null average decides whether the summary and record list are shown;
                // otherwise both summary fields fall back to the placeholder text.
                if (rsp.bloodOxygenAnalyze?.average != null) {
                    requireView().oxygen_ll_record.visibility = View.VISIBLE
                    initOxgenAnalyzeSummary(rsp.bloodOxygenAnalyze)
                    mBloodOxygenRecordAdapter.setList(rsp.bloodOxygenRecordList)
                } else {
                    requireView().oxygen_ll_record.visibility = View.GONE
                    requireView().oxygen_tv_average.text = getString(R.string.str_defalut_value_more)
                    requireView().oxygen_tv_range.text = getString(R.string.str_defalut_value_more)
                }
            }
        }

        mOxgenViewModel.mOxgenBarData.observe(this, Observer {
            // Passing this as listener routes bar taps to onValueSelected; getLastestData is
            // requested only after the chart holds the new data.
            requireView().oxygen_bar_chart.setData(mCurType, it, this)
            mOxgenViewModel.getLastestData(mCurType)
        })

        mOxgenViewModel.mXaxisSelectBean.observe(this, Observer {
            // The bean's time goes to the guide and ext1 to the value label; the tip is shown only
            // once a bar is picked.
            requireView().oxygen_tgv_guide.selectTimeView.text = it.time
            requireView().oxygen_tv_selected_value.text = it.ext1
            requireView().oxygen_tv_selected_value_tip.visibility = View.VISIBLE
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initOxgenAnalyzeSummary(bloodOxygenAnalyze: OxgenAnalyzeBean?) {
        if (bloodOxygenAnalyze == null) {
            return
        }
        // toInt truncates, so an average of 97.6 shows "97%"; min 94.2 and max 99.0 show "94%～99%"
        // with a full-width tilde.
        requireView().oxygen_tv_average.text = "${bloodOxygenAnalyze.average?.toInt()}%"
        requireView().oxygen_tv_range.text =
            "${bloodOxygenAnalyze.min.toInt()}%\uff5e${bloodOxygenAnalyze.max.toInt()}%"
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        e?.let {
            // A null entry is ignored; otherwise the entry's float x and the current type pick the
            // detail.
            mOxgenViewModel.getXaxisSelectInfo(it.x, mCurType)
        }
    }

    override fun onNothingSelected() {

    }

    /**
     * Returning true is what makes onReceiveEvent get bus events.
     */
    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)

        when (event.code) {
            3003 -> {
                // Code 3003 reloads the period already on screen.
                fetchChartData(mCurType, mCurDate)
            }
        }
    }

    private fun showEmptyDeviceDialog() {
        ConfirmDialog.showDialog(requireContext(), 3, object : ConfirmDialog.OnClickListener {

            override fun onClickConfirm() {
                (requireActivity() as HealthIndexActivity).jumpDevicePage()
            }

            override fun onClickCancel() {

            }
        })
    }
}
