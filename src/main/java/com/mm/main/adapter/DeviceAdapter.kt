/*
 * Shows the user's devices. convert binds only the logo, name and serial number, while callers
 * push connection state and battery level into a row's view through setDeviceBattery,
 * startConnecting and setConnectResult. Those methods find child views by id on the view they are
 * given and do nothing when it is null. Because convert never touches those views, what they set
 * stays until another call changes it. The stop, reconnect and sync buttons are registered for the
 * adapter's child-click listener.
 */
package com.mm.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.wandersnail.ble.ConnectionState
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.forjrking.image.loadImage
import com.mm.components.battery.BatteryUtils
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.main.R

/**
 * The row layout is passed in and must contain every id looked up below.
 */
class DeviceAdapter(layoutRes: Int) :
    BaseQuickAdapter<UserDeviceRsp, BaseViewHolder>(layoutRes) {

    init {
        addChildClickViewIds(R.id.device_tv_stop_connect, R.id.device_tv_reconnect, R.id.device_iv_sync)
    }

    fun setDeviceBattery(value: Int, it: View?) {
        val batteryView = it?.findViewById<TextView>(R.id.device_tv_battery)
        val iconView = it?.findViewById<ImageView>(R.id.device_iv_battery)
        // A value of 80 shows as 80%, with the icon BatteryUtils picks for that level.
        batteryView?.text = value.toString() + "%"
        iconView?.setImageResource(BatteryUtils.getBatteryResId(value))
    }

    fun setConnectResult(status: ConnectionState, it: View?) {
        val statusView = it?.findViewById<LottieAnimationView>(R.id.device_lav_status)
        val stateTextView = it?.findViewById<TextView>(R.id.device_tv_status)
        val stopView = it?.findViewById<TextView>(R.id.device_tv_stop_connect)
        val reconnectView = it?.findViewById<TextView>(R.id.device_tv_reconnect)
        val infoView = it?.findViewById<LinearLayout>(R.id.device_ll_info)
        // Only DISCONNECTED and CONNECTED change the views; every other state leaves them as they
        // are, so the look set by startConnecting remains.
        when (status) {
            ConnectionState.DISCONNECTED -> {
                statusView?.setImageResource(R.drawable.ic_device_disconnect)
                stateTextView?.text = context.getString(R.string.str_device_status_disconnect)
                stopView?.visibility = View.INVISIBLE
                // A disconnected row hides the stop button and the device info and offers
                // reconnect instead.
                reconnectView?.visibility = View.VISIBLE
                infoView?.visibility = View.INVISIBLE
            }

            ConnectionState.CONNECTED -> {
                statusView?.setImageResource(R.drawable.ic_device_connect)
                stateTextView?.text = context.getString(R.string.str_device_status_connect_success)
                stopView?.visibility = View.INVISIBLE
                reconnectView?.visibility = View.INVISIBLE
                infoView?.visibility = View.VISIBLE
            }

            else -> {
            }
        }
    }

    fun startConnecting(it: View?) {
        val statusView = it?.findViewById<LottieAnimationView>(R.id.device_lav_status)
        // Loads the connecting animation from the app's assets and loops it indefinitely.
        statusView?.setAnimation("ani_connecting.json")
        statusView?.repeatCount = LottieDrawable.INFINITE
        statusView?.playAnimation()
        val stateTextView = it?.findViewById<TextView>(R.id.device_tv_status)
        stateTextView?.text = context.getString(R.string.str_device_status_connecting)
        val stopView = it?.findViewById<TextView>(R.id.device_tv_stop_connect)
        // While connecting, only the stop button is shown; INVISIBLE keeps the hidden views'
        // space, so the row keeps its layout.
        stopView?.visibility = View.VISIBLE
        val reconnectView = it?.findViewById<TextView>(R.id.device_tv_reconnect)
        reconnectView?.visibility = View.INVISIBLE
        val infoView = it?.findViewById<LinearLayout>(R.id.device_ll_info)
        infoView?.visibility = View.INVISIBLE
    }

    override fun convert(holder: BaseViewHolder, item: UserDeviceRsp) {
        holder.getView<ImageView>(R.id.device_iv_logo).loadImage(item.logo)
        holder.setText(R.id.device_tv_title, item.name)
        holder.setText(R.id.device_tv_sn, "SN:" + item.sn)
    }
}
