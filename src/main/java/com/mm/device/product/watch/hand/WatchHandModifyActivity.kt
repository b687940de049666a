/*
 * Lets the user pick the wrist the watch is worn on and sends that choice to the device. Behaviour
 * depends on the bound device model. mLeft holds the selection, and setLeft/setRight keep it in
 * step with the highlighted icons and labels. For "F1", saving writes a type-5 toggle command. The
 * result is stored and confirmed only when the device's type-5 reply has its flag set. For
 * "F1-PLUS", saving writes a menu packet and shows success at once, with nothing stored. Every
 * other model gets neither a start state nor a save action.
 */
package com.mm.device.product.watch.hand

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.didi.drouter.annotation.Router
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.mm.device.util.DeviceSettingUtils
import sdk.ble.device.SuperBle
import app.watch.build.CommandBuilder2
import ble.protocol.field.ProtocolFields
import java.util.UUID

/**
 * Description: 佩戴习惯修改页面
 */
@Router(path = "/watch/wearHand/modify")
class WatchHandModifyActivity : BaseBleActivity() {

    /**
     * True means left. The value stays true until initData or a tap changes it, so with no stored
     * setting a save sends left.
     */
    private var mLeft = true

    override fun getLayoutId(): Int {
        return R.layout.activity_watch_hand_modify
    }

    override fun initListener() {
        super.initListener()

        findViewById<ImageView>(R.id.hand_iv_left).setOnClickListener {
            setLeft()
        }

        findViewById<ImageView>(R.id.hand_iv_right).setOnClickListener {
            setRight()
        }

        findViewById<TextView>(R.id.hand_tv_save).setOnClickListener {
            when (mUserDeviceRsp?.model) {
                "F1" -> {
                    // Data type 5 here matches the reply type 5 handled in onReceiveDeviceData.
                    val value = CommandBuilder2.buildToggle(5.toByte(), mLeft)
                    writeBle(value)
                }
                "F1-PLUS" -> {

                    // the habitual-hand setting (ProtoCommands.buildMenuPacket) takes the inverted hand flag
                    val value = SuperBle.getCommandProvider(this).buildMenuPacket(!mLeft)
                    writeBle(value)

                    // This toast does not wait for the device to acknowledge, and
                    // DeviceSettingUtils is not updated for this model.
                    showToast(getString(R.string.str_setting_success))
                }

                else -> {
                }
            }

        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_wear_hand_tip), true)
    }

    override fun initData() {
        super.initData()
        when (mUserDeviceRsp?.model) {
            "F1" -> {
                DeviceSettingUtils.deviceSetting?.let {
                    // A stored 0 means left and any other value means right. If deviceSetting is
                    // null, neither method runs and the default left flag stays.
                    if (it.wearHand == 0.toByte()) {
                        setLeft()
                    } else {
                        setRight()
                    }
                }
            }

            "F1-PLUS" -> {
                // Always starts at left, because no stored value is read for this model.
                setLeft()
            }

            else -> {
            }
        }
    }

    /**
     * Selected items use #02B4B4 and unselected ones use #CCCCCC. setRight applies the mirror
     * image.
     */
    private fun setLeft() {
        mLeft = true
        findViewById<ImageView>(R.id.hand_iv_left).setImageResource(R.drawable.ic_wear_hand_left_selected)
        findViewById<ImageView>(R.id.hand_iv_right).setImageResource(R.drawable.ic_wear_hand_right)
        findViewById<TextView>(R.id.hand_tv_left).setTextColor(Color.parseColor("#02B4B4"))
        findViewById<TextView>(R.id.hand_tv_right).setTextColor(Color.parseColor("#CCCCCC"))
    }

    private fun setRight() {
        mLeft = false
        findViewById<ImageView>(R.id.hand_iv_left).setImageResource(R.drawable.ic_wear_hand_left)
        findViewById<ImageView>(R.id.hand_iv_right).setImageResource(R.drawable.ic_wear_hand_right_selected)
        findViewById<TextView>(R.id.hand_tv_left).setTextColor(Color.parseColor("#CCCCCC"))
        findViewById<TextView>(R.id.hand_tv_right).setTextColor(Color.parseColor("#02B4B4"))
    }

    /**
     * Only "F1" replies of type 5 are acted on. Everything else is ignored.
     */
    override fun onReceiveDeviceData(deviceType: String, dataType: Byte, dataString: String?, byteArray: ByteArray?, service: UUID?) {
        when (deviceType) {
            "F1" -> {
                when (dataType) {
                    5.toByte() -> {
                        // If the flag is not set, this returns early, so there is no toast and the
                        // stored setting is unchanged.
                        if (!ProtocolFields.isFlagSet(byteArray)) return
                        DeviceSettingUtils.deviceSetting?.let {
                            // Reads mLeft as it is when the reply arrives. 0 is written for left
                            // and 1 for right, matching what initData expects.
                            if (mLeft) {
                                it.wearHand = 0
                            } else {
                                it.wearHand = 1
                            }
                            // Saving the setting lets initData restore this choice the next time
                            // the page opens.
                            DeviceSettingUtils.setDeviceSetting(it)
                        }

                        // Shown even when deviceSetting is null and nothing was stored.
                        showToast(getString(R.string.str_setting_success))
                    }

                    else -> {
                    }
                }
            }

            else -> {
            }
        }
    }


}
