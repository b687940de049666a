/*
 * Screen for entering a new health record or for viewing and modifying an existing one; the record
 * type comes from the intent. initData picks the mode from whether a record JSON extra exists. It
 * then sets the measured date and the top bar, and embeds the matching detail fragment. The date
 * is edited here through DateDialog, while the values are edited in the fragment and read back
 * from its companion fields. Saving, from the top bar or from confirming on back, calls the add or
 * update method of the matching view model, and each success result posts an event and finishes
 * the activity.
 */
package com.mm.main.health.record

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.mm.core.mvvm.Inject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import com.didi.drouter.annotation.Router
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseActivity
import com.mm.components.date.DateDialog
import com.mm.components.toobar.TbarUtils
import com.mm.main.R
import com.mm.components.common.ConfirmDialog
import com.mm.main.vm.BloodPressureViewModel
import com.mm.main.vm.WeightViewModel

import java.util.Date

@Router(path = "/health/record/detail")
class HealthRecordDetailActivity : BaseActivity(), View.OnClickListener,
    DateDialog.OnDialogDateSelectListener {

    @Inject
    lateinit var mWeightViewModel: WeightViewModel

    @Inject
    lateinit var mBloodPressureViewModel: BloodPressureViewModel

    /**
     * Read from the intent. For any other value, no fragment is embedded and saving sends no
     * request.
     */
    private var mHealthType: Int? = -1
    /**
     * True when no record extra was passed; in handleClick it chooses add over update.
     */
    private var mOpAdd = true
    /**
     * Starts true, so every new entry asks for confirmation on back. For existing records it comes
     * from the record's isManual and also decides whether the modify action is shown.
     */
    private var mIsManual = true
    /**
     * Record id sent with blood pressure updates; stays 0 for new entries.
     */
    private var mId = 0
    /**
     * Set in both branches of initData and read by initDate, the date dialogs and the blood
     * pressure save methods, so none of them may run before initData.
     */
    lateinit var mCurDate: Date

    /**
     * The values come from the fragment's companion, not from this activity; the time is mCurDate
     * formatted with the full time pattern.
     */
    private fun addBloodPressure() {
        mBloodPressureViewModel.addBloodPressure(
            BloodDetailFragment.mHighValue, BloodDetailFragment.mLowValue,
            BloodDetailFragment.mHeartValue, TimeUtils.date2String(
                mCurDate,
                getString(R.string.str_date_pattern_time_all)
            )
        )
    }

    /**
     * Reads the weight fragment's companion values; the timestamp is the current time in millis as
     * text, independent of mCurDate.
     */
    private fun addWeight() {
        mWeightViewModel.addWeight(
            WeightDetailFragment.mWeightValue, WeightDetailFragment.mFatPrecentValue,
            System.currentTimeMillis().toString()
        )
    }

    /**
     * Shared by all four success results: it posts the event, clears the loading shown by onClick
     * and closes the screen.
     */
    private fun finishPage() {
        EventBusUtils.post(EventMessage(2005))
        hideLoading()
        ActivityUtils.finishActivity(this@HealthRecordDetailActivity)
    }

    private fun formatDate(date: Date): String {
        return TimeUtils.date2String(date, getString(R.string.str_date_pattren_ymd))
    }

    private fun formatTime(date: Date): String {
        return TimeUtils.date2String(date, getString(R.string.str_date_pattern_time))
    }

    /**
     * Other types match neither branch, so no request is sent.
     */
    private fun handleClick() {
        // 101 is a blood pressure record, 108 a weight record
        when (mHealthType) {
            101 -> {
                if (mOpAdd) {
                    addBloodPressure()
                } else {
                    updateBloodPressure()
                }
            }

            108 -> {
                if (mOpAdd) {
                    addWeight()
                } else {
                    updateWeight()
                }
            }
        }
    }

    private fun initDate() {
        val curDate = mCurDate
        findViewById<TextView>(R.id.detail_tv_measure_day).text = formatDate(curDate)
        findViewById<TextView>(R.id.detail_tv_measure_time).text = formatTime(curDate)
    }

    /**
     * True means an existing record: a detail title, plus a modify action only for manual records.
     * False means a new entry: the manual entry title and a save action. Both right actions use
     * this activity as click listener, so they reach onClick.
     */
    private fun initTopBar(showDetail: Boolean) {
        if (showDetail) {
            TbarUtils.init(
                this@HealthRecordDetailActivity, getString(R.string.str_blood_detail_title),
                true
            )
            if (mIsManual) {
                TbarUtils.setRightTitle(
                    this@HealthRecordDetailActivity,
                    getString(R.string.str_blood_detail_modify), this@HealthRecordDetailActivity
                )
            }
        } else {
            TbarUtils.init(
                this@HealthRecordDetailActivity,
                getString(R.string.str_blood_pressure_manual), true
            )
            TbarUtils.setRightTitle(
                this@HealthRecordDetailActivity, getString(R.string.str_common_save),
                this@HealthRecordDetailActivity
            )
        }
    }

    /**
     * Same as addBloodPressure, but it also sends mId as text so the existing record is targeted.
     */
    private fun updateBloodPressure() {
        mBloodPressureViewModel.updateBloodPressure(
            mId.toString(),
            BloodDetailFragment.mHighValue, BloodDetailFragment.mLowValue,
            BloodDetailFragment.mHeartValue, TimeUtils.date2String(
                mCurDate, getString(R.string.str_date_pattern_time_all)
            )
        )
    }

    /**
     * Reads the weight fragment's companion values and stamps the current time.
     */
    private fun updateWeight() {
        mWeightViewModel.updateWeight(
            WeightDetailFragment.mWeightValue, WeightDetailFragment.mFatPrecentValue,
            System.currentTimeMillis().toString()
        )
    }

    /**
     * Each success stream ends the screen the same way.
     */
    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mBloodPressureViewModel.mAddBloodPressureResult) {
            finishPage()
        }

        quickObserveSuccess(mBloodPressureViewModel.mUpdateBloodPressureResult) {
            finishPage()
        }

        quickObserveSuccess(mWeightViewModel.mAddWeightResult) {
            finishPage()
        }

        quickObserveSuccess(mWeightViewModel.mUpdateWeightResult) {
            finishPage()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_health_record_detail
    }

    override fun initData() {
        super.initData()

        mHealthType = intent?.getIntExtra("KEY_HEALTH_RECORD_TYPE", -1)
        var jsonBody: JsonObject? = null
        // The presence of the record extra, not its content, selects update mode. The extra must
        // be a JSON object whose summary object holds id, start in millis and isManual; otherwise
        // the cast or a get call throws.
        intent.getStringExtra("KEY_RECORD_DETAIL")?.let {
            mOpAdd = false
            jsonBody = (JsonParser.parseString(it) as JsonObject).get("summary") as JsonObject
            jsonBody?.let {
                mId = it.get("id").asInt
                mCurDate = TimeUtils.millis2Date(it.get("start").asLong)
                mIsManual = it.get("isManual").asBoolean
            }

            initTopBar(true)
        } ?: kotlin.run {
            mOpAdd = true
            // New entries start at the current time.
            mCurDate = TimeUtils.getNowDate()
            initTopBar(false)
        }

        // jsonBody is null for new entries, so the fragment falls back to its defaults.
        when (mHealthType) {
            101 -> {
                replaceFragment(
                    R.id.detail_ll_content,
                    BloodDetailFragment.newInstance(jsonBody)
                )
            }


            108 -> {
                replaceFragment(R.id.detail_ll_content, WeightDetailFragment.newInstance(jsonBody))
            }
        }

        // Runs after mCurDate has been set in either branch above.
        initDate()
    }

    override fun initListener() {
        super.initListener()

        findViewById<TextView>(R.id.detail_tv_measure_day).setOnClickListener(this)
        findViewById<TextView>(R.id.detail_tv_measure_time).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.detail_tv_measure_day_title).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<TextView>(R.id.detail_tv_measure_time_title).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * Records that are not manual close normally. Manual ones, including every new entry, ask
     * first: cancel closes without saving, and confirm submits through handleClick without showing
     * loading.
     */
    override fun onBackPressed() {
        if (!mIsManual) {
            super.onBackPressed()
        } else {
            ConfirmDialog.showDialog(
                this@HealthRecordDetailActivity,
                1,
                object : ConfirmDialog.OnClickListener {
                    override fun onClickCancel() {
                        ActivityUtils.finishActivity(this@HealthRecordDetailActivity)
                    }

                    override fun onClickConfirm() {
                        handleClick()
                    }
                })
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // dialog type 0 picks the day, 1 picks the time
        if (id == R.id.common_tv_right) {
            showLoading()

            handleClick()
        } else if (id == R.id.detail_tv_measure_day) {
            DateDialog.showDialog(
                this@HealthRecordDetailActivity, 0, mCurDate,
                this@HealthRecordDetailActivity
            )
        } else if (id == R.id.detail_tv_measure_time) {
            DateDialog.showDialog(
                this@HealthRecordDetailActivity, 1, mCurDate,
                this@HealthRecordDetailActivity
            )
        }
    }

    /**
     * Replaces the whole date with the picked timestamp but refreshes only the field matching the
     * dialog type. For example, a day pick updates the day text while the time text keeps its
     * earlier rendering.
     */
    override fun onDateSelect(type: Int, timeStamp: Long) {
        mCurDate = TimeUtils.millis2Date(timeStamp)
        val curDate = mCurDate

        if (type == 0) {
            findViewById<TextView>(R.id.detail_tv_measure_day).text = formatDate(curDate)
        } else {
            findViewById<TextView>(R.id.detail_tv_measure_time).text = formatTime(curDate)
        }
    }
}
