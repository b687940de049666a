/*
 * Decides whether Bluetooth scanning can go ahead and publishes the adapter state through
 * blueEnable. Below Android M, or when all the location and Bluetooth permissions are already
 * held, it reads BleMaster's Bluetooth state at once. Otherwise it requests them and publishes
 * only from the grant callback.
 */
package com.mm.device.vm

import android.Manifest
import android.content.Context
import android.os.Build
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.blankj.utilcode.util.ToastUtils
import com.mm.ble.hengmic.BleMaster
import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.repository.app.DeviceRepository
import com.mm.device.R

class ScanDeviceViewModel : BaseViewModel<DeviceRepository>() {

    /**
     * Observers receive isBluetoothOn(), so false means Bluetooth is off, while a denial sets
     * nothing at all.
     */
    var blueEnable = CommonLiveData<Boolean>()

    fun preScan(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            blueEnable.value = BleMaster.getInstance().isBluetoothOn()
            return
        }
        // The shortcut needs all five permissions; if any one is missing, the whole set goes to
        // the request below.
        if (XXPermissions.isGranted(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE
            )
        ) {
            blueEnable.value = BleMaster.getInstance().isBluetoothOn()
            return
        }
        XXPermissions.with(context)
            .permission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .permission(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .permission(
                Manifest.permission.BLUETOOTH_SCAN
            )
            .permission(
                Manifest.permission.BLUETOOTH_CONNECT
            )
            .permission(
                Manifest.permission.BLUETOOTH_ADVERTISE
            )
            .request(object : OnPermissionCallback {
                // Publishes whatever allGranted is, so a partial grant still reports the Bluetooth
                // state.
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    blueEnable.value = BleMaster.getInstance().isBluetoothOn()
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    // A plain denial only returns; the settings page opens only once the system
                    // stops showing the prompt.
                    if (doNotAskAgain) {
                        ToastUtils.showShort(R.string.str_blue_permission_tip)
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        XXPermissions.startPermissionActivity(context, permissions)
                    }
                }
            })
    }
}
