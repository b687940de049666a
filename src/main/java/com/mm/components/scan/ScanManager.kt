/*
 * Launches the HMS barcode scanner once camera permission is held, and reads the decoded text back
 * from the result Intent. startScan is the entry point, and parseResult serves the caller's result
 * handling for that launch.
 */
package com.mm.components.scan

import android.app.Activity
import android.content.Intent
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase

class ScanManager {
    companion object {
        /**
         * LazyThreadSafetyMode.NONE skips locking, so a single instance is guaranteed only if
         * first access comes from one thread.
         */
        val instance: ScanManager by lazy(
            mode = LazyThreadSafetyMode.NONE,
            initializer = { ScanManager() }
        )

        /**
         * The property already produces a JVM getter named getInstance(), so this function is
         * renamed to avoid a clashing signature.
         */
        @JvmName("sharedInstance")
        fun getInstance() = instance
    }

    fun startScan(activity: Activity) {
        val permissions = arrayOf(Permission.CAMERA, Permission.READ_MEDIA_IMAGES)
        if(XXPermissions.isGranted(activity, permissions)) {
            showCamera(activity)
        } else {
            // Only CAMERA must be granted to open the scanner; a denied READ_MEDIA_IMAGES does not
            // stop it.
            XXPermissions.with(activity).permission(permissions).request { granted, _ -> if (Permission.CAMERA in granted) showCamera(activity) }
        }
    }

    private fun showCamera(activity: Activity) {
        // Passes 1 as the request code for the caller's result check, and limits detection to QR,
        // Data Matrix and Code 128.
        ScanUtil.startScan(
            activity,
            1,
            HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(
                    HmsScanBase.QRCODE_SCAN_TYPE,
                    HmsScanBase.DATAMATRIX_SCAN_TYPE,
                    HmsScanBase.CODE128_SCAN_TYPE
                )
                .setViewType(1)
                .create()
        )
    }

    fun parseResult(data: Intent): String {
        val hmsScan: HmsScan? = data.getParcelableExtra("SCAN_RESULT")
        // A missing extra returns an empty string.
        return hmsScan?.showResult ?: ""
    }
}
