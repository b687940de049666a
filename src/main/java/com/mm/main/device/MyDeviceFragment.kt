/*
 * Shows the user's default wearable on the device tab, drives its Bluetooth connection and reacts
 * to what the watch reports. The two models take different paths. For "F1", BleMaster observer
 * callbacks enable notifications, raise the MTU, write the auth command and then wait for a
 * status-0 reply with the flag set. For "F1-PLUS", BleManager connects the band and its answers
 * arrive as local broadcasts in pelmenexBleReceiver. Both paths end in showConnected and
 * initDevice, which start DeviceService, refresh the notification listener and ask for the
 * firmware version that feeds the OTA check. mUserDeviceRsp is the shared current device:
 * callbacks for any other MAC are dropped, and event-bus messages can replace it.
 */
package com.mm.main.device

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bluetooth.BleManager
import app.logger.Logger as AppLog
import cn.wandersnail.ble.EventObserver
import app.watch.parse.ResponseParser
import ble.protocol.field.CommandFactory
import ble.protocol.field.ProtocolFields
import com.mm.core.mvvm.Inject
import com.mm.common.util.JsonUtils as GsonUtil
import com.didi.drouter.api.DRouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ViewUtils as LayoutUtils
import com.blankj.utilcode.util.ServiceUtils
import sdk.ble.device.SuperBle
import app.task.CommandQueue
import com.mm.common.util.JsonUtils as JsonConverter
import cn.wandersnail.ble.ConnectionState
import cn.wandersnail.ble.Device
import cn.wandersnail.ble.Request
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.ThreadMode
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ThreadUtils
import com.github.forjrking.image.loadImage
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.WatchUuid
import com.mm.ble.pelmenex.receiver.BluetoothCallbackReceiver
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseFragment
import com.mm.components.battery.BatteryUtils
import com.mm.config.AppConstants
import com.mm.config.WebUrlConstants
import com.mm.data.bean.app.DeviceOtaRsp
import com.mm.data.bean.app.ImageBannerRsp
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.util.DevicePushUtils
import com.mm.device.vm.DeviceViewModel
import com.mm.main.MainActivity
import com.mm.main.R
import com.mm.main.adapter.ImageBannerAdapter
import com.mm.main.dialog.DeviceGuideDialog
import com.mm.main.dialog.DeviceUpdateDialog
import com.mm.main.dialog.MultipleDeviceDialog
import com.mm.main.service.DeviceService
import com.mm.main.service.NotificationMonitorService
import com.mm.main.utils.BannerJumpUtils
import com.mm.main.utils.DeviceInitUntils
import com.mm.main.vm.CommonViewModel
import com.youth.banner.Banner
import com.melsavia.blemidautumn.bean.WristBand
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHardwareInfo
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufRealTimeData
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 我的设备
 */
class MyDeviceFragment : BaseFragment(), View.OnClickListener {

    /**
     * 是否点击的同步数据
     */
    private var mClickSync: Boolean = false

    @Inject
    lateinit var mCommonViewModel: CommonViewModel

    /**
     * Supplies the default device, the OTA check and the call that sets a new default; its results
     * are observed in dataObserver.
     */
    @Inject
    lateinit var mDeviceViewModel: DeviceViewModel

    /**
     * 默认设备布局
     */
    private lateinit var mLayoutDefaultDevice: View

    /**
     * 空设备布局
     */
    private lateinit var mLayoutEmptyDevice: View

    /**
     * Shared by the empty and default layouts whenever either is added to device_ll_container; it
     * is built in initView, so no show method may run before initView.
     */
    private lateinit var mLayoutParams: LinearLayout.LayoutParams

    /**
     * 设备列表弹窗
     */
    private lateinit var mMultipleDeviceDialog: MultipleDeviceDialog

    /**
     * 当前操作设备
     */
    private var mUserDeviceRsp: UserDeviceRsp? = null

    /**
     * Used only by the sync button, which pushes common and watch settings for mUserDeviceRsp.
     */
    private var mDeviceInitUntils: DeviceInitUntils = DeviceInitUntils()

    /**
     * Holds the pending 30-second battery re-query for F1-PLUS; each real-time battery frame
     * replaces it, and onDestroy cancels it.
     */
    private var mBatteryJob: Job? = null

    companion object {
        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun newInstance(): MyDeviceFragment = MyDeviceFragment()
    }

    /**
     * 蓝牙回调
     */
    private var mHengMicObserver = object : EventObserver {
        // Runs on the main thread, so views are touched directly. On an F1, SERVICE_DISCOVERED
        // starts the handshake by enabling notifications, and the next step happens in
        // onNotificationChanged. DISCONNECTED and RELEASED both reset the UI to the disconnected
        // state; every other state leaves the UI as it is.
        @Observe
        @RunOn(ThreadMode.MAIN)
        override fun onConnectionStateChanged(device: Device) {
            // Only the default device's link is shown here; other watches (one being bound) are not.
            if (device.address != mUserDeviceRsp?.mac) return
            when (device.connectionState) {
                ConnectionState.SERVICE_DISCOVERED -> {
                    if (mUserDeviceRsp?.model == "F1") {
                        // 通知使能
                        val connection = BleMaster.getInstance().getConnection(device.address)
                        WatchBle.getInstance().enableNotify(connection)
                    }
                }
                ConnectionState.DISCONNECTED -> {
                    showDisconnected()
                }
                ConnectionState.RELEASED -> {
                    showDisconnected()
                }
                else -> {
                }
            }
        }

        @Observe
        @RunOn(ThreadMode.MAIN)
        override fun onConnectFailed(device: Device, failType: Int) {
            super.onConnectFailed(device, failType)
            // For the current device only, the failed connection is released in BleMaster and the
            // reconnect button is shown.
            if (device.address != mUserDeviceRsp?.mac) return
            // The release uses the current device's mac. A null mac becomes an empty string.
            BleMaster.getInstance().releaseDevice(mUserDeviceRsp?.mac.orEmpty())
            showDisconnected()
        }

        override fun onCharacteristicChanged(
            device: Device,
            service: UUID,
            characteristic: UUID,
            value: ByteArray
        ) {
            super.onCharacteristicChanged(device, service, characteristic, value)
            // Only notifications from the default device's watch service are parsed. Other devices
            // and services are ignored.
            if (service != WatchUuid.UUID_BLE_SERVICE || device.address != mUserDeviceRsp?.mac) {
                return
            }
            // The status byte picks the action: 3 puts the flags field through as the battery
            // percent, so flags 85 shows "85%"; 2 holds a version string for the OTA check; 9 goes
            // to the sync result. Any other status is ignored.
            when (ProtocolFields.getStatus(value).toInt()) {
                0 -> {
                    // Only an F1 reply with the flag set counts as connected; a status-0 reply
                    // without the flag, or from any other model, shows the disconnected state.
                    if (mUserDeviceRsp?.model == "F1" && ProtocolFields.isFlagSet(
                            value
                        )
                    ) {
                        // 连接上
                        showConnected()
                        initDevice()
                    } else {
                        showDisconnected()
                    }
                }
                3 -> {
                    // 更新电量
                    updateBattery(ProtocolFields.getFlags(value).toInt())
                }
                2 -> {
                    // 获取版本信息
                    val version = ResponseParser.parseVersionString(value)
                    AppLog.info("查询到设备版本信息: $version")
                    checkOtaVersion(version)
                }
                9 -> {
                    showSyncInfoResult(value)
                }
            }
        }

        // Reached after enableNotify in the SERVICE_DISCOVERED branch. For an F1 it requests an
        // MTU of 503 and then writes the auth command built from the device's authCode; the
        // status-0 reply to that decides connected or disconnected.
        override fun onNotificationChanged(request: Request, enabled: Boolean) {
            super.onNotificationChanged(request, enabled)
            // Notification changes on other services or devices do not start the handshake.
            if (request.service != WatchUuid.UUID_BLE_SERVICE || request.device.address != mUserDeviceRsp?.mac) {
                return
            }
            if (mUserDeviceRsp?.model == "F1") {
                // 通知成功
                val connection = BleMaster.getInstance().getConnection(request.device.address)
                BleMaster.getInstance().setMtu(connection, 503)
                /**
                 * 授权
                 */
                val authValue: ByteArray = CommandFactory.buildAuth(mUserDeviceRsp?.authCode)
                WatchBle.getInstance().write(connection, authValue)
            }
        }

    }

    /**
     * 蓝牙广播监听
     */
    private val pelmenexBleReceiver: BroadcastReceiver = object : BluetoothCallbackReceiver() {
        // Broadcasts come through LocalBroadcastManager, registered in initData. This callback and
        // the next two act only while MainActivity is on top. Init marks the band connected, asks
        // for the battery level and runs initDevice.
        override fun onBluetoothInit() {
            super.onBluetoothInit()
            if (ActivityUtils.getTopActivity() !is MainActivity) {
                return
            }
            showConnected()

            /**
             * 查询电量
             */
            queryPelmenexBattery()

            /**
             * 初始化设备
             */
            initDevice()
        }

        override fun onBluetoothError() {
            super.onBluetoothError()
            if (ActivityUtils.getTopActivity() !is MainActivity) {
                return
            }
            showDisconnected()
        }

        override fun connectStatue(status: Boolean) {
            super.connectStatue(status)
            if (ActivityUtils.getTopActivity() !is MainActivity) {
                return
            }
            // Only a false status changes the UI; a connected state is shown later, by
            // onBluetoothInit.
            if (!status) {
                showDisconnected()
            }
        }

        override fun onDataArrived(
            context: Context?,
            ble_sdk_type: Int,
            dataType: Int,
            data: String?
        ) {
            super.onDataArrived(context, ble_sdk_type, dataType, data)
            // dataType is cut to a Byte before matching, so only its low 8 bits count: 368 becomes
            // 112 and is handled as real-time data.
            val dataTypeb: Byte = dataType.toByte()
            // 实时数据不受当前页面限制
            if (dataTypeb.toInt() != 112
                && ActivityUtils.getTopActivity() !is MainActivity
            ) {
                return
            }
            when (dataTypeb.toInt()) {
                1 -> {
                    // 同步通用数据
                    showSyncInfoResult()
                }
                112 -> {
                    val realTimeData = JsonConverter.fromJson(data, ProtoBufRealTimeData::class.java)
                    // Only battery frames matter here. Each one updates the display and restarts a
                    // 30-second timer (1000 * 30 ms); when it runs out, the battery is queried. So
                    // a query goes out only after 30 seconds pass with no new battery frame.
                    if (!realTimeData.isBattery) {
                        return
                    }
                    updateBattery(realTimeData.level)
                    mBatteryJob?.cancel()
                    mBatteryJob = CoroutineScope(Dispatchers.Main).launch {
                        delay(1000 * 30)
                        queryPelmenexBattery()
                    }
                }
                // Hardware info carries the firmware version, which goes into the same OTA check
                // as the F1 status-2 reply.
                0 -> {
                    val hardwareInfo = JsonConverter.fromJson(
                        data,
                        ProtoBufHardwareInfo::class.java
                    )
                    AppLog.info("查询到设备版本信息: ${hardwareInfo.version}")
                    checkOtaVersion(hardwareInfo.version)
                }
            }
        }
    }

    /**
     * 检查蓝牙打开
     */
    private fun checkBleOpen() {
        // If Bluetooth is off, the system enable request is launched, and launcher connects once
        // it returns RESULT_OK; if it is on, the device connects right away.
        if (!BleMaster.getInstance().isBluetoothOn()) {
            // 蓝牙没打开, 打开蓝牙
            launcher.launch(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        } else {
            // 蓝牙已经打开, 连接设备
            connectDevice()
        }

    }

    /**
     * 检查默认视图
     * 防止设置状态时反复切换视图
     */
    private fun checkDefaultView() {
        // The container's tag records which layout was last inserted, compared by reference. The
        // default layout is added only when the tag is not already that layout, so repeated status
        // updates do not add it twice; adding a view that already has a parent throws
        // IllegalStateException. Unlike showDefaultDevice, this does not clear the container.
        if (requireView().findViewById<LinearLayout>(R.id.device_ll_container).tag != mLayoutDefaultDevice) {
            requireView().findViewById<LinearLayout>(R.id.device_ll_container).tag =
                mLayoutDefaultDevice
            requireView().findViewById<LinearLayout>(R.id.device_ll_container)
                .addView(mLayoutDefaultDevice, mLayoutParams)
        }
    }

    /**
     * 检查设备消息是否开启
     *
     */
    private fun checkNoticeEnable() {
        // Nothing changes when there is no current device or mac, or when push is turned off for
        // this mac.
        val mac = mUserDeviceRsp?.mac ?: return
        if (!DevicePushUtils.getDevicePushEnable(mac)) {
            return
        }
        /**
         * 开启消息通知
         */
        activity
            ?.packageManager
            ?.setComponentEnabledSetting(
                ComponentName(
                    requireContext(),
                    NotificationMonitorService::class.java
                ),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        // Disabling and then enabling NotificationMonitorService leaves it enabled, and
        // DONT_KILL_APP keeps the app process running through both changes. Without an activity,
        // both calls are skipped.
        activity
            ?.packageManager
            ?.setComponentEnabledSetting(
                ComponentName(
                    requireContext(),
                    NotificationMonitorService::class.java
                ),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
    }

    /**
     * 检查设备是否有版本更新
     *
     */
    private fun checkOtaVersion(version: String) {
        // The version is stored on the current device first, so the device JSON later sent to the
        // OTA route carries it. A null sn is sent as an empty string, and the answer arrives in
        // mDeviceOtaResult.
        mUserDeviceRsp?.version = version
        mDeviceViewModel.fetchDeviceUpdate(version, mUserDeviceRsp?.sn.orEmpty())
    }

    /**
     * 检查权限
     */
    private fun checkPermission() {
        // Five location and Bluetooth permissions are needed to connect; the phone and call
        // permissions are asked for in the same prompt but are not required.
        val permissions: Array<String> = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS
        )

        // With no context, nothing happens. If every permission is already granted, the Bluetooth
        // check runs at once, without a prompt.
        context?.let {
            if (!XXPermissions.isGranted(it, permissions)) {
                XXPermissions.with(it)
                    .permission(permissions)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(perms: MutableList<String>, all: Boolean) {
                            // Connecting goes ahead when all five connection permissions are among
                            // those granted, even if some phone permissions were refused.
                            if (perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                                && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                                && perms.contains(Manifest.permission.BLUETOOTH_SCAN)
                                && perms.contains(Manifest.permission.BLUETOOTH_CONNECT)
                                && perms.contains(Manifest.permission.BLUETOOTH_ADVERTISE)
                            ) {
                                checkBleOpen()
                            }
                        }

                        override fun onDenied(
                            denied: MutableList<String>,
                            never: Boolean
                        ) {
                            // A toast appears only when the refusal is permanent; an ordinary
                            // refusal is silent and no connection is tried.
                            if (never) {
                                showToast(R.string.str_blue_permission_tip)
                            }
                        }
                    })
            } else {
                checkBleOpen()
            }
        }
    }

    /**
     * 连接设备
     */
    private fun connectDevice() {
        // Clears the sync flag so results from an earlier sync press no longer show toasts, then
        // shows the connecting animation.
        mClickSync = false
        showConnectting()
        // The device is read after a one-second delay on the main thread, so the model and mac are
        // the ones current when the delay ends. With no device, or a model other than F1 and
        // F1-PLUS, only the connecting state remains.
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            val ur = mUserDeviceRsp ?: return@launch
            when (ur.model) {
                "F1" -> {
                    // The F1 result comes back through mHengMicObserver; the F1-PLUS result comes
                    // back as broadcasts to pelmenexBleReceiver.
                    BleMaster.getInstance().connectDevice(ur.mac.orEmpty())
                }
                "F1-PLUS" -> {
                    /**
                     * 手表连接
                     */
                    BleManager.connectBand(WristBand(ur.name, ur.mac), false)
                }
            }
        }
    }

    /**
     * 初始化设备
     */
    private fun initDevice() {
        /**
         * 后台服务开启
         */
        startDeviceService()

        /**
         * 检查提醒
         */
        checkNoticeEnable()

        /**
         * 检查是否有固件升级
         */
        queryDeviceVersion()
    }

    /**
     * 跳转网页
     */
    private fun jumpWeb(url: String) {
        // Opens the in-app browser route, with the url passed under KEY_WEB_URL.
        DRouter.build("/browser/main")
            .putExtra("KEY_WEB_URL", url)
            .start()
    }

    /**
     * 查询设备版本
     */
    private fun queryDeviceVersion() {
        // F1 writes command byte 2 on its BleMaster connection, and the version is read from
        // status-2 replies. F1-PLUS queues the pair query, and its hardware info arrives as
        // dataType 0. Any other model sends nothing.
        when (mUserDeviceRsp?.model) {
            "F1" -> {
                val cvFragment = BleMaster.getInstance().getConnection(mUserDeviceRsp?.mac)
                // 版本查询指令
                val value: ByteArray = CommandFactory.buildCommand(2.toByte())
                WatchBle.getInstance().write(cvFragment, value)
            }
            "F1-PLUS" -> {
                val command = SuperBle.getCommandProvider(requireContext()).buildPairQuery() // hardware info, with the version
                CommandQueue.getInstance()
                    .send(requireContext(), command)
            }
        }
    }

    /**
     * 查询电量
     */
    private fun queryPelmenexBattery() {
        // Queued through CommandQueue; battery answers are handled by the dataType 112 branch,
        // which schedules the next query.
        AppLog.info("主动查询设备电量")
        val command = SuperBle.getCommandProvider(requireContext()).battery
        CommandQueue.getInstance().send(requireContext(), command)
    }


    /**
     * 显示连接后的状态
     */
    private fun showConnected() {
        // A static connected icon replaces the animation, both connection buttons are hidden, and
        // the info row with the battery is shown.
        checkDefaultView()

        requireView().findViewById<LottieAnimationView>(R.id.device_lav_status)
            .setImageResource(R.drawable.ic_bluetooth_connected)
        requireView().findViewById<TextView>(R.id.device_tv_status).text =
            getString(R.string.str_device_status_connect_success)
        requireView().findViewById<TextView>(R.id.device_tv_stop_connect).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.device_tv_reconnect).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.device_ll_info).visibility = View.VISIBLE
    }

    /**
     * 正在连接状态
     */
    private fun showConnectting() {
        // A repeatCount of -1 loops the animation until showConnected or showDisconnected sets a
        // static image. The battery reads "--" until a new value arrives.
        checkDefaultView()

        val statusView = requireView().findViewById<LottieAnimationView>(R.id.device_lav_status)
        statusView.setAnimation("ani_connecting.json")
        statusView.repeatCount = -1
        statusView.playAnimation()
        requireView().findViewById<TextView>(R.id.device_tv_status).text =
            getString(R.string.str_device_status_connecting)
        requireView().findViewById<TextView>(R.id.device_tv_stop_connect).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.device_tv_reconnect).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.device_ll_info).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.device_tv_battery).text = "--"
    }

    /**
     * 显示默认设备
     */
    @SuppressLint("SetTextI18n")
    private fun showDefaultDevice() {
        /**
         * 填充布局
         */
        requireView().findViewById<LinearLayout>(R.id.device_ll_container).removeAllViews()
        // The tag is set together with the insert so that checkDefaultView later finds the default
        // layout in place. The card views are looked up through requireView, so their listeners
        // can be bound only after the layout is in the container.
        requireView().findViewById<LinearLayout>(R.id.device_ll_container).tag =
            mLayoutDefaultDevice
        requireView().findViewById<LinearLayout>(R.id.device_ll_container)
            .addView(mLayoutDefaultDevice, mLayoutParams)
        mUserDeviceRsp?.let {
            requireView().findViewById<ImageView>(R.id.device_iv_logo).loadImage(it.logo)
            requireView().findViewById<TextView>(R.id.device_tv_title).text = it.name
        }


        requireView().findViewById<ConstraintLayout>(R.id.device_cl_device).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.device_tv_stop_connect).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.device_tv_reconnect).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.device_tv_sync_data).setOnClickListener(this)

        // Each time a default device is shown, the permission, Bluetooth and connect chain starts
        // again.
        checkPermission()
    }

    /**
     * 设备断开状态
     */
    private fun showDisconnected() {
        // Also stops DeviceService, so losing the link ends the background service that initDevice
        // started.
        checkDefaultView()

        stopDeviceService()

        requireView().findViewById<LottieAnimationView>(R.id.device_lav_status)
            .setImageResource(R.drawable.ic_bluetooth_disconnected)
        requireView().findViewById<TextView>(R.id.device_tv_status).text =
            getString(R.string.str_device_status_disconnect)
        requireView().findViewById<TextView>(R.id.device_tv_stop_connect).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.device_tv_reconnect).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.device_ll_info).visibility = View.INVISIBLE
    }

    /**
     * 显示空设备
     */
    private fun showEmptyDevice() {
        /**
         * 填充布局
         */
        requireView().findViewById<LinearLayout>(R.id.device_ll_container).removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.device_ll_container).tag =
            mLayoutEmptyDevice
        requireView().findViewById<LinearLayout>(R.id.device_ll_container)
            .addView(mLayoutEmptyDevice, mLayoutParams)
        // Only the add-device card is clickable; it opens the device type route, as onClickAdd in
        // the multi-device popup does.
        requireView().findViewById<ConstraintLayout>(R.id.device_cl_empty)
            .setOnClickListener(this)
    }

    /**
     * 设备多个弹窗
     */
    private fun showMultipleDialog() {
        /**
         * 多设备弹窗
         */
        mMultipleDeviceDialog.showPopupWindow(requireView().findViewById(R.id.device_iv_func))
        // Both choices only open routes; the current device is not changed here.
        mMultipleDeviceDialog.setOnClickListener(object : MultipleDeviceDialog.OnClickListener {
            override fun onClickMy() {
                DRouter.build("/device/my/all").start()
            }

            override fun onClickAdd() {
                DRouter.build("/device/type").start()
            }
        })
    }

    /**
     * 同步信息结果
     */
    private fun showSyncInfoResult(value: ByteArray? = null) {
        // Nothing shows unless the sync button set mClickSync. The flag stays true until
        // connectDevice clears it, so later sync results also show toasts. A byte reply (F1 status
        // 9) counts as success only when its flag is set; a null value (F1-PLUS dataType 1) always
        // counts as success.
        if (!mClickSync) {
            return
        }
        requireView().findViewById<ImageView>(R.id.device_iv_sync_data).clearAnimation()
        if (value != null) {
            if (ProtocolFields.isFlagSet(value)) {
                showToast(R.string.str_device_sync_success)
            } else {
                showToast(R.string.str_device_sync_failed)
            }
        } else {
            showToast(R.string.str_device_sync_success)
        }
    }

    /**
     * 开始服务
     */
    private fun startDeviceService() {
        // Any running DeviceService is stopped before the new start 500 ms later. The device JSON
        // is built when the runnable runs, so it reflects mUserDeviceRsp at that moment.
        stopDeviceService()

        // 延迟开启后台
        ThreadUtils.runOnUiThreadDelayed(Runnable {
            val serviceIntent = Intent(requireActivity(), DeviceService::class.java)
            serviceIntent.putExtra(
                "KEY_DEVICE_INFO",
                GsonUtil.toJson(mUserDeviceRsp)
            )
            ServiceUtils.startService(serviceIntent)
        }, 500)

    }

    /**
     * 结束服务
     */
    private fun stopDeviceService() {
        // Stops the service only when it is running, so calling this while disconnected has no
        // effect.
        if (ServiceUtils.isServiceRunning(DeviceService::class.java)) {
            ServiceUtils.stopService(DeviceService::class.java)
        }
    }

    /**
     * 更新电量
     */
    @SuppressLint("SetTextI18n")
    private fun updateBattery(percent: Int) {
        // The percent is kept on the device object, shown as text such as "85%", mapped to an icon
        // by BatteryUtils and posted on the event bus under code 2005.
        mUserDeviceRsp?.battery = percent
        requireView().findViewById<TextView>(R.id.device_tv_battery).text = "$percent%"
        requireView().findViewById<ImageView>(R.id.device_iv_battery)
            .setImageResource(BatteryUtils.getBatteryResId(percent))

        /**
         * 更新我的电量
         */
        val message = EventMessage<Int>(2005, percent)
        EventBusUtils.post(message)
    }

    override fun dataObserver() {
        super.dataObserver()
        /**
         * 获取轮播
         */
        mCommonViewModel.mDeviceMainBannerResult.quickObserveSuccess {
            // A null banner list leaves the banner untouched.
            it ?: return@quickObserveSuccess
            /**
             * 布局轮播
             */
            requireView().findViewById<Banner<ImageBannerRsp, ImageBannerAdapter>>(R.id.device_ban_main)
                .addBannerLifecycleObserver(this)
                .setAdapter(ImageBannerAdapter(it.toMutableList()))
                .setOnBannerListener { data, position ->
                    val rsp = data as ImageBannerRsp
                    // Each banner item decides where it leads through its jumpType and targetUrl.
                    BannerJumpUtils.toJump(requireContext(), rsp.jumpType, rsp.targetUrl)
                }
        }
        /**
         * 默认设备
         */
        mDeviceViewModel.mDefaultDeviceResult.quickObserveSuccess {
            // A non-null default becomes the current device and is saved as JSON in
            // AppConstants.mDefaultDevice before the layout is built. A null result shows the
            // empty layout but leaves mUserDeviceRsp as it was.
            if (it != null) {
                mUserDeviceRsp = it
                AppConstants.mDefaultDevice = GsonUtil.toJson(it)
                showDefaultDevice()
            } else {
                showEmptyDevice()
            }

        }

        /**
         * 设备固件升级
         */
        mDeviceViewModel.mDeviceOtaResult.quickObserveSuccess {
            // existUpdate records whether the last check found new firmware. Starting the update
            // sends the whole current device, including the version stored by checkOtaVersion, to
            // the OTA route.
            if (it != null) {
                // 有固件升级
                mUserDeviceRsp?.existUpdate = true
                DeviceUpdateDialog.showDialog(requireContext(), it, object : DeviceUpdateDialog.OnClickListener {
                    override fun onClickStartUpdate(deviceOtaRsp: DeviceOtaRsp) {
                        DRouter.build("/device/ota")
                            .putExtra("KEY_DEVICE_INFO", GsonUtil.toJson(mUserDeviceRsp))
                            .start()
                    }

                })
            } else {
                mUserDeviceRsp?.existUpdate = false
            }
        }
    }

    /**
     * Null until a default device loads, and it stays null if there is none.
     */
    fun getCurDevice(): UserDeviceRsp? {
        return mUserDeviceRsp
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_device
    }

    /**
     * The F1 observer and the F1-PLUS receiver are registered before the default device is
     * fetched, because that fetch leads to connectDevice, which produces their callbacks.
     */
    override fun initData() {
        super.initData()
        /**
         * 注册蓝牙消息
         */
        BleMaster.getInstance().registerObserver(mHengMicObserver)
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(pelmenexBleReceiver, BluetoothCallbackReceiver.intentFilter())

        /**
         * 获取轮播
         */
        mCommonViewModel.fetchBanner(2)

        /**
         * 获取默认设备
         */
        mDeviceViewModel.fetchUserDefaultDevice()
    }

    override fun initListener() {
        super.initListener()
        // These views belong to the fragment's own layout, so they can be bound once here, unlike
        // the device card views.
        requireView().findViewById<ImageView>(R.id.device_iv_func).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.device_tv_bp_guide).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.device_tv_device_guide).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.device_tv_problem_resolve).setOnClickListener(this)
    }

    /**
     * The popup, the layout params and both child layouts are built once here and reused on every
     * container switch.
     */
    override fun initView() {
        super.initView()
        requireView().findViewById<Toolbar>(R.id.device_tb_bar).title = getString(R.string.str_device)

        /**
         * 多个设备弹窗
         */
        mMultipleDeviceDialog = MultipleDeviceDialog(requireContext())

        /**
         * 布局参数
         */
        mLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        /**
         * 空设备布局
         */
        mLayoutEmptyDevice = LayoutUtils.layoutId2View(R.layout.layout_device_empty)


        /**
         * 默认设备布局
         */
        mLayoutDefaultDevice = LayoutUtils.layoutId2View(R.layout.layout_device_default)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.device_iv_func -> {
                showMultipleDialog()
            }
            R.id.device_tv_bp_guide -> {
                jumpWeb(WebUrlConstants.Watch.URL_WATCH_BP_MEASURE_GUIDE)
            }
            R.id.device_tv_device_guide -> {
                jumpWeb(WebUrlConstants.Watch.URL_WATCH_USE_GUIDE)
            }
            R.id.device_tv_problem_resolve -> {
                jumpWeb(WebUrlConstants.Watch.URL_WATCH_QA)
            }
            R.id.device_cl_empty -> {
                DRouter.build("/device/type").start()
            }
            // Details open only when the link is settled: an F1 with no connection object, or one
            // that is SERVICE_DISCOVERED or DISCONNECTED, or an F1-PLUS while BleManager is not
            // busy. Any other model, or an F1 still connecting, stays on this screen.
            R.id.device_cl_device -> {
                // 跳转我的设备详情
                val canJump = when (mUserDeviceRsp?.model) {
                    "F1" -> {
                        // The !! holds here, since the model was read from mUserDeviceRsp and so
                        // it is not null in this branch.
                        val connection = BleMaster.getInstance().getConnection(mUserDeviceRsp!!.mac)
                        connection?.run {
                            when (connectionState) {
                                ConnectionState.SERVICE_DISCOVERED, ConnectionState.DISCONNECTED -> {
                                    true
                                }
                                else -> {
                                    false
                                }
                            }
                        } ?: true
                    }
                    "F1-PLUS" -> {
                        !BleManager.isBusy()
                    }
                    else -> {
                        false
                    }
                }
                if (!canJump) {
                    return
                }
                DRouter.build("/device/detail")
                    .putExtra("KEY_DEVICE_INFO", GsonUtil.toJson(mUserDeviceRsp))
                    .start()
            }
            R.id.device_tv_stop_connect -> {
                // The F1 branch leaves the UI to the observer callbacks, while the F1-PLUS branch
                // calls showDisconnected itself.
                when (mUserDeviceRsp?.model) {
                    "F1" -> {
                        BleMaster.getInstance().releaseDevice(mUserDeviceRsp?.mac.orEmpty())
                    }
                    "F1-PLUS" -> {
                        BleManager.connectMac(mUserDeviceRsp?.mac)
                        showDisconnected()
                    }
                }


            }
            R.id.device_tv_reconnect -> {
                connectDevice()
            }
            // Starts the rotating icon, which stops in showSyncInfoResult when a sync reply
            // arrives.
            R.id.device_tv_sync_data -> {
                /**
                 * 开始同步
                 */
                mClickSync = true

                //刷新动画
                val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_rotate)
                requireView().findViewById<ImageView>(R.id.device_iv_sync_data).startAnimation(animation)

                // 同步所有数据
                mDeviceInitUntils.syncCommonInfo(requireContext(), mUserDeviceRsp)
                mDeviceInitUntils.syncWatchInfo(requireContext(), mUserDeviceRsp)

            }

        }
    }

    /**
     * Unregisters what initData registered, and cancels the pending battery job so no query runs
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        BleMaster.getInstance().unregisterObserver(mHengMicObserver)
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(pelmenexBleReceiver)
        mBatteryJob?.cancel()
    }

    /**
     * Opts into the event bus so onReceiveEvent gets messages.
     */
    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        when (event.code) {
            // Re-fetching after an unbind goes back through the default device observer, which
            // shows either the new default or the empty layout.
            2001 -> {
                // 默认设备解绑
                mDeviceViewModel.fetchUserDefaultDevice()
            }
            2002 -> {
                val data = event.data as String
                // 默认设备切换
                val newDevice = GsonUtil.fromJson(data, UserDeviceRsp::class.java)
                // The switch happens only for a different deviceId; equal ids, including both
                // null, are ignored. The old device is released according to its model. The new
                // one then becomes current, is saved as JSON and is shown after 500 ms, which runs
                // the permission and connect chain again. The server is told only when the new id
                // is not null.
                if (newDevice.deviceId != mUserDeviceRsp?.deviceId) {
                    when (mUserDeviceRsp?.model) {
                        "F1" -> {
                            BleMaster.getInstance().releaseDevice(mUserDeviceRsp?.mac)
                        }
                        "F1-PLUS" -> {
                            BleManager.connectMac(mUserDeviceRsp?.mac)
                        }
                    }
                    mUserDeviceRsp = newDevice
                    AppConstants.mDefaultDevice = GsonUtil.toJson(newDevice)
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(500)
                        showDefaultDevice()
                    }
                    newDevice.deviceId?.let {
                        mDeviceViewModel.setDefaultDevice(it)
                    }
                }
            }
            // 2003 reconnects the current device through the same one-second delayed path, and
            // 2004 shows the usage guide.
            2003 -> {
                connectDevice()
            }
            2004 -> {
                DeviceGuideDialog.showDialog(requireContext())
            }
        }
    }

    /**
     * Registered in a property initializer, so it exists while the fragment is being built, before
     * it starts, as registerForActivityResult requires. Any result other than RESULT_OK, such as a
     * refusal, leaves the device unconnected.
     */
    private var launcher: ActivityResultLauncher<String> = registerForActivityResult(ResultContract()) {
        if (it == Activity.RESULT_OK) {
            AppLog.info("蓝牙打开成功")
            connectDevice()
        }
    }

    /**
     * The input is an intent action (here ACTION_REQUEST_ENABLE), and the output is the raw result
     * code; the returned Intent is ignored.
     */
    class ResultContract : ActivityResultContract<String, Int>() {
        override fun createIntent(context: Context, input: String): Intent {
            return Intent(input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Int {
            return resultCode
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
