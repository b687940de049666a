/*
 * Shows a BLE device's detail page, which can factory-reset the device or open an about page.
 * Tapping reset opens a confirmation dialog. Confirming writes command 4 over the current
 * connection and shows a loading indicator. The device's notification comes back through
 * onCharacteristicChanged, which ends the loading and either asks the hosting DeviceDetailActivity
 * to reconnect or shows a failure toast. newInstance passes the device to the fragment as JSON
 * under "KEY_DEVICE_INFO".
 */
package com.mm.device.product.plus

import android.os.Bundle
import android.view.View

import ble.protocol.field.CommandFactory
import ble.protocol.field.ProtocolFields

import cn.wandersnail.ble.Device

import com.mm.ble.hengmic.plus.PlusBle
import com.mm.common.util.JsonUtils
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.R
import com.mm.device.base.BaseBleFragment
import com.mm.device.page.detail.DeviceDetailActivity
import com.mm.device.product.dialog.ResetDeviceDialog

import kotlinx.android.synthetic.main.fragment_device_plus_detail.*

import java.util.UUID

class PlusDetailFragment : BaseBleFragment(), View.OnClickListener {

    companion object {
        fun newInstance(userDeviceRsp: UserDeviceRsp): PlusDetailFragment {
            val plusDetailFragment = PlusDetailFragment()
            val bundle = Bundle()
            // The device is serialized with JsonUtils, so whoever reads "KEY_DEVICE_INFO" must
            // parse it back with a matching JSON mapping.
            bundle.putString("KEY_DEVICE_INFO", JsonUtils.toJson(userDeviceRsp))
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
        if (ProtocolFields.getStatus(value).toInt() == 4) {
            // Loading is hidden only for a status-4 reply, so other notifications leave the
            // indicator showing. The success branch casts the host activity to
            // DeviceDetailActivity, so this fragment must be hosted there.
            hideLoading()
            // 重置蓝牙设备
            if (ProtocolFields.isFlagSet(value)) {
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
                        // With no current connection, nothing is written and no loading is shown,
                        // so confirming has no visible effect.
                        mCurConnection?.also {
                            showLoading()
                            PlusBle.getInstance().write(it, CommandFactory.buildCommand(4))
                        }
                    }
                })
            }

            R.id.detail_tv_about -> startActivity("/device/about")
        }
    }
}
