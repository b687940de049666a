/*
 * Maps an Android package name to a numeric app code, with 0 for any package not listed.
 */
package com.mm.ble.hengmic.watch.util

object PackageMatchUtils {
    fun getPackageCode(packageName: String): Int {
        // Matching compares the whole string exactly, so a variant package name or different
        // letter case falls to else and yields 0.
        return when (packageName) {
            "com.android.mms" -> 1//短信
            "com.android.contacts" -> 2//电话
            "com.tencent.mm" -> 3//微信
            "com.tencent.mobileqq" -> 4//qq
            "com.alibaba.android.rimet" -> 5//钉钉
            "com.facebook.katana" -> 0x24//facebook: 36
            "com.twitter.android" -> 0x25//twitter: 37
            "com.whatsapp" -> 0x26//whatsapp: 38
            "jp.naver.line.android" -> 0x22//line: 34
            "com.instagram.android" -> 0x21//instagram: 33
            "com.viber.voip" -> 0x23//viber: 35
            else -> 0
        }
    }
}
