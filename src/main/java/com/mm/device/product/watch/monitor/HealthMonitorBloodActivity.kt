/*
 * Edits the watch's blood pressure measure reminder. onResume asks for the plan with command -83,
 * and the reply fills two switches and the plan list. Every change is written back as one whole
 * plan built from both switch flags and the list. Writes are confirmed by a command 13 reply,
 * where the two mModify flags record which switch started the write so that only that switch is
 * completed. The plus icon hands the plan on to a separate editor screen.
 */
package com.mm.device.product.watch.monitor

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.wandersnail.ble.Device
import cn.wandersnail.ble.EventObserver
import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.bean.BloodPressurePlanBean
import com.mm.ble.hengmic.watch.bean.BloodPressurePlanDetailBean
import com.mm.components.switch_.SwitchButton
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.mm.device.product.watch.adapter.BloodPressurePlanAdapter
import app.watch.build.CommandBuilder2
import app.watch.parse.ResponseParser
import ble.protocol.field.ProtocolFields
import com.mm.common.util.JsonUtils
import com.didi.drouter.api.DRouter
import kotlinx.android.synthetic.main.activity_health_monitor_blood.*
import java.util.UUID

/**
 * 测量提醒设置
 */
@Router(path = "/watch/healthMonitor/blood")
class HealthMonitorBloodActivity : BaseBleActivity(),
    BloodPressurePlanAdapter.OnToggleListener, EventObserver {

    /**
     * Last plan read from the watch; it is null until the -83 reply arrives, and while it is null
     * no switch or row change is written.
     */
    private var mBloodPressurePlanBean: BloodPressurePlanBean? = null

    private lateinit var mAdapter: BloodPressurePlanAdapter

    /**
     * Which switch started the pending write; both are false when a plan row started it, so a 13
     * reply then completes neither switch.
     */
    private var mModifyBloodMeasureRemindOpen = true
    private var mModifyWakeRemindOpen = true

    /**
     * Switch states to send next; each toggle flips its own flag and resends the other one
     * unchanged.
     */
    private var mBloodMeasureRemindOpen = false
    private var mWakeRemindOpen = false

    override fun getLayoutId(): Int {
        return R.layout.activity_health_monitor_blood
    }

    override fun initData() {
        super.initData()
        mAdapter = BloodPressurePlanAdapter()
        blood_remind_rv_plan.adapter = mAdapter
        blood_remind_rv_plan.layoutManager = LinearLayoutManager(this)
    }

    override fun initListener() {
        super.initListener()
        blood_remind_sb_toggle.setOnToggleCallBack(object : SwitchButton.ToggleCallBack {
            override fun toggleStart() {
                mModifyBloodMeasureRemindOpen = true
                mModifyWakeRemindOpen = false
                // The new state is the inverse of the switch's current state, so an off switch
                // sends true; the wake flag keeps its last value.
                mBloodMeasureRemindOpen = !blood_remind_sb_toggle.isOpened
                mBloodPressurePlanBean?.let {
                    // The return leaves toggleStart when no connection is set, so nothing is
                    // written.
                    val token = mCurConnection ?: return
                    val bytes = CommandBuilder2.buildBloodPressurePlan(mBloodMeasureRemindOpen, mWakeRemindOpen, it.list)
                    WatchBle.instance.write(token, bytes)
                }
            }
        })
        blood_wake_remind_sb_toggle.setOnToggleCallBack(object : SwitchButton.ToggleCallBack {
            override fun toggleStart() {
                mModifyBloodMeasureRemindOpen = false
                mModifyWakeRemindOpen = true
                mWakeRemindOpen = !blood_wake_remind_sb_toggle.isOpened
                mBloodPressurePlanBean?.let {
                    val token = mCurConnection ?: return
                    val bytes = CommandBuilder2.buildBloodPressurePlan(mBloodMeasureRemindOpen, mWakeRemindOpen, it.list)
                    WatchBle.instance.write(token, bytes)
                }
            }
        })
        // Opens the reminder editor with the current plan, holding the switches as last set here,
        // and device info, both as JSON.
        blood_remind_iv_add_remind.setOnClickListener{
            DRouter.build("/watch/healthMonitor/blood/remind")
                .putExtra("KEY_BLOOD_PRESSURE_REMIND", JsonUtils.toJson(mBloodPressurePlanBean?.copy(
                    bloodMeasureRemindOpen = mBloodMeasureRemindOpen, wakeRemindOpen = mWakeRemindOpen)))
                .putExtra("KEY_DEVICE_INFO", JsonUtils.toJson(mUserDeviceRsp))
                .start()
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_monitor_blood_remind), true)
    }

    override fun onCharacteristicChanged(
        device: Device, service: UUID, characteristic: UUID, value: ByteArray
    ) {
        val cmd = ProtocolFields.getStatus(value)
        // Command -83 carries the full plan: both switch states, and the row list handed to the
        // adapter, which reports row taps back to onToggleStart.
        if (cmd == (-83).toByte()) {
            mBloodPressurePlanBean = ResponseParser.parseBloodPressurePlan(value)
            mBloodPressurePlanBean?.let {
                mBloodMeasureRemindOpen = it.bloodMeasureRemindOpen

                if (mBloodMeasureRemindOpen) {
                    blood_remind_container.visibility = View.VISIBLE
                } else {
                    // INVISIBLE hides the list but keeps its space in the layout.
                    blood_remind_container.visibility = View.INVISIBLE
                }

                mWakeRemindOpen = it.wakeRemindOpen
                blood_remind_sb_toggle.isOpened = mBloodMeasureRemindOpen
                blood_wake_remind_sb_toggle.isOpened = mWakeRemindOpen

                mAdapter.setNewInstance(it.list)
                mAdapter.setOnToggleListener(this)
            }
        } else if (cmd == 13.toByte()) {
            val isSuccess = ProtocolFields.isFlagSet(value)
            if (isSuccess) {
                mDeviceSetting?.let {
                    it.bloodMeasureRemind = if (mBloodMeasureRemindOpen) 1.toByte() else 0.toByte()
                    saveDeviceSetting(it)
                }
                if (mModifyBloodMeasureRemindOpen) {
                    blood_remind_sb_toggle.toggleSuccess()
                }
                // The plans show while the reminder is on, as after reading the plan.
                blood_remind_container.visibility = if (mBloodMeasureRemindOpen) View.VISIBLE else View.INVISIBLE

                if (mModifyWakeRemindOpen) {
                    blood_wake_remind_sb_toggle.toggleSuccess()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sendWatchCmd((-83).toByte())
    }

    /**
     * Flips the tapped row by identity, so an equal but separate bean is left alone, then resends
     * the whole list with both switch flags unchanged. The row's switch is completed at once,
     * without waiting for the 13 reply, even when no connection is set. Nothing happens at all
     * when no plan has been read.
     */
    override fun onToggleStart(sb: SwitchButton, item: BloodPressurePlanDetailBean) {
        mModifyBloodMeasureRemindOpen = false
        mModifyWakeRemindOpen = false

        mBloodPressurePlanBean?.let {

            it.list.forEach { bean ->
                if (bean === item) {
                    bean.open = !item.open
                }
            }

            mCurConnection?.let { token ->
                val bytes = CommandBuilder2.buildBloodPressurePlan(mBloodMeasureRemindOpen, mWakeRemindOpen, it.list)
                WatchBle.instance.write(token, bytes)
            }
            sb.toggleSuccess()
        }
    }
}
