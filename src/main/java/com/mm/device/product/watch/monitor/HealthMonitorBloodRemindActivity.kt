/*
 * Lets the user add one timed blood-pressure measurement reminder to a plan passed in as JSON,
 * then sends the whole plan to the watch over BLE. initData loads the plan. The repeat dialog
 * fills mRepeatStr and mSelectPosList. The toolbar's save button builds an entry from the time
 * picker and writes the plan. The watch's status-13 reply either closes the screen or shows a
 * failure toast. Saving does nothing until the repeat dialog has been confirmed at least once,
 * because mRepeatStr starts empty.
 */
package com.mm.device.product.watch.monitor

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.wandersnail.ble.Device
import cn.wandersnail.ble.EventObserver
import com.didi.drouter.annotation.Router
import com.loper7.date_time_picker.DateTimePicker
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.bean.BloodPressurePlanBean
import com.mm.ble.hengmic.watch.bean.BloodPressurePlanDetailBean
import com.mm.components.sheet.BottomSheetBean
import com.mm.components.sheet.WeekRemindDialog
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.blankj.utilcode.util.TimeUtils
import app.logger.Logger
import app.watch.build.CommandBuilder2
import ble.protocol.field.ProtocolFields
import com.mm.common.util.JsonUtils
import java.util.ArrayList
import java.util.UUID

@Router(path = "/watch/healthMonitor/blood/remind")
class HealthMonitorBloodRemindActivity : BaseBleActivity(), View.OnClickListener, EventObserver {
    /**
     * Stays null when the extra is missing or does not parse, and then savePlan sends nothing.
     */
    private var mBloodPressurePlanBean: BloodPressurePlanBean? = null
    private var mBloodPressureOpen: Boolean = false
    private var mRepeatStr: String = ""
    /**
     * Ids of the ticked dialog rows. It starts as [0], so the first dialog opens with the id 0 row
     * checked.
     */
    private lateinit var mSelectPosList: MutableList<Int>
    /**
     * The entry this screen appended on its last save. It is kept so that saving again replaces it
     * instead of adding a second reminder.
     */
    private var mAddedPlanDetailBean: BloodPressurePlanDetailBean? = null
    override fun getLayoutId(): Int = R.layout.activity_health_monitor_blood_remind

    override fun initData() {
        super.initData()
        mSelectPosList = ArrayList()
        mSelectPosList.add(0)
        val remindStr = intent.getStringExtra("KEY_BLOOD_PRESSURE_REMIND")
        mBloodPressurePlanBean = JsonUtils.fromJson(remindStr, BloodPressurePlanBean::class.java)
        mBloodPressurePlanBean?.run {
            mBloodPressureOpen = this.bloodMeasureRemindOpen
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.remind_tv_repeat).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(
            this,
            getString(R.string.str_monitor_blood_remind_add),
            true
        )
        TbarUtils.setRightTitle(this, getString(R.string.str_common_save), this)
    }

    /**
     * 收到手表的返回数据
     */
    override fun onCharacteristicChanged(device: Device, service: UUID, characteristic: UUID, value: ByteArray) {
        // Status 13 is treated as the answer to the plan write. On failure the screen stays open,
        // so the user can save again.
        val cmd = ProtocolFields.getStatus(value).toInt()
        when (cmd) {
            13 -> {
                if (ProtocolFields.isFlagSet(value)) {
                    onBackPressed()
                } else {
                    showToast(getString(R.string.str_common_save_failed))
                }
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.common_tv_right -> {
                savePlan()
            }

            R.id.remind_tv_repeat -> {
                showRepeat()
            }
        }
    }

    private fun savePlan() {
        // Only handleRepeat fills mRepeatStr, so saving is blocked until the repeat dialog has
        // been confirmed.
        if (TextUtils.isEmpty(mRepeatStr)) return
        val format = "HH:mm"
        val times = findViewById<DateTimePicker>(R.id.dtp_picker_time).millisecond
        // The picker time is formatted as HH:mm and split back into numbers. For example, a picker
        // set to 07:05 gives "07:05", so hour is 7 and minute is 5.
        val bloodPressurePlanDetailStr = TimeUtils.millis2String(times, format)
        val hour = bloodPressurePlanDetailStr.split(":")[0].toInt()
        val minute = bloodPressurePlanDetailStr.split(":")[1].toInt()
        val bloodPressurePlanDetailBean = BloodPressurePlanDetailBean(
            hour,
            minute,
            mRepeatStr,
            false
        )
        mBloodPressurePlanBean?.run {
            // Removal compares by identity (===), so only the object added by this screen is
            // dropped, never an equal-looking entry that came with the JSON.
            mAddedPlanDetailBean?.let { added -> this.list.removeAll { it === added } }
            this.list.add(bloodPressurePlanDetailBean)
            mAddedPlanDetailBean = bloodPressurePlanDetailBean
            Logger.info(this.toString())
            // The full list is sent, including the entries loaded from the JSON. With no
            // connection nothing is written, but the list and mAddedPlanDetailBean have already
            // changed.
            mCurConnection?.let { connection ->
                WatchBle.instance.write(
                    connection,
                    CommandBuilder2.buildBloodPressurePlan(
                        this.bloodMeasureRemindOpen,
                        this.wakeRemindOpen,
                        this.list
                    )
                )
            }
        }
    }

    private fun showRepeat() {
        // Builds eight rows with ids 0 to 7: id 0 first, then Monday through Sunday. A row is
        // pre-checked when its id is in mSelectPosList.
        val bottomSheetBeans = arrayListOf<BottomSheetBean>()
        bottomSheetBeans.add(
            BottomSheetBean(
                0,
                getString(R.string.str_repeat_one),
                this@HealthMonitorBloodRemindActivity.mSelectPosList.contains(
                    0
                )
            )
        )
        bottomSheetBeans.add(
            BottomSheetBean(
                1,
                getString(R.string.str_repeat_monday),
                this@HealthMonitorBloodRemindActivity.mSelectPosList.contains(
                    1
                )
            )
        )
        bottomSheetBeans.add(
            BottomSheetBean(
                2,
                getString(R.string.str_repeat_tuesday),
                this@HealthMonitorBloodRemindActivity.mSelectPosList.contains(
                    2
                )
            )
        )
        bottomSheetBeans.add(
            BottomSheetBean(
                3,
                getString(R.string.str_repeat_wednesday),
                this@HealthMonitorBloodRemindActivity.mSelectPosList.contains(
                    3
                )
            )
        )
        bottomSheetBeans.add(
            BottomSheetBean(
                4,
                getString(R.string.str_repeat_thursday),
                this@HealthMonitorBloodRemindActivity.mSelectPosList.contains(
                    4
                )
            )
        )
        bottomSheetBeans.add(
            BottomSheetBean(
                5,
                getString(R.string.str_repeat_friday),
                this@HealthMonitorBloodRemindActivity.mSelectPosList.contains(
                    5
                )
            )
        )
        bottomSheetBeans.add(
            BottomSheetBean(
                6,
                getString(R.string.str_repeat_saturday),
                this@HealthMonitorBloodRemindActivity.mSelectPosList.contains(
                    6
                )
            )
        )
        bottomSheetBeans.add(
            BottomSheetBean(
                7,
                getString(R.string.str_repeat_sunday),
                this@HealthMonitorBloodRemindActivity.mSelectPosList.contains(
                    7
                )
            )
        )
        com.mm.components.sheet.WeekRemindDialog.showDialog(
            this,
            getString(R.string.str_monitor_blood_repeat_rule),
            bottomSheetBeans,
            object : com.mm.components.sheet.WeekRemindDialog.OnBottomSheetClickListener {
                override fun onClickSheetCancel() {

                }

                // Encodes the choice first, then rebuilds mSelectPosList so the next dialog shows
                // the same ticks. The label joins each selected title followed by a space.
                override fun onClickSheetConfirm(bottomSelectedList: MutableList<BottomSheetBean>) {
                    handleRepeat(bottomSelectedList)
                    mSelectPosList.clear()
                    var str = ""
                    for (sheetBean in bottomSelectedList) {
                        str = "$str${sheetBean.title} "
                        mSelectPosList.add(sheetBean.id)
                    }
                    this@HealthMonitorBloodRemindActivity.findViewById<TextView>(R.id.remind_tv_repeat).text =
                        str
                }

            })
    }

    private fun handleRepeat(bottomSelectedList: List<BottomSheetBean>) {
        // Eight slots. Index 7 is never written, so it always stays 0.
        val repeatArr = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
        for (sheetBean in bottomSelectedList) {
            // An id 0 row clears only the slots set by rows before it in the list. Day rows after
            // it still set their slots, so the result depends on list order.
            if (sheetBean.id == 0) {
                for (index in 0 until 7) {
                    repeatArr[index] = 0
                }
            } else {
                // Days map in reverse: Sunday (7) goes to slot 0 and Monday (1) to slot 6. For
                // example, Monday and Friday set slots 6 and 2, which gives "00100010".
                repeatArr[7 - sheetBean.id] = 1
            }
        }
        // After any confirm the string is always eight digits. Even an empty selection gives
        // "00000000", which passes the empty check in savePlan.
        mRepeatStr = ""
        repeatArr.forEach { i ->
            mRepeatStr += "$i"
        }
    }
}
