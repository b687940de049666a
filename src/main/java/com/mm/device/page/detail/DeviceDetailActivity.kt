/*
 * Shows a bound device's details and swaps between a connected and a disconnected fragment as the
 * inherited BLE callbacks report link changes. Both fragments call back into this activity.
 * reconnectDevice posts event 2003 and leaves the screen. removeDevice asks the view model to
 * remove the device, and the removal observer then releases the device and unwinds the activity
 * stack.
 */
package com.mm.device.page.detail

import app.bluetooth.BleManager
import com.mm.core.mvvm.Inject
import com.blankj.utilcode.util.ActivityUtils
import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.BleMaster
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.toobar.TbarUtils
import com.mm.config.AppConstants
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.mm.device.util.DevicePushUtils
import com.mm.device.vm.DeviceViewModel
import java.util.UUID

/**
 * 设备详情
 */
@Router(path = "/device/detail")
class DeviceDetailActivity : BaseBleActivity() {

    @Inject lateinit var mDeviceViewModel: DeviceViewModel

    /**
     * Each fragment is built the first time it is needed and then reused, so switching pages
     * replaces the content with the same instances.
     */
    private var mDeviceDetailFragment: DeviceDetailFragment? = null
    private var mDeviceDisconnectedFragment: DeviceDisconnectFragment? = null

    override fun getLayoutId() = R.layout.activity_device_detail

    override fun initData() {
        super.initData()
        // The title falls back to an empty string when there is no device or no name.
        TbarUtils.init(this, mUserDeviceRsp?.name ?: "", true)
    }

    override fun dataObserver() {
        super.dataObserver()

        // After removal: push for the MAC is cleared, the link is released by model, the default
        // device is cleared, event 2001 is posted and every activity above the oldest (the home
        // screen, whose Device tab reloads on 2001) is finished.
        quickObserveSuccess(mDeviceViewModel.mRemoveDeviceResult) {
            // Push is cleared only when a MAC is known. The link release then depends on the
            // model: F1 goes through BleMaster, F1-PLUS goes through BleManager, and any other
            // model or a null device skips the release.
            mUserDeviceRsp?.mac?.let { DevicePushUtils.clearPushApp(it) }
            //释放设备连接
            when (mUserDeviceRsp?.model) {
                "F1" -> BleMaster.getInstance().releaseDevice(mUserDeviceRsp?.mac)
                "F1-PLUS" -> BleManager.disconnect()
            }

            AppConstants.mDefaultDevice = null
            EventBusUtils.post(EventMessage(2001))
            ActivityUtils.finishToActivity(ActivityUtils.getActivityList().last(), false)
        }
    }

    override fun onDeviceConnect() {
        changeConnectedPage()
    }

    override fun onDeviceDisconnect() {
        changeDisconnectPage()
    }

    override fun onReceiveDeviceData(deviceType: String, dataType: Byte, dataString: String?, byteArray: ByteArray?, service: UUID?) {

    }

    private fun changeConnectedPage() {
        if (mDeviceDetailFragment == null) {
            mDeviceDetailFragment = DeviceDetailFragment.newInstance()
        }
        replaceFragment(R.id.detail_ll_content, mDeviceDetailFragment)
    }

    private fun changeDisconnectPage() {
        if (mDeviceDisconnectedFragment == null) {
            // The disconnected page receives mUserDeviceRsp as it is when that page is first
            // created.
            mDeviceDisconnectedFragment = DeviceDisconnectFragment.newInstance(mUserDeviceRsp)
        }
        replaceFragment(R.id.detail_ll_content, mDeviceDisconnectedFragment)
    }

    /**
     * Posts event 2003, then closes this screen.
     */
    fun reconnectDevice() {
        EventBusUtils.post(EventMessage(2003))

        onBackPressed()
    }

    /**
     * Does nothing when there is no device id; otherwise the result arrives through
     * mRemoveDeviceResult in dataObserver.
     */
    fun removeDevice() {
        mUserDeviceRsp?.deviceId?.let {
            mDeviceViewModel.removeUserDevice(it)
        }
    }
}
