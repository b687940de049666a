/*
 * Shows the detail of one watch dial, downloads its file, and pushes it to the bound watch by one
 * of two routes chosen from the device model. When the detail arrives, it loads the picture and
 * name and starts the file download, which fills mDialFilePath. For "F1", a tap sends a status
 * query. A ready status starts a transfer in 200-byte slices, and each acknowledgement in
 * onReceiveDeviceData sends the next slice. For "F1-PLUS", the zip is unpacked and its images and
 * .bin are read. UpdateManager transfers them, and its UpdateEvent progress and type-14 replies
 * drive the UI. mPushing, shared by both routes, makes back presses ask for confirmation.
 */
package com.mm.device.product.watch.dia

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View

import cn.wandersnail.ble.Connection as BleConnection

import app.bluetooth.BleManager
import app.update.UpdateEvent
import app.update.UpdateManager
import app.logger.Logger as AppLog
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ZipUtils
import app.device.command.ProtoCommands
import app.task.CommandQueue

import com.blankj.utilcode.util.ThreadUtils
import com.didi.drouter.annotation.Router
import com.github.forjrking.image.loadImage
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.WatchUuid
import com.mm.ble.hengmic.watch.decode.DialDecode
import com.mm.ble.hengmic.watch.packet.DialPacket
import com.mm.ble.pelmenex.dial.ConfigJsonBean
import com.mm.ble.pelmenex.dial.DialUtils
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.common.ConfirmDialog
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.DialDetailRsp
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.mm.device.util.download
import com.mm.device.vm.DialViewModel
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufFileUpdateInfo
import com.melsavia.blemidautumn.bluetooth.model.ProtoCustomCode

import com.google.gson.reflect.TypeToken
import java.util.UUID

import kotlinx.android.synthetic.main.activity_dial_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Router(path = "/watch/dial/market/detail")
class DialDetailActivity : BaseBleActivity() {

    @Inject
    lateinit var mDialViewModel: DialViewModel


    /** 接口返回的表盘信息 */
    private var mDialDetail: DialDetailRsp? = null

    /** 下载到本地后的表盘文件路径 */
    private var mDialFilePath: String? = null

    /** 连接 */
    private var mHengmicConn: BleConnection? = null

    /**
     * Proto bytes built from the F1-PLUS images listed in config.json, handed to
     * UpdateManager.startUpgrade when the watch answers code 2.
     */
    private var mPelmenexImgsByteArray: ByteArray? = null
    /**
     * Raw bytes of the first .bin file in the F1-PLUS zip, sent in the custom dial command once
     * UpdateEvent reports 100.
     */
    private var mPelmenexPbBin: ByteArray? = null

    /** 推送表盘的包 */
    private lateinit var mHengmicDialPackByte: ByteArray

    /** 横米推送表盘偏移量 */
    private var mHengmicDialPushOffset = 0

    /** 是否正在推送 */
    private var mPushing = false
    /**
     * Set only in onDestroy, and checked before each F1 slice is written, so acknowledgements
     * arriving after the screen is gone send nothing more.
     */
    private var mStopPush = false

    override fun getLayoutId(): Int {
        return R.layout.activity_dial_detail
    }

    override fun initData() {
        super.initData()
        intent?.let {
            // A missing extra yields dial id 0, and a missing bound device sends device id 0
            // below.
            val id = it.getIntExtra("KEY_INTENT_DIAL_ID", 0)
            if (mUserDeviceRsp != null) {
                mDialViewModel.fetchDialDetail(id, mUserDeviceRsp!!.deviceId)
            } else {
                mDialViewModel.fetchDialDetail(id, 0)
            }

            // Only "F1" gets a connection object here, while "F1-PLUS" checks BleManager's
            // connection state at tap time instead.
            when (mUserDeviceRsp?.model) {
                "F1" -> {
                    mHengmicConn = BleMaster.getInstance().getConnection(mUserDeviceRsp?.mac)
                }

                "F1-PLUS" -> {

                }
            }
        }
    }


    /**
     * 返回处理
     */
    override fun onBackPressed() {
        if (mPushing) {
            // While a push is running, leaving needs confirmation. Confirm closes the screen, and
            // for F1-PLUS it also resets UpdateManager. Cancel keeps the transfer going.
            ConfirmDialog.showDialog(this, 4, object : ConfirmDialog.OnClickListener {
                override fun onClickConfirm() {
                    ActivityUtils.finishActivity(this@DialDetailActivity)
                    if (mUserDeviceRsp?.model == "F1-PLUS") {
                        UpdateManager.getInstance().reset()
                    }
                }

                override fun onClickCancel() {

                }

            })
        } else {
            super.onBackPressed()
        }
    }

    override fun onDeviceDisconnect() {
        super.onDeviceDisconnect()
        // Re-enables the button and clears mPushing, so a later back press no longer asks for
        // confirmation.
        dial_tv_use.isClickable = true
        mPushing = false
        dial_tv_push_tip.visibility = View.INVISIBLE
        dial_tv_use.setBackgroundResource(R.drawable.shape_gray_corner)
    }

    override fun initListener() {
        super.initListener()
        dial_tv_use.setOnClickListener {
            // Taps do nothing until the dial detail has loaded.
            val dialId = mDialDetail?.dialId ?: return@setOnClickListener
            when (mUserDeviceRsp?.model) {
                "F1" -> {
                    if (mHengmicConn == null) {
                        showNotAvaliableDevice()
                        return@setOnClickListener
                    }
                    // toByte keeps only the low 8 bits of the id, for example 300 becomes 44.
                    queryHengmicDialStatus(dialId.toByte())
                }
                "F1-PLUS" -> {
                    if (!BleManager.isConnected2()) {
                        showNotAvaliableDevice()
                        return@setOnClickListener
                    }
                    preparePelmenexDial()
                }
            }
        }
    }

    /**
     * 表盘文件解压和文件读取
     *
     */
    @SuppressLint("FileEndsWithExt")
    private fun preparePelmenexDial() {
        // Unpacks into cacheDir/download/dial/, and stops silently if unzipping yields nothing or
        // config.json is absent or empty.
        val decompress = ZipUtils.unzipFile(mDialFilePath, "$cacheDir/download/dial/") ?: return
        AppLog.info("埃微表盘文件: $decompress")
        val configFile = decompress.firstOrNull { it.absoluteFile.name == "config.json" } ?: return
        val text = FileIOUtils.readFile2String(configFile)
        if (TextUtils.isEmpty(text)) return
        val configJson = JsonUtils.fromJson(text, ConfigJsonBean::class.java)

        val imgFiles = mutableListOf<String>()
        // Takes the first entry ending in .bin, or null when there is none.
        val binFilePath = decompress.firstOrNull { it.absolutePath.endsWith(".bin") }?.absolutePath
        // Image paths follow the order of config.json's imgs list, not the zip order, and every
        // unpacked file with a matching name is added.
        for (imgName in configJson.imgs) {
            decompress.forEach {
                if (it.absoluteFile.name == imgName) {
                    imgFiles.add(it.absolutePath)
                }
            }
        }
        AppLog.info("埃微表盘图片文件: $imgFiles")

        mPelmenexImgsByteArray = DialUtils.allPictureToProtoBytes(imgFiles)
        mPelmenexPbBin = FileIOUtils.readFile2BytesByStream(binFilePath)
        UpdateManager.getInstance().setContext(this)
        val result = UpdateManager.getInstance().beginTransfer()
        // Any result other than 1 or 2 switches the UI to pushing at 0%, and real progress then
        // comes from UpdateEvent.
        if (result != 1 && result != 2) {
            changeUiToPushing(0.0)
        }
    }

    /**
     * 接收表盘使用指令的通知
     */
    override fun onReceiveDeviceData(
        deviceType: String, dataType: Byte, dataString: String?,
        byteArray: ByteArray?, service: UUID?
    ) {
        when (deviceType) {
            "F1" -> handleF1Dial(dataType, service, byteArray)
            "F1-PLUS" -> handleF1PlusDial(dataType, dataString)
        }
    }

    /**
     * 横米表盘通知
     */
    private fun handleF1Dial(dataType: Byte, service: UUID?, byteArray: ByteArray?) {
        // Notifications from any service other than the dial service are ignored.
        if (service != WatchUuid.UUID_DIAL_SERVICE) return
        when (dataType) {
            // 表盘状态
            2.toByte() -> {
                // Status 0 starts the transfer. Status 1 is treated as already done. Statuses 2
                // and 3 re-enable the button so the user can retry.
                when (DialDecode.parseDialStatus(byteArray)) {
                    0x00.toByte() -> {
                        AppLog.info("当前设备可以正常推送")
                        pushHengmicDial()
                    }
                    0x01.toByte() -> {
                        AppLog.info("此表盘已经存在 切换表盘")
                        changeUiToPushComplete()
                    }
                    0x02.toByte() -> {
                        AppLog.warn("当前设备表盘已满 不可推送")
                        dial_tv_use.isClickable = true
                        showToast(getString(R.string.str_dial_device_full_tip))
                    }
                    0x03.toByte() -> {
                        AppLog.warn("校验表盘状态异常")
                        dial_tv_use.isClickable = true
                    }
                }
            }
            // 分包应答，继续推送下一包（每包 200 字节）
            3.toByte() -> {
                // Each acknowledgement moves the offset by one full slice, and the next call
                // either sends that slice or the completion packet once the offset passes the end.
                mHengmicDialPushOffset += 200
                pushHengmicDialPacket(mHengmicDialPushOffset)
            }
            // 推送结束
            4.toByte() -> {
                changeUiToPushComplete()
            }
        }
    }

    /**
     * 埃微表盘通知
     */
    private fun handleF1PlusDial(dataType: Byte, dataString: String?) {
        when (dataType) {
            14.toByte() -> {
                // Code 2 with isRetType starts the image upgrade, while code 0 marks the whole
                // push as finished.
                val response = JsonUtils.fromJson(dataString, ProtoCustomCode::class.java)
                AppLog.info("表盘指令回调: $dataString")
                when {
                    response.code == 2 && response.isRetType -> {
                        mPushing = true
                        UpdateManager.getInstance().startUpgrade(mPelmenexImgsByteArray)
                    }
                    response.code == 0 -> {
                        mPushing = false
                        changeUiToPushComplete()
                    }
                }
            }
            (-112).toByte() -> {
                // 发送进度
                if (UpdateManager.getInstance().isUpgrading) {
                    // Progress is parsed as a list, and only its first entry is forwarded to
                    // UpdateManager.
                    val result = JsonUtils.fromJsonType<List<ProtoBufFileUpdateInfo>>(dataString, object : TypeToken<List<ProtoBufFileUpdateInfo>>() {}.type)
                    if (result != null && result.size != 0) {
                        AppLog.info("表盘进度回调: $dataString")
                        if (result.size > 0) {
                            UpdateManager.getInstance().onResponse(result[0].type, result[0])
                        } else {
                            UpdateManager.getInstance().isUpgrading = false
                        }
                    }
                }
            }
        }
    }

    /**
     * 往设备推送表盘
     */
    private fun pushHengmicDial() {
        AppLog.info("开始往设备推送表盘文件")
        // If the downloaded file can't be read, the button is re-enabled and nothing is sent.
        val fileString = FileIOUtils.readFile2String(mDialFilePath) ?: run {
            dial_tv_use.isClickable = true
            return
        }
        mPushing = true
        mHengmicDialPushOffset = 0
        // The file holds comma-separated hex text, for example "1A,FF" becomes bytes 0x1A and 0xFF
        // (-1 as a signed byte).
        val split = fileString.split(",")
        AppLog.info("总长度: ${split.size}")

        mHengmicDialPackByte = ByteArray(split.size)
        for (index in split.indices) {
            mHengmicDialPackByte[index] = Integer.parseInt(split[index], 16).toByte()
        }
        // Only the first slice is sent here, and later slices are sent only when the watch
        // acknowledges with data type 3.
        pushHengmicDialPacket(mHengmicDialPushOffset)
    }

    /**
     * Sends the slice starting at offset, or the completion packet once offset reaches the array
     * size. For a 450-byte array, offsets 0, 200 and 400 send 200, 200 and 50 bytes, and offset
     * 600 sends the completion packet.
     */
    private fun pushHengmicDialPacket(offset: Int) {
        if (offset >= mHengmicDialPackByte.size) {
            // 发送完成
            mHengmicConn?.let {
                val packet = DialPacket.sendDiaComplete()
                WatchBle.getInstance().writeDial(it, packet)
            }
            return
        }
        if (mStopPush) return

        // The end index is exclusive, and it is clamped to the array size for the final short
        // slice.
        var realEndIndex = offset + 200
        if (realEndIndex > mHengmicDialPackByte.lastIndex) {
            realEndIndex = mHengmicDialPackByte.size
        }
        // Progress reflects bytes sent after this slice, for example 200 / 450 * 100 ≈ 44.4.
        val progress = realEndIndex.toDouble() / mHengmicDialPackByte.size * 100
        AppLog.info("当前表盘推送进度: $progress")
        changeUiToPushing(progress)

        val subByte = mHengmicDialPackByte.slice(IntRange(offset, realEndIndex - 1)).toByteArray()
        mHengmicConn?.let {
            val packet = DialPacket.sendDiaPacket(subByte)
            WatchBle.getInstance().writeDial(it, packet)
        }
    }

    override fun dataObserver() {
        super.dataObserver()
        // mDialFilePath stays null until the download succeeds, and download errors are only
        // logged.
        quickObserveSuccess(mDialViewModel.mDialDetailResult) {
            mDialDetail = it
            it?.run {
                dia_iv_pic.loadImage(it.picUrl)
                dia_tv_name.text = it.name
                if (it.fileUrl != null) {
                    it.fileUrl?.download(this@DialDetailActivity, it.fileUrl!!, { path ->
                        mDialFilePath = path
                        AppLog.info("表盘下载完成")
                    }, { curLen, totalLen ->
                        AppLog.info("表盘文件下载进度: $curLen / $totalLen")
                    }, {
                        AppLog.info("表盘下载异常: $it")
                    })
                }
            }
        }
    }

    /**
     * 查询发送表盘是满足条件
     * @param id 表盘id
     */
    private fun queryHengmicDialStatus(id: Byte) {
        // Disables the button until the status reply or push completion re-enables it.
        dial_tv_use.isClickable = false
        val packet = DialPacket.queryDialStatus(id)
        // The caller has already checked that mHengmicConn is non-null.
        WatchBle.getInstance().writeDial(mHengmicConn!!, packet)
    }

    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    /**
     * Mirrors UpdateManager progress on screen. At exactly 100 it waits 600 ms, then queues the
     * custom dial command carrying the .bin bytes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(writeEvent: UpdateEvent) {
        changeUiToPushing(writeEvent.progress.toDouble())
        if (writeEvent.progress == 100) {
            ThreadUtils.runOnUiThreadDelayed({
                val byte = ProtoCommands.getInstance().buildCustomDialCommand(mPelmenexPbBin, 1)
                CommandQueue.getInstance().send(this, byte)
            }, 600)
        }
    }

    private fun showNotAvaliableDevice() {
        dial_tv_use.isClickable = true
        // Confirm closes this screen, opens the dial market and posts event 4001, while cancel
        // leaves the screen unchanged.
        ConfirmDialog.showDialog(this, 3, object : ConfirmDialog.OnClickListener {
            override fun onClickConfirm() {
                ActivityUtils.finishActivity(this@DialDetailActivity)
                ActivityUtils.startActivity(DialMarketActivity::class.java)
                EventBusUtils.post(EventMessage(4001))
            }

            override fun onClickCancel() {

            }

        })
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_dial_detail), true)
    }

    /**
     * 表盘推送中
     */
    private fun changeUiToPushing(precent: Double) {
        // A color of 0 is transparent, which clears the gray idle shape.
        dial_tv_use.setBackgroundColor(0)
        dial_tv_use.text = getString(R.string.str_dial_transfer)
        dial_tv_push_tip.visibility = View.VISIBLE
        dial_pb_progress.visibility = View.VISIBLE
        // The fraction is truncated, so 44.4 is shown as 44.
        dial_pb_progress.progress = precent.toInt()
    }

    /**
     * 表盘推送完成
     */
    private fun changeUiToPushComplete() {
        AppLog.info("表盘文件推送完成")
        // Shared by both routes, this clears mPushing and restores the button so another dial can
        // be pushed.
        mPushing = false
        dial_tv_use.isClickable = true
        dial_tv_push_tip.visibility = View.INVISIBLE
        dial_tv_use.setBackgroundResource(R.drawable.shape_gray_corner)
        dial_tv_use.text = getString(R.string.str_dial_device_cur_use)
        dial_pb_progress.visibility = View.INVISIBLE
        showToast(getString(R.string.str_dial_transfer_success))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further F1 slices from being written after the activity is destroyed.
        mStopPush = true
    }
}
