/*
 * Supplies default screen feedback: the loading and empty-view hooks do nothing, and errors and
 * toasts become short toasts on the application context in AppConfig.INS, which must already be
 * set. handleFailure only logs, and ThreadUtilsHolder holds the one main-looper Handler that every
 * toast posts to.
 */
package com.mm.core.mvvm

import android.widget.Toast
import androidx.annotation.StringRes
import com.mm.common.log.HpLog
import com.mm.config.AppConfig

/** What every screen shows: loading, errors, toasts. Toasts always run on the main thread. */
interface IMvmView {
    fun showLoading() {}
    fun hideLoading() {}
    fun showError(msg: String) = showToast(msg)
    fun showEmptyView() {}
    fun realToast(resId: Int) = realToast(AppConfig.INS.getString(resId))
    fun showToast(@StringRes resId: Int) = realToast(resId)
    fun realToast(msg: String) {
        ThreadUtilsHolder.main.post { Toast.makeText(AppConfig.INS, msg, Toast.LENGTH_SHORT).show() }
    }
    fun showToast(msg: String) = realToast(msg)
    fun handleFailure(msg: String) = HpLog.e(msg)
}

internal object ThreadUtilsHolder {
    val main = android.os.Handler(android.os.Looper.getMainLooper())
}
