/*
 * Shows the connected device's logo, serial number and battery level, taken from the host
 * DeviceDetailActivity's mUserDeviceRsp. It also hosts a WatchDetailFragment in its child
 * container. Its remove button calls back into the host, and later battery updates arrive as
 * EventBus code 2005.
 */
package com.mm.device.page.detail

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.github.forjrking.image.loadImage
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseFragment
import com.mm.components.battery.BatteryUtils
import com.mm.device.R
import com.mm.device.product.watch.WatchDetailFragment

class DeviceDetailFragment : BaseFragment() {

    companion object {
        fun newInstance() = DeviceDetailFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.fragment_device_detail

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        // The cast requires this fragment to be hosted by DeviceDetailActivity. When the device is
        // null, the header is left as laid out.
        val userDeviceDto = (requireActivity() as DeviceDetailActivity).mUserDeviceRsp
        userDeviceDto?.let {
            val ivLogo = requireView().findViewById<ImageView>(R.id.detail_iv_logo)
            ivLogo.loadImage(it.logo)
            // An sn of ABC123 is shown as "SN: ABC123".
            requireView().findViewById<TextView>(R.id.detail_tv_sn).text = StringBuilder("SN: ").append(it.sn).toString()
            updateBatteryInfo(it.battery)
        }

        // The watch detail page is embedded for every device, whatever its model.
        val fragment = WatchDetailFragment.newInstance()
        childFragmentManager.beginTransaction().replace(R.id.detail_fl_container, fragment).commit()
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.detail_tv_remove).setOnClickListener {
            (requireActivity() as DeviceDetailActivity).removeDevice()
        }
    }

    /**
     * Returning true is what routes events to onReceiveEvent below.
     */
    override fun isRegisteredEventBus() = true

    /*******************************************************************************************************************************
     *                                                           EventBus相关
     ********************************************************************************************************************************/

    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        // Code 2005 carries the battery level as an Int, and the cast throws if the data is of any
        // other type.
        if (event.code == 2005) {
            val battery = event.data as Int
            updateBatteryInfo(battery)
        }
    }

    private fun updateBatteryInfo(battery: Int?) {
        // A level such as 80 is formatted through str_value_precent, while null shows "--".
        // BatteryUtils picks the icon from the same value, including null.
        if (battery != null) {
            requireView().findViewById<TextView>(R.id.detail_tv_battery).text = getString(R.string.str_value_precent, battery)
        } else {
            requireView().findViewById<TextView>(R.id.detail_tv_battery).text = "--"
        }
        requireView().findViewById<ImageView>(R.id.detail_iv_battery).setImageResource(BatteryUtils.getBatteryResId(battery))
    }
}
