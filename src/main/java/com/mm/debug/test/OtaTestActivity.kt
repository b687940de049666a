/*
 * Pushes a firmware update to a connected BLE watch and logs each step to an on-screen console
 * list. The start button takes the URL typed in or filled in from a scan, and turns it into a file
 * under the cache download folder. An existing file is pushed at once; otherwise the file is
 * downloaded and pushed when the download succeeds. The HengOtaManager singleton runs the push,
 * reports progress, completion and aborts back through this activity's callbacks, and receives OTA
 * notify packets forwarded from onCharacteristicChanged. Console lines carry a time prefix and can
 * be cleared or saved to a text file.
 */
package com.mm.debug.test

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.ble.Connection
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.Tag
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import cn.wandersnail.ble.Device
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.ThreadUtils
import com.download.library.Extra
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchUuid
import com.mm.ble.hengmic.watch.ota.HengOtaManager
import com.mm.components.base.BaseActivity
import com.mm.components.scan.ScanManager
import com.mm.components.toobar.TbarUtils
import com.mm.debug.R
import com.mm.debug.adapter.ConsoleAdapter
import cn.wandersnail.ble.EventObserver
import ble.util.bytes.ByteUtils
import java.io.File
import java.util.UUID
import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

/**
 *  OTA调试
 */
class OtaTestActivity : BaseActivity(), HengOtaManager.OnF2UpdateCallBack, View.OnClickListener, EventObserver {
    /**
     * Connection the push runs on; read in initData and read again in pushOtaFile while still
     * null.
     */
    private var mConnection: Connection? = null
    private lateinit var mConsoleAdapter: ConsoleAdapter
    /**
     * Firmware path handed to startOta; set before each push and reused by retries from
     * onOtaPushAbort.
     */
    private var mCurOTAPath = ""
    override fun initView() {
        super.initView()
        TbarUtils.init(this, "OTA调试", true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mConsoleAdapter = ConsoleAdapter()
        findViewById<RecyclerView>(R.id.test_rv_console).adapter = mConsoleAdapter
        findViewById<RecyclerView>(R.id.test_rv_console).layoutManager = LinearLayoutManager(this)
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.ota_tv_scan).setOnClickListener(this)
        findViewById<TextView>(R.id.ota_tv_start).setOnClickListener(this)
        findViewById<TextView>(R.id.ota_tv_stop).setOnClickListener(this)
        findViewById<TextView>(R.id.ota_tv_clear).setOnClickListener(this)
        findViewById<TextView>(R.id.ota_tv_save).setOnClickListener(this)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ota_tv_scan -> ScanManager.getInstance().startScan(this)
            R.id.ota_tv_start -> downloadOta()
            R.id.ota_tv_stop -> stopOta()
            // The list is emptied in place, handed back to the adapter and then fully refreshed so
            // the console shows no rows.
            R.id.ota_tv_clear -> {
                mConsoleAdapter.data.clear()
                mConsoleAdapter.setNewInstance(mConsoleAdapter.data)
                mConsoleAdapter.notifyDataSetChanged()
            }
            R.id.ota_tv_save -> saveData(mConsoleAdapter.data)
        }
    }

    /**
     * Appends each console line plus a newline to a file in the external files "debug" folder. The
     * name carries the time to the second, so two saves within one second append to the same file.
     * An empty list only shows a toast.
     */
    private fun saveData(data: MutableList<String>) {
        if (data.size == 0) {
            showToast("暂无可保存的数据")
            return
        }
        val rootDir = File(getExternalFilesDir("")?.absolutePath, "debug")
        val fileName = "logcat_${TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy-MM-dd HH:mm:ss")}.txt"
        val filePath = rootDir.absolutePath + "/" + fileName
        data.forEach {
            FileIOUtils.writeFileFromString(filePath, "$it\n", true)
        }
        showToast("数据保存完成 $filePath")
    }

    override fun initData() {
        super.initData()
        BleMaster.getInstance().registerObserver(this)
        // The connection is read here. If none exists yet, it is read again when a push starts.
        mConnection = BleMaster.getInstance().getFirstConnection()
        mConsoleAdapter.addData(formatOutput("进入OTA调试页面"))
    }

    @SuppressLint("SetTextI18n")
    override fun handleScanResult(result: String) {
        super.handleScanResult(result)
        findViewById<EditText>(R.id.ota_edt_url).setText(result)
    }

    override fun getLayoutId(): Int = R.layout.activity_ota_test

    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    override fun onConnectionStateChanged(device: Device) {
        super.onConnectionStateChanged(device)
    }

    /**
     * Only notifications from the OTA service's notify characteristic reach the OTA manager as
     * command responses; all others are ignored here.
     */
    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray,
    ) {
        //中心设备获取OTA状态信息
        if (service == WatchUuid.UUID_OTA_SERVICE && characteristic == WatchUuid.UUID_OTA_NOTIFY) {
            HengOtaManager.getInstance().otaCmdResponse(value)
        }
    }

    /**
     * With no connection this returns without logging, so the console stops after the push-start
     * line. The callback is registered before startOTA so that progress from this push comes back
     * to this activity.
     */
    private fun pushOtaFile(path: String) {
        if (mConnection == null) mConnection = BleMaster.getInstance().getFirstConnection()
        if (mConnection == null) return
        mCurOTAPath = path
        HengOtaManager.getInstance().setOnF2UpdateCallBack(this)
        startOTA()
    }

    private fun downloadOta() {
        val etUrl = findViewById<EditText>(R.id.ota_edt_url).text.toString()
        if (TextUtils.isEmpty(etUrl)) {
            showToast("请输入OTA下载地址")
            return
        }
        val startIndex = etUrl.lastIndexOf('/')
        val endIndex = etUrl.length
        val fileName = etUrl.subSequence(startIndex + 1, endIndex)

        val file = File(cacheDir.toString() + "/download/" + fileName)
        if (FileUtils.isFileExists(file)) {
            appendLine("当前升级包存在: ${file.absolutePath}")
            appendLine("开始推送到手表")
            pushOtaFile(file.absolutePath)
            return
        }
        DownloadImpl.getInstance(this)
            .url(etUrl)
            .target(file)
            .setUniquePath(true)
            .setForceDownload(true)
            .setOpenBreakPointDownload(true)
            .enqueue(object : DownloadListenerAdapter() {
                override fun onResult(
                    throwable: Throwable?,
                    path: Uri?,
                    url: String?,
                    extra: Extra?,
                ): Boolean {
                    // Console rows and the push are handled inside runOnUiThread. On failure only
                    // the error message is logged and nothing is pushed.
                    runOnUiThread {
                        if (throwable != null) {
                            appendLine("升级包下载失败: ${throwable.message}")
                            return@runOnUiThread
                        }
                        appendLine("升级包下载完成: ${path}")
                        appendLine("开始推送到手表")
                        // Only the path part of the returned Uri is pushed, and a null Uri or a
                        // null path skips the push.
                        path?.path?.let { pushOtaFile(it) }
                    }
                    return super.onResult(throwable, path, url, extra)
                }

                override fun onStart(
                    url: String?,
                    userAgent: String?,
                    contentDisposition: String?,
                    mimetype: String?,
                    contentLength: Long,
                    extra: Extra?
                ) {
                    super.onStart(
                        url,
                        userAgent,
                        contentDisposition,
                        mimetype,
                        contentLength,
                        extra
                    )
                    runOnUiThread {
                        appendLine("升级包开始下载")
                    }
                }

                override fun onProgress(
                    url: String?,
                    downloaded: Long,
                    length: Long,
                    usedTime: Long
                ) {
                    super.onProgress(url, downloaded, length, usedTime)
                    // Percentage of the download so far, e.g. 512 of 2048 bytes gives 25. With
                    // no known length the downloaded byte count is shown instead.
                    val progress = if (length > 0) "${((downloaded.toDouble() / length) * 100).toInt()}" else "${downloaded}B"
                    runOnUiThread {
                        appendLine("升级包下载进度: $progress")
                    }
                }
            })
    }

    /**
     * Does nothing when no connection has been found; otherwise it pushes the file at mCurOTAPath.
     */
    private fun startOTA() {
        mConnection?.let {
            HengOtaManager.getInstance().startOta(it, mCurOTAPath)
        }
    }

    /**
     * The bar and its label are reset to 0 after a 1000 ms delay, not at once.
     */
    private fun stopOta() {
        appendLine("终止OTA升级")
        HengOtaManager.getInstance().stopOta()
        ThreadUtils.runOnUiThreadDelayed({
            findViewById<ZzHorizontalProgressBar>(R.id.ota_pb_progress).progress = 0
            findViewById<TextView>(R.id.ota_tv_progress).text = "0%"
        }, 1000)
    }

    /**
     * Every abort starts a new push with the same connection and path. No retry count is kept
     * here.
     */
    override fun onOtaPushAbort(msg: String) {
        appendLine("推送异常中断 尝试重试")
        startOTA()
    }

    override fun onOtaPushComplete() {
        findViewById<ZzHorizontalProgressBar>(R.id.ota_pb_progress).progress = 100
        findViewById<TextView>(R.id.ota_tv_progress).text = "100%"
        showToast("推送完成")
        appendLine("推送完成")
    }

    /**
     * The value is written unchanged to both the bar and the label as a percent.
     */
    override fun onOtaPushing(value: Int) {
        findViewById<ZzHorizontalProgressBar>(R.id.ota_pb_progress).progress = value
        findViewById<TextView>(R.id.ota_tv_progress).text = "$value%"
    }

    /**
     * A type of 0 labels the line "发送", any other non-null type labels it "响应", and null leaves
     * the label empty. A ByteArray payload is shown as hex, any other object through toString.
     * With no payload only the label and text are written. After adding the row, the list scrolls
     * to the last item.
     */
    private fun appendLine(txt: String, type: Int? = null, obj: Any? = null) {
        var state = ""
        type?.let {
            state = if (type == 0) {
                "发送"
            } else {
                "响应"
            }
        }
        obj?.let {
            val msg = if (obj is ByteArray) {
                ByteUtils.toHexString(obj)
            } else {
                obj.toString()
            }
            mConsoleAdapter.addData(formatOutput("$state ➜ $txt: $msg"))
        } ?: mConsoleAdapter.addData(formatOutput("$state ➜ $txt"))

        findViewById<RecyclerView>(R.id.test_rv_console).smoothScrollToPosition(mConsoleAdapter.itemCount - 1)
    }

    /**
     * The push is stopped whenever the activity pauses, so leaving the screen or sending the app
     * to the background ends any running update.
     */
    override fun onPause() {
        super.onPause()
        HengOtaManager.getInstance().stopOta()
    }

    /**
     * Adds the current time as a prefix, for example "14:03:07 进入OTA调试页面". A null argument is
     * printed as "null".
     */
    private fun formatOutput(s: String?): String {
        return "${TimeUtils.date2String(TimeUtils.getNowDate(), "HH:mm:ss")} $s"
    }
}
