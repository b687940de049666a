/*
 * Drives a watch-face (dial) transfer over BLE from a debug screen and logs each step to a
 * timestamped console list. Buttons write query, delete and status packets through WatchBle on the
 * first BleMaster connection. Replies arrive in onCharacteristicChanged and are routed by
 * DialDecode.getCommond. A status reply of 0 starts downloadDial, which reuses a cached file or
 * downloads one, and sendDial then turns the file's comma-separated hex text into mPackByte. Each
 * reply paces the push: sendDialPacket writes one 200-byte slice, and every command-3 reply
 * advances mOffset by 200 and sends the next slice, until the offset reaches the end and a
 * completion packet is written.
 */
package com.mm.debug.test

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.wandersnail.ble.Connection

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter

import cn.wandersnail.ble.EventObserver
import app.logger.Logger
import ble.util.bytes.ByteUtils

import cn.wandersnail.ble.Device

import com.download.library.Extra
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.decode.DialDecode
import com.mm.ble.hengmic.watch.packet.DialPacket
import com.mm.components.base.BaseActivity
import com.mm.components.scan.ScanManager
import com.mm.components.toobar.TbarUtils
import com.mm.debug.R
import com.mm.debug.adapter.ConsoleAdapter

import java.io.File
import java.util.UUID

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

/**
 * @Describe 表盘调试
 */
class DialTestActivity : BaseActivity(), EventObserver, View.OnClickListener {
    private lateinit var mConsoleAdapter: ConsoleAdapter
    /**
     * Holds the whole dial file as raw bytes, filled by sendDial and read in 200-byte slices by
     * sendDialPacket.
     */
    private lateinit var mPackByte: ByteArray
    /**
     * Start index in mPackByte of the next slice. sendDial resets it to 0 for each push, and only
     * command-3 replies move it forward.
     */
    private var mOffset: Int = 0
    /**
     * Read once in initData. While it is null, every write in this class is skipped and no message
     * is shown.
     */
    private var mConnection: Connection? = null


    override fun getLayoutId() = R.layout.activity_dial_test

    override fun initView() {
        super.initView()
        TbarUtils.init(this, "表盘调试", true)
        // Keeps the display awake while this screen is shown, which covers a push that runs over
        // many reply round-trips.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mConsoleAdapter = ConsoleAdapter()
        findViewById<RecyclerView>(R.id.test_rv_console).adapter = mConsoleAdapter
        findViewById<RecyclerView>(R.id.test_rv_console).layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        super.initData()

        // Registered here and unregistered in onDestroy, so BLE replies reach this screen only
        // while it exists.
        BleMaster.getInstance().registerObserver(this)
        mConnection = BleMaster.getInstance().getFirstConnection()

        mConsoleAdapter.addData(formatOutput("进入表盘调试页面"))
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.dial_tv_scan).setOnClickListener(this)
        findViewById<TextView>(R.id.dial_tv_query).setOnClickListener(this)
        findViewById<TextView>(R.id.dial_tv_del).setOnClickListener(this)
        findViewById<TextView>(R.id.dial_tv_push).setOnClickListener(this)
        findViewById<TextView>(R.id.dial_tv_pause).setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun handleScanResult(result: String) {
        super.handleScanResult(result)

        // The scanned text becomes the URL that downloadDial reads later.
        findViewById<EditText>(R.id.dial_edt_url).setText(result)
    }

    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray
    ) {
        // The reply's command value picks the branch. Values other than 0 to 3 are ignored.
        when (DialDecode.getCommond(value).toInt()) {
            0 -> {
                val result = DialDecode.parseAllDial(value)
                appendLine("设备表盘: $result")
            }

            1 -> {
                val result = DialDecode.parseDelDialResult(value)
                appendLine("表盘删除结果: $result")
            }

            2 -> {
                val dialStatus = DialDecode.parseDialStatus(value)
                // Only status 0 goes on to download and push. Statuses 1 to 3 just log why the
                // push stops, and any other value logs nothing.
                when (dialStatus.toInt()) {
                    0 -> {
                        appendLine("可以正常推送")
                        downloadDial()
                    }

                    1 -> appendLine("此表盘已经存在")

                    2 -> appendLine("表盘已满 不可推送")

                    3 -> appendLine("校验表盘状态异常")
                }
            }
            3 -> {
                // Steps past the slice just written. This 200 must match packSize in
                // sendDialPacket, or bytes would be skipped or sent twice.
                mOffset += 200

                sendDialPacket(mOffset)
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.dial_tv_scan -> ScanManager.getInstance().startScan(this)

            R.id.dial_tv_query -> queryAllDial()

            // Dial index 0 is fixed here, as it is for the status query below.
            R.id.dial_tv_del -> deleteDial(0)

            R.id.dial_tv_push -> {
                // Pushing begins with a status query; the download and transfer continue only when
                // the status reply arrives.
                queryStatus(0)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // function
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 查询设备全部表盘
     */
    private fun queryAllDial() {
        mConnection?.let {
            val bytes = DialPacket.queryAllDial()
            WatchBle.getInstance().writeDial(it, bytes)
        }
    }

    /**
     * 删除设备表盘
     */
    private fun deleteDial(index: Byte) {
        mConnection?.let {
            val bytes = DialPacket.delDial(index)
            WatchBle.getInstance().writeDial(it, bytes)
        }
    }

    /**
     * 表盘推送之前先校验一下表盘状态
     */
    private fun queryStatus(index: Byte) {
        mConnection?.let {
            val bytes = DialPacket.queryDialStatus(index)
            WatchBle.getInstance().writeDial(it, bytes)
        }
    }

    /**
     * 下载表盘
     */
    private fun downloadDial() {
        val url = findViewById<EditText>(R.id.dial_edt_url).text.toString()

        // With no URL there is nothing to download, so the status-0 flow stops here with a toast.
        if (url.isEmpty()) {
            showToast("请输表盘下载地址")
            return
        }

        // Keeps the text after the last slash, so a URL ending in "a/b/dial.bin" gives "dial.bin".
        // With no slash, lastIndexOf returns -1 and the whole URL is used.
        val name = url.substring(url.lastIndexOf('/') + 1)
        // The cache file is named only by that last segment, so URLs with the same ending map to
        // the same file.
        val path = "${cacheDir}/dial/$name"

        val fileDial = File(path)

        // When FileUtils.isFileExists accepts the file, it is pushed without downloading again.
        if (FileUtils.isFileExists(fileDial)) {
            appendLine("当前表盘文件存在: ${fileDial.absolutePath}")
            appendLine("开始推送到手表")

            sendDial(fileDial.absolutePath)
        } else {
            // The download runs asynchronously, and every callback below posts its console output
            // through runOnUiThread.
            DownloadImpl.getInstance(this)
                .url(url)
                .target(fileDial)
                .setUniquePath(true)
                .setForceDownload(true)
                .setOpenBreakPointDownload(true)
                .enqueue(object : DownloadListenerAdapter() {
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
                            appendLine("表盘文件开始下载")
                        }
                    }

                    override fun onProgress(
                        url: String?,
                        downloaded: Long,
                        total: Long,
                        usedTime: Long
                    ) {
                        super.onProgress(url, downloaded, total, usedTime)
                        // With no known total the downloaded byte count is shown instead.
                        val progress = if (total > 0) "${(downloaded.toDouble() / total * 100).toInt()}" else "${downloaded}B"

                        runOnUiThread {
                            appendLine("表盘文件下载进度: $progress")
                        }
                    }

                    override fun onResult(
                        throwable: Throwable?,
                        path: Uri?,
                        url: String?,
                        extra: Extra?
                    ): Boolean {

                        runOnUiThread {
                            // A failed download ends the flow here, and nothing is sent to the
                            // watch.
                            if (throwable != null) {
                                appendLine("表盘文件下载失败: ${throwable.message}")
                                return@runOnUiThread
                            }

                            appendLine("表盘文件下载完成: $path")
                            appendLine("开始推送到手表")

                            // If the result Uri or its path is null, the push does not start.
                            path?.path?.let {
                                sendDial(it)
                            }
                        }

                        return super.onResult(throwable, path, url, extra)
                    }
                })
        }
    }

    /**
     * 发送表盘
     * @param path 表盘文件路径
     */
    private fun sendDial(path: String) {

        // The file must be text of hex tokens split only by commas. For example, "0A,FF,3" becomes
        // 0x0A, 0xFF (stored as -1) and 0x03. A token with spaces or non-hex characters makes
        // toInt(16) throw.
        val fileContent = FileIOUtils.readFile2String(path)
        val packList = fileContent.split(",")

        mPackByte = ByteArray(packList.size)

        for (i in packList.indices) {
            mPackByte[i] = packList[i].toInt(16).toByte()
        }

        // 每次推送都从头开始
        mOffset = 0
        sendDialPacket(mOffset)
    }

    /**
     * 拆包 发送数据
     */
    private fun sendDialPacket(offset: Int) {
        // Once the offset reaches the end, only the completion packet is written and the loop
        // stops.
        if (offset >= mPackByte.size) {
            mConnection?.let {
                val finalBytes = DialPacket.sendDiaComplete()
                WatchBle.getInstance().writeDial(it, finalBytes)
            }

            return
        }

        //每个包固定200
        val packSize = 200
        var end = offset + packSize

        // 越界处理
        if (end > mPackByte.indices.last) {
            end = mPackByte.size
        }

        // Progress is measured at the slice's end. For 450 bytes, offset 200 gives end 400 and 400
        // / 450 * 100 ≈ 88.9, which shows as 88.
        val progress = end.toDouble() / mPackByte.size * 100
        Logger.debug("当前推送进度: $progress")

        findViewById<ZzHorizontalProgressBar>(R.id.dial_pb_progress).setProgress(progress.toInt())

        // The range excludes end, so a slice covers offset to end - 1, which is at most 200 bytes.
        val sliceBytes = mPackByte.slice(offset until end step 1).toByteArray()

        mConnection?.let {
            val sendBytes = DialPacket.sendDiaPacket(sliceBytes)
            WatchBle.getInstance().writeDial(it, sendBytes)
        }
    }

    private fun formatOutput(msg: String): String {
        // Each console line starts with the current time in HH:mm:ss form.
        return "${TimeUtils.date2String(TimeUtils.getNowDate(), "HH:mm:ss")} $msg"
    }


    private fun appendLine(msg: String, type: Int? = null, value: Any? = null) {
        // With no type the header is empty. Type 0 labels a sent line, and any other value labels
        // a response.
        val header = when (type) {
            null -> ""
            0 -> "发送"
            else -> "响应"
        }

        if (value != null) {
            val output =
                "$header ➜ $msg: ${if (value is ByteArray) ByteUtils.toHexString(value) else "$value"}"
            mConsoleAdapter.addData(formatOutput(output))
        } else {
            mConsoleAdapter.addData(formatOutput("$header ➜ $msg"))
        }

        // Scrolls to the line just added, so the newest output stays visible.
        findViewById<RecyclerView>(R.id.test_rv_console).smoothScrollToPosition(mConsoleAdapter.itemCount - 1)
    }

    ///////////////////////////////////////////////////////////////////////////
    // lifecycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onDestroy() {
        super.onDestroy()
        // Stops BLE reply callbacks from reaching this destroyed screen.
        BleMaster.getInstance().unregisterObserver(this)
    }
}
