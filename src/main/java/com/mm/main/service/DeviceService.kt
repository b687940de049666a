/*
 * Keeps a started service that links one watch, given as JSON in the start intent, to phone
 * features. Each start parses the device, runs common and watch info sync and re-registers a
 * receiver for phone-state and outgoing-call broadcasts. For model "F1" it also registers a BLE
 * observer and asks the watch for its settings. The observer sends sync-service frames into one
 * DeviceDataUtils instance and dispatches command-service frames by status byte. The parsed device
 * is kept in a field, which the observer and onDestroy read later.
 */
package com.mm.main.service

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.text.TextUtils
import ble.protocol.field.ProtocolFields
import ble.protocol.field.CommandFactory
import cn.wandersnail.ble.EventObserver
import app.watch.parse.ResponseParser
import app.logger.Logger as AppLog
import com.mm.common.util.JsonUtils
import cn.wandersnail.ble.Device
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.WatchUuid
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.util.DeviceSettingUtils
import com.mm.main.broadcast.TelBroadcastReceiver
import com.mm.main.utils.DeviceDataUtils
import com.mm.main.utils.DeviceInitUntils
import com.mm.main.utils.FindPhoneUtils
import com.mm.main.utils.NotificationUtils
import com.mm.main.utils.TelephonyUtils
import java.util.UUID

class DeviceService : Service() {
    private var mTelReceiver: TelBroadcastReceiver? = null
    /**
     * Stays null until a start intent carries device info, so every model check in the observer
     * fails until then.
     */
    private var mUserDeviceRsp: UserDeviceRsp? = null
    private var mDeviceInitUntils: DeviceInitUntils = DeviceInitUntils()
    private var mTelephonyUtils: TelephonyUtils = TelephonyUtils()
    private var mFindPhoneUtils: FindPhoneUtils = FindPhoneUtils()
    private var mDeviceDataUtils = DeviceDataUtils()
    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        AppLog.info("设备服务创建完成")
        NotificationUtils.initNotification(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
        // Non-null only after a start that carried device info.
        if (mTelReceiver != null) {
            unregisterReceiver(mTelReceiver)
        }
        // Uses the same model test as the registration in onStartCommand, applied to the last
        // parsed device.
        if (mUserDeviceRsp?.model == "F1") {
            BleMaster.getInstance().unregisterObserver(mHengMicObserver)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLog.info("设备服务初始化")
        val deviceInfo = intent?.getStringExtra("KEY_DEVICE_INFO")
        // A start without the extra returns here and leaves any earlier device, observer and
        // receiver in place.
        if (TextUtils.isEmpty(deviceInfo)) {
            return super.onStartCommand(intent, flags, startId)
        }
        mUserDeviceRsp = JsonUtils.fromJson(deviceInfo, UserDeviceRsp::class.java)
        if (mUserDeviceRsp?.model == "F1") {
            BleMaster.getInstance().registerObserver(mHengMicObserver)
            // The observer is registered before the 0xA1 request is written so the reply, handled
            // under 0xA1 in the observer, is not missed.
            val connection = BleMaster.getInstance().getConnection(mUserDeviceRsp?.mac)
            // 请求设备配置
            WatchBle.getInstance().write(connection, CommandFactory.buildCommand(0xA1.toByte()))
        }
        // Both sync calls run for every model, not only "F1".
        mDeviceInitUntils.syncCommonInfo(this, mUserDeviceRsp)
        mDeviceInitUntils.syncWatchInfo(this, mUserDeviceRsp)

        // 注册广播接收器
        mTelReceiver?.let { unregisterReceiver(it) }
        // The preceding unregister keeps repeated starts from leaving more than one receiver
        // registered.
        mTelReceiver = TelBroadcastReceiver()
        val filter = IntentFilter()
        //拨打电话广播权限Manifest.permission.READ_PHONE_STATE
        filter.addAction("android.intent.action.PHONE_STATE")
        //去电广播权限Manifest.permission.PROCESS_OUTGOING_CALLS
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        registerReceiver(mTelReceiver, filter)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Frames under 6 bytes return 1; byte 4 is not checked. For 55 AA 00 00 xx 22 it returns 0 (start
     * frame). The same header with another action byte returns -1. Any frame without this header
     * returns 1 (continuation frame).
     */
    private fun parseSyncFrame(value: ByteArray): Int {
        if (value.size < 6) return 1
        val valueFormat1 = value[0]
        val valueFormat2 = value[1]
        val valueCmdData1 = value[2]
        val valueCmdData2 = value[3]
        val valueAction = value[5]
        // Example: 55 AA 00 00 07 21 passes the header test but has action 0x21, so the result is
        // -1. The observer's when has no branch for -1, so such frames are dropped.
        return if (valueFormat1 == 0x55.toByte() && valueFormat2 == 0xAA.toByte() && valueCmdData1 == 0x00.toByte() && valueCmdData2 == 0x00.toByte()) {
            if (valueAction != 0x22.toByte()) {
                -1
            } else {
                0
            }
        } else {
            1
        }
    }

    /**
     * The two service checks below run one after the other on every notification.
     */
    private val mHengMicObserver = object : EventObserver {
        override fun onCharacteristicChanged(
            device: Device,
            serviceUuid: UUID,
            characteristicUuid: UUID,
            bytes: ByteArray
        ) {
            if (serviceUuid == WatchUuid.UUID_SYNC_SERVICE) {
                // 同步命令只关心CMDData
                when (parseSyncFrame(bytes)) {
                    //开始帧
                    0 -> {
                        // A missing connection returns from the whole callback, so the start frame
                        // is neither synced nor appended.
                        val connection =
                                BleMaster.getInstance().getConnection(mUserDeviceRsp?.mac)
                                        ?: return
                        if (mUserDeviceRsp?.model == "F1") {
                            // The start frame opens a sync in mDeviceDataUtils. Continuation
                            // frames that arrive later are appended to that same instance, so
                            // frame order matters.
                            mDeviceDataUtils.syncData(mUserDeviceRsp?.deviceId, connection, bytes)
                        }
                    }
                    //中间帧
                    1 -> {
                        // Appends without checking the model or whether a start frame came first.
                        mDeviceDataUtils.appendData(bytes)
                    }
                }
            }

            if (serviceUuid == WatchUuid.UUID_BLE_SERVICE) {
                // 解析命令字
                when (ProtocolFields.getStatus(bytes)) {
                    0xA1.toByte() -> {
                        val setting = ResponseParser.parseDeviceSetting(bytes)
                        AppLog.info("同步配置同步完成: $setting")
                        DeviceSettingUtils.setDeviceSetting(setting)
                    }
                    0x28.toByte() -> {
                        AppLog.info("收到挂断电话的指令")
                        mTelephonyUtils.handleTelephony(this@DeviceService, bytes)
                    }
                    0x19.toByte() -> {
                        AppLog.info("收到找手机的指令")
                        // The flags byte is passed to find as its status. The connection is the
                        // first one open, not the one looked up by the device's mac.
                        val status: Byte = ProtocolFields.getFlags(bytes)
                        val connection = BleMaster.getInstance().getFirstConnection()
                                ?: return
                        if (mUserDeviceRsp?.model == "F1") {
                            mFindPhoneUtils.find(this@DeviceService, connection, status )
                        }
                    }
                }
            }
        }

    }
}
