/*
 * Debug home screen for a BLE watch, driving connection by a scanned MAC. The scan result is
 * stored in mMac, and the connect tap runs a chain: checkMac, then checkPermission, then
 * checkBleOpen, then connectDevice, which stores the returned Connection in mConnection.
 * Connection events come back through the EventObserver callbacks registered in initData and
 * update the status text. Reaching SERVICE_DISCOVERED enables notifications, and an enabled
 * notification then triggers the MTU request. The hardware-test tap writes command 0 and waits for
 * its reply in onCharacteristicChanged. The observer is unregistered and the device released in
 * onDestroy.
 */
package com.mm.debug

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContract

import cn.wandersnail.ble.Request
import cn.wandersnail.ble.Connection
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.Tag

import com.blankj.utilcode.util.ActivityUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

import app.logger.Logger
import cn.wandersnail.ble.EventObserver

import cn.wandersnail.ble.Device
import cn.wandersnail.commons.poster.ThreadMode

import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.decode.DebugDecode
import com.mm.ble.hengmic.watch.packet.DebugPacket
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.base.BaseActivity
import com.mm.components.scan.ScanManager
import com.mm.components.toobar.TbarUtils
import com.mm.config.AppConfig
import com.mm.debug.R
import com.mm.debug.test.DialTestActivity
import com.mm.debug.test.FactoryTestActivity
import com.mm.debug.test.OtaTestActivity

import java.util.UUID

/** @Description 调试首页 */
@Router(path = "/debug/main")
class DebugActivity : BaseActivity(), View.OnClickListener, EventObserver {

    /**
     * Launched by checkBleOpen with the system enable-Bluetooth action. Only RESULT_OK continues
     * to connectDevice, so after a cancel the user has to tap connect again.
     */
    private val launcher = registerForActivityResult(ResultContract()) {
        if (it == Activity.RESULT_OK) {
            Logger.info("蓝牙打开成功")
            connectDevice()
        }
    }

    /**
     * Null until the first scan. It is read by checkMac, connectDevice, the disconnect tap and
     * onDestroy.
     */
    private var mMac: String? = null
    /**
     * Assigned only in connectDevice. Every state check in onClick reads it, so a null connection
     * is handled the same as not connected.
     */
    private var mConnection: Connection? = null

    override fun getLayoutId(): Int = R.layout.activity_debug

    @SuppressLint("SetTextI18n")
    override fun handleScanResult(result: String) {
        super.handleScanResult(result)
        // The scanned text is stored without any check; checkMac validates it as a Bluetooth
        // address only when connect is tapped.
        mMac = result
        findViewById<TextView>(R.id.debug_tv_mac).text = "mac: $mMac"
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.debug_tv_mode).text = "debugMode: ${AppConfig.sDebugMode}"
        findViewById<TextView>(R.id.debug_tv_google).text = "googleMode: ${AppConfig.sGoogleMode}"

        // 注册事件回调
        BleMaster.getInstance().registerObserver(this)
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.debug_tv_scan).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_connect).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_disconnect).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_ota_test).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_hardware_test).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_api_enable).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_dial_test).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, "调试首页", true)
    }

    /**
     * Only command byte 0 is handled, which is the reply to the hardware-test write in onClick.
     * hideLoading here pairs with the showLoading there, and other command bytes are ignored.
     */
    override fun onCharacteristicChanged(device: Device, service: UUID, characteristic: UUID, value: ByteArray) {
        when (DebugDecode.getCommond(value)) {
            0.toByte() -> {
                hideLoading()
                if (DebugDecode.controlSuccess(value)) startActivity(Intent(this, FactoryTestActivity::class.java))
                else showToast("测试模式开启失败 请联系开发者")
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.debug_tv_scan -> {
                ScanManager.getInstance().startScan(this)
            }
            R.id.debug_tv_connect -> {
                // Connect is refused only when services are already discovered; any other state,
                // or no connection yet, starts the checkMac chain.
                if (mConnection?.connectionState == cn.wandersnail.ble.ConnectionState.SERVICE_DISCOVERED) {
                    showToast("设备已连接")
                } else {
                    checkMac()
                }
            }
            R.id.debug_tv_disconnect -> {
                // Releasing by MAC makes the library report RELEASED through
                // onConnectionStateChanged, which then resets the MAC display.
                mMac?.let { BleMaster.getInstance().releaseDevice(it) }
            }
            R.id.debug_tv_ota_test -> {
                if (mConnection?.connectionState == cn.wandersnail.ble.ConnectionState.SERVICE_DISCOVERED) {
                    ActivityUtils.startActivity(Intent(this, OtaTestActivity::class.java))
                } else {
                    showToast("请先连接设备")
                }
            }
            // Requires a connection in SERVICE_DISCOVERED before writing.
            R.id.debug_tv_hardware_test -> mConnection?.takeIf { it.connectionState == cn.wandersnail.ble.ConnectionState.SERVICE_DISCOVERED }?.let {
                showLoading()
                // Sends command 0, whose reply is matched by the 0 branch in
                // onCharacteristicChanged to open FactoryTestActivity.
                WatchBle.getInstance().write(it, DebugPacket.packetHandlerCmd(0.toByte()))
            } ?: showToast("请先连接设备")
            R.id.debug_tv_api_enable -> apiEnable()
            // A null connection and a connection in the wrong state both end in the same toast.
            R.id.debug_tv_dial_test -> mConnection?.let {
                if (it.connectionState == cn.wandersnail.ble.ConnectionState.SERVICE_DISCOVERED) ActivityUtils.startActivity(Intent(this, DialTestActivity::class.java))
                else showToast("请先连接设备")
            } ?: showToast("请先连接设备")
        }
    }

    private fun apiEnable() {
        val host = findViewById<EditText>(R.id.debug_edt_api_host).text.toString()
        // The field text is stored exactly as typed, with no trimming or format check, and nothing
        // in this class reads it back.
        MmkvUtils.put("MK_DEBUG_API_HOST", host)
        showToast("启用成功 请重新打开App")
    }

    private fun checkMac() {
        mMac?.let {
            // checkBluetoothAddress requires uppercase colon-separated form, so a lowercase
            // address scanned as "aa:bb:cc:dd:ee:ff" is rejected here.
            if (BluetoothAdapter.checkBluetoothAddress(it)) checkPermission()
            else showToast("请扫码正确的MAC地址")
        } ?: showToast("请扫码设备注册MAC地址")
    }

    private fun checkPermission() {
        // All five permissions must already be granted to skip the request; if any one is missing,
        // all five are requested together.
        if (XXPermissions.isGranted(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE,
            )
        ) {
            checkBleOpen()
        } else {
            XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.BLUETOOTH_SCAN)
                .permission(Manifest.permission.BLUETOOTH_CONNECT)
                .permission(Manifest.permission.BLUETOOTH_ADVERTISE)
                .request(object : OnPermissionCallback {
                    override fun onDenied(noGrantedList: MutableList<String>, hasDenied: Boolean) {
                        // When the flag is set, the library's permission settings page is opened
                        // for the ungranted list; otherwise the chain just stops.
                        if (hasDenied) {
                            XXPermissions.startPermissionActivity(this@DebugActivity, noGrantedList)
                        }
                    }

                    override fun onGranted(grantedList: MutableList<String>, hasGranted: Boolean) {
                        // The chain continues only when the flag is true; otherwise nothing
                        // happens and connect must be tapped again.
                        if (hasGranted) checkBleOpen()
                    }
                })
        }
    }

    private fun connectDevice() {
        // Each call replaces mConnection with the newly returned connection, which later state
        // checks and writes use.
        mMac?.let { mConnection = BleMaster.getInstance().connectDevice(it, false) }
    }

    public fun checkBleOpen() {
        if (BleMaster.getInstance().isBluetoothOn()) {
            connectDevice()
        } else {
            // The action string becomes the Intent action through ResultContract, and the result
            // returns to launcher.
            launcher.launch(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        }
    }

    /**
     * RunOn MAIN delivers this callback on the main thread, which is why the views are updated
     * directly below.
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    public override fun onConnectionStateChanged(device: Device) {
        Logger.info("连接状态发生改变: ${device.connectionState}")
        when (device.connectionState) {
            cn.wandersnail.ble.ConnectionState.DISCONNECTED -> {
                findViewById<TextView>(R.id.debug_tv_status).text = "已断开"
            }
            cn.wandersnail.ble.ConnectionState.CONNECTING -> {
                findViewById<TextView>(R.id.debug_tv_status).text = "连接中"
            }
            cn.wandersnail.ble.ConnectionState.CONNECTED -> {
                findViewById<TextView>(R.id.debug_tv_status).text = "已连接"
            }
            cn.wandersnail.ble.ConnectionState.SERVICE_DISCOVERING -> {
                findViewById<TextView>(R.id.debug_tv_status).text = "已连接&搜索服务"
            }
            cn.wandersnail.ble.ConnectionState.SERVICE_DISCOVERED -> {
                findViewById<TextView>(R.id.debug_tv_status).text = "已连接&发现服务"
                // Notifications are enabled only after services are discovered; the outcome
                // arrives in onNotificationChanged, which then sets the MTU.
                mConnection?.let { WatchBle.getInstance().enableNotify(it) }
            }
            cn.wandersnail.ble.ConnectionState.RELEASED -> {
                findViewById<TextView>(R.id.debug_tv_status).text = "--"
                findViewById<TextView>(R.id.debug_tv_mac).text = "mac: xx:xx:xx:xx:xx:xx"
                // Reset to an empty string rather than null, so a later connect tap goes through
                // BluetoothAdapter.checkBluetoothAddress instead of the scan prompt.
                mMac = ""
            }
            else -> {
                findViewById<TextView>(R.id.debug_tv_status).text = "未知状态"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the device so that the connection does not outlive the screen.
        mMac?.let {
            BleMaster.getInstance().releaseDevice(it)
        }
        // Pairs with registerObserver in initData, so callbacks stop reaching this destroyed
        // activity.
        BleMaster.getInstance().unregisterObserver(this)
    }

    /**
     * The input string is used as the Intent action, and the output is the raw result code, which
     * launcher compares with RESULT_OK.
     */
    class ResultContract : ActivityResultContract<String, Int>() {
        override fun createIntent(context: Context, input: String) = Intent(input)
        override fun parseResult(resultCode: Int, intent: Intent?) = resultCode
    }

    override fun onConnectFailed(device: Device, failType: Int) {
        super.onConnectFailed(device, failType)
        // The fail type is shown as a raw number after the disconnected label.
        findViewById<TextView>(R.id.debug_tv_status).text = "已断开:$failType"
    }

    override fun onNotificationChanged(request: Request, isEnabled: Boolean) {
        super.onNotificationChanged(request, isEnabled)
        if (isEnabled) {
            findViewById<TextView>(R.id.debug_tv_status).text = "已连接&建立服务"
            mConnection?.let {
                // The order is SERVICE_DISCOVERED, then enableNotify, then this callback with
                // isEnabled true, then setMtu(503). The MTU is therefore never requested before
                // notifications are on.
                BleMaster.getInstance().setMtu(it, 503)
            }
        }
    }
}
