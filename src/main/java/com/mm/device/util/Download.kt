package com.mm.device.util

import android.content.Context
import android.net.Uri
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import java.io.File
import java.io.IOException

/**
 * Downloads [url] (the callers call it on the URL string itself) into the cache folder
 * "download", named after the URL's last segment; the callbacks run on the main thread:
 * [done] with the file's path, [progress] with bytes so far and in all, [failed] with the cause.
 */
fun String.download(context: Context, url: String, done: (String) -> Unit,
                    progress: (Long, Long) -> Unit, failed: (Throwable) -> Unit) {
    val name = Uri.parse(url).lastPathSegment ?: "download"
    DownloadImpl.getInstance(context).url(url)
        .target(File(File(context.cacheDir, "download"), name))
        .setForceDownload(true)
        .enqueue(object : DownloadListenerAdapter() {
            override fun onProgress(url: String?, downloaded: Long, length: Long, usedTime: Long) {
                progress(downloaded, length)
            }

            override fun onResult(throwable: Throwable?, path: Uri?, url: String?, extra: Extra?): Boolean {
                val file = path?.path
                if (throwable == null && file != null) done(file) else failed(throwable ?: IOException("no file for $url"))
                return super.onResult(throwable, path, url, extra)
            }
        })
}
