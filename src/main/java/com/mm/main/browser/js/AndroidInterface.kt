/*
 * Acts as the JavaScript bridge for the browser screen, so web pages can request the login token,
 * download and open files, close the page, start a scan and save a family QR card to the album.
 * Every bridge method only posts its work to mDeliver, and the work then runs on the main thread
 * against mActivity and its WebView. Downloads go into the activity's external cache directory,
 * and both the cached-file path and the finished-download path end in openFile.
 */
package com.mm.main.browser.js

import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.ViewUtils
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.DownloadTask
import com.download.library.Extra
import com.mm.common.log.HpLog
import com.mm.common.mmkv.MmkvUtils
import com.mm.common.util.FileHelper
import com.mm.common.util.QrCodeUtils
import com.mm.common.util.ZoomUtils
import com.mm.components.scan.ScanManager
import com.mm.config.AppConfig
import com.mm.config.AppConstants
import com.mm.main.R
import com.mm.main.browser.BrowserActivity

import java.io.File

class AndroidInterface(activity: BrowserActivity) {

    private val mDeliver = Handler(Looper.getMainLooper())
    internal val mActivity = activity

    @JavascriptInterface
    fun invokeFun(method: String, args: String) {

    }

    @JavascriptInterface
    fun getToken() {
        mDeliver.post {
            // The token is pushed back to the page only when the page's scheme, host and port all
            // match AppConfig.sWebBaseUrl, so a page from any other origin gets no reply.
            val page = Uri.parse(mActivity.mByWebView.webView.url ?: "")
            val web = Uri.parse(AppConfig.sWebBaseUrl)
            if (page.scheme != web.scheme || page.host != web.host || page.port != web.port) return@post
            val token = MmkvUtils.getString("MK_TOKEN")
            // The token is returned by calling the page's initToken JavaScript function, not as a
            // return value of this method.
            mActivity.mByWebView.loadJsHolder.quickCallJs("initToken", token)
        }
    }

    @JavascriptInterface
    fun download(url: String) {
        mDeliver.post {
            val fileName = url.substring(url.lastIndexOf('/') + 1, url.length)
            val cacheDir = mActivity.externalCacheDir
            val file =
                File(cacheDir, fileName)
            // A name such as "../x" resolves outside the cache directory and is rejected here
            // before any file is created.
            if (!isInsideDir(cacheDir, file)) {
                HpLog.i("文件名无效: $fileName")
                return@post
            }
            // An earlier download with the same name is reused and opened straight away, with no
            // network request.
            if (file.exists()) {
                HpLog.i("文件已存在 不去下载 直接打开")
                openFile(file.absolutePath)
                return@post
            }
            DownloadImpl.getInstance(mActivity).url(url)
                .target(file)
                .setUniquePath(true)
                .setForceDownload(true)
                .setOpenBreakPointDownload(true)
                .enqueue(object : DownloadListenerAdapter() {
                    override fun onResult(
                        throwable: Throwable?, path: Uri?, url: String?, extra: Extra?
                    ): Boolean {
                        // 1005: download finished
                        mActivity.hideLoading()
                        // extra is cast to DownloadTask to read its status, and the file is opened
                        // only when that status is reached and a path is present; otherwise the
                        // failure is only logged.
                        if ((extra as DownloadTask).status == 1005 && path?.path != null) {
                            HpLog.i("文件下载完成: $path")
                            val newPath = UriUtils.uri2File(path).absolutePath
                            openFile(newPath)
                        } else {
                            HpLog.i("文件下载失败: $url ${throwable?.message}")
                        }
                        return super.onResult(throwable, path, url, extra)
                    }

                    override fun onStart(
                        url: String?, userAgent: String?, contentDisposition: String?,
                        mimetype: String?, contentLength: Long, extra: Extra?
                    ) {
                        super.onStart(
                            url,
                            userAgent,
                            contentDisposition,
                            mimetype,
                            contentLength,
                            extra
                        )
                        // The loading indicator shown here is hidden again at the start of
                        // onResult, whatever the result.
                        mActivity.showLoading()
                    }

                })
        }
    }

    @JavascriptInterface
    fun finish() {
        mDeliver.post {
            mActivity.onBackPressed()
        }
    }

    @JavascriptInterface
    fun scan() {
        mDeliver.post {
            ScanManager.getInstance().startScan(mActivity)
        }
    }

    @JavascriptInterface
    fun saveImg(url: String) {
        mDeliver.post {
            // The card is inflated without being attached to the screen, filled with the nickname
            // and a QR code of url, and then drawn into a bitmap.
            val familyCardView = ViewUtils.layoutId2View(R.layout.layout_my_family_card)
            val tvFamilyName = familyCardView.findViewById<TextView>(R.id.card_tv_family_name)
            tvFamilyName.text =
                String.format(mActivity.getString(R.string.str_card_family_name), AppConstants.sNickName)
            val qrCodeImg = familyCardView.findViewById<ImageView>(R.id.card_iv_family_qrcode)
            val familyQRCode = QrCodeUtils.createQrCode(url, 400)
            qrCodeImg.setImageBitmap(familyQRCode)
            //生成图片
            val bitmap = ConvertUtils.view2Bitmap(familyCardView)
            val newBitmap = ZoomUtils.zoomImg(bitmap, 1080, 1280)
            val uri = ImageUtils.save2Album(newBitmap, Bitmap.CompressFormat.JPEG)
            // save2Album returns null on failure, and that null picks the failure toast.
            if (uri != null) {
                mActivity.showToast(R.string.str_common_save_success)
            } else {
                mActivity.showToast(R.string.str_common_save_failed)
            }
        }
    }

    /**
     * Both paths are canonicalized, so ".." and links are resolved before the prefix check. For
     * dir "/c", the file "/c/a" passes and "/c/../x" (which is "/x") fails. Adding the separator
     * also rejects a sibling such as "/cd/a", and a file equal to the directory itself is rejected
     * too.
     */
    private fun isInsideDir(dir: File?, file: File): Boolean {
        val basePath = (dir ?: File("")).canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
    }

    internal fun openFile(filePath: String) {
        HpLog.i("待打开的文件地址: $filePath")
        FileHelper.openFileByPath(mActivity, filePath)
    }
}
