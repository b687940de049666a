/*
 * Describes an app as a nullable package name and display name, with an icon that defaults to
 * null.
 */
package com.mm.data.bean.app

data class PushMsgAppRsp(
    val pkg: String?,
    val appName: String?,
    val icon: String? = null,
) {
    /**
     * Fixed package-name strings for SMS messaging apps on several Android builds, each available
     * as a compile-time constant.
     */
    companion object {
        const val PKG_SMS_COMMON = "com.android.mms"
        const val PKG_SMS_SAMSUNG = "com.samsung.android.messaging"
        const val PKG_SMS_GOOGLE = "com.google.android.apps.messaging"
        const val PKG_SMS_VIVO = "com.android.mms.service"
    }
}
