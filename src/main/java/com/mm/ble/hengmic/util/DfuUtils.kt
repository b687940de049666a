/*
 * Wraps the Nordic DFU library to start, pause, abort and tear down a firmware update from a zip
 * file, through one shared instance. startUpdate records the service class, builds a
 * DfuServiceInitiator and keeps the controller that start returns. Pause, abort and dispose use
 * that controller only while ActivityManager lists a running service with the recorded class name.
 * Progress listeners are registered and unregistered on their own through
 * DfuServiceListenerHelper, so a caller pairs setDfuProgressListener with dispose.
 */
package com.mm.ble.hengmic.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

class DfuUtils {

    companion object {
        /**
         * Built on first access under synchronized lazy init, so threads that reach it together on
         * that first access get the same object.
         */
        val sIntance: DfuUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DfuUtils()
        }
    }

    private var mStarter: DfuServiceInitiator? = null

    /**
     * Holds the controller returned by start(); it is null before any startUpdate and after
     * dispose, and then pause and abort do nothing.
     */
    private var mServiceController: DfuServiceController? = null

    /**
     * Set only by startUpdate; abortDevice, pauseDevice and dispose read it first, and before any
     * startUpdate they treat the service as not running.
     */
    private lateinit var mDfuService: Class<out DfuBaseService>

    private fun isDfuServiceRunning(context: Context): Boolean {
        // Without this guard, reading mDfuService before the first startUpdate would throw
        // UninitializedPropertyAccessException.
        if (!this::mDfuService.isInitialized) {
            return false
        }
        val service = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Compares fully qualified class names against every running service the ActivityManager
        // returns.
        val runningServices = service.getRunningServices(Int.MAX_VALUE)
        for (info in runningServices) {
            val className = info.service.className
            if (className == mDfuService.name) {
                return true
            }
        }
        return false
    }

    /**
     * 中断更新
     */
    fun abortDevice(context: Context) {
        if (isDfuServiceRunning(context)) {
            mServiceController?.abort()
        }
    }

    /**
     * 释放资源
     */
    fun dispose(context: Context, dfuProgressListener: DfuProgressListener) {
        // The listener is removed even when no update service is running.
        DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener)
        if (isDfuServiceRunning(context)) {
            mServiceController?.abort()
            // Stops the recorded service class directly after asking the controller to abort.
            context.stopService(Intent(context, mDfuService))
        }
        if (mStarter != null) {
            mStarter = null
        }
        if (mServiceController != null) {
            mServiceController = null
        }
    }

    /**
     * 暂停更新
     */
    fun pauseDevice(context: Context) {
        if (isDfuServiceRunning(context)) {
            mServiceController?.pause()
        }
    }

    /**
     * 设置监听器
     */
    fun setDfuProgressListener(context: Context, dfuProgressListener: DfuProgressListener) {
        DfuServiceListenerHelper.registerProgressListener(context, dfuProgressListener)
    }

    /**
     * 开始更新设备
     * @param deviceMac 目标mac地址
     * @param deviceName 目标设备名称
     * @param zipFilePath zip文件路径
     * @param dfuService 目标service
     */
    fun startUpdate(context: Context, deviceMac: String, deviceName: String, zipFilePath: String, dfuService: Class<out DfuBaseService>) {
        // An empty path returns before anything is recorded, so the previous service class and
        // controller stay in place.
        if (zipFilePath == "") {
            return
        }
        mDfuService = dfuService
        // Notification channels exist only from Android O onward, so the library's DFU channel is
        // created only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context)
        }
        mStarter = DfuServiceInitiator(deviceMac).apply {
            /** 升级设备名称 */
            setDeviceName(deviceName)
            /** 升级过程中，是否保持蓝牙绑定 */
            setKeepBond(false)
            /** 在服务的第二次启动时，是否强制升级 */
            setForceDfu(false)
            /** 是否向设备发送接收通知信息 */
            setPacketsReceiptNotificationsEnabled(false)
            /** 在多少个延迟包之后，向设备发送一次接收通知信息 */
            setPacketsReceiptNotificationsValue(12)
            /** 是否启用 Secure DFU 中实验性的 buttonless 服务 */
            setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
            // The zip path is the only firmware source set here, and the constructor's deviceMac
            // picks the target device.
            setZip(zipFilePath)
            // The returned controller is kept so that later pause and abort calls reach this
            // update.
            mServiceController = start(context, dfuService)
        }
    }

}
