/*
 * Connects to a watch by MAC address and takes it through service discovery, notification enabling
 * and a serial-number read, reporting each step to a single OnConnectStatusListener. The steps
 * chain through BLE callbacks. SERVICE_DISCOVERED enables notifications, and a successful
 * notification change on the BLE service triggers the SN read. The caller then sends the bind
 * command with sendBindCommod. Bind and unbind replies arrive as characteristic changes, keyed by
 * their command byte. registerObserver must be called before connectDevice, or the connect request
 * is skipped.
 */
package com.mm.device.util

import bluetooth.base.common.annotation.SubscribeTag
import bluetooth.base.core.BleConnection
import bluetooth.base.core.BleRequest

import core.watch.ble.listener.BleEventListener
import app.logger.Logger as LogUtils
import core.watch.ble.packet.builder.PacketBuilder
import core.watch.ble.packet.parser.PacketParser
import core.watch.ble.util.ByteUtils

import cn.wandersnail.ble.ConnectionState
import cn.wandersnail.ble.Device

import com.mm.ble.BleMaster
import com.mm.ble.config.UuidConfig
import com.mm.ble.watch.WatchBleMaster

import java.util.UUID

/**
 * 设备连接通用类
 */
class DeviceConnectUtils : BleEventListener {

    /**
     * Set only by connectDevice; the discovery, notification and bind steps do nothing while it is
     * null.
     */
    private var mConnection: BleConnection? = null
    private var mOnConnectStatusListener: OnConnectStatusListener? = null

    fun connectDevice(mac: String, type: String = "") {
        // Returns without connecting when this object is not registered, so no connection is
        // opened whose callbacks would not reach it.
        if (!BleMaster.getInstance().isRegisterObserver(this)) {
            return
        }

        mConnection = BleMaster.getInstance().connectDevice(mac)
    }

    @SubscribeTag("onConnectionStateChanged")
    override fun onConnectionStateChanged(device: Device) {
        // Only the connecting and service-discovered states are acted on; all other states are
        // ignored here.
        when (device.c()) {
            ConnectionState.CONNECTING -> {
                LogUtils.info("设备连接中: ${device.d()} | ${device.b()}")
                mOnConnectStatusListener?.onDeviceConnecting(device)
            }
            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.info("设备使能被发现")
                mConnection?.run {
                    WatchBleMaster.getInstance().enableNotify(this)
                }
            }
            else -> {
            }
        }
    }

    override fun onConnectFailed(device: Device, failType: Int) {
        super.onConnectFailed(device, failType)
        // Failure codes 1 to 3 get a log text, and any other code logs an empty reason; the
        // listener receives the raw code either way.
        val str = when (failType) {
            1 -> "达到最大重连次数限制"
            2 -> "设备不支持连接"
            3 -> "缺少连接权限"
            else -> ""
        }

        LogUtils.error("设备连接失败: ${device.d()} | ${device.b()} | $str")
        mOnConnectStatusListener?.onDeviceConnectFailed(device, failType)
    }

    override fun onCharacteristicRead(request: BleRequest, value: ByteArray) {
        super.onCharacteristicRead(request, value)
        // The SN bytes may be padded with NUL characters, which are removed before whitespace is
        // trimmed.
        val sn = ByteUtils.parseSn(value).replace("\u0000", "").trim()

        LogUtils.info("设备SN读取成功: $sn")
        // 读取蓝牙序列号
        mOnConnectStatusListener?.onReadDeviceSN(sn)
    }

    override fun onNotificationChanged(request: BleRequest, enabled: Boolean) {
        super.onNotificationChanged(request, enabled)
        // Notification changes on other services are ignored.
        if (request.service == UuidConfig.UUID_BLE_SERVICE) {
            if (enabled) {
                LogUtils.info("设备使能建立成功")

                mConnection?.run {
                    BleMaster.getInstance().read(
                        UuidConfig.UUID_DEVICE_SERVICE,
                        UuidConfig.UUID_DEVICE_READ,
                        this
                    )
                }
            } else {
                LogUtils.error("设备使能建立失败")
                // Reported with failure code -1, which is outside the codes that onConnectFailed
                // logs.
                mOnConnectStatusListener?.onDeviceConnectFailed(request.getDevice(), -1)
            }
        }
    }

    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray
    ) {
        // Command 0 carries the authentication result and command 1 the unbind result; other
        // commands are ignored.
        val command = PacketParser.parseCommand(value)
        if (command == 0.toByte()) {
            // 认证结果
            if (PacketParser.isSuccess(value)) {
                mOnConnectStatusListener?.onDeviceAuthSuccess(device)
            } else {
                mOnConnectStatusListener?.onDeviceAuthFailed(device)
            }
        } else if (command == 1.toByte()) {
            // 解绑结果
            if (PacketParser.isSuccess(value)) {
                mOnConnectStatusListener?.onDeviceUnBindSuccess(device)
            } else {
                mOnConnectStatusListener?.onDevicUneBindFailed(device)
            }
        }
    }

    fun sendBindCommod(type: Int, authCode: String) {
        // Type 2 sends the default bind packet and ignores authCode; any other type binds with
        // authCode.
        val command = if (type == 2) {
            PacketBuilder.packetBindDefault()
        } else {
            PacketBuilder.packetBind(authCode)
        }

        mConnection?.run {
            // Requests an MTU of 503 before writing the bind packet on the same connection.
            BleMaster.getInstance().setMtu(this, 503)
            WatchBleMaster.getInstance().write(this, command)
        }
    }

    fun getConnection(): BleConnection? {
        return mConnection
    }

    /**
     * Must be called before connectDevice, which checks this registration.
     */
    fun registerObserver() {
        BleMaster.getInstance().registerObserver(this)
    }

    /**
     * After this, no BLE callbacks reach this object, so the listener gets no further reports.
     */
    fun unregisterObserver() {
        BleMaster.getInstance().unregisterObserver(this)
    }

    fun setOnConnectStatusListener(onConnectStatusListener: OnConnectStatusListener) {
        mOnConnectStatusListener = onConnectStatusListener
    }

    interface OnConnectStatusListener {
        // 设备连接中
        fun onDeviceConnecting(device: Device)

        // 设备连接失败
        fun onDeviceConnectFailed(device: Device, failType: Int)

        // 解绑成功
        fun onDeviceUnBindSuccess(device: Device)

        // 解绑失败
        fun onDevicUneBindFailed(device: Device)

        // 设备认证成功
        fun onDeviceAuthSuccess(device: Device)

        // 设备认证失败
        fun onDeviceAuthFailed(device: Device)

        // 设备SN
        fun onReadDeviceSN(sn: String)
    }
}
