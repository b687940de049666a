/*
 * Runs the watch firmware update screen. It asks the view model for an update that matches the
 * device's version and serial number, shows the result, and on a tap downloads and pushes the
 * update over Bluetooth. For model "F1" it may first push a list of resource files one at a time
 * through FlashResUtil, driven by replies on the flash service in onReceiveDeviceData. It then
 * sends the firmware length, waits for the watch's wipe-end flag and hands the file to
 * HengOtaManager. Model "F1-PLUS" instead opens an A2dpDevice link and runs OtaManager once
 * connected, and failure callbacks end in showPushAbort.
 */
package com.mm.device.product.ota

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import cn.wandersnail.ble.Connection as BleConnection

import lib.firmware.ota.manager.OtaManager
import lib.firmware.ota.manager.RemoteStatus
import lib.firmware.bluetooth.device.A2dpDevice
import lib.firmware.bluetooth.connection.BluetoothConnection
import com.mm.core.mvvm.Inject
import app.logger.Logger as AppLog
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ActivityUtils
import ble.protocol.field.ProtocolFields
import ble.util.bytes.ByteUtils
import app.watch.build.CommandBuilder2

import com.airbnb.lottie.LottieAnimationView
import com.didi.drouter.annotation.Router
import com.lib.center.sls.SlsUtils
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.WatchUuid
import com.mm.ble.hengmic.watch.ota.FlashResUtil
import com.mm.ble.hengmic.watch.ota.HengOtaManager
import com.mm.ble.hengmic.watch.packet.FlashPacket
import com.mm.components.common.ConfirmDialog
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.DeviceFlashRsp
import com.mm.data.bean.app.DeviceOtaRsp
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.mm.device.page.detail.DeviceDetailActivity
import com.mm.device.util.download
import com.mm.device.vm.DeviceViewModel

import java.util.UUID

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar

import com.blankj.utilcode.util.ThreadUtils

@Router(path = "/device/ota")
class OtaActivity : BaseBleActivity() {

    /**
     * Update offer from the view model. While it is null, a tap re-runs the check instead of
     * starting a push.
     */
    private var mDeviceOtaRsp: DeviceOtaRsp? = null
    /**
     * Set by the tap that starts an update and cleared only by showPushAbort. It blocks repeated
     * taps and makes back press ask for confirmation; on success showComplete closes the screen
     * instead of clearing it.
     */
    private var mIsPushing: Boolean = false
    /**
     * Pusher for the resource file now in flight; onReceiveDeviceData forwards flash-service
     * replies to it.
     */
    private var mFlashResUtil: FlashResUtil? = null
    /**
     * Looked up by MAC in initData, only for model "F1". It stays null otherwise, and pushOtaFile
     * aborts on F1 when it is missing.
     */
    private var mConn: BleConnection? = null
    /**
     * Position in mFlashFileList of the resource being handled. It only grows and showPushAbort
     * does not reset it, so a retry after a failure continues from the file that failed.
     */
    private var mFlashIndex: Int = 0
    private var mFlashFileList: List<DeviceFlashRsp>? = null

    /**
     * Created in onConnected over the A2dpDevice's data stream for the F1-PLUS path; releaseOTA
     * stops it.
     */
    internal var mOTAManager: OtaManager? = null
    private var mBlueDeviceBle: A2dpDevice? = null
    /**
     * Local path of the downloaded firmware, set in pushOtaFile before either model path reads it.
     */
    private var mCurOTAPath: String = ""

    /**
     * Flag values read from data type 42 replies on the BLE service, reporting the start, end or
     * failure of the wipe that pushOtaFile requests.
     */
    private val mWipeOtaBegin: Byte = 0x01
    private val mWipeOtaEnd: Byte = 0x02
    private val mWipeOtaError: Byte = 0x03

    @Inject
    lateinit var mDeviceViewModel: DeviceViewModel

    override fun dataObserver() {
        super.dataObserver()
        // Each successful check replaces mDeviceOtaRsp, so the next tap acts on the latest offer.
        mDeviceViewModel.mDeviceOtaResult.quickObserveSuccess { rsp ->
            mDeviceOtaRsp = rsp
            showUpdateResult(rsp)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_ota
    }

    override fun initData() {
        super.initData()
        checkUpdate()
        val deviceModel = mUserDeviceRsp?.model
        if (deviceModel == "F1") {
            // The connection is fetched only once here, so it must exist when the screen opens for
            // an F1 push to proceed.
            mConn = BleMaster.getInstance().getConnection(mUserDeviceRsp?.mac)
        }
    }

    override fun initListener() {
        super.initListener()
        // The status text doubles as the action button. For example, an F1 offer with updateFlash
        // true and three flashFiles starts downloading at mFlashIndex, and the firmware follows
        // only after the watch confirms all resources.
        findViewById<TextView>(R.id.ota_tv_status).setOnClickListener {
            if (mIsPushing) return@setOnClickListener

            if (mDeviceOtaRsp == null) {
                checkUpdate()
                return@setOnClickListener
            }
            mIsPushing = true

            // 判断要不要推送资源
            when (mUserDeviceRsp?.model) {
                "F1" -> {
                    val isUpdateFlash = mDeviceOtaRsp?.updateFlash
                    // 需要升级资源文件
                    if (isUpdateFlash == true) {
                        mFlashFileList = mDeviceOtaRsp?.flashFiles
                        downloadFlash(mFlashIndex)
                    } else {
                        downloadOtaFile(mDeviceOtaRsp?.downloadUrl)
                    }
                }
                "F1-PLUS" -> {
                    downloadOtaFile(mDeviceOtaRsp?.downloadUrl)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_device_ota), true)
    }

    /**
     * 蓝牙连接监控
     */
    private var mOnConnectionListener: BluetoothConnection.OnConnectionListener = object : BluetoothConnection.OnConnectionListener {
        override fun onConnected(device: BluetoothDevice?) {
            mOTAManager = OtaManager(this@OtaActivity, mBlueDeviceBle?.dataStream)
            val loadFileSuccess = mOTAManager?.loadFile(mCurOTAPath)
            if (loadFileSuccess == false) {
                AppLog.error("无法读取OTA文件")
                ThreadUtils.runOnUiThread {
                    showPushAbort("无法读取OTA文件")
                }
                return
            }
            AppLog.info("埃微固件版本: ${mOTAManager?.version}")
            mOTAManager?.setListener(object : OtaManager.Listener {
                override fun onStatus(state: Int) {
                    AppLog.info("OTAListener's onStatus -> ${state}")
                    // Status 5 finishes the screen and status 3 resumes the manager; other states
                    // are only logged.
                    when (state) {
                        5 -> {
                            ThreadUtils.runOnUiThread {
                                showComplete()
                            }
                        }
                        3 -> {
                            mOTAManager?.resume()
                        }
                    }
                }

                override fun onError(errcode: Int, errmsg: String?) {
                    AppLog.error("OTAListener's onError -> ${errcode} / ${errmsg}")
                    ThreadUtils.runOnUiThread {
                        showPushAbort("${errcode} / ${errmsg}")
                    }
                }

                override fun onAudioDataReceived(psn: Int, len: Int, data: ByteArray?) {
                }

                override fun onRemoteStatusReceived(status: RemoteStatus?) {
                }

                override fun onProgress(progress: Int, total: Int) {
                    // Integer percent, truncated: 300 of 1200 gives 25.
                    val p = (progress.toDouble() / total * 100).toInt()
                    AppLog.info("OTAListener's progress -> ${p} / ${progress} / ${total}")
                    changeProgress(p)
                }

                override fun onWriteBytes(count: Int) {
                }
            })
            mOTAManager?.start()
        }

        override fun onDisconnected(device: BluetoothDevice?) {

        }
    }

    /**
     * Turns the status button into a label for a new stage by clearing its background, zeroing the
     * bar and showing it; showPushAbort restores the button look.
     */
    private fun showProgress(str: String) {
        findViewById<TextView>(R.id.ota_tv_status).setBackgroundColor(Color.TRANSPARENT)
        findViewById<ZzHorizontalProgressBar>(R.id.ota_pb_progress).setProgress(0)
        findViewById<TextView>(R.id.ota_tv_status).text = str
        if (findViewById<ZzHorizontalProgressBar>(R.id.ota_pb_progress).isInvisible) {
            findViewById<ZzHorizontalProgressBar>(R.id.ota_pb_progress).isVisible = true
        }
    }

    /**
     * The loading animation is hidden in both cases. A null offer shows the up-to-date state and
     * hides the details; otherwise it shows the new version, its description and the start label.
     */
    private fun showUpdateResult(deviceOtaRsp: DeviceOtaRsp?) {
        findViewById<LottieAnimationView>(R.id.ota_lav_check_loading).isGone = true
        deviceOtaRsp?.let {
            findViewById<ImageView>(R.id.ota_iv_status).setImageResource(R.drawable.ic_ota_exist_update)
            findViewById<LinearLayout>(R.id.ota_ll_update_container).isVisible = true
            findViewById<TextView>(R.id.ota_tv_vesion_status).text =
                String.format(getString(R.string.str_device_new_version), it.otaVersion)
            findViewById<TextView>(R.id.ota_tv_update_desc).text = it.description
            findViewById<TextView>(R.id.ota_tv_status).text = getString(R.string.str_device_start_update)
        } ?: run {
            findViewById<ImageView>(R.id.ota_iv_status).setImageResource(R.drawable.ic_ota_version_lastest)
            findViewById<TextView>(R.id.ota_tv_vesion_status).text = getString(R.string.str_device_update_lastest)
            findViewById<TextView>(R.id.ota_tv_status).text = getString(R.string.str_device_check_update)
            findViewById<LinearLayout>(R.id.ota_ll_update_container).isInvisible = true
        }
    }

    /**
     * 检查更新
     */
    private fun checkUpdate() {
        // An unknown version or serial number is sent as an empty string.
        val curVersion = mUserDeviceRsp?.version ?: ""
        mDeviceViewModel.fetchDeviceUpdate(curVersion, mUserDeviceRsp?.sn ?: "")

        // Shows the loading state at once; showUpdateResult hides it when the observer fires.
        findViewById<LottieAnimationView>(R.id.ota_lav_check_loading).isVisible = true
        findViewById<TextView>(R.id.ota_tv_vesion_status).text = getString(R.string.str_device_checking_update)
        findViewById<LinearLayout>(R.id.ota_ll_update_container).isInvisible = true
        findViewById<TextView>(R.id.ota_tv_cur_version).text =
            String.format(getString(R.string.str_device_cur_version), curVersion)
    }

    // 下载OTA包
    private fun downloadOtaFile(url: String?) {
        AppLog.info("升级包开始下载")
        showProgress(getString(R.string.str_ota_download))
        // The download runs only for a non-null url; a null url leaves the download stage showing
        // with mIsPushing still set.
        url?.download(
            this,
            url,
            {
                AppLog.info("开始推送到手表: $it")
                // A finished download sets the bar to 100 and passes the local path on to the
                // push.
                changeProgress(100)

                pushOtaFile(it)
            }, { cur, total ->
                val progress = (cur.toDouble() / total * 100).toInt()
                AppLog.info("升级包下载进度: $progress")
                // The total > 0 check keeps an unknown length off the bar; 256 of 1024 shows 25.
                if (total > 0) changeProgress(progress)
            }, {
                // 升级包下载出错
                showPushAbort(it.message.toString())
            }
        )
    }

    // 推送OTA升级包
    private fun pushOtaFile(downloadPath: String) {
        AppLog.info("执行推送升级包 -> OTA文件路径: $downloadPath")
        showProgress(getString(R.string.str_ota_push))
        mCurOTAPath = downloadPath

        // F1 writes the firmware length to the watch, which answers on the BLE service with wipe
        // flags, and beginOTA runs only after the wipe-end flag. F1-PLUS opens a new A2dpDevice
        // link and continues in mOnConnectionListener.
        when (mUserDeviceRsp?.model) {
            "F1" -> {
                mConn ?: run {
                    showPushAbort("蓝牙未连接")
                    return
                }
                val fileLength = FileUtils.getFileLength(mCurOTAPath)
                AppLog.info("OTA擦拭数据包的长度: $fileLength")
                // The file length is narrowed to Int for the command.
                val buffer = CommandBuilder2.buildDataSize(fileLength.toInt())
                writeBle(buffer)
            }
            "F1-PLUS" -> {
                val adapter = BluetoothAdapter.getDefaultAdapter()
                val device = adapter.getRemoteDevice(mUserDeviceRsp?.mac)
                mBlueDeviceBle = A2dpDevice(this)
                mBlueDeviceBle?.connect(device)
                mBlueDeviceBle?.setOnConnectionListener(mOnConnectionListener)
            }
        }
    }

    // 下载资源文件
    private fun downloadFlash(index: Int) {
        // With an empty or missing list nothing is sent, not even the end marker.
        if (mFlashFileList.isNullOrEmpty()) return
        // Past the last file the end marker is written, and the watch's status 7 reply on the
        // flash service then starts the firmware download, so resources go before firmware. With
        // three files, index 3 lands here.
        if (index >= mFlashFileList?.size ?: 0) {
            AppLog.info("资源文件推送完毕，推送资源文件结束标志，OTA开始")
            mConn?.let {
                WatchBle.getInstance().writeFlash(it, FlashPacket.packetResComplete())
            }
            return
        }

        AppLog.info("资源文件开始下载,Index = $index")
        // The label gets one-based values, e.g. index 0 of 3 gives 1 and 3.
        showProgress(getString(R.string.str_ota_res_download).format(index + 1, mFlashFileList?.size))
        val flashFileRsp = mFlashFileList!![index]
        flashFileRsp.fileUrl?.download(
            this,
            flashFileRsp.fileUrl ?: "",
            {
                AppLog.info("资源文件下载完成: $it")
                changeProgress(100)
                // 向手表推送包含配置信息的数据包
                pushResHeader(flashFileRsp.type ?: 0, it)
            }, { curr, total ->
                val progress = (curr.toDouble() / total * 100).toInt()
                AppLog.info("资源文件下载进度: $progress")
                if (total > 0) changeProgress(progress)
            }, {
                showPushAbort(it.message.toString())
            }
        )
    }

    /**
     * 向手表推送资源包
     */
    private fun pushResHeader(type: Int, filePath: String) {
        // A new FlashResUtil is made per file, and sending its header with the file's type starts
        // an exchange that onReceiveDeviceData carries on packet by packet. Its end callback
        // advances mFlashIndex and downloads the next file, chaining all files in order.
        showProgress(
            getString(R.string.str_ota_res_push).format(
                mFlashIndex + 1,
                mFlashFileList?.size
            )
        )
        mFlashResUtil = FlashResUtil(mConn, filePath)
        mFlashResUtil?.setOnPushResListener(object : FlashResUtil.OnPushResListener {
            override fun onPushResAbort(header: Byte, error: String) {
                AppLog.info("推送资源文件失败: $header")
                showPushAbort(error)
            }

            override fun onPushResEnd(header: Byte) {
                AppLog.info("推送资源文件完成: $header")

                mFlashIndex++
                downloadFlash(mFlashIndex)
            }

            override fun onResProgress(header: Byte, precent: Double) {
                AppLog.info("推送资源文件进度: $header / $precent")
                // The percentage is truncated, e.g. 42.9 shows 42.
                changeProgress(precent.toInt())
            }
        })
        mFlashResUtil?.pushResHeader(type.toByte())
    }

    private fun beginOTA() {
        // Runs only after the wipe-end flag. Callbacks are ignored once the activity is destroyed,
        // and OTA-service replies reach HengOtaManager through otaCmdResponse in
        // onReceiveDeviceData.
        HengOtaManager.getInstance().setOnF2UpdateCallBack(object : HengOtaManager.OnF2UpdateCallBack {
            override fun onOtaPushing(value: Int) {
                if (isDestroyed) return
                changeProgress(value)
            }

            override fun onOtaPushComplete() {
                if (isDestroyed) return
                showComplete()
            }

            override fun onOtaPushAbort(error: String) {
                if (isDestroyed) return
                showPushAbort(error)
            }
        })
        // pushOtaFile checked mConn before requesting the wipe, and nothing in this class clears
        // it afterwards.
        HengOtaManager.getInstance().startOta(mConn!!, mCurOTAPath)
    }

    private fun showPushAbort(errorMsg: String) {
        // Returns the screen to a state where the button can start the update again.
        mIsPushing = false
        showToast(getString(R.string.str_ota_error))
        findViewById<TextView>(R.id.ota_tv_status).text = getString(R.string.str_device_start_update)
        findViewById<TextView>(R.id.ota_tv_status).setBackgroundResource(R.drawable.component_shape_green_corner)
        findViewById<ZzHorizontalProgressBar>(R.id.ota_pb_progress).isInvisible = true

        // 升级日志
        val params =
            mapOf("key" to "deviceOTA", "mac" to mUserDeviceRsp?.mac.toString(), "error" to errorMsg)
        SlsUtils.getInstance()?.uploadLog(params)
    }

    /**
     * Called by both model paths; it closes this screen and opens the device detail screen.
     */
    internal fun showComplete() {
        showToast(getString(R.string.str_ota_success_tip))
        ActivityUtils.finishActivity(this@OtaActivity)
        ActivityUtils.startActivity(DeviceDetailActivity::class.java)
    }

    internal fun changeProgress(proint: Int) {
        // Zero is shown as 1 and other values pass through unchanged, so 0 gives 1 and 37 gives
        // 37.
        if (proint == 0) {
            findViewById<ZzHorizontalProgressBar>(R.id.ota_pb_progress).setProgress(1)
        } else {
            findViewById<ZzHorizontalProgressBar>(R.id.ota_pb_progress).setProgress(proint)
        }
    }

    private fun releaseOTA() {
        // Only the F1-PLUS path creates mOTAManager; F1 is stopped through HengOtaManager in
        // onDestroy.
        if (mUserDeviceRsp?.model == "F1-PLUS") {
            mOTAManager?.stop()
        }
    }

    override fun onReceiveDeviceData(
        deviceType: String,
        dataType: Byte,
        dataString: String?,
        byteArray: ByteArray?,
        service: UUID?
    ) {
        // Replies are routed by service: the BLE service carries the wipe flags, the flash service
        // the resource replies and the OTA service the firmware transfer replies.
        if (service == WatchUuid.UUID_BLE_SERVICE) {
            when (dataType) {
                42.toByte() -> {
                    val command = ProtocolFields.getFlags(byteArray)
                    when (command) {
                        mWipeOtaBegin -> {
                            AppLog.info("OTA擦拭开始...")
                        }
                        mWipeOtaEnd -> {
                            AppLog.info("OTA擦拭结束...")
                            beginOTA()
                        }
                        mWipeOtaError -> {
                            AppLog.error("OTA擦拭异常")
                            showPushAbort("OTA擦拭异常")
                        }
                    }

                }
            }
        } else if (service == WatchUuid.UUID_FLASH_SERVICE) {
            // Any flash reply without the flag set aborts the whole push.
            if (!ProtocolFields.isFlagSet(byteArray)) {
                AppLog.error("推送资源失败: ${ByteUtils.toHexArrayString(byteArray)}")
                showPushAbort("推送资源失败")
                return
            }
            // Odd statuses 1, 3 and 5 confirm a header and start packets of the next even type,
            // while even statuses ask for the next packet of that type. Status 7 answers the end
            // marker from downloadFlash.
            when (ProtocolFields.getStatus(byteArray)) {
                1.toByte() -> {
                    AppLog.info("推送图片配置信息头成功")
                    mFlashResUtil?.pushResPacket(2.toByte())
                }
                2.toByte() -> {
                    mFlashResUtil?.sendNextResPacket(2.toByte())
                }
                3.toByte() -> {
                    AppLog.info("推送图片资源信息头成功")
                    mFlashResUtil?.pushResPacket(4.toByte())
                }
                4.toByte() -> {
                    mFlashResUtil?.sendNextResPacket(4.toByte())
                }
                5.toByte() -> {
                    AppLog.info("推送字库信息头成功")
                    mFlashResUtil?.pushResPacket(6.toByte())
                }
                6.toByte() -> {
                    mFlashResUtil?.sendNextResPacket(6.toByte())
                }
                7.toByte() -> {
                    AppLog.info("资源文化推送完成成功，开始OTA升级")
                    downloadOtaFile(mDeviceOtaRsp?.downloadUrl ?: "")
                }
            }
        } else if (service == WatchUuid.UUID_OTA_SERVICE) {
            // Null payloads are dropped.
            byteArray?.let {
                HengOtaManager.getInstance().otaCmdResponse(it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops whichever update engine the device model uses.
        if (mUserDeviceRsp?.model == "F1") {
            HengOtaManager.getInstance().stopOta()
        }
        releaseOTA()
    }

    /**
     * 处理返回事件
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While pushing, back needs confirmation. Confirming finishes the screen and stops the
        // F1-PLUS manager, and the F1 engine is then stopped by onDestroy.
        if (!mIsPushing) {
            super.onBackPressed()
            return
        }
        ConfirmDialog.showDialog(
            this@OtaActivity,
            4,
            object : ConfirmDialog.OnClickListener {
                override fun onClickConfirm() {
                    ActivityUtils.finishActivity(this@OtaActivity)
                    releaseOTA()
                }

                override fun onClickCancel() {
                }
            }
        )
    }

}
