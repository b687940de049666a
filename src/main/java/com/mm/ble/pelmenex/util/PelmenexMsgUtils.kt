/*
 * Maps a few known Android package names to short app labels; any other package yields an empty
 * string, never null.
 */
package com.mm.ble.pelmenex.util

object PelmenexMsgUtils {
    /**
     * 根据应用包名返回应用名称，未知包名返回空字符串
     */
    fun getPackageName(packageName: String): String {
        // Matching is exact and case-sensitive, so a differently spelled or suffixed package falls
        // to the empty branch.
        return when (packageName) {
            "com.android.mms" -> "SMS"
            "com.tencent.mobileqq" -> "QQ"
            "com.tencent.mm" -> "wechat"
            "com.facebook.katana" -> "Facebook"
            "com.twitter.android" -> "Twitter"
            "jp.naver.line.android" -> "Line"
            "com.whatsapp" -> "WhatsApp"
            else -> ""
        }
    }
}
