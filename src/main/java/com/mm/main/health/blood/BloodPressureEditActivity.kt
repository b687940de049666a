/*
 * Shows a form for entering or editing one blood pressure reading: systolic, diastolic and pulse
 * values from three scale views, plus a measurement day and time. initData seeds the fields,
 * either from a JSON bean passed in the intent or from defaults and the current time, and then
 * pushes them into the scales and labels. Scale listeners and date dialogs update the fields as
 * the user edits. Saving goes through handleClick, which checks the values and then calls the view
 * model's add or update. The observers in dataObserver close the page once the request succeeds.
 */
package com.mm.main.health.blood

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.NumberUtils
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import com.didi.drouter.annotation.Router
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseActivity
import com.mm.components.common.ConfirmDialog
import com.mm.components.date.DateDialog
import com.mm.components.scale.ScaleView
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.BloodPressureBean
import com.mm.main.R
import com.mm.main.vm.BloodPressureViewModel

@Router(path = "/health/bloodPressure/edit")
class BloodPressureEditActivity : BaseActivity(), View.OnClickListener, DateDialog.OnDialogDateSelectListener {

    @Inject
    lateinit var mBloodPressureViewModel: BloodPressureViewModel

    var mHighValue = "120.0"
    var mLowValue = "80.0"
    private var mPluseValue = "80.0"

    /**
     * Null means a new reading, so saving adds one; a value from the passed bean makes saving
     * update that record.
     */
    private var mId: Long? = null
    /**
     * Source of the shown day and time, and of the date dialogs' starting value; handleClick
     * rebuilds it from mSelectDay and mSelectTime before saving.
     */
    private var mSelectMillis: Long = 0
    /**
     * Stay empty until a date dialog sets them; handleClick then fills any still-empty half from
     * mSelectMillis.
     */
    var mSelectDay: String = ""
    var mSelectTime: String = ""

    private var mBloodPressureBean: BloodPressureBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_health_blood_pressure_edit
    }

    override fun initData() {
        super.initData()

        // With no extra the entry is new and takes the current time. With an extra that parses to
        // a bean, its values and id are copied. If the bean's start is null, the time stays 0.
        intent.getStringExtra("KEY_BLOOD_PRESSURE_DETAIL")?.let {
            mBloodPressureBean = JsonUtils.fromJson(it, BloodPressureBean::class.java)

            mBloodPressureBean?.let { bean ->
                mHighValue = bean.max.toString()
                mLowValue = bean.min.toString()
                mPluseValue = bean.heartRate.toString()
                mId = bean.id
                mSelectMillis = bean.start?.toLong() ?: 0
            } ?: run {
                mHighValue = "120.0"
                mLowValue = "85.0"
                mPluseValue = "95.0"
            }
        } ?: run {
            mSelectMillis = TimeUtils.getNowMills()
        }

        // Runs after the fields are settled so the scales and labels show the final seed values.
        initRuleValue()

        initDate()
    }


    override fun dataObserver() {
        super.dataObserver()

        quickObserveSuccess(mBloodPressureViewModel.mAddBloodPressureResult) {
            finishPage()
        }

        quickObserveSuccess(mBloodPressureViewModel.mUpdateBloodPressureResult) {
            // Puts the updated record back on the intent as JSON so the caller receives it along
            // with RESULT_OK.
            intent.putExtra("KEY_BLOOD_PRESSURE_DETAIL", JsonUtils.toJson(it))
            setResult(Activity.RESULT_OK, intent)

            finishPage()
        }
    }

    override fun initListener() {
        super.initListener()

        findViewById<TextView>(R.id.detail_tv_measure_day).setOnClickListener(this)
        findViewById<TextView>(R.id.detail_tv_measure_time).setOnClickListener(this)

        findViewById<ScaleView>(R.id.detail_sv_high).setOnScaleChangeListener {
            // Formats with zero fraction digits, so a label showing "120.0" from the seed becomes
            // a whole number once the scale is moved.
            mHighValue = NumberUtils.format(it, 0)
            findViewById<TextView>(R.id.detail_tv_high_value).text = mHighValue
        }

        findViewById<ScaleView>(R.id.detail_sv_low).setOnScaleChangeListener {
            mLowValue = NumberUtils.format(it, 0)
            findViewById<TextView>(R.id.detail_tv_low_value).text = mLowValue
        }

        findViewById<ScaleView>(R.id.detail_sv_pluse).setOnScaleChangeListener {
            mPluseValue = NumberUtils.format(it, 0)
            findViewById<TextView>(R.id.detail_tv_pluse_value).text = mPluseValue
        }
    }

    override fun initView() {
        super.initView()

        TbarUtils.init(this, getString(R.string.str_blood_pressure_manual), true)

        TbarUtils.setRightTitle(this, getString(R.string.str_save), this)
    }

    override fun onBackPressed() {
        // Cancel leaves without saving; confirm saves through the same path as the toolbar, but
        // without loading.
        ConfirmDialog.showDialog(this, 1, object : ConfirmDialog.OnClickListener {
            override fun onClickCancel() {
                ActivityUtils.finishActivity(this@BloodPressureEditActivity)
            }

            override fun onClickConfirm() {
                handleClick()
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.common_tv_right -> {
                // Only the toolbar save shows loading, once the values pass their check. The
                // back-press confirm calls handleClick without it.
                handleClick(true)
            }

            R.id.detail_tv_measure_day -> {
                // Type 0 asks for a day and type 1 for a time; onDateSelect gets the same type
                // back.
                DateDialog.showDialog(this, 0, TimeUtils.millis2Date(mSelectMillis), this)
            }

            R.id.detail_tv_measure_time -> {
                DateDialog.showDialog(this, 1, TimeUtils.millis2Date(mSelectMillis), this)
            }
        }
    }

    private fun addBloodPressure() {
        mBloodPressureViewModel.addBloodPressure(
            mHighValue, mLowValue, mPluseValue, TimeUtils.millis2String(
                mSelectMillis,
                getString(R.string.str_date_pattern_time_all)
            )
        )
    }

    private fun updateBloodPressure() {
        mBloodPressureViewModel.updateBloodPressure(
            mId.toString(),
            mHighValue, mLowValue, mPluseValue, TimeUtils.millis2String(
                mSelectMillis,
                getString(R.string.str_date_pattern_time_all)
            )
        )
    }

    /**
     * Keeps the date and time picked separately: mSelectDay "2020-01-02" and mSelectTime
     * "08:30:00" are joined to "2020-01-02 08:30:00" and parsed back into mSelectMillis. A half
     * that was never picked is taken from the current mSelectMillis.
     */
    private fun handleClick(loading: Boolean = false) {
        if (TextUtils.isEmpty(mSelectDay)) {
            mSelectDay = TimeUtils.millis2String(mSelectMillis, "yyyy-MM-dd")
        }
        if (TextUtils.isEmpty(mSelectTime)) {
            mSelectTime = TimeUtils.millis2String(mSelectMillis, "HH:mm:ss")
        }
        mSelectMillis = TimeUtils.string2Millis(
            mSelectDay + " " + mSelectTime
        )
        // values may carry a decimal part such as "120.0"
        if (mLowValue.toDouble() >= mHighValue.toDouble()) {
            showToast(getString(R.string.str_input_error))
            return
        }
        if (loading) showLoading()
        mId?.let {
            updateBloodPressure()
        } ?: run {
            addBloodPressure()
        }
    }

    /**
     * Every successful save goes through here: two event-bus messages are posted, loading is
     * hidden and the activity closes.
     */
    private fun finishPage() {
        EventBusUtils.post(EventMessage(3001))
        EventBusUtils.post(EventMessage(1001))
        hideLoading()
        ActivityUtils.finishActivity(this)
    }

    /**
     * Stores only the half that was picked. The label updates at once, but mSelectMillis is
     * rebuilt only when saving.
     */
    override fun onDateSelect(type: Int, mills: Long) {
        if (type == 0) {
            mSelectDay = TimeUtils.millis2String(mills, "yyyy-MM-dd")
            findViewById<TextView>(R.id.detail_tv_measure_day).text = formatDate(mills)
        } else {
            mSelectTime = TimeUtils.millis2String(mills, "HH:mm:ss")
            findViewById<TextView>(R.id.detail_tv_measure_time).text = formatTime(mills)
        }
    }

    private fun initRuleValue() {
        findViewById<ScaleView>(R.id.detail_sv_high).setNowIndex(mHighValue.toDouble())
        findViewById<TextView>(R.id.detail_tv_high_value).text = mHighValue

        findViewById<ScaleView>(R.id.detail_sv_low).setNowIndex(mLowValue.toDouble())
        findViewById<TextView>(R.id.detail_tv_low_value).text = mLowValue

        findViewById<ScaleView>(R.id.detail_sv_pluse).setNowIndex(mPluseValue.toDouble())
        findViewById<TextView>(R.id.detail_tv_pluse_value).text = mPluseValue
    }

    private fun initDate() {
        findViewById<TextView>(R.id.detail_tv_measure_day).text = formatDate(mSelectMillis)
        findViewById<TextView>(R.id.detail_tv_measure_time).text = formatTime(mSelectMillis)
    }

    private fun formatDate(mills: Long): String {
        return TimeUtils.millis2String(mills, getString(R.string.str_date_pattren_ymd))
    }

    private fun formatTime(mills: Long): String {
        return TimeUtils.millis2String(mills, getString(R.string.str_date_pattern_time))
    }

}
