/*
 * Wraps the EasyBLE library's shared instance for scanning, connecting, observer registration and
 * GATT requests. init is the only place the EasyBLE object is built and initialized, while every
 * other method fetches the shared instance and forwards the call to it. write and read build
 * requests with a fresh random tag and run them on a caller-supplied Connection. setMtu only logs
 * the outcome of an MTU change. The companion keeps one lazily created BleMaster.
 */
package com.mm.ble.hengmic

import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.ScanSettings
import app.logger.Logger
import cn.wandersnail.ble.Connection
import cn.wandersnail.ble.ConnectionConfiguration
import cn.wandersnail.ble.EasyBLE
import cn.wandersnail.ble.EventObserver
import cn.wandersnail.ble.Request
import cn.wandersnail.ble.RequestBuilder
import cn.wandersnail.ble.RequestBuilderFactory
import cn.wandersnail.ble.ScanConfiguration
import cn.wandersnail.ble.ScannerType
import cn.wandersnail.ble.WriteCharacteristicBuilder
import cn.wandersnail.ble.WriteOptions
import cn.wandersnail.ble.callback.MtuChangeCallback
import cn.wandersnail.ble.callback.ReadCharacteristicCallback
import cn.wandersnail.ble.callback.ScanListener
import cn.wandersnail.commons.poster.ThreadMode
import java.util.UUID
import kotlin.LazyThreadSafetyMode

class BleMaster {

    private var mApplication: Application? = null
    /**
     * Every method reads through this getter, so each call goes through EasyBLE.getInstance() again rather than
     * using mEasyBle.
     */
    private val easyBle: EasyBLE
        get() = EasyBLE.getInstance()
    /**
     * Assigned only in init; like any lateinit property, reading it before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mEasyBle: EasyBLE

    /**
     * Builds EasyBLE for low-latency LE scans that end after 15 000 ms and accept only BLE
     * devices, including ones the system already has connected. Observer methods do not need an
     * annotation and run on the main thread by default; library logging follows the debug flag.
     */
    fun init(application: Application, debug: Boolean) {
        mApplication = application
        val scanConfig = ScanConfiguration().apply {
            setScanSettings(ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build())
            setScanPeriodMillis(15 * 1000)
            setAcceptSysConnectedDevice(true)
            setOnlyAcceptBleDevice(true)
        }
        val easyBleBuilder = EasyBLE.getBuilder().setScanConfiguration(scanConfig)
        easyBleBuilder.setScannerType(ScannerType.LE)
        easyBleBuilder.setObserveAnnotationRequired(false)
        easyBleBuilder.setMethodDefaultThreadMode(ThreadMode.MAIN)
        mEasyBle = easyBleBuilder.build()
        mEasyBle.setLogEnabled(debug)
        mEasyBle.initialize(application)
    }

    fun isBluetoothOn(): Boolean {
        return easyBle.isBluetoothOn()
    }

    //连接设备
    fun connectDevice(macAddress: String?, isDirect: Boolean = true): Connection? {
        val connectConfig = ConnectionConfiguration().apply {
            setConnectTimeoutMillis(10 * 1000)
            setRequestTimeoutMillis(3 * 1000)
            setTryReconnectMaxTimes(3)
            setAutoReconnect(isDirect)
            setUseReadRemoteRssiToDetectDisconnection(true)
        }
        return if (macAddress != null) easyBle.connect(macAddress, connectConfig) else null
    }

    //断开连接
    fun disconnectDevice(macAddress: String) {
        easyBle.disconnectConnection(macAddress)
    }

    //释放连接
    fun releaseDevice(macAddress: String?) {
        easyBle.releaseConnection(macAddress)
    }

    fun getConnection(address: String?): Connection? {
        return easyBle.getConnection(address)
    }

    fun getFirstConnection(): Connection? {
        return easyBle.getFirstConnection()
    }

    fun getAllConnection(): List<Connection> {
        return easyBle.getOrderedConnections()
    }

    fun startScan(listener: ScanListener) {
        // The listener is added before startScan() and removed only after stopScan() in stopScan, so it stays
        // attached for the whole scan.
        easyBle.addScanListener(listener)
        easyBle.startScan()
    }

    /**
     * Pass the same listener object given to startScan, so that removeScanListener detaches the
     * one that was added there.
     */
    fun stopScan(listener: ScanListener) {
        easyBle.stopScan()
        easyBle.removeScanListener(listener)
    }

    fun isScanning(): Boolean {
        return easyBle.isScanning()
    }

    fun registerObserver(observer: EventObserver) {
        // registerObserver is skipped when isObserverRegistered already reports the observer, so
        // repeat calls do not pass it again.
        if (!isRegisterObserver(observer)) {
            easyBle.registerObserver(observer)
        }
    }

    fun isRegisterObserver(observer: EventObserver): Boolean {
        return easyBle.isObserverRegistered(observer)
    }

    fun unregisterObserver(observer: EventObserver) {
        easyBle.unregisterObserver(observer)
    }

    fun releaseAllConnections() {
        easyBle.releaseAllConnections()
    }

    /**
     * Every connection is released before the EasyBLE instance itself is destroyed; init has to
     * run again to build a new one.
     */
    fun destory() {
        easyBle.releaseAllConnections()
        easyBle.destroy()
    }

    //修改MTU
    fun setMtu(connection: Connection?, mtu: Int) {
        // Nothing is sent when connection is null, because execute is reached only through the
        // safe call. Both callbacks just log the new MTU or the failure reason, so the caller gets
        // no result back.
        val request = RequestBuilderFactory().getChangeMtuBuilder(mtu).setCallback(object : MtuChangeCallback {
            override fun onMtuChanged(request: Request, mtu: Int) {
                Logger.info("修改MTU成功 新值: $mtu")
            }

            override fun onRequestFailed(request: Request, reason: Int, connState: Int, errorStatus: Any?) {
                Logger.error("修改MTU失败 原因: $reason")
            }
        }).build()
        connection?.execute(request)
    }

    /**
     * Each request gets its own random UUID string as its tag. The write type falls back to
     * write-with-response unless the connection reports write-without-response for this
     * characteristic.
     */
    fun write(serviceUUID: UUID, writeUUID: UUID, connection: Connection?, byteArray: ByteArray) {
        val request: WriteCharacteristicBuilder = RequestBuilderFactory().getWriteCharacteristicBuilder(
            serviceUUID, writeUUID, byteArray
        )
        request.setTag(UUID.randomUUID().toString())
        // 等于 BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT 写有回应
        // 等于 BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE 写无回应
        var writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        //支持写无回应时用写无回应，否则写有回应
        if (connection?.hasProperty(
                serviceUUID, writeUUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
            ) == true
        ) {
            // Stays WRITE_TYPE_DEFAULT when connection is null, since hasProperty() is then never called.
            writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        }

        // Data is split into packets of the connection's MTU size, with 15 ms between packets and
        // 15 ms between requests.
        val options = WriteOptions.Builder().apply {
            setMtuAsPackageSize()
            setWriteType(writeType)
            setPackageWriteDelayMillis(15)
            setRequestWriteDelayMillis(15)
        }.build()
        request.setWriteOptions(options)
        request.build().execute(connection)
    }

    /**
     * No callback is set on this read request, so the read value is not handed back to the caller
     * of read.
     */
    fun read(serviceUUID: UUID, readUUID: UUID, connection: Connection?) {
        val request: RequestBuilder<ReadCharacteristicCallback> = RequestBuilderFactory().getReadCharacteristicBuilder(
            serviceUUID, readUUID
        )
        request.setTag(UUID.randomUUID().toString())
        request.build().execute(connection)
    }

    companion object {
        /**
         * Created on first access; LazyThreadSafetyMode.NONE means the initializer runs without
         * any locking.
         */
        val instance: BleMaster by lazy(LazyThreadSafetyMode.NONE) { BleMaster() }

        /**
         * JvmName renames this to sharedInstance because the instance property already compiles to
         * a Java getter named getInstance.
         */
        @JvmName("sharedInstance") fun getInstance() = instance

        const val DEFAULT_MTU = 503
    }
}
