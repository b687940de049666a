/*
 * Runs a production-line debug console for a BLE watch. Each button either sends a one-byte debug
 * command or builds a parameter packet, then writes it to the stored connection through WatchBle.
 * Incoming notifications are filtered by DebugDecode, sorted by command byte and logged. Every
 * console line is timestamped by formatOutput and appended to the ConsoleAdapter list, which can
 * be cleared or written to a text file. initData registers the activity with BleMaster and
 * onDestroy unregisters it; initData also calls mConsoleAdapter, so initView must already have
 * created the lateinit adapter.
 */
package com.mm.debug.test

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.ble.Connection
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.Tag
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.TimeUtils
import app.logger.Logger
import cn.wandersnail.ble.EventObserver
import ble.util.bytes.ByteUtils
import cn.wandersnail.ble.ConnectionState
import cn.wandersnail.ble.Device
import cn.wandersnail.commons.poster.ThreadMode
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.decode.DebugDecode
import com.mm.ble.hengmic.watch.packet.DebugPacket
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.debug.R
import com.mm.debug.adapter.ConsoleAdapter
import java.io.File
import java.util.UUID

/**
 * One object serves as click listener, seek bar listener and BLE event observer. The buttons, the
 * brightness bar and the BleMaster callbacks therefore all work on the same fields declared below.
 */
class FactoryTestActivity : BaseActivity(), View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    EventObserver {

    /**
     * Backing list for the console. Its data list is the exact sequence that the save action
     * writes out, one line per entry.
     */
    private lateinit var mConsoleAdapter: ConsoleAdapter
    /**
     * Set from the stored connection's device address in initData. It is null when BleMaster
     * returned no connection.
     */
    private var mCurMac: String? = null
    /**
     * Taken once from BleMaster.getFirstConnection() in initData and never refreshed. When it is
     * null, every send below is skipped by its let block, but the request line is still logged.
     */
    private var mConnection: Connection? = null
    /**
     * Each toggle flag holds the on/off value the next press will send. For example, mWirstEnable
     * starts true, so the first press logs "开启" and sends opType 0x01. The flag then becomes false
     * and the label shows "(关)", the value for the following press.
     */
    private var mWirstEnable: Boolean = true
    private var mAgingEnable: Boolean = true
    private var mAghEnable: Boolean = true
    private var mAglEnable: Boolean = true
    private var mBatteryEnable: Boolean = true
    private var mKpaEnable: Boolean = true
    private var mTemperatureEnable: Boolean = true
    private var mHighTemperatureEnable: Boolean = true
    private var mLowTemperatureEnable: Boolean = true
    private var mMotorStrength = 0                  // 强度：0-弱 1-中 2-高
    private var mMotorEnable: Boolean = true
    private var mScreenColor = 0                    // 颜色：0-红 1-绿 2-蓝 3-白 4-灰
    /**
     * Brightness passed to the screen packet. It stays 20 until the seek bar reports a change.
     */
    private var mScreenLight = 20
    private var mScreenEnable: Boolean = true
    private var mAirEnable: Boolean = true
    private var mLifeEnable: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_factory_test
    }

    /**
     * Registers for BLE events before reading the connection, so state changes are observed from
     * this point on. It then writes the first console line, which needs the adapter built in
     * initView.
     */
    override fun initData() {
        super.initData()
        BleMaster.getInstance().registerObserver(this)
        // Snapshot of whichever connection BleMaster lists first. A connection made after this
        // call is not picked up.
        mConnection = BleMaster.getInstance().getFirstConnection()
        mCurMac = mConnection?.device?.address
        mConsoleAdapter.addData(formatOutput("调试模式已开启"))
    }

    override fun initListener() {
        super.initListener()
        // Every id registered here routes to onClick. The three motor strength ids and the five
        // screen colour ids only store a selection; they do not send anything.
        findViewById<TextView>(R.id.debug_tv_clear).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_save).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_info).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_rssi).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_wear).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_shutdown).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_recorvery).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_reboot).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_ship).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_wrist).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_aging).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_ag_h).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_ag_l).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_battery).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_kpa).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_temperature).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_high_temperature).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_low_temperature).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_motor).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_edt_device_motor_low).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_edt_device_motor_medium).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_edt_device_motor_high).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_screen_white).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_screen_red).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_screen_green).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_screen_blue).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_screen_gray).setOnClickListener(this)
        // Only onProgressChanged does any work; the brightness value is read later when the screen
        // packet is built.
        findViewById<SeekBar>(R.id.debug_sb_device_screen_light).setOnSeekBarChangeListener(this)
        findViewById<TextView>(R.id.debug_tv_device_screen).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_air).setOnClickListener(this)
        findViewById<TextView>(R.id.debug_tv_device_life).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, "产线调试", true)
        // The adapter is created here, and initData and every append helper depend on it existing.
        mConsoleAdapter = ConsoleAdapter()
        findViewById<RecyclerView>(R.id.test_rv_console).adapter = mConsoleAdapter
        findViewById<RecyclerView>(R.id.test_rv_console).layoutManager = LinearLayoutManager(this)
        // The activity itself is passed as the icon's listener, so its click lands in onClick like
        // the buttons.
        TbarUtils.setRightIcon(
            this,
            R.drawable.ic_debug_ble,
            this
        )
    }

    /**
     * Ignores any payload DebugDecode does not accept as a debug command. For the rest, it picks a
     * console label and a parser by command byte. Each byte matches the byte the corresponding
     * button sent, so a request and its reply share one code. Bytes not listed fall into the empty
     * else and are dropped silently.
     */
    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray
    ) {
        if (!DebugDecode.isDebugCommand(value)) {
            return
        }
        when (DebugDecode.getCommond(value)) {
            // Kotlin hex literals are Int, so 0xAE is 174. toByte() wraps it to -82 so it can
            // equal the Byte returned by getCommond.
            0xAE.toByte() -> {
                appendResponse("设备信息", DebugDecode.parseDeviceInfo(value))
            }

            0xAF.toByte() -> {
                // The payload is not parsed here; the value shown is the rssi held by the Device
                // object passed to the callback.
                appendResponse("信号强度", device.rssi)
            }

            0xB0.toByte() -> {
                // controlSuccess is read here as the wear flag: true prints worn, false prints not
                // worn.
                appendResponse("佩戴状态", if (DebugDecode.controlSuccess(value)) "已佩戴" else "未佩戴")
            }

            // Both sampling modes, high precision and low power, share one label. The console line
            // does not show which mode replied.
            0xA0.toByte(), 0xA1.toByte() -> {
                appendResponse("A+G状态", DebugDecode.parseData(value))
            }

            0xA2.toByte() -> {
                appendResponse("当前电量", DebugDecode.parseBattery(value))
            }

            0xA3.toByte() -> {
                appendResponse("气压", DebugDecode.parseData(value))
            }

            0xA4.toByte() -> {
                appendResponse("当前温度", DebugDecode.parseTemperature(value))
            }

            0xBA.toByte() -> {
                appendResponse("触摸次数", DebugDecode.parseTouchLife(value))
            }

            // Control and action commands only report pass or fail from controlSuccess; no payload
            // data is printed.
            0xB1.toByte(), 0xB5.toByte(), 0xB2.toByte(), 0xB3.toByte(), 0xB4.toByte(),
            0xB6.toByte(), 0xA5.toByte(), 0xA6.toByte(), 0xA7.toByte(), 0xAA.toByte(), 0xB7.toByte() -> {
                appendResponse(
                    "开关指令",
                    if (DebugDecode.controlSuccess(value)) "指令执行成功" else "指令执行失败"
                )
            }

            else -> {}
        }
    }

    /**
     * The lint suppression covers the full notifyDataSetChanged used by the clear branch.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.debug_tv_clear -> {
                // Empties the list in place and hands the same list back through setNewInstance. A
                // full refresh follows so the RecyclerView drops every old row before the new
                // header line is added.
                mConsoleAdapter.data.clear()
                mConsoleAdapter.setNewInstance(mConsoleAdapter.data)
                mConsoleAdapter.notifyDataSetChanged()
                mConsoleAdapter.addData(formatOutput("测试模式已开启"))
            }

            R.id.debug_tv_save -> {
                saveData(mConsoleAdapter.data)
            }

            R.id.debug_tv_device_info -> {
                appendRequest("读取设备信息")
                // With one argument, this resolves to the Byte? overload. The packet is then built
                // without an opType.
                sendCmd(0xAE.toByte())
            }

            R.id.debug_tv_device_rssi -> {
                appendRequest("读取信号强度")
                sendCmd(0xAF.toByte())
            }

            R.id.debug_tv_device_wear -> {
                appendRequest("读取佩戴状态")
                sendCmd(0xB0.toByte())
            }

            R.id.debug_tv_device_shutdown -> {
                appendRequest("执行关机指令")
                sendCmd(0xB1.toByte())
            }

            R.id.debug_tv_device_recorvery -> {
                appendRequest("执行恢复出厂设置指令")
                sendCmd(0xB5.toByte())
            }

            R.id.debug_tv_device_reboot -> {
                appendRequest("执行重启指令")
                sendCmd(0xB2.toByte())
            }

            R.id.debug_tv_device_ship -> {
                appendRequest("执行进入shipmode模式执行")
                sendCmd(0xB3.toByte())
            }

            R.id.debug_tv_device_wrist -> {
                appendRequest("设置抬腕亮屏", mWirstEnable)
                // Passing a Boolean second argument selects the other overload, which turns the
                // flag into opType 0x01 or 0x00. The request is logged before the flag flips, so
                // the log shows the value actually sent.
                sendCmd(cmd = 0xB4.toByte(), mWirstEnable)
                mWirstEnable = !mWirstEnable
                findViewById<TextView>(R.id.debug_tv_device_wrist).text = "抬腕亮屏 ${if (mWirstEnable) "(开) " else "(关) "}"
            }

            R.id.debug_tv_device_aging -> {
                appendRequest("设置老化模式", mAgingEnable)
                sendCmd(cmd = 0xB6.toByte(), mAgingEnable)
                mAgingEnable = !mAgingEnable
                findViewById<TextView>(R.id.debug_tv_device_aging).text = "老化 ${if (mAgingEnable) "(开) " else "(关) "}"
            }

            R.id.debug_tv_device_ag_h -> {
                appendRequest("读取A+G采样高精度", mAghEnable)
                sendCmd(cmd = 0xA0.toByte(), mAghEnable)
                mAghEnable = !mAghEnable
                findViewById<TextView>(R.id.debug_tv_device_ag_h).text =
                    "读取A+G采样高精度 ${if (mAghEnable) "(开)" else "(关)"}"
            }

            R.id.debug_tv_device_ag_l -> {
                appendRequest("读取A+G采数低功耗", mAglEnable)
                sendCmd(cmd = 0xA1.toByte(), mAglEnable)
                mAglEnable = !mAglEnable
                findViewById<TextView>(R.id.debug_tv_device_ag_l).text =
                    "读取A+G采数低功耗 ${if (mAglEnable) "(开)" else "(关)"}"
            }

            R.id.debug_tv_device_battery -> {
                appendRequest("读取充放电", mBatteryEnable)
                sendCmd(cmd = 0xA2.toByte(), mBatteryEnable)
                mBatteryEnable = !mBatteryEnable
                findViewById<TextView>(R.id.debug_tv_device_battery).text =
                    "读取充放电 ${if (mBatteryEnable) "(开)" else "(关)"}"
            }

            R.id.debug_tv_device_kpa -> {
                appendRequest("读取气压值", mKpaEnable)
                sendCmd(cmd = 0xA3.toByte(), mKpaEnable)
                mKpaEnable = !mKpaEnable
                findViewById<TextView>(R.id.debug_tv_device_kpa).text =
                    "读取气压值 ${if (mKpaEnable) "(开)" else "(关)"}"
            }

            R.id.debug_tv_device_temperature -> {
                appendRequest("读取设备温度", mTemperatureEnable)
                sendCmd(cmd = 0xA4.toByte(), mTemperatureEnable)
                mTemperatureEnable = !mTemperatureEnable
                findViewById<TextView>(R.id.debug_tv_device_temperature).text =
                    "读取设备温度 ${if (mTemperatureEnable) "(开)" else "(关)"}"
            }

            R.id.debug_tv_device_high_temperature -> {
                appendRequest("设置高温保护", mHighTemperatureEnable)
                sendCmd(cmd = 0xA5.toByte(), mHighTemperatureEnable)
                mHighTemperatureEnable = !mHighTemperatureEnable
                findViewById<TextView>(R.id.debug_tv_device_high_temperature).text =
                    "高温保护 ${if (mHighTemperatureEnable) "(开)" else "(关)"}"
            }

            R.id.debug_tv_device_low_temperature -> {
                appendRequest("设置低温保护", mLowTemperatureEnable)
                sendCmd(cmd = 0xA6.toByte(), mLowTemperatureEnable)
                mLowTemperatureEnable = !mLowTemperatureEnable
                findViewById<TextView>(R.id.debug_tv_device_low_temperature).text =
                    "低温保护 ${if (mLowTemperatureEnable) "(开)" else "(关)"}"
            }

            // Only stores the strength used by the next motor packet; nothing is sent until the
            // motor button is pressed.
            R.id.debug_edt_device_motor_low -> {
                mMotorStrength = 0
                showToast("你选择了马达弱")
            }
            R.id.debug_edt_device_motor_medium -> {
                mMotorStrength = 1
                showToast("你选择了马达中")
            }
            R.id.debug_edt_device_motor_high -> {
                mMotorStrength = 2
                showToast("你选择了马达强")
            }
            R.id.debug_tv_device_motor -> {
                // toInt throws NumberFormatException on an empty or non-numeric field. The catch
                // then shows a toast, and because the throw comes before the flip, nothing is sent
                // and mMotorEnable keeps its value.
                try {
                    val count = findViewById<EditText>(R.id.debug_edt_device_motor_count).text.toString().toInt()
                    val duration = findViewById<EditText>(R.id.debug_edt_device_motor_duration).text.toString().toInt()
                    val interval = findViewById<EditText>(R.id.debug_edt_device_motor_interval).text.toString().toInt()
                    appendRequest("设置马达震动: $count / $duration / $interval / $mMotorStrength / $mMotorEnable")
                    // The motor packet is built from the three typed numbers, the stored strength
                    // as a byte and the current on/off flag.
                    val cmd = DebugPacket.packetHandlerMotor(count, duration, interval, mMotorStrength.toByte(), mMotorEnable)
                    mConnection?.let {
                        WatchBle.getInstance().write(it, cmd)
                    }
                    mMotorEnable = !mMotorEnable
                    findViewById<TextView>(R.id.debug_tv_device_motor).text = "马达震动 ${if (mMotorEnable) "(开)" else "(关)"}"
                } catch (e: Exception) {
                    showToast("请检查马达参数设置")
                }
            }

            // Colour codes follow the mapping in the mScreenColor field comment; only the
            // selection is stored here.
            R.id.debug_tv_device_screen_white -> {
                mScreenColor = 3
                showToast("你选择了纯白")
            }
            R.id.debug_tv_device_screen_red -> {
                mScreenColor = 0
                showToast("你选择了纯红")
            }
            R.id.debug_tv_device_screen_green -> {
                mScreenColor = 1
                showToast("你选择了纯绿")
            }
            R.id.debug_tv_device_screen_blue -> {
                mScreenColor = 2
                showToast("你选择了纯蓝")
            }
            R.id.debug_tv_device_screen_gray -> {
                mScreenColor = 4
                showToast("你选择了纯灰")
            }
            R.id.debug_tv_device_screen -> {
                try {
                    val count = findViewById<EditText>(R.id.debug_tv_device_screen_count).text.toString().toInt()
                    val duration = findViewById<EditText>(R.id.debug_tv_device_screen_dutation).text.toString().toInt()
                    val interval = findViewById<EditText>(R.id.debug_tv_device_screen_interval).text.toString().toInt()
                    appendRequest("设置屏幕亮度: $count / $duration / $interval / $mScreenColor / $mScreenLight / $mScreenEnable")
                    // Brightness comes from mScreenLight, so the seek bar position at the time of
                    // the press is what gets sent.
                    val cmd = DebugPacket.packetHandlerScreen(count, duration, interval, mScreenColor.toByte(), mScreenLight, mScreenEnable)
                    mConnection?.let {
                        WatchBle.getInstance().write(it, cmd)
                    }
                    mScreenEnable = !mScreenEnable
                    findViewById<TextView>(R.id.debug_tv_device_screen).text = "屏幕亮灭 ${if (mScreenEnable) "(开)" else "(关)"}"
                } catch (e: Exception) {
                    showToast("请检查屏幕参数设置")
                }
            }

            R.id.debug_tv_device_air -> {
                try {
                    val count = findViewById<EditText>(R.id.debug_tv_device_air_count).text.toString().toInt()
                    val max = findViewById<EditText>(R.id.debug_tv_device_air_max).text.toString().toInt()
                    val interval = findViewById<EditText>(R.id.debug_tv_device_air_interval).text.toString().toInt()
                    appendRequest("设置充气参数: $count / $max / $interval / $mAirEnable")
                    // The four-argument packet builder is called with the air count, max, interval
                    // and the current air flag.
                    val cmd = DebugPacket.packetHandlerScreen(count, max, interval, mAirEnable)
                    mConnection?.let {
                        WatchBle.getInstance().write(it, cmd)
                    }
                    mAirEnable = !mAirEnable
                    findViewById<TextView>(R.id.debug_tv_device_air).text = "充气 ${if (mAirEnable) "(开)" else "(关)"}"
                } catch (e: Exception) {
                    showToast("请检查气囊参数设置")
                }
            }

            R.id.debug_tv_device_life -> {
                appendRequest("设置触摸屏寿命", mLifeEnable)
                sendCmd(cmd = 0xBA.toByte(), mLifeEnable)
                mLifeEnable = !mLifeEnable
                findViewById<TextView>(R.id.debug_tv_device_life).text = "触摸屏寿命 ${if (mLifeEnable) "(开)" else "(关)"}"
            }

            R.id.common_iv_right -> {
                // With no stored connection, the press does nothing at all, not even a toast.
                mConnection?.let {
                    // Only the DISCONNECTED state leads to reconnect(). Any other state, including one
                    // still connecting, shows the "already connected" toast.
                    if (it.connectionState == ConnectionState.DISCONNECTED) {
                        it.reconnect()
                    } else {
                        showToast("设备已连接")
                    }
                }
            }

        }
    }

    /**
     * The Observe, RunOn(MAIN) and Tag annotations tell the observer library to deliver this
     * callback on the main thread. That keeps the adapter and RecyclerView updates on the UI
     * thread.
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    override fun onConnectionStateChanged(device: Device) {
        super.onConnectionStateChanged(device)
        Logger.info(device.connectionState.toString())
        when (device.connectionState) {
            ConnectionState.CONNECTED -> {
                appendText("设备已连接")
            }

            // Notifications are enabled on the stored mConnection, not on the device passed in.
            // They are enabled on each SERVICE_DISCOVERED, including after a reconnect.
            ConnectionState.SERVICE_DISCOVERED -> {
                // 打开通知
                mConnection?.let {
                    WatchBle.getInstance().enableNotify(it)
                }
            }

            ConnectionState.DISCONNECTED -> {
                appendText("设备已断开")
            }

            else -> {}
        }
    }

    /**
     * Pairs with the registration in initData so the destroyed activity no longer receives
     * BleMaster events.
     */
    override fun onDestroy() {
        super.onDestroy()
        BleMaster.getInstance().unregisterObserver(this)
    }

    /**
     * fromUser is ignored, so changes made by code also overwrite the brightness.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        mScreenLight = progress
    }

    /**
     * Required by the listener interface; nothing happens when a drag starts or stops.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * A ByteArray is shown as hex text, any other value through toString, and null as the label
     * alone. The list then scrolls to the last row, index itemCount - 1, which is the line just
     * added.
     */
    private fun appendResponse(msg: String, any: Any? = null) {
        if (any != null) {
            val result = if (any is ByteArray) ByteUtils.toHexString(any) else any.toString()
            mConsoleAdapter.addData(formatOutput("响应 ➜ $msg: $result"))
        } else {
            mConsoleAdapter.addData(formatOutput("响应 ➜ $msg"))
        }
        findViewById<RecyclerView>(R.id.test_rv_console).smoothScrollToPosition(mConsoleAdapter.itemCount - 1)
    }

    /**
     * With enable null, only the action is logged. Otherwise "开启" or "关闭" is appended, matching
     * the opType that sendCmd will send.
     */
    private fun appendRequest(msg: String, enable: Boolean? = null) {
        if (enable == null) {
            mConsoleAdapter.addData(formatOutput("请求 ➜ $msg"))
        } else {
            mConsoleAdapter.addData(formatOutput("请求 ➜ $msg: ${if (enable) "开启" else "关闭"}"))
        }
        findViewById<RecyclerView>(R.id.test_rv_console).smoothScrollToPosition(mConsoleAdapter.itemCount - 1)
    }

    /**
     * Used for connection state lines, which carry neither the request nor the response prefix.
     */
    private fun appendText(msg: String) {
        mConsoleAdapter.addData(formatOutput(msg))
        findViewById<RecyclerView>(R.id.test_rv_console).smoothScrollToPosition(mConsoleAdapter.itemCount - 1)
    }

    /**
     * Prefixes the current time of day, so a line reads like "14:03:27 设备已连接". The time has no
     * date, so lines from different days look alike.
     */
    private fun formatOutput(msg: String): String {
        val time = TimeUtils.date2String(TimeUtils.getNowDate(), "HH:mm:ss")
        return "$time $msg"
    }

    /**
     * Writes to a "debug" folder under the app's external files directory. The file name includes
     * the save time to the second.
     */
    private fun saveData(data: MutableList<String>) {
        if (data.size == 0) {
            showToast("暂无可保存的数据")
        }
        val pathName = getExternalFilesDir("")
        val dir = File(pathName?.absolutePath, "debug")
        val fileName = "logcat_" + TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy-MM-dd HH:mm:ss") + ".txt"
        val filePath = dir.absolutePath + "/" + fileName
        // Each entry is appended with a trailing newline. Two saves within the same second
        // therefore append to the same file.
        for (s in data) {
            FileIOUtils.writeFileFromString(filePath, "$s\n", true)
        }
        showToast("数据保存完成 $filePath")
    }

    /**
     * Used by every toggle button: true becomes opType 0x01 and false becomes 0x00. Nothing is
     * written when mConnection is null.
     */
    private fun sendCmd(cmd: Byte, enable: Boolean) {
        mConnection?.let {
            WatchBle.getInstance().write(it, DebugPacket.packetHandlerCmd(cmd = cmd, opType = if (enable) (0x01).toByte() else 0x00))
        }
    }

    /**
     * With no opType, the packet is built from the command byte alone, as for the read and action
     * buttons. A non-null byte is passed through unchanged.
     */
    private fun sendCmd(cmd: Byte, optType: Byte? = null) {
        mConnection?.let {
            if (optType != null) {
                WatchBle.getInstance().write(it, DebugPacket.packetHandlerCmd(cmd, optType))
            } else {
                WatchBle.getInstance().write(it, DebugPacket.packetHandlerCmd(cmd = cmd))
            }
        }
    }

}
