/*
 * Drives a home screen that loads the user's bound devices and two banners through injected view
 * models, lists the devices, and auto-connects the first one over BLE after a short delay.
 * Connecting is a chain of callbacks from the BLE observer registered in initData: permission
 * check, Bluetooth-on check, connect, SERVICE_DISCOVERED enables notifications, enabled
 * notifications trigger an auth write, and the auth reply marks the row connected and starts the
 * battery query, device service and version or wrist fetch. mConnectPos is the index every step
 * uses to find the adapter item and its row view, so it must be set before connectDevice runs.
 * mDeviceType, taken from that item's model, decides whether WatchBle or PlusBle writes each
 * command.
 */
package com.mm.main.device

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import cn.wandersnail.ble.Connection
import cn.wandersnail.ble.ConnectionState
import cn.wandersnail.ble.Device
import cn.wandersnail.ble.Request
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.Tag
import com.mm.core.mvvm.Inject
import app.logger.Logger as AppLog
import ble.protocol.field.CommandFactory
import ble.protocol.field.ProtocolFields
import cn.wandersnail.ble.EventObserver as BleMasterObserver
import app.watch.parse.ResponseParser
import com.mm.common.util.JsonUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ServiceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cooltechworks.views.shimmer.ShimmerRecyclerView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lib.center.sls.SlsUtils
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.plus.PlusBle
import com.mm.ble.hengmic.plus.PlusUuid
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.WatchUuid
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseFragment
import com.mm.config.AppConstants
import com.mm.data.bean.app.DeviceOtaRsp
import com.mm.data.bean.app.ImageBannerRsp
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.product.measure.blood.BpMeasureActivity
import com.mm.device.util.DevicePushUtils
import com.mm.device.vm.DeviceViewModel
import com.mm.main.MainActivity
import com.mm.main.R
import com.mm.main.adapter.DeviceAdapter
import com.mm.main.adapter.ImageBannerAdapter
import com.mm.main.dialog.DeviceUpdateDialog
import com.mm.main.service.DeviceService
import com.mm.main.service.NotificationMonitorService
import com.mm.main.utils.BannerJumpUtils
import com.mm.main.utils.DeviceInitUntils
import com.mm.main.vm.CommonViewModel
import com.mm.main.vm.DeviceHomeViewModel
import com.mm.main.vm.UserViewModel
import com.didi.drouter.api.DRouter
import com.youth.banner.Banner
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 设备首页
 */
@Deprecated(message = "业务废弃")
class DeviceFragment : BaseFragment(), View.OnClickListener, OnItemClickListener, OnItemChildClickListener,
    BleMasterObserver {
    @Inject
    lateinit var mDeviceHomeViewModel: DeviceHomeViewModel

    @Inject
    lateinit var mDeviceViewModel: DeviceViewModel

    @Inject
    lateinit var mCommonViewModel: CommonViewModel

    @Inject
    lateinit var mUserViewModel: UserViewModel

    /**
     * Created in initView and replaced by a fresh instance in showEmptyDevice, so any reference
     * held elsewhere may point to an adapter that is no longer attached.
     */
    lateinit var mDeviceAdapter: DeviceAdapter
    private var mDeviceList: List<UserDeviceRsp>? = null
    /**
     * False while a connection is in CONNECTING, CONNECTED or SERVICE_DISCOVERED. Set true by any
     * other state and by any status 0 reply. onItemClick ignores taps while it is false.
     */
    private var mCanClickJump: Boolean = false
    /**
     * Set only by the sync icon and cleared by connectDevice. Status 9 replies show a toast only
     * while it is true.
     */
    private var mClickSync: Boolean = false
    /**
     * Cleared on every connection state change and set from the auth reply, so it is true only
     * after a successful auth since the last state change.
     */
    private var mAuthSuccess: Boolean = false
    private var mDeviceInitUntils: DeviceInitUntils = DeviceInitUntils()

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. checkBleOpen launches it with the Bluetooth enable action;
     * only RESULT_OK continues to connectDevice, and a cancel leaves no connection attempt.
     */
    private var launcher: ActivityResultLauncher<String> = registerForActivityResult(
        ResultContract()
    ) { result ->
        if(result == Activity.RESULT_OK){
            AppLog.info("蓝牙打开成功")
            connectDevice()
        }
    }

    /**
     * Adapter index of the device being connected. Row views, auth codes, battery uploads and the
     * OTA route all look up the item at this index.
     */
    var mConnectPos = 0
    /**
     * Row last opened on the detail page; event 2003 copies it into mConnectPos.
     */
    private var mDetailPos = 0
    /**
     * Null until connectDevice runs, and also null when the selected item has no MAC, in which
     * case every write and release guarded by it is skipped.
     */
    private var mCurConnection: Connection? = null
    /**
     * Last battery value parsed from a status 3 reply. onItemClick sends it to the detail page for
     * whichever row is tapped.
     */
    private var mCurBattery: Int = 0
    private var mDeviceType: String? = null
    /**
     * One-shot flag: when set, the next successful auth fetches wrist data instead of the firmware
     * version, then clears it.
     */
    private var mShowGuideDialog: Boolean = false
    /**
     * Holds the delayed auto-connect so a new list load or onDestroyView can cancel a pending one.
     */
    private var mAutoConnectJob: Job? = null

    override fun dataObserver() {
        super.dataObserver()

        // A null banner result leaves the banner unchanged. connectDevice hides this banner for
        // Q-SMART devices and shows it for all other models.
        quickObserveSuccess(mCommonViewModel.mDeviceFuncBannerResult) { rsp ->
            if (rsp != null) {
                requireView().findViewById<Banner<ImageBannerRsp, ImageBannerAdapter>>(R.id.device_ban_func)
                    .addBannerLifecycleObserver(this)
                    .setAdapter(ImageBannerAdapter(rsp.toMutableList()))
                    .setOnBannerListener { data, _ ->
                        (data as ImageBannerRsp).let {
                            BannerJumpUtils.toJump(requireContext(), it.jumpType, it.targetUrl)
                        }
                    }
            }
        }

        quickObserveSuccess(mCommonViewModel.mDeviceMainBannerResult) { rsp ->
            if (rsp != null) {
                requireView().findViewById<Banner<ImageBannerRsp, ImageBannerAdapter>>(R.id.device_ban_main)
                    .addBannerLifecycleObserver(this)
                    .setAdapter(ImageBannerAdapter(rsp.toMutableList()))
                    .setOnBannerListener { data, _ ->
                        (data as ImageBannerRsp).let {
                            BannerJumpUtils.toJump(requireContext(), it.jumpType, it.targetUrl)
                        }
                    }
            }
        }

        // A null or empty list shows the empty view and leaves mDeviceList as it was. A non-empty
        // list is shown, stored in the global MAC maps, and triggers the auto-connect inside
        // showDeviceList.
        quickObserveSuccess(mDeviceHomeViewModel.mDeviceListResult) { resultList ->
            if (resultList == null || resultList.isEmpty()) {
                showEmptyDevice()
            } else {
                mDeviceList = resultList
                showDeviceList(resultList)
                saveDeviceList(resultList)
            }
        }

        quickObserveSuccess(mDeviceViewModel.mDeviceOtaResult) { rsp ->
            if (rsp != null) {
                // The start button serializes the adapter item at mConnectPos, not the
                // deviceOtaRsp passed to the listener, as the device info for the OTA route.
                DeviceUpdateDialog.showDialog(
                    requireContext(),
                    rsp,
                    object : DeviceUpdateDialog.OnClickListener {
                        override fun onClickStartUpdate(deviceOtaRsp: DeviceOtaRsp) {
                            val rsp = mDeviceAdapter.getItem(mConnectPos)
                            DRouter.build("/device/ota")
                                .putExtra("KEY_DEVICE_INFO", JsonUtils.toJson(rsp))
                                .start()
                        }
                    })
            }
        }

        quickObserveSuccess(mUserViewModel.mUserWristData) {
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device
    }

    override fun initData() {
        // The observer stays registered until onDestroy, so BLE callbacks keep arriving for as
        // long as the fragment exists.
        super.initData()
        //注册蓝牙观察者
        BleMaster.getInstance().registerObserver(this)
        // The list result drives the auto-connect in showDeviceList. The two banner calls fill the
        // observers in dataObserver.
        mDeviceHomeViewModel.fetchUserDeviceList()
        mCommonViewModel.fetchBanner(4)
        mCommonViewModel.fetchBanner(2)
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.device_tv_add).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<Toolbar>(R.id.device_tb_bar).setTitle(getString(R.string.str_device))
        // Item layout must match the one used again in showEmptyDevice, which rebuilds the adapter
        // the same way.
        mDeviceAdapter = DeviceAdapter(R.layout.item_linear_device)
        val manager = LinearLayoutManager(requireContext())
        requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).setAdapter(mDeviceAdapter)
        requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).setLayoutManager(manager)
    }

    /**
     * 初始化EventBus监听事情
     */
    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    /**
     * EventBus事情
     */
    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        // 2001 reloads the list, which then auto-connects the first device. 2003 connects the
        // device whose detail page was opened last. 2004 arms the one-shot wrist fetch.
        when (event.code) {
            //显示设备连接列表
            2001 -> {
                mDeviceHomeViewModel.fetchUserDeviceList()
            }
            //直接连接指定设备
            2003 -> {
                mConnectPos = mDetailPos
                connectDevice()
            }
            2004 -> {
                mShowGuideDialog = true
            }
        }
    }

    /**
     * 检查设备版本
     */
    private fun checkDeviceVersion(deviceVersion: String?) {
        if (deviceVersion == null) {
            return
        }

        // Expects a pipe-separated string with at least five fields; a shorter string throws
        // IndexOutOfBoundsException when reading them.
        val infos = deviceVersion.split("|")
        val latestVersion = infos[1]
        val latestFixVersion = infos[2]
        val downloadUrl = infos[3]
        val digest = infos[4]
        val rsp = mDeviceAdapter.getItem(mConnectPos)
    }

    private fun checkNotice() {
        // Does nothing without a connection or when push is disabled for this connection's MAC.
        mCurConnection?.let {
            if (!DevicePushUtils.getDevicePushEnable(it.device.address)) {
                return
            }

            // Disabling and then re-enabling the service component leaves it enabled.
            // DONT_KILL_APP keeps the app process alive across both setting changes.
            activity?.packageManager?.setComponentEnabledSetting(
                ComponentName(requireContext(), NotificationMonitorService::class.java),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            activity?.packageManager?.setComponentEnabledSetting(
                ComponentName(requireContext(), NotificationMonitorService::class.java),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    fun checkBleOpen() {
        // When Bluetooth is off, the connect is deferred to the launcher callback, and only
        // happens if the user turns it on.
        if (!BleMaster.getInstance().isBluetoothOn()) {
            launcher.launch(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        } else {
            connectDevice()
        }
    }

    /**
     * 检查蓝牙权限
     */
    private fun checkPermission() {
        // With no context attached nothing happens. All nine permissions are checked; if any is
        // missing, all nine are requested together.
        context?.run {
            if (!XXPermissions.isGranted(
                    this,
                    Permission.ACCESS_COARSE_LOCATION,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.BLUETOOTH_SCAN,
                    Permission.BLUETOOTH_CONNECT,
                    Permission.BLUETOOTH_ADVERTISE,
                    Permission.READ_PHONE_STATE,
                    Permission.READ_CALL_LOG,
                    Permission.CALL_PHONE,
                    Permission.ANSWER_PHONE_CALLS
                )
            ) {
                XXPermissions.with(this)
                    .permission(Permission.ACCESS_COARSE_LOCATION)
                    .permission(Permission.ACCESS_FINE_LOCATION)
                    .permission(Permission.BLUETOOTH_SCAN)
                    .permission(Permission.BLUETOOTH_CONNECT)
                    .permission(Permission.BLUETOOTH_ADVERTISE)
                    .permission(Permission.READ_PHONE_STATE)
                    .permission(Permission.READ_CALL_LOG)
                    .permission(Permission.CALL_PHONE)
                    .permission(Permission.ANSWER_PHONE_CALLS)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            // The request may return with only part of the list granted. The flow
                            // continues only when the five location and Bluetooth permissions are
                            // among those granted; the phone and call-log permissions are not
                            // required to connect.
                            if (permissions.contains(Permission.ACCESS_COARSE_LOCATION) &&
                                permissions.contains(Permission.ACCESS_FINE_LOCATION) &&
                                permissions.contains(Permission.BLUETOOTH_SCAN) &&
                                permissions.contains(Permission.BLUETOOTH_CONNECT) &&
                                permissions.contains(Permission.BLUETOOTH_ADVERTISE)
                            ) {
                                checkBleOpen()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            // A temporary denial is silent. Only a permanent denial shows the tip
                            // toast, and in both cases no connection is attempted.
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
        // A new connection resets the sync flag, so a status 9 reply after reconnecting shows no
        // toast until the sync icon is tapped again.
        mClickSync = false
        mDeviceType = mDeviceAdapter.getItem(mConnectPos).model
        if (mDeviceType == "Q-SMART") {
            requireView().findViewById<Banner<ImageBannerRsp, ImageBannerAdapter>>(R.id.device_ban_func).visibility = View.GONE
        } else {
            requireView().findViewById<Banner<ImageBannerRsp, ImageBannerAdapter>>(R.id.device_ban_func).visibility = View.VISIBLE
        }
        // Every row is reset to disconnected before the new attempt. Rows not currently laid out
        // give a null view from findViewByPosition, which is passed to the adapter as is.
        for (i in 0 until mDeviceAdapter.data.size) {
            val view = requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).layoutManager?.findViewByPosition(i)
            mDeviceAdapter.setConnectResult(ConnectionState.DISCONNECTED, view)
        }
        // The connection comes from the item at mConnectPos. A null MAC leaves mCurConnection null
        // and no connection is started.
        mCurConnection = mDeviceAdapter.getItem(mConnectPos).mac?.let {
            BleMaster.getInstance().connectDevice(
                it
            )
        }
    }

    /**
     * 连接指定位置的设备
     */
    private fun connectItemDevice(position: Int) {
        // Releases the current device before retargeting, then goes through permissions, Bluetooth
        // state and connectDevice in that order.
        mCurConnection?.device?.address?.let {
            BleMaster.getInstance().releaseDevice(it)
        }
        mConnectPos = position
        checkPermission()
    }

    /**
     * 查询设备电量
     */
    private fun queryBattery() {
        mCurConnection?.let {
            AppLog.info("设备连接建立 主动查询电量")
            // Its reply arrives in onCharacteristicChanged with status 3 and is handled by
            // updateBattery. A model other than F1, Q-SMART or Q-PLUS writes nothing.
            var battery = CommandFactory.buildCommand(3)
            when (mDeviceType) {
                "F1", "Q-SMART" -> {
                    WatchBle.getInstance().write(it, battery)
                }

                "Q-PLUS" -> {
                    PlusBle.getInstance().write(it, battery)
                }
            }
        }
    }

    /**
     * 获取固件信息
     */
    private fun fetchDeviceVersion() {
        mCurConnection?.let {
            // Its reply arrives with status 2 and goes through parseVersionString into
            // checkDeviceVersion.
            var version = CommandFactory.buildCommand(2)
            when (mDeviceType) {
                "F1", "Q-SMART" -> {
                    WatchBle.getInstance().write(it, version)
                }

                "Q-PLUS" -> {
                    PlusBle.getInstance().write(it, version)
                }
            }
        }
    }

    private fun syncInfo() {
        mCurConnection?.let {
        }
    }


    @Tag("onConnectionStateChanged")
    @Observe
    override fun onConnectionStateChanged(device: Device) {
        // All callbacks are ignored unless MainActivity is on top, so state changes that happen
        // while another screen is shown never update flags or rows here.
        if (ActivityUtils.getTopActivity() !is MainActivity) return

        AppLog.info("设备首页连接状态发生改变: ${device.connectionState}")
        // Every accepted state change stops DeviceService; startDeviceService runs it again only
        // after a successful auth.
        if (ServiceUtils.isServiceRunning(DeviceService::class.java)) {
            ServiceUtils.stopService(DeviceService::class.java)
        }

        // The device argument is not compared with mCurConnection, so a state change from any
        // device updates the flags and the row at mConnectPos.
        when (device.connectionState) {
            ConnectionState.CONNECTING,
            ConnectionState.CONNECTED,
            ConnectionState.SERVICE_DISCOVERED, -> {
                mCanClickJump = false
                mAuthSuccess = false
            }

            else -> {
                mCanClickJump = true
                mAuthSuccess = false
            }
        }

        val logReporter = mapOf(
            "key" to "connectionStateChanged",
            "mac" to device.address,
            "state" to device.connectionState.toString()
        )
        // If getInstance returns null, the upload is skipped.
        SlsUtils.getInstance()?.uploadLog(logReporter)

        when (device.connectionState) {
            // Enabling notifications leads to onNotificationChanged, which sends the auth command.
            ConnectionState.SERVICE_DISCOVERED -> {
                // 开启通知
                mCurConnection?.let {
                    when (mDeviceType) {
                        "F1", "Q-SMART" -> {
                            WatchBle.getInstance().enableNotify(it)
                        }

                        "Q-PLUS" -> {
                            PlusBle.getInstance().enableNotify(it)
                        }
                    }
                }
            }

            ConnectionState.CONNECTING -> {
                // The spinner goes on the row at mConnectPos.
                mDeviceAdapter.startConnecting(requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).layoutManager?.findViewByPosition(mConnectPos))
            }

            ConnectionState.DISCONNECTED -> {
                val view = requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).layoutManager?.findViewByPosition(mConnectPos)
                mDeviceAdapter.setConnectResult(ConnectionState.DISCONNECTED, view)
            }

            else -> {
            }
        }
    }

    /**
     * The row is reset and the connection released, but mCurConnection keeps its reference, so a
     * later release by MAC still targets this device.
     */
    override fun onConnectFailed(device: Device, failType: Int) {
        super.onConnectFailed(device, failType)
        val view = requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).layoutManager?.findViewByPosition(mConnectPos)
        mDeviceAdapter.setConnectResult(ConnectionState.DISCONNECTED, view)

        mCurConnection?.release()

        val logReporter = mapOf("key" to "connectFailed", "mac" to device.address, "failType" to failType.toString())
        SlsUtils.getInstance()?.uploadLog(logReporter)
        // failType only chooses the log message; codes 3, 2 and 1 have dedicated texts and every
        // other value is logged as is.
        when (failType) {
            3 -> {
                AppLog.error("连接失败：缺少连接权限")
            }

            2 -> {
                AppLog.error("连接失败：设备不支持连接")
            }

            1 -> {
                AppLog.error("连接失败：达到最大重连次数限制") //连接失败重试达到一定次数
            }

            else -> {
                AppLog.error("连接失败：失败原因（${failType}）") //失败原因
            }
        }
    }

    override fun onNotificationChanged(request: Request, isEnabled: Boolean) {
        super.onNotificationChanged(request, isEnabled)
        // Reacts only to the watch or plus service, and only while MainActivity is on top.
        // Disabling notifications does nothing.
        if (request.service == WatchUuid.UUID_BLE_SERVICE || request.service == PlusUuid.UUID_BLE_SERVICE) {
            if (ActivityUtils.getTopActivity() !is MainActivity) return
            if (isEnabled) {
                mCurConnection?.let {
                    val rsp = mDeviceAdapter.getItem(mConnectPos)
                    val authCode = rsp.authCode
                    // The MTU request and the auth write are issued back to back on the same
                    // connection; the auth code comes from the item at mConnectPos.
                    BleMaster.getInstance().setMtu(it, 503)
                    val auth = CommandFactory.buildAuth(authCode)
                    when (mDeviceType) {
                        "F1", "Q-SMART" -> {
                            WatchBle.getInstance().write(it, auth)
                        }

                        "Q-PLUS" -> {
                            PlusBle.getInstance().write(it, auth)
                        }
                    }
                }
            }
        }
    }

    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray
    ) {
        //处理通知的响应
        val action = ProtocolFields.getStatus(value)
        // The status byte selects the handler: 0 is the auth reply, 3 battery, 9 sync result, 2
        // firmware version. Any other status is ignored.
        when (action.toInt()) {
            0 -> {
                // Any auth reply, success or failure, unblocks row taps.
                mCanClickJump = true
                // Watch models read success from isFlagSet. Q-PLUS accepts only the flag bytes
                // 0x01 or 0x11. An unknown model counts as failed.
                val isAuthSuccess = when (mDeviceType) {
                    "F1", "Q-SMART" -> {
                        ProtocolFields.isFlagSet(value)
                    }

                    "Q-PLUS" -> {
                        val flag = ProtocolFields.getFlags(value)
                        flag == 0x01.toByte() || flag == 0x11.toByte()
                    }

                    else -> false
                }

                val view = requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).layoutManager?.findViewByPosition(mConnectPos)
                //设置认证结果
                mAuthSuccess = isAuthSuccess
                // After success, the row is marked connected, then battery query, device service
                // start and notification check run before the version or wrist step.
                if (isAuthSuccess) {
                    AppLog.info("$mDeviceType 设备认证成功")
                    mDeviceAdapter.setConnectResult(ConnectionState.CONNECTED, view)
                    queryBattery() // 获取一下电量
                    startDeviceService() //开启相应服务
                    checkNotice() //检测推送设置状态
                    // When event 2004 has armed the flag, the wrist fetch replaces the version
                    // check, so no OTA dialog can appear after that auth.
                    if (mShowGuideDialog) {
                        //初始化佩戴信息
                        mUserViewModel.fetchUerWrist()
                        mShowGuideDialog = false
                    } else {
                        fetchDeviceVersion()
                    }
                } else {
                    AppLog.info("$mDeviceType 设备认证失败")
                    // A failed auth releases the device, which leads to a DISCONNECTED state
                    // change and re-enables row taps.
                    mCurConnection?.device?.address?.let {
                        BleMaster.getInstance().releaseDevice(it)
                    }
                    mDeviceAdapter.setConnectResult(ConnectionState.DISCONNECTED, view)
                }
            }

            3 -> {
                updateBattery(value)
            }

            9 -> {
                // mClickSync stays true until the next connectDevice, so every later status 9
                // reply also shows a toast.
                if (!mClickSync) return

                val isSuccess = ProtocolFields.isFlagSet(value)
                if (isSuccess) {
                    showToast(R.string.str_device_sync_success)
                } else {
                    showToast(R.string.str_device_sync_failed)
                }
            }
            2 -> {
                // The version is checked only while MainActivity or BpMeasureActivity is on top.
                val topActivity = ActivityUtils.getTopActivity()
                if (topActivity is MainActivity || topActivity is BpMeasureActivity) {
                    val version = ResponseParser.parseVersionString(value)
                    AppLog.info("设备列表查询到设备的版本: $version")
                    checkDeviceVersion(version)
                }
            }
        }
    }

    /**
     * 更新设备电量信息
     */
    private fun updateBattery(value: ByteArray) {
        // The battery level is the flag byte read as a signed value. For example, byte 0x50 gives
        // 80, but bytes above 0x7F would become negative.
        mCurBattery = ProtocolFields.getFlags(value).toInt()
        val view = requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).layoutManager?.findViewByPosition(mConnectPos)
        mDeviceAdapter.setDeviceBattery(mCurBattery, view)
        //上传电量信息
        val deviceId = mDeviceAdapter.getItem(mConnectPos).deviceId?: 0L
        mDeviceViewModel.uploadDeviceElectricity(deviceId, mCurBattery.toLong())
    }

    /**
     * 显示设备列表
     */
    private fun showDeviceList(list: List<UserDeviceRsp>) {
        requireView().findViewById<TextView>(R.id.device_tv_add).visibility = View.VISIBLE
        // The list and both click listeners are set again on every load.
        mDeviceAdapter.setList(list)
        mDeviceAdapter.setOnItemClickListener(this)
        mDeviceAdapter.setOnItemChildClickListener(this)
        // 稍作延迟后自动连接列表中的第一台设备
        mAutoConnectJob?.cancel()
        mAutoConnectJob = CoroutineScope(Dispatchers.Main).launch {
            delay(400)
            // Always targets index 0, so a reload reconnects the first device even if another one
            // was connected before.
            connectItemDevice(0)
        }
    }

    private fun saveDeviceList(list: List<UserDeviceRsp>) {
        // Items without a MAC are skipped. Null fields are stored as 0L or an empty string. A
        // duplicate MAC is overwritten by the later item, and entries are never removed here.
        list.forEach {
            it.mac?.run {
                AppConstants.DEVICE_MAC_DEVICE_ID[this] = it.deviceId?: 0L
                AppConstants.DEVICE_MAC_NAME[this] = it.name?: ""
                AppConstants.DEVICE_MAC_LOGO[this] = it.logo?: ""
                AppConstants.DEVICE_MAC_TYPE[this] = it.model?: ""
                AppConstants.DEVICE_MAC_TIME[this] = it.created?: 0L
            }
        }
    }

    /**
     * 显示默认的空数字列表
     */
    private fun showEmptyDevice() {
        requireView().findViewById<TextView>(R.id.device_tv_add).visibility = View.GONE
        // A fresh adapter drops the old list and its click listeners. mDeviceList still holds the
        // previous list.
        mDeviceAdapter = DeviceAdapter(R.layout.item_linear_device)
        requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).setAdapter(mDeviceAdapter)
        requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).setLayoutManager(LinearLayoutManager(requireContext()))
        mDeviceAdapter.setEmptyView(R.layout.layout_device_empty)
        mDeviceAdapter.emptyLayout?.setOnClickListener {
            toAddDevice()
        }
    }

    /**
     * 启动设备的服务
     */
    private fun startDeviceService() {
        AppLog.info("设备连接建立 开启设备服务")
        // The running instance is stopped first so the new start carries the current device type
        // in its extra.
        Intent(requireActivity(), DeviceService::class.java).apply {
            putExtra("KEY_INTENT_DEVICE_TYPE", mDeviceType)
            if (ServiceUtils.isServiceRunning(DeviceService::class.java)) {
                ServiceUtils.stopService(this)
            }
            ServiceUtils.startService(this)
        }
    }

    /**
     * 打开添加设备的页面
     */
    private fun toAddDevice() {
        DRouter.build("/device/type").start()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.device_tv_add -> toAddDevice()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps are ignored while connecting. A tap does not move mConnectPos, which later battery,
        // auth and OTA lookups use; the detail page's reconnect (2003) moves it to this row.
        if (mCanClickJump) {
            mDetailPos = position
            val rsp = adapter.getItem(position)
            DRouter.build("/device/detail")
                .putExtra("KEY_DEVICE_INFO", JsonUtils.toJson(rsp))
                .putExtra("KEY_DEVICE_BATTERY", mCurBattery)
                .putExtra("KEY_DEVICE_AUTH_SUCCESS", mAuthSuccess && position == mConnectPos)
                .start()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.device_tv_stop_connect -> {
                // Stop releases the current connection whatever row was tapped, then resets that
                // row's view.
                mCurConnection?.device?.address?.let {
                    BleMaster.getInstance().releaseDevice(it)
                }
                val view = requireView().findViewById<ShimmerRecyclerView>(R.id.device_rv_list).layoutManager?.findViewByPosition(position)
                mDeviceAdapter.setConnectResult(ConnectionState.DISCONNECTED, view)
            }

            R.id.device_tv_reconnect -> {
                // Reconnect retargets mConnectPos to the tapped row through the full permission
                // and Bluetooth checks.
                connectItemDevice(position)
            }

            R.id.device_iv_sync->{
                mClickSync = true
                syncInfo()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in initData.
        BleMaster.getInstance().unregisterObserver(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending auto-connect from touching the destroyed view.
        mAutoConnectJob?.cancel()
    }

    /**
     * The input string is used as the intent action, and the result is the raw result code; the
     * intent returned by the other activity is ignored.
     */
    class ResultContract : ActivityResultContract<String, Int>() {
        override fun createIntent(context: Context, input: String): Intent =
            Intent(input)

        override fun parseResult(resultCode: Int, intent: Intent?): Int {
            return resultCode
        }
    }

    companion object {
        fun newInstance(): DeviceFragment {
            return DeviceFragment()
        }
    }


}
