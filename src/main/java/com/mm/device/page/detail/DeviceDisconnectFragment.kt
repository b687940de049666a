/*
 * Shows a disconnected device's logo and serial number, and offers four actions: the guide opens
 * the watch usage guide in the in-app browser, while about, reconnect and remove are handed to the
 * host DeviceDetailActivity. The device shown comes from the host activity's mUserDeviceRsp.
 * newInstance also stores a JSON copy of the device in the arguments and records the new instance
 * in the companion field.
 */
package com.mm.device.page.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import com.github.forjrking.image.load
import com.mm.components.base.BaseFragment
import com.mm.config.WebUrlConstants
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.R

class DeviceDisconnectFragment : BaseFragment() {

    companion object {
        /**
         * Holds the instance most recently built by newInstance, or an empty placeholder once that
         * instance is destroyed. Reading it before any newInstance call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var fragment: DeviceDisconnectFragment

        /**
         * Serializes the device under the KEY_DEVICE_INFO argument and overwrites the companion
         * fragment field with the new instance before returning it.
         */
        fun newInstance(userDeviceRsp: UserDeviceRsp?): DeviceDisconnectFragment {
            val args = Bundle()
            fragment = DeviceDisconnectFragment()
            args.putString("KEY_DEVICE_INFO", JsonUtils.toJson(userDeviceRsp))
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_disconnect
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        // The device is read from the host activity, so the fragment must be attached to a
        // DeviceDetailActivity or the cast throws ClassCastException; for example, sn "A1" is
        // shown as "SN: A1".
        val mUserDeviceRsp = (requireActivity() as DeviceDetailActivity).mUserDeviceRsp
        view!!.findViewById<ImageView>(R.id.disconnect_iv_logo).load(mUserDeviceRsp?.logo)
        view!!.findViewById<TextView>(R.id.disconnect_tv_sn).text = "SN: ${mUserDeviceRsp?.sn}"
    }

    override fun initListener() {
        super.initListener()

        // Each view!! throws if the fragment has no view at the time the listeners are attached.
        view!!.findViewById<TextView>(R.id.disconnect_tv_guide).setOnClickListener {
            DRouter.build("/browser/main")
                .putExtra("KEY_WEB_URL", WebUrlConstants.Watch.URL_WATCH_USE_GUIDE).start()
        }

        view!!.findViewById<TextView>(R.id.disconnect_tv_about).setOnClickListener {
            (requireActivity() as DeviceDetailActivity).jumpActivity("/device/about")
        }

        view!!.findViewById<TextView>(R.id.disconnect_tv_reconnect).setOnClickListener {
            (requireActivity() as DeviceDetailActivity).reconnectDevice()
        }

        view!!.findViewById<TextView>(R.id.disconnect_tv_remove_device).setOnClickListener {
            (requireActivity() as DeviceDetailActivity).removeDevice()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops an older instance, when destroyed, from replacing a newer one
        // that newInstance has since recorded.
        if (fragment === this) fragment = DeviceDisconnectFragment()
    }


}
