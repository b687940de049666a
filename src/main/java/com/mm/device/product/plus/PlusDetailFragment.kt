package com.mm.device.product.plus

import android.os.Bundle
import android.view.View

import c.r.a.b.a_2
import c.r.a.b.b_2

import cn.wandersnail.ble.Device

import com.mm.ble.plus.PlusBle
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.R
import com.mm.device.base.BaseBleFragment
import com.mm.device.page.detail.DeviceDetailActivity
import com.mm.device.product.dialog.ResetDeviceDialog

import kotlinx.android.synthetic.main.fragment_device_plus_detail.*

import java.util.UUID

/**
 * Reset button sends command 4, and the matching reply from the device is handled in
 * onCharacteristicChanged.
 */
class PlusDetailFragment : BaseBleFragment(), View.OnClickListener {

    companion object {
        fun newInstance(userDeviceRsp: UserDeviceRsp): PlusDetailFragment {
            val plusDetailFragment = PlusDetailFragment()
            val bundle = Bundle()
            // The device info is stored as a string under KEY_DEVICE_INFO, so the reader must use
            // the same key.
            bundle.putString("KEY_DEVICE_INFO", c.r.b.b.a_2.v(userDeviceRsp))
            plusDetailFragment.arguments = bundle
            return plusDetailFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_plus_detail
    }

    override fun initListener() {
        super.initListener()
        detail_tv_reset.setOnClickListener(this)
        detail_tv_about.setOnClickListener(this)
    }

    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray
    ) {
        // 4 is the device reset command
        if (a_2.b(value) == 4) {
            // Clears the loading shown in onClickConfirm. Replies with other codes leave it
            // showing.
            hideLoading()
            // 重置蓝牙设备
            if (a_2.a(value)) {
                (activity as DeviceDetailActivity).reconnectDevice()
            } else {
                showToast(getString(R.string.str_cmd_failed))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.detail_tv_reset -> {
                val mResetDeviceDialog = ResetDeviceDialog(requireContext())
                mResetDeviceDialog.showPopupWindow()
                mResetDeviceDialog.setOnClickListener(object : ResetDeviceDialog.OnClickListener {
                    override fun onClickConfirm() {
                        // With no current connection nothing is written and no loading is shown.
                        mCurConnection?.also {
                            showLoading()
                            PlusBle.getInstance().write(it, b_2.a(4))
                        }
                    }
                })
            }

            R.id.detail_tv_about -> startActivity("/device/about")
        }
    }
}
