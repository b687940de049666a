/*
 * Wraps a Bluetooth LE library behind one lazily created BleMaster. init fills a scan
 * configuration (low-latency ScanSettings plus the k, g and i settings), hands it to the builder
 * from y.y(), builds mEasyBle and calls N with the application. The scanning, connecting, observer
 * and teardown methods forward to the object from easyBle. read, write and setMtu build requests
 * through j0 and run them against a connection of type t, such as the one connectDevice or
 * getConnection returns.
 */
package com.mm.ble

import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.ScanSettings
import b.a.a.h0
import b.a.a.j0
import b.a.a.k0
import b.a.a.n0
import b.a.a.t
import b.a.a.u
import b.a.a.y
import b.a.a.o0.b_2
import b.a.a.o0.l_2
import c.r.a.b.a_2
import cn.wandersnail.ble.ScannerType
import cn.wandersnail.commons.poster.ThreadMode
import java.util.UUID

class BleMaster {
    private lateinit var mApplication: Application
    private lateinit var mEasyBle: y

    /**
     * Calls y.G() on every access and never reads mEasyBle; every method below except init goes
     * through this getter.
     */
    private val easyBle: y
        get() {
            return y.G()
        }

    companion object {
        /**
         * LazyThreadSafetyMode.NONE creates the instance on first access without taking any lock.
         */
        val instance: BleMaster by lazy(mode = LazyThreadSafetyMode.NONE) { BleMaster() }

        const val DEFAULT_MTU = 503

    }

    /**
     * 连接实体
     */
    fun getConnection(macAddress: String): t? {
        return easyBle.A(macAddress)
    }

    /**
     * 连接实体
     */
    fun getFirstConnection(): t? {
        return easyBle.F()
    }

    fun init(application: Application, debug: Boolean) {
        this.mApplication = application
        //扫描配置
        val scanConfig = k0()
        // SCAN_MODE_LOW_LATENCY is the Android scan mode with the highest duty cycle, so results
        // arrive fastest at the cost of more power while a scan runs.
        scanConfig.l(
            ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build()
        )
        scanConfig.k(15000)
        scanConfig.g(true)
        scanConfig.i(true)
        val easyBleBuilder = y.y().i(scanConfig)
        easyBleBuilder.j(ScannerType.LE)
        easyBleBuilder.h(false)
        // 事件回调处理的线程模式
        easyBleBuilder.f(ThreadMode.MAIN)
        // mEasyBle is set only here by a(), so the e0 and N calls must come after this line;
        // reading the lateinit property earlier would throw.
        mEasyBle = easyBleBuilder.a()
        mEasyBle.e0(debug)

        mEasyBle.N(application)
        a_2.d(debug, "")
    }

    /**
     * 蓝牙是否开启
     */
    fun isBluetoothOn(): Boolean {
        return easyBle.O()
    }

    /**
     * 开始扫描
     */
    fun startScan(listener: l_2) {
        // The listener is added before f0, and stopScan removes it only after g0, so it stays
        // attached for the whole span between the two calls.
        easyBle.f(listener)
        easyBle.f0()
    }

    /**
     * 停止扫描
     */
    fun stopScan(listener: l_2) {
        easyBle.g0()
        easyBle.d0(listener)
    }

    /**
     * 是否在扫描
     */
    fun isScanning(): Boolean {
        return easyBle.R()
    }

    /**
     * 连接设备
     * @param macAddress 设备mac地址
     */
    fun connectDevice(macAddress: String, autoReconnect: Boolean = false): t? {
        val connector = easyBle
        // Each call builds a fresh u config, so autoReconnect and the other settings from one call
        // never carry over to the next; the possibly null result of o is returned unchanged.
        val config = u()
        config.c(10000)
        config.h(1000)
        config.k(3)
        // 连接断开时自动重连
        config.b(autoReconnect)
        return connector.o(macAddress, config)
    }

    /**
     * 断开连接
     * @param macAddress 设备macAddress
     */
    fun disconnectDevice(macAddress: String) {
        easyBle.v(macAddress)
    }

    /**
     * 释放设备
     * @param macAddress 设备macAddress
     */
    fun releaseDevice(macAddress: String) {
        easyBle.b0(macAddress)
    }

    /**
     * 是否注册了监听
     */
    fun isRegisterObserver(observer: c.r.a.c.a_2): Boolean {
        return easyBle.Q(observer)
    }

    /**
     * 注册监听
     */
    fun registerObserver(observer: c.r.a.c.a_2) {
        // The Q check keeps one observer from being passed to X twice; unregisterObserver calls k0
        // with no such check.
        if (!isRegisterObserver(observer)) {
            easyBle.X(observer)
        }
    }

    /**
     * 取消注册监听
     */
    fun unregisterObserver(observer: c.r.a.c.a_2) {
        easyBle.k0(observer)
    }

    fun read(serviceUUID: UUID, readUUID: UUID, connection: t) {
        val builder = j0().b(serviceUUID, readUUID)
        // 随机tag，用于在回调中区分请求
        builder.d(UUID.randomUUID().toString())
        builder.a().execute(connection)
    }

    fun setMtu(connection: t, mtu: Int) {
        // Both callbacks only log through a_2. On failure only failType is logged, and code and
        // value are dropped; the new MTU is not stored anywhere here.
        connection.w(j0()
            .a(mtu)
            .b(object : b_2 {
                override fun onMtuChanged(request: h0, newMtu: Int) {
                    a_2.c("修改MTU成功 新值: $newMtu")
                }

                override fun onRequestFailed(request: h0,
                                             failType: Int,
                                             code: Int,
                                             value: Any?) {
                    a_2.b("修改MTU失败 原因: $failType")
                }
            })
            .a()
        )
    }

    fun write(serviceUUID: UUID, writeUUID: UUID, connection: t, byteArray: ByteArray) {
        val builder = j0()
            .i(serviceUUID,//传入服务uuid
                writeUUID,//传入特征uuid
                byteArray
            )
        // 随机tag，用于在回调中区分请求
        builder.d(UUID.randomUUID().toString())
        // For example, if connection.i reports PROPERTY_WRITE_NO_RESPONSE for this characteristic,
        // writeType is WRITE_TYPE_NO_RESPONSE (1). Otherwise it is WRITE_TYPE_DEFAULT (2), which
        // waits for the peripheral's acknowledgement.
        val writeType = if (connection.i(serviceUUID, writeUUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
            BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        } else {
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        }
        val builder2 = n0.b_2()
        // The n0 options get DEFAULT_MTU, 503, and the chosen write type, and h attaches them to
        // this one write request only.
        builder2.i(DEFAULT_MTU)
        builder2.m(writeType)//写入类型
        builder.h(builder2.g())
        builder.a().execute(connection)
    }

    fun destory() {
        // Z is called and then s, both on the object from easyBle; the BleMaster instance itself
        // and mEasyBle are left in place.
        easyBle.Z()
        easyBle.s()
    }
}
