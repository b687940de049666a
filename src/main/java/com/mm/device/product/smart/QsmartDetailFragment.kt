/*
 * Shows a band's detail screen whose two rows open the band search screen and the about screen by
 * router path. The fragment is built with the user's device record, stored as JSON in its
 * arguments.
 */
package com.mm.device.product.smart

import android.os.Bundle
import android.view.View
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.R
import com.mm.device.base.BaseBleFragment
import com.mm.common.util.JsonUtils
import kotlinx.android.synthetic.main.fragment_smart_detail.*

/**
 * 手环详情
 */
class QsmartDetailFragment : BaseBleFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_smart_detail
    }

    override fun initListener() {
        super.initListener()
        detail_tv_discover.setOnClickListener(this)
        detail_tv_about.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.detail_tv_discover -> {
                startActivity("/smart/discover")
            }
            R.id.detail_tv_about -> {
                startActivity("/device/about")
            }
        }
    }

    companion object {

        /**
         * Stores the device record as a JSON string under KEY_DEVICE_INFO in the arguments bundle,
         * so whatever reads it back must use that exact key.
         */
        fun newInstance(userDeviceRsp: UserDeviceRsp): QsmartDetailFragment {
            val fragment = QsmartDetailFragment()
            val bundle = Bundle()
            bundle.putString("KEY_DEVICE_INFO", JsonUtils.toJson(userDeviceRsp))
            fragment.arguments = bundle
            return fragment
        }
    }
}
