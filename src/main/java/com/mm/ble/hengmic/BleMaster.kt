package com.mm.ble.hengmic

import android.app.Application
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.ScanSettings
import b.a.a.i0
import b.a.a.j0
import b.a.a.k0
import b.a.a.l0
import b.a.a.n0
import b.a.a.o0
import b.a.a.u
import b.a.a.v
import b.a.a.z
import b.a.a.p0.b_2
import b.a.a.p0.e_2
import b.a.a.p0.l_2
import c.y.a.b.b.a_2
import cn.wandersnail.ble.ScannerType
import cn.wandersnail.commons.poster.ThreadMode
import java.util.UUID
import kotlin.LazyThreadSafetyMode

class BleMaster {

    private var mApplication: Application? = null
    /**
     * Every method reads through this getter, so each call goes through z.G() again rather than
     * using mEasyBle.
     */
    private val easyBle: z
        get() = z.G()
    private lateinit var mEasyBle: z

    fun init(application: Application, debug: Boolean) {
        mApplication = application
        val scanConfig = l0().apply {
            // Low-latency mode scans at the highest duty cycle, trading battery for quicker
            // results.
            n(ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build())
            m(15 * 1000)
            i(true)
            k(true)
        }
        val easyBleBuilder = z.y().i(scanConfig)
        easyBleBuilder.j(ScannerType.LE)
        easyBleBuilder.h(false)
        easyBleBuilder.f(ThreadMode.MAIN)
        // mEasyBle is assigned only here; reading it before init runs throws
        // UninitializedPropertyAccessException.
        mEasyBle = easyBleBuilder.a()
        mEasyBle.f0(debug)
        mEasyBle.O(application)
    }

    fun isBluetoothOn(): Boolean {
        return easyBle.P()
    }

    //连接设备
    fun connectDevice(macAddress: String?, isDirect: Boolean = true): u? {
        val connectConfig = v().apply {
            // 10 * 1000 = 10000 and 3 * 1000 = 3000.
            c(10 * 1000)
            h(3 * 1000)
            k(3)
            b(isDirect)
            n(true)
        }
        return if (macAddress != null) easyBle.o(macAddress, connectConfig) else null
    }

    //断开连接
    fun disconnectDevice(macAddress: String) {
        easyBle.v(macAddress)
    }

    //释放连接
    fun releaseDevice(macAddress: String?) {
        easyBle.c0(macAddress)
    }

    fun getConnection(address: String?): u? {
        return easyBle.A(address)
    }

    fun getFirstConnection(): u? {
        return easyBle.F()
    }

    fun getAllConnection(): List<u> {
        return easyBle.K()
    }

    fun startScan(listener: l_2) {
        // The listener is added before g0() and removed only after h0() in stopScan, so it stays
        // attached for the whole scan.
        easyBle.f(listener)
        easyBle.g0()
    }

    fun stopScan(listener: l_2) {
        easyBle.h0()
        easyBle.e0(listener)
    }

    fun isScanning(): Boolean {
        return easyBle.S()
    }

    fun registerObserver(observer: a_2) {
        // Y is skipped when R already reports the observer, so repeat calls do not pass it to Y
        // again.
        if (!isRegisterObserver(observer)) {
            easyBle.Y(observer)
        }
    }

    fun isRegisterObserver(observer: a_2): Boolean {
        return easyBle.R(observer)
    }

    fun unregisterObserver(observer: a_2) {
        easyBle.l0(observer)
    }

    fun releaseAllConnections() {
        easyBle.a0()
    }

    fun destory() {
        easyBle.a0()
        easyBle.s()
    }

    //修改MTU
    fun setMtu(connection: u?, mtu: Int) {
        // Both callbacks only log; the new MTU value is not kept.
        val request = k0().a(mtu).b(object : b_2 {
            override fun onMtuChanged(request: i0, mtu: Int) {
                c.y.a.d.a_2.c("修改MTU成功 新值: $mtu")
            }

            override fun onRequestFailed(request: i0, reason: Int, connState: Int, errorStatus: Any?) {
                c.y.a.d.a_2.b("修改MTU失败 原因: $reason")
            }
        }).a()
        // With a null connection the request is built but never sent.
        connection?.v(request)
    }

    fun write(serviceUUID: UUID, writeUUID: UUID, connection: u?, byteArray: ByteArray) {
        val request: n0 = k0().i(
            serviceUUID, writeUUID, byteArray
        )
        request.d(UUID.randomUUID().toString())
        // 等于 BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT 写有回应
        // 等于 BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE 写无回应
        var writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        //支持写无回应时用写无回应，否则写有回应
        if (connection?.h(
                serviceUUID, writeUUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
            ) == true
        ) {
            // Stays WRITE_TYPE_DEFAULT when connection is null, since h() is then never called.
            writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        }

        val options = o0.b_2().apply {
            h()
            m(writeType)
            j(15)
            k(15)
        }.g()
        request.h(options)
        request.a().execute(connection)
    }

    fun read(serviceUUID: UUID, readUUID: UUID, connection: u?) {
        val request: j0<e_2> = k0().b(
            serviceUUID, readUUID
        )
        request.d(UUID.randomUUID().toString())
        request.a().execute(connection)
    }

    companion object {
        /**
         * LazyThreadSafetyMode.NONE takes no lock, so two threads racing on first access can each
         * build an instance.
         */
        val instance: BleMaster by lazy(LazyThreadSafetyMode.NONE) { BleMaster() }

        const val DEFAULT_MTU = 503
    }
}
