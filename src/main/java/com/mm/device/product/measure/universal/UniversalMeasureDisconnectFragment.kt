package com.mm.device.product.measure.universal

import com.blankj.utilcode.util.ActivityUtils
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseFragment
import com.mm.device.R
import kotlinx.android.synthetic.main.fragment_universal_ble_disconnect.*

class UniversalMeasureDisconnectFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_universal_ble_disconnect
    }

    override fun initListener() {
        super.initListener()
        // Returns to the home screen (the bottom of the activity stack) first, then posts event
        // code 4002 so that subscribers are notified after this screen has closed.
        measure_tv_reconnect.setOnClickListener {
            ActivityUtils.finishToActivity(ActivityUtils.getActivityList().last(), false)
            EventBusUtils.post(EventMessage(4002))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        fun newInstance(): UniversalMeasureDisconnectFragment {
            return UniversalMeasureDisconnectFragment()
        }
    }
}
