/*
 * Opens a local file in another app with a view intent, a content URI and a read grant.
 */
package com.mm.common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.ToastUtils
import java.io.File

object FileHelper {
    /** Offers the file to the apps that view its type (by extension), through the app's file provider. */
    fun openFileByPath(activity: Activity, filePath: String) {
        val file = File(filePath)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        // FileProvider throws IllegalArgumentException unless the file lies under a path that the
        // provider with authority <package>.fileprovider declares.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // With no app for the type, only the file's name is shown as a toast.
            ToastUtils.showShort(file.name)
        }
    }
}
