/*
 * Scans over Bluetooth for devices of the type passed in as JSON, lists the ones that match, and
 * passes the chosen one's MAC address on to the bind page. initData parses the type and calls the
 * view model's preScan. The blueEnable value then either starts the scan or asks the user to turn
 * Bluetooth on, and startScan also sends the user to location settings when location is off. The
 * "F1" series scans through BleMaster with mHengMicScanListener, while "F1-PLUS" scans through
 * SuperBle, receives results as local broadcasts and uses a 15-second coroutine to end the
 * scanning state. Both paths feed showScaning, which filters by Bluetooth name and appends to the
 * shared adapter, while showStartScan and showScanEnd switch the animation, texts and button
 * between states.
 */
package com.mm.device.page

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.ble.callback.ScanListener
import app.logger.Logger as AppLog
import brirevo.sdk.config.util.BleByteUtil
import app.bluetooth.BleManager
import com.mm.core.mvvm.Inject
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import cn.wandersnail.ble.Device
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.pelmenex.receiver.BluetoothCallbackReceiver
import com.mm.components.base.BaseActivity
import com.mm.components.scan.ScanManager
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.DeviceTypeRsp
import com.mm.device.R
import com.mm.device.adapter.ScanDeviceAdapter
import com.mm.device.vm.ScanDeviceViewModel
import com.melsavia.blemidautumn.bean.WristBand
import sdk.ble.device.SuperBle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Router(path = "/device/scan")
class ScanDeviceActivity : BaseActivity(), View.OnClickListener {

    /**
     * Parsed from the intent in initData. Its series picks the scan backend, and its mac field is
     * set just before navigating to the bind page. It stays null when no extra was given, and then
     * neither series branch in startScan or stopScan runs.
     */
    private var mDeviceTypeRsp: DeviceTypeRsp? = null
    /**
     * This is lateinit and is assigned in initView, so initView must run before initListener or
     * any scan callback touches it.
     */
    private lateinit var mScanDeviceAdapter: ScanDeviceAdapter
    /**
     * Becomes true once the user scrolls the list upward, which stops auto-scrolling to new
     * results. No method here sets it back to false.
     */
    private var mStopScroll: Boolean = false
    /**
     * Fallback end timer for the "F1-PLUS" scan. It is replaced on each start and cancelled in
     * onDestroy.
     */
    private var mScanEndJob: Job? = null

    @Inject
    lateinit var scanDeviceViewModel: ScanDeviceViewModel

    /**
     * Receives BleMaster callbacks for the "F1" series. Start and stop drive the UI state, and
     * each result goes through the same name filter as broadcast results.
     */
    private val mHengMicScanListener = object : ScanListener {
        // Not an override. It forwards to onScanResult with isConnectedBySys set to false.
        fun onDeviceFound(device: Device) {
            onScanResult(device, false)
        }

        override fun onScanStart() {
            showStartScan()
        }

        override fun onScanResult(device: Device, isConnectedBySys: Boolean) {
            showScaning(device)
        }

        override fun onScanStop() {
            showScanEnd()
        }

        override fun onScanError(errorCode: Int, errorMsg: String) {
            AppLog.error("扫描异常: $errorCode / $errorMsg")
        }
    }

    /**
     * Receives "F1-PLUS" results as local broadcasts. It is registered only for that series, and
     * the superclass handler runs before the device is shown.
     */
    private val pelmenexBleReceiver: BroadcastReceiver = object : BluetoothCallbackReceiver() {

        override fun onScanResult(device: WristBand) {
            super.onScanResult(device)
            showScaning(device)
        }
    }

    private fun showScanEnd() {
        findViewById<LottieAnimationView>(R.id.scan_lav_device).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.scan_lav_device).progress = 0f
        findViewById<TextView>(R.id.scan_tv_start).text =
            getString(R.string.str_scan_device_repeat)
        findViewById<TextView>(R.id.scan_tv_start)
            .setBackgroundResource(R.drawable.shape_scan_device)
        findViewById<TextView>(R.id.scan_tv_start).isEnabled = true

        // An empty list at the end picks the "nothing found" texts. Otherwise the "scan finished"
        // texts are shown.
        if (mScanDeviceAdapter.data.isEmpty()) {
            findViewById<TextView>(R.id.scan_tv_desc).text =
                getString(R.string.str_scan_device_empty)
            findViewById<TextView>(R.id.scan_tv_tip).text =
                getString(R.string.str_scan_device_empty_tip)
        } else {
            findViewById<TextView>(R.id.scan_tv_desc).text =
                getString(R.string.str_scan_device_end)
            findViewById<TextView>(R.id.scan_tv_tip).text =
                getString(R.string.str_scan_device_end_tip)
        }
    }

    /**
     * A Device must match bluetoothName exactly, but a WristBand only has to contain it. For
     * example, with bluetoothName "Band", a WristBand named "Band-01" passes while a Device needs
     * the exact name "Band". With no device type, the null name is turned into the text "null"
     * before comparing.
     */
    private fun showScaning(device: Any) {
        if (device is Device) {
            if (device.name != mDeviceTypeRsp?.bluetoothName.toString()) {
                return
            }
        } else if (device is WristBand) {
            if (!device.name.contains(mDeviceTypeRsp?.bluetoothName.toString())) {
                return
            }
        }

        val mData = mScanDeviceAdapter.data
        if (mData.size == 0) {
            mScanDeviceAdapter.addData(device)
        } else {
            // Duplicates are dropped using the items' own equals, so each repeated advertisement
            // does not add a new row.
            if (mData.contains(device)) {
                return
            }
            mScanDeviceAdapter.addData(device)
            if (mScanDeviceAdapter.data.size == 0) {
                return
            }
            // Auto-scroll to the newest row happens only while the user has not scrolled up.
            if (mStopScroll) {
                return
            }
            findViewById<RecyclerView>(R.id.scan_rv_device)
                .smoothScrollToPosition(mScanDeviceAdapter.data.size - 1)
        }

    }

    private fun showStartScan() {
        // The backing list is cleared directly, so the adapter must be notified to redraw it
        // empty.
        mScanDeviceAdapter.data.clear()
        mScanDeviceAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.scan_tv_desc).text =
            getString(R.string.str_scan_device_progress)
        findViewById<TextView>(R.id.scan_tv_tip).text =
            getString(R.string.str_scan_device_progress_tip)
        findViewById<TextView>(R.id.scan_tv_start).text =
            getString(R.string.str_scan_device_repeat)
        findViewById<TextView>(R.id.scan_tv_start)
            .setBackgroundResource(R.drawable.shape_scan_stop)
        // The button stays disabled during a scan, and showScanEnd enables it again.
        findViewById<TextView>(R.id.scan_tv_start).isEnabled = false
        findViewById<LottieAnimationView>(R.id.scan_lav_device).playAnimation()
    }

    /**
     * 请求开启蓝牙的回调
     */
    private val launcher: ActivityResultLauncher<String> = registerForActivityResult(ResultContract())
    { resultCode: Int ->
        if (resultCode == Activity.RESULT_OK) {
            startScan()
        }
    }

    /**
     * Launches an Intent built from the given action string and returns only the result code,
     * which the launcher compares with RESULT_OK.
     */
    class ResultContract : ActivityResultContract<String, Int>() {
        override fun createIntent(context: Context, input: String): Intent {
            return Intent(input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Int {
            return resultCode
        }

    }

    private val locationLauncher = registerForActivityResult(ActivityResultContracts
        .StartActivityForResult()) {
        // Location is checked again after the settings screen returns, because RESULT_OK alone
        // does not prove it was turned on.
        if (it.resultCode == Activity.RESULT_OK) {
            if (isLocationEnabled(this)) {
                startScan()
            }
        }
    }

    private fun isLocationEnabled(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled
        } else {
            // Below Android 9 'Pie' the location mode setting is checked instead
            runCatching {
                // A LOCATION_MODE of 0 means location is off. Any exception while reading the
                // setting counts as disabled.
                Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE) != 0
            }.recover { false }.getOrNull()!!
        }
    }

    private fun startScan() {
        // With location off, the scan is deferred to locationLauncher's callback, which calls
        // startScan again.
        if (!isLocationEnabled(this)) {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            locationLauncher.launch(intent)
            return
        }

        when (mDeviceTypeRsp?.series) {
            "F1" -> {
                // Acts as a toggle: if a scan is already running it is stopped instead of started.
                if (BleMaster.getInstance().isScanning()) {
                    stopScan()
                } else {
                    BleMaster.getInstance().startScan(mHengMicScanListener)
                }
            }
            "F1-PLUS" -> {
                // Likewise a toggle, based on BleManager being active.
                if (BleManager.isActive()) {
                    BleManager.stopScan()
                } else {
                    // The previous timer is cancelled so that only one pending end-of-scan update
                    // exists. This timer only resets the UI.
                    mScanEndJob?.cancel()
                    mScanEndJob = CoroutineScope(Dispatchers.Main).launch {
                        delay(60000 / 4) // 15秒
                        showScanEnd()
                    }
                    showStartScan()
                    BleManager.disconnect()
                    SuperBle.getDeviceManager(this).startScan()
                }
            }
        }
    }

    private fun stopScan() {
        // For any other series, or with no device type, only the UI is reset.
        when (mDeviceTypeRsp?.series) {
            "F1" -> {
                BleMaster.getInstance().stopScan(mHengMicScanListener)
            }
            "F1-PLUS" -> {
                BleManager.stopScan()
            }
        }
        showScanEnd()
    }

    private fun toBindPage() {
        // The device type, including the mac just set, goes out as JSON under the same key that
        // initData reads.
        DRouter.build("/device/bind")
            .putExtra("KEY_INTENT_DEVICE_TYPE",
                JsonUtils.toJson(mDeviceTypeRsp))
            .start()
    }

    override fun dataObserver() {
        super.dataObserver()
        scanDeviceViewModel.blueEnable.observe(this) {
            // A null value is ignored. True starts the scan directly, and false asks the system to
            // enable Bluetooth, with the result handled by launcher.
            if (scanDeviceViewModel.blueEnable.value != null) {
                if (scanDeviceViewModel.blueEnable.value!!) {
                    startScan()
                } else {
                    launcher.launch(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_scan_device

    /**
     * The result is parsed as a URI and its macAddress query parameter becomes the device mac
     * before going to the bind page. A string that fails to parse is only printed, and no
     * navigation happens.
     */
    override fun handleScanResult(result: String) {
        super.handleScanResult(result)
        try {
            val uri: Uri = Uri.parse(result)
            val mac = BleByteUtil.formatMac(uri.getQueryParameter("macAddress"))
            mDeviceTypeRsp?.mac = mac
            toBindPage()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        super.initData()
        val deviceStr: String? = intent.getStringExtra("KEY_INTENT_DEVICE_TYPE")
        // Without the extra, the device type stays null and preScan is never called.
        if (TextUtils.isEmpty(deviceStr)) {
            return
        }
        mDeviceTypeRsp = JsonUtils.fromJson(deviceStr, DeviceTypeRsp::class.java)
        // This registration is paired with the same series check in onDestroy.
        if (mDeviceTypeRsp?.series == "F1-PLUS") {
            LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(pelmenexBleReceiver,
                    BluetoothCallbackReceiver.intentFilter())
        }
        scanDeviceViewModel.preScan(this)
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.scan_tv_start).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.scan_rv_device)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // A negative dy means an upward scroll.
                    if (dy < 0) {
                        mStopScroll = true
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            })

        // Tapping connect ends the scan before reading the row, so no further results change the
        // list during navigation.
        mScanDeviceAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.device_tv_connect) {
                stopScan()
                if (mScanDeviceAdapter.data.size == 0) {
                    return@setOnItemChildClickListener
                }

                val device = mScanDeviceAdapter.getItem(position)
                if (device is Device) {
                    // Both Device and WristBand rows supply the address that the bind page uses.
                    mDeviceTypeRsp?.mac = device.address
                } else if (device is WristBand) {
                    mDeviceTypeRsp?.mac = device.address
                }
                toBindPage()
            }
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_title_device_add), true)
        TbarUtils.setRightIcon(this, R.drawable.component_ic_scan, this)
        // The animation loops until showScanEnd cancels it and rewinds it to the start.
        findViewById<LottieAnimationView>(R.id.scan_lav_device).setAnimation("ani_scan.json")
        findViewById<LottieAnimationView>(R.id.scan_lav_device).repeatCount =
            LottieDrawable.INFINITE
        mScanDeviceAdapter = ScanDeviceAdapter()
        findViewById<RecyclerView>(R.id.scan_rv_device).adapter = mScanDeviceAdapter
        findViewById<RecyclerView>(R.id.scan_rv_device).layoutManager =
            LinearLayoutManager(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.scan_tv_start -> {
                // Restarting goes back through preScan, the same entry point as initData, rather
                // than calling startScan directly.
                scanDeviceViewModel.preScan(this)
            }
            R.id.common_iv_right -> {
                // The scan is stopped before ScanManager opens its own scan screen.
                stopScan()
                ScanManager.getInstance().startScan(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mScanEndJob?.cancel()
        if (mDeviceTypeRsp?.series == "F1-PLUS") {
            LocalBroadcastManager
                .getInstance(this)
                .unregisterReceiver(pelmenexBleReceiver)
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen, including for the Bluetooth or location prompts, ends the scan and
        // shows the end state. The launcher callbacks start it again.
        stopScan()
    }

    override fun isRegisteredEventBus(): Boolean = true

}
