/*
 * Shows blood pressure data for a chosen period as a chart of high and low values, an average
 * analysis panel and a record list, plus buttons for manual input and device measurement.
 * fetchHealthData resets the per-point labels and asks the view model for pressure lists between
 * the guide's start and end dates. The mBloodXaxisBean observer draws the chart and then requests
 * the latest data, whose mBloodPressure result fills chart positions, analysis and records.
 * Tapping a chart point requests that point's detail, which arrives through mXaxisDetail. Date
 * changes from the guide and event 3001 both refetch.
 */
package com.mm.main.health.blood

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.span.ClickableLinkSpan
import app.bluetooth.BleManager
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import cn.wandersnail.ble.ConnectionState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.data.Entry
import com.mm.ble.hengmic.BleMaster
import com.mm.common.eventbus.EventMessage
import com.mm.common.language.LanguageMaster
import com.mm.common.log.HpLog
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.common.ConfirmDialog
import com.mm.components.guide.TimeGuideView
import com.mm.config.AppConstants
import com.mm.config.WebUrlConstants
import com.mm.data.bean.app.BloodPressureAvg
import com.mm.data.bean.app.BloodPressureBean
import com.mm.data.bean.app.BloodPressureChartBean
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.main.R
import com.mm.main.adapter.BloodPressureAnalyzeAdapter
import com.mm.main.adapter.BloodPressureRecordAdapter
import com.mm.main.health.BaseHealthFragment
import com.mm.main.health.index.HealthIndexActivity
import com.mm.main.vm.BloodPressureViewModel
import com.mm.main.vm.CommonViewModel
import com.zhan.ktwing.ext.isVisible
import kotlinx.android.synthetic.main.fragment_blood_pressure.*
import java.util.Date

/**
 * Acts as its own listener for the guide, the notice span, the chart, the record adapter and its
 * buttons, so every callback lands in this class.
 */
class BloodPressureFragment : BaseHealthFragment(), View.OnClickListener, TimeGuideView.OnClickGuideListener,
    ClickableLinkSpan.OnClickSpanListener, OnChartValueSelectedListener, OnItemClickListener {

    @Inject
    lateinit var mBloodPressureViewModel: BloodPressureViewModel

    @Inject
    lateinit var mCommonViewModel: CommonViewModel

    private lateinit var mBloodPressureAnalyzeAdapter: BloodPressureAnalyzeAdapter
    private lateinit var mBloodPressureRecordAdapter: BloodPressureRecordAdapter

    /**
     * Wraps part of the average notice text; a tap on it reaches clickSpan.
     */
    private lateinit var mMoreSpan: ClickableLinkSpan

    /**
     * The cast assumes the host activity is HealthIndexActivity and throws ClassCastException for
     * any other host.
     */
    override fun clickSpan(text: String?) {
        (requireActivity() as HealthIndexActivity).jumpUrl(WebUrlConstants.Health.URL_BLOOD_PRESS_EXPLAN)
    }

    override fun dataObserver() {
        super.dataObserver()
        // Each nullable list is copied into a mutable list before it is handed on; a null list
        // stays null.
        quickObserveSuccess(mBloodPressureViewModel.mBloodPressure) { data ->
            data?.run {
                initLineChart(bloodPressureItemList?.toMutableList())
                initBloodAnalyze(bloodPressureAvg)
                initBloodPressureRecord(bloodPressureList?.toMutableList())
            }
        }

        // The chart is drawn first, with this fragment as its value-selected listener, and only
        // then is the latest data requested, so mBloodPressure results arrive after the chart has
        // its lines.
        mBloodPressureViewModel.mBloodXaxisBean.observe(this) { bloodXaxisBean ->
            lc_pressure_chart.setBloodPressureData(
                bloodXaxisBean.hightPressureList,
                bloodXaxisBean.lowPressureList, this
            )
            mBloodPressureViewModel.getLastestData(mCurType)
        }

        // Fills the date label that fetchHealthData hid and replaces the placeholder averages with
        // values for the selected point.
        mBloodPressureViewModel.mXaxisDetail.observe(this) {
            blood_tgv_guide.selectTimeView.visibility = View.VISIBLE
            blood_tgv_guide.selectTimeView.text = it.date
            tv_date_average_pressure.text = it.avgPressure
            tv_date_average_pulse.text = it.avgPluse
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_pressure
    }

    /**
     * mMoreSpan and mBloodPressureRecordAdapter are lateinit and assigned only in initView, so
     * initView must have run before this or access throws.
     */
    override fun initListener() {
        super.initListener()
        blood_tgv_guide.setOnClickGuideListener(this)
        mMoreSpan.setOnClickListener(this)
        tv_manual_input.setOnClickListener(this)
        tv_blood_measure.setOnClickListener(this)
        mBloodPressureRecordAdapter.setOnItemClickListener(this)
        tv_abnormal_blood_more.setOnClickListener(this)
        ll_blood_analyze_expland.setOnClickListener(this)
    }

    override fun initRealData() {
        blood_tgv_guide.init(mCurType, mCurDate)
        fetchHealthData(mCurType, mCurDate)
        // The record adapter learns the date type only after the fetch has been started.
        mBloodPressureRecordAdapter.setDateType(mCurType)
    }

    override fun initView() {
        super.initView()
        //init analyze
        mBloodPressureAnalyzeAdapter = BloodPressureAnalyzeAdapter()
        rv_analyze_blood.adapter = mBloodPressureAnalyzeAdapter
        rv_analyze_blood.layoutManager = LinearLayoutManager(requireContext())
        val spannableString = SpannableString(getString(R.string.str_average_notice))
        // The span is built before initListener attaches this fragment as its click listener.
        mMoreSpan = ClickableLinkSpan("")
        // the clickable part of the notice ends at a different offset in Chinese than in other languages
        if (LanguageMaster.isZh) {
            // The end index is exclusive, so 30 to 34 marks four characters and 30 to 49 marks
            // nineteen; a translated string shorter than the end index makes setSpan throw
            // IndexOutOfBoundsException.
            spannableString.setSpan(mMoreSpan, 30, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spannableString.setSpan(mMoreSpan, 30, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // append adds to whatever text the view already holds rather than replacing it.
        tv_analyze_notice.append(spannableString)
        // Without LinkMovementMethod the TextView would not deliver taps to the span.
        tv_analyze_notice.movementMethod = LinkMovementMethod.getInstance()
        //init bloodPressure
        mBloodPressureRecordAdapter = BloodPressureRecordAdapter()
        rv_abnormal_blood.adapter = mBloodPressureRecordAdapter
        rv_abnormal_blood.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * Clears the per-point labels so stale values never show while a new range loads. The x-axis
     * format uses the curType and curDate arguments, while the request uses mCurType and the
     * guide's own start and end dates.
     */
    private fun fetchHealthData(curType: Int, curDate: Date) {
        blood_tgv_guide.selectTimeView.visibility = View.INVISIBLE
        tv_date_average_pressure.text = getString(R.string.str_defalut_value_more)
        tv_date_average_pulse.text = getString(R.string.str_defalut_value_more)
        lc_pressure_chart.setxAxisFormat(
            ChartXAxisHelper.getXaixFormatData(
                curType,
                curDate
            )
        )
        mBloodPressureViewModel.getHightPressureList(
            blood_tgv_guide.getStartDate(),
            blood_tgv_guide.getEndDate(), mCurType
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_manual_input -> {
                DRouter.build("/health/bloodPressure/edit").start()
            }
            R.id.tv_blood_measure -> {
                // The default device is stored as a JSON string; an empty value means no device is
                // set, so the dialog offers the device page instead.
                val deviceStr = AppConstants.mDefaultDevice
                if (TextUtils.isEmpty(deviceStr)) {
                    showEmptyDeviceDialog()
                } else {
                    val device = JsonUtils.fromJson(deviceStr, UserDeviceRsp::class.java)
                    // An F1 needs a live connection in BleMaster: a null connection, DISCONNECTED
                    // or RELEASED stops here with the dialog. An F1-PLUS is blocked only while
                    // BleManager is busy, and any other model goes straight to measuring.
                    if(device.model == "F1") {
                        val conn = BleMaster.getInstance().getConnection(device.mac)
                        if (conn == null || conn.connectionState == ConnectionState.DISCONNECTED || conn.connectionState ==
                                ConnectionState.RELEASED) {
                            showEmptyDeviceDialog()
                            return
                        }
                    } else if(device.model == "F1-PLUS") {
                        if (BleManager.isBusy()) {
                            showToast(getString(R.string.str_control_bp_measure_unavalible))
                            return
                        }
                    }

                    // The raw JSON string is passed on unchanged, not the parsed object.
                    DRouter.build("/measure/bp/index")
                        .putExtra("KEY_DEVICE_INFO", deviceStr)
                        .start()
                }
            }
            R.id.tv_abnormal_blood_more -> {
                DRouter.build("/health/bloodPressure/record").start()
            }
            R.id.ll_blood_analyze_expland -> {
                // Toggles the analysis detail, keeping the label text and arrow icon in step with
                // its visibility.
                if (ll_analyze_content.isVisible()) {
                    hideAnalyzeDetail()
                } else {
                    showAnalyzeDetail()
                }
            }
        }
    }

    private fun initBloodAnalyze(bloodPressureAvg: BloodPressureAvg?) {
        // When mCurType is 0 the average panel is hidden whatever data arrived.
        if (mCurType == 0) {
            cl_average_analyze.visibility = View.GONE
        } else {
            bloodPressureAvg?.run {
                // Only an empty list hides the panel; a null detail list fails the == true check,
                // so the panel is shown and the adapter receives null.
                if (bloodPressureLevelDetail?.isEmpty() == true) {
                    cl_average_analyze.visibility = View.GONE
                } else {
                    cl_average_analyze.visibility = View.VISIBLE
                    tv_average_pressure.text = String.format(
                        getString(R.string.str_blood_pressure_value),
                        maxAvg, minAvg
                    )
                    tv_average_pulse.text = heartRateAvg.toString()
                    mBloodPressureAnalyzeAdapter.setList(bloodPressureLevelDetail)
                    // Each refresh collapses the detail again, even if the user had expanded it.
                    hideAnalyzeDetail()
                }
            } ?: run {
                cl_average_analyze.visibility = View.GONE
            }
        }
    }

    private fun showAnalyzeDetail() {
        ll_analyze_content.visibility = View.VISIBLE
        tv_blood_analyze_expland.text = getString(R.string.str_view_data_pack)
        iv_blood_analyze_expland.setImageResource(R.drawable.ic_item_top)
    }

    private fun hideAnalyzeDetail() {
        ll_analyze_content.visibility = View.GONE
        tv_blood_analyze_expland.text = getString(R.string.str_view_data_expland)
        iv_blood_analyze_expland.setImageResource(R.drawable.ic_item_down)
    }

    private fun showEmptyDeviceDialog() {
        // Confirming opens the device page through the host activity; cancelling does nothing.
        ConfirmDialog.showDialog(requireContext(), 3, object : ConfirmDialog.OnClickListener {
            override fun onClickConfirm() {
                (requireActivity() as HealthIndexActivity).jumpDevicePage()
            }

            override fun onClickCancel() {

            }
        })
    }

    private fun initBloodPressureRecord(bloodPressureList: MutableList<BloodPressureBean>?) {
        // As with the analysis, only an empty list hides the section; a null list leaves it
        // visible and the adapter receives null.
        if (bloodPressureList?.isEmpty() == true) {
            cl_blood_pressure.visibility = View.GONE
        } else {
            cl_blood_pressure.visibility = View.VISIBLE
            mBloodPressureRecordAdapter.setList(bloodPressureList)
        }

    }

    private fun initLineChart(bloodPressureChartItemList: MutableList<BloodPressureChartBean>?) {
        bloodPressureChartItemList?.run {
            // A null chart list skips position parsing, so the chart keeps its earlier positions.
            mBloodPressureViewModel.parseXAxisPos(this)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    override fun onDateChanged(type: Int, date: Date) {
        fetchHealthData(type, date)
    }

    /**
     * The entry's x value and the current type go to the view model, whose answer comes back
     * through the mXaxisDetail observer; a null entry is only logged.
     */
    override fun onValueSelected(e: Entry?, highlight: Highlight?) {
        HpLog.i("$e / $highlight")
        e?.run {
            mBloodPressureViewModel.getXAxisPosDetail(getX(), mCurType)
        }
    }

    override fun onNothingSelected() {
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        when (event.code) {
            // Event code 3001 reloads the current type and date.
            3001 -> {
                fetchHealthData(mCurType, mCurDate)
            }
        }
    }
}
