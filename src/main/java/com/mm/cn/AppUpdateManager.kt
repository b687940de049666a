/*
 * Starts an APK download through AppUpdater, passing the given MD5 and saving the file under the
 * last path segment of the URL.
 */
package com.mm.cn

import android.content.Context
import com.king.app.updater.AppUpdater

/**
 * 版本更新管理类
 */
object AppUpdateManager {


    fun downloadApk(context: Context, md5: String, downloadUrl: String) {
        // For "a/b/app.apk" this gives "app.apk"; with no '/', lastIndexOf is -1 and the whole URL
        // becomes the name.
        val lastIndexOf = downloadUrl.lastIndexOf('/')
        val fileName = downloadUrl.subSequence(lastIndexOf + 1, downloadUrl.length).toString()
        AppUpdater.Builder()
            .setUrl(downloadUrl)
            .setApkMD5(md5)
            .setFilename(fileName)
            .build(context).start()
    }

}
