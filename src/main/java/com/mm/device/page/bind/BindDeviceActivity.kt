/*
 * Drives the add-device flow for one device whose type arrives as JSON in the intent: it connects
 * over Bluetooth, gets an identifier from the device, has the server verify it and bind it, then
 * asks about message sync and closes the add-device pages. F1 devices go through the BleMaster
 * observer. Service discovery enables notifications, a characteristic read yields the identifier,
 * and after verify a user-auth packet is written whose notified reply starts the bind. F1-PLUS
 * devices go through BleManager and a local broadcast receiver: on init a pair query is queued,
 * the hardware-info data supplies the serial number for verify, and bind follows verify directly.
 * Verify and bind results come back through view-model observers, and the three response fields
 * hold the progress that later callbacks and onDestroy check.
 */
package com.mm.device.page.bind

import android.content.BroadcastReceiver
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.wandersnail.ble.ConnectionState
import cn.wandersnail.ble.Device
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.WatchUuid
import com.mm.ble.pelmenex.receiver.BluetoothCallbackReceiver
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.BindDeviceRsp
import com.mm.data.bean.app.DeviceTypeRsp
import com.mm.data.bean.app.UserDeviceVerifyRsp
import com.mm.device.R
import com.mm.device.page.ScanDeviceActivity
import com.mm.device.product.type.DeviceTypeActivity
import com.mm.device.product.watch.dialog.WatchNoticeDialog
import com.mm.device.util.DevicePushUtils
import com.mm.device.vm.DeviceViewModel
import com.melsavia.blemidautumn.bean.WristBand
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHardwareInfo
import kotlinx.android.synthetic.main.activity_bind_device.*
import app.bluetooth.BleManager
import app.logger.Logger as AppLog
import cn.wandersnail.ble.EventObserver
import ble.protocol.field.CommandFactory
import ble.protocol.field.ProtocolFields
import ble.util.bytes.ByteUtils
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import sdk.ble.device.SuperBle
import app.task.CommandQueue
import com.blankj.utilcode.util.ActivityUtils
import cn.wandersnail.ble.Request
import java.util.UUID

/**
 * 功能：设备绑定界面
 * 描述：包含绑定流程、成功和失败状态切换处理。
 * 特别处理 F1 设备的连接、Auth 认证、绑定逻辑，以及 F1-PLUS 的绑定广播反馈。
 */
@Router(path = "/device/bind")
class BindDeviceActivity : BaseActivity() {

    /**
     * Its verify and bind calls answer through mVerifyDeviceResult and mBindDeviceResult, which
     * dataObserver observes.
     */
    @Inject
    lateinit var mDeviceViewModel: DeviceViewModel

    /** 设备信息 */
    private var mDeviceTypeRsp: DeviceTypeRsp? = null

    /** 设备认证结果 */
    private var mUserDeviceVerifyRsp: UserDeviceVerifyRsp? = null

    /** 绑定结果 */
    private var mBindDeviceRsp: BindDeviceRsp? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_device
    }

    override fun dataObserver() {
        super.dataObserver()
        //设备认证结果
        quickObserve(mDeviceViewModel.mVerifyDeviceResult) {
            onSuccess {
                if (it != null) {
                    // Stored before the status check. Its authCode and deviceId feed the bind
                    // calls, and for F1 a non-null value lets onCharacteristicChanged start
                    // handling packets.
                    mUserDeviceVerifyRsp = it
                    // A device that another account owns is not written to; its unbinding by the
                    // owner's code is applied for instead.
                    if (it.status == UserDeviceVerifyRsp.STATUS_ALREADY_BIND) {
                        // The unbind page gets the device id, or 0 when the response has none.
                        // This page then shows the failed layout and releases the BleMaster link.
                        DRouter.build("/device/unbind/auth").putExtra("KEY_INTENT_DEVICE_ID", it.deviceId ?: 0L).start()
                        connectFailed()
                    } else when (mDeviceTypeRsp?.series) {
                        "F1" -> {
                            BleMaster.getInstance().run {
                                val bleConnection = getConnection(mDeviceTypeRsp?.mac)
                                // Requests an MTU of 503 on the connection before the auth packet
                                // is written; the device's answer to that write is handled in
                                // onCharacteristicChanged.
                                setMtu(bleConnection, 503)
                                WatchBle.getInstance()
                                    .write(bleConnection, CommandFactory.packetUserAuth(it.authCode))
                            }
                        }
                        "F1-PLUS" -> {
                            // F1-PLUS has no auth write, so a verify success goes straight to the
                            // server bind; a missing authCode or deviceId falls back to an empty
                            // code and id 0.
                            mDeviceViewModel.bindUserDevice(
                                mUserDeviceVerifyRsp?.authCode ?: "",
                                mUserDeviceVerifyRsp?.deviceId ?: 0,
                                null
                            )
                        }
                        else -> Unit
                    }
                } else {
                    // A success that carries no body is treated as a failure.
                    connectFailed()
                }
            }
            onFailure {
                connectFailed()
            }
        }

        //绑定设备结果
        quickObserve(mDeviceViewModel.mBindDeviceResult) {
            // Any series other than F1 and F1-PLUS skips the success layout and the dialog and
            // finishes the flow at once.
            onSuccess { bindResult ->
                mBindDeviceRsp = bindResult
                //手表同步短信通知
                when (mDeviceTypeRsp?.series) {
                    "F1" -> showMessageSyncDialog()
                    "F1-PLUS" -> {
                        // F1 already switched to the success layout when its auth reply arrived;
                        // F1-PLUS switches here.
                        connectSuccess()
                        showMessageSyncDialog()
                    }
                    else -> connectComplete()
                }
            }

            onFailure {
                connectFailed()
            }
        }
    }

    override fun initData() {
        super.initData()
        val deviceType = intent.getStringExtra("KEY_INTENT_DEVICE_TYPE")
        // Without a device type nothing connects and no observer or receiver is registered, so
        // onDestroy then finds a null series and undoes nothing.
        if (TextUtils.isEmpty(deviceType)) return
        mDeviceTypeRsp = JsonUtils.fromJson(deviceType, DeviceTypeRsp::class.java)
        //F1-PLUS设备需要注册广播监听设备状态
        if (mDeviceTypeRsp?.series == "F1-PLUS") {
            // The receiver is registered before connectDevice starts the connection whose
            // broadcasts it handles.
            val intentFilter = BluetoothCallbackReceiver.intentFilter()
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(mGhBleReceiver, intentFilter)
        }
        // Name and mac are shown from the parsed type before the connection starts, so they are
        // visible while waiting.
        connecting()
        connectDevice()
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_title_device_add), true)

    }

    override fun initListener() {
        super.initListener()

        bind_tv_operate.setOnClickListener {
            when (mDeviceTypeRsp?.series) {
                "F1" -> {
                    val bleConnection = BleMaster.getInstance().getConnection(mDeviceTypeRsp?.mac)
                    // A null connection fails both comparisons, so the button then goes back
                    // rather than reconnecting. Only a connection found released or disconnected
                    // is connected again, and that also registers the observer again.
                    if (bleConnection?.getConnectionState() ==  ConnectionState.RELEASED
                        || bleConnection?.getConnectionState() ==  ConnectionState.DISCONNECTED) {
                        connectDevice()
                    } else {
                        // In every other state the button leaves the page; onDestroy then
                        // unregisters the observer and releases the link if no bind has succeeded.
                        onBackPressed()
                    }
                }
                "F1-PLUS" -> onBackPressed()
                else -> Unit
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        when (mDeviceTypeRsp?.series) {
            "F1" -> {
                BleMaster.getInstance().unregisterObserver(mHengMicObserver)
                // A watch bound on the server is released by connectComplete, before the Device
                // tab reconnects it; this releases a link left before the bind.
                if (mBindDeviceRsp == null) BleMaster.getInstance().releaseDevice(mDeviceTypeRsp?.mac)
            }
            "F1-PLUS" -> LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mGhBleReceiver)
            else -> Unit
        }
    }

    /** 连接设备 */
    private fun connectDevice() {
        mDeviceTypeRsp?.run {
            when (series) {
                "F1" -> {
                    //F1设备连接逻辑
                    BleMaster.getInstance().registerObserver(mHengMicObserver)
                    // The observer is registered before connecting so that the SERVICE_DISCOVERED
                    // change for this mac is seen.
                    BleMaster.getInstance().connectDevice(mac)
                }
                "F1-PLUS" -> {
                    // This link is made through BleManager, not BleMaster, so its progress arrives
                    // through mGhBleReceiver.
                    BleManager.connectBand(WristBand(mDeviceTypeRsp?.name, mDeviceTypeRsp?.mac), false)
                }
                else -> Unit
            }
        }
    }

    /** 连接中布局展示 */
    private fun connecting() {
        bind_tv_name.text = mDeviceTypeRsp?.name
        bind_tv_mac.text = mDeviceTypeRsp?.mac

        // The loading animation plays until connectSuccess or connectFailed replaces it with a
        // static image.
        add_lav_ani.run {
            setAnimation("ani_loading.json")
            playAnimation()
        }

        bind_tv_status.text = getString(R.string.str_add_device_bind)

        bind_tv_tip.text = getString(R.string.str_add_device_tip)

        bind_tv_operate.text = getString(R.string.str_add_device_cancel)
    }

    /** 连接成功布局展示 */
    private fun connectSuccess() {
        add_lav_ani.setImageResource(R.drawable.ic_connect_success)
        bind_tv_status.text = getString(R.string.str_add_device_success)
        // The tip and the operate button are hidden, so after success the page moves on only
        // through the sync dialog and connectComplete.
        bind_tv_tip.visibility = View.INVISIBLE
        bind_tv_operate.visibility = View.INVISIBLE
    }

    /** 连接失败布局展示 */
    private fun connectFailed() {
        // Runs for every series and on every failure path, including the already-bound case. After
        // this release, the operate button's getConnection check decides between reconnecting and
        // going back.
        BleMaster.getInstance().releaseDevice(mDeviceTypeRsp?.mac)
        add_lav_ani.setImageResource(R.drawable.ic_connect_failed)
        bind_tv_status.text = getString(R.string.str_add_device_failed)
        bind_tv_tip.text = getString(R.string.str_add_device_failed_tip)
        // The operate button now reads reconnect; its click handler decides what a tap does.
        bind_tv_operate.text = getString(R.string.str_add_device_reconnect)
    }

    /** 连接成功后续处理 */
    private fun connectComplete() {
        // Event 2004 carrying the series is posted only when the server reports a new device,
        // while 2001 is posted in every case.
        if (mBindDeviceRsp?.newDevice == true) {
            EventBusUtils.post(EventMessage(2004, mDeviceTypeRsp?.series))
        }
        // The F1 setup link is released here, which is why onDestroy skips its own release once
        // mBindDeviceRsp is set. F1-PLUS is reconnected by mac through BleManager.
        when (mDeviceTypeRsp?.series) {
            "F1" -> BleMaster.getInstance().releaseDevice(mDeviceTypeRsp?.mac)
            "F1-PLUS" -> BleManager.connectMac(mDeviceTypeRsp?.mac)
            else -> Unit
        }
        EventBusUtils.post(EventMessage(2001))
        //销毁整个流程
        ActivityUtils.finishActivity(ScanDeviceActivity::class.java)
        ActivityUtils.finishActivity(DeviceTypeActivity::class.java)
        ActivityUtils.finishActivity(this@BindDeviceActivity)

    }

    /** HEM设备连接回调 */
    private val mHengMicObserver: EventObserver = object : EventObserver {

        override fun onConnectionStateChanged(device: Device) {
            super.onConnectionStateChanged(device)
            // Only this page's device is handled; the Device tab's watch is left to the tab.
            if (device.address != mDeviceTypeRsp?.mac) return
            //连接成功，再使能属性
            when (device.connectionState) {
                // Notifications are enabled only after services are discovered, and the result
                // comes back in onNotificationChanged.
                ConnectionState.SERVICE_DISCOVERED -> {
                    val connection = BleMaster.getInstance().getConnection(device.address)
                    when (mDeviceTypeRsp?.series) {
                        "F1" -> WatchBle.getInstance().enableNotify(connection)
                        else -> Unit
                    }
                }
                else -> Unit
            }
        }

        override fun onNotificationChanged(request: Request, success: Boolean) {
            super.onNotificationChanged(request, success)
            // Only notification changes on the watch service drive the flow; changes on other
            // services or devices are ignored. On success, F1 reads the device characteristic, whose
            // value feeds the verify call.
            if (request.getService() == WatchUuid.UUID_BLE_SERVICE && request.getDevice().address == mDeviceTypeRsp?.mac) {
                if (!success) {
                    connectFailed()
                } else {
                    val bleConnection = BleMaster.getInstance().getConnection(request.getDevice().address)
                    when (mDeviceTypeRsp?.series) {
                        "F1" ->
                            BleMaster.getInstance().read(WatchUuid.UUID_DEVICE_SERVICE,
                                WatchUuid.UUID_DEVICE_READ, bleConnection)
                        else -> connectFailed()
                    }
                }
            }
        }

        override fun onConnectFailed(bleDevice: Device, failType: Int) {
            super.onConnectFailed(bleDevice, failType)
            if (bleDevice.address != mDeviceTypeRsp?.mac) return
            connectFailed()
            // Codes 1 to 3 map to a logged reason and any other code logs an empty reason. The
            // failed layout is shown first, whatever the code.
            val reason = when (failType) {
                1 -> "达到最大重连次数限制"
                2 -> "设备不支持连接"
                3 -> "缺少连接权限"
                else -> ""
            }
            AppLog.info("设备连接失败: " + bleDevice.name + " | " + bleDevice.address + " | " + reason)
        }

        override fun onCharacteristicRead(request: Request, value: ByteArray) {
            super.onCharacteristicRead(request, value)
            if (request.getDevice().address != mDeviceTypeRsp?.mac) return
            // The read bytes are taken as UTF-8 text, NUL characters are dropped and the rest is
            // trimmed. For example, "AB12" followed by two zero bytes becomes "AB12". That string
            // goes to verify as the device identifier, together with the scanned mac.
            val ble_mac = ByteUtils.toUtf8String(value).replace("\u0000", "").trim()
            //设备认证
            mDeviceViewModel.verifyUserDevice(
                mDeviceTypeRsp?.mac ?: "",
                ble_mac
            )
        }

        override fun onCharacteristicChanged(device: Device, service: UUID,
                                             characteristic: UUID, value: ByteArray) {
            super.onCharacteristicChanged(device, service, characteristic, value)
            // Packets of other devices, packets before verify has answered and packets with a
            // non-zero status are ignored rather than treated as failure, so the page keeps waiting
            // for the next one.
            if (device.address != mDeviceTypeRsp?.mac || mUserDeviceVerifyRsp == null
                || ProtocolFields.getStatus(value).toInt() != 0) {
                return
            }
            // For F1, the flag in a status-0 packet decides the outcome. If it is set, the page
            // shows the success layout and starts the server bind; if it is clear, the page shows
            // failure. Packets for other series change nothing here.
            if (mDeviceTypeRsp?.series == "F1") {
                if (ProtocolFields.isFlagSet(value)) {
                    connectSuccess()
                    mDeviceViewModel.bindUserDevice(
                        mUserDeviceVerifyRsp?.authCode ?: "",
                        mUserDeviceVerifyRsp?.deviceId ?: 0,
                        null
                    )
                } else {
                    connectFailed()
                }
            }

        }

    }

    /** GH Ble连接广播回调 */
    private val mGhBleReceiver: BroadcastReceiver = object : BluetoothCallbackReceiver() {

        override fun connectStatue(isConnect: Boolean) {
            super.connectStatue(isConnect)
            // Only a disconnect is acted on. A connect report does nothing here, because the flow
            // waits for hardware data.
            if (!isConnect) {
                connectFailed()
            }
        }

        override fun onDataArrived(context: Context?, ble_sdk_type: Int, dataType: Int, data: String?) {
            super.onDataArrived(context, ble_sdk_type, dataType, data)
            // 数据类型 0：硬件信息
            if (dataType.toByte() == 0.toByte()) {
                //设备认证
                val hardwareInfo = JsonUtils.fromJson(data, ProtoBufHardwareInfo::class.java)
                // Hardware info without a serial number fails the attempt; otherwise that serial
                // is the identifier sent to verify.
                if (TextUtils.isEmpty(hardwareInfo.sn)) {
                    connectFailed()
                    return
                }
                mDeviceViewModel.verifyUserDevice(
                    mDeviceTypeRsp?.mac ?: "",
                    hardwareInfo.sn
                )
            }

        }

        override fun onBluetoothInit() {
            super.onBluetoothInit()
            // Queues a pair query built by the SuperBle command provider for this activity.
            CommandQueue.getInstance().send(this@BindDeviceActivity, SuperBle.getCommandProvider(this@BindDeviceActivity).buildPairQuery())
        }

    }

    /** 短信提醒弹窗 */
    private fun showMessageSyncDialog() {
        // Cancel, and confirm once the permission question is settled, both end in
        // connectComplete, which finishes the page. The push setting for the mac is stored first.
        val watchNoticeDialog = WatchNoticeDialog(this)
        watchNoticeDialog.showPopupWindow()
        watchNoticeDialog.setOnClickListener(object : WatchNoticeDialog.OnClickListener {

            override fun onClickCancel() {
                watchNoticeDialog.dismiss()
                // Cancel turns message push off for this mac.
                DevicePushUtils.setDevicePushEnable(mDeviceTypeRsp?.mac, false)
                connectComplete()
            }

            override fun onClickConfirm() {
                //打开通知栏监听权限
                watchNoticeDialog.dismiss()
                // When the notification-listener permission is missing, the tip overlay is shown.
                // Nothing more happens until the user taps it, and the permission request starts
                // from that tap.
                if (!XXPermissions.isGranted(this@BindDeviceActivity, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                    tip_cl_container.visibility = View.VISIBLE
                    tip_cl_container.setOnClickListener {
                        tip_cl_container.visibility = View.INVISIBLE
                        XXPermissions.with(this@BindDeviceActivity)
                            .permission("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                                    // Push is stored as allGranted, so a partial grant saves
                                    // false.
                                    DevicePushUtils.setDevicePushEnable(mDeviceTypeRsp?.mac, allGranted)
                                    connectComplete()
                                }

                                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                                    super.onDenied(permissions, doNotAskAgain)
                                    // Denial leaves the stored push setting unchanged but still
                                    // completes the flow.
                                    connectComplete()
                                }
                            })
                    }

                } else {
                    DevicePushUtils.setDevicePushEnable(mDeviceTypeRsp?.mac, true)
                    connectComplete()
                }
            }
        })
    }

}
