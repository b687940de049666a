/*
 * Carries an app update response with version number, name, notes, download URL and md5, all
 * nullable.
 */
package com.mm.data.bean.app

data class AppUpdateRsp(
        val appVersion: Int?,// 版本
        val versionName: String?,// 版本名称
        val desc: String?,// 版本说明
        val downloadUrl: String?,// 下载地址
        val md5: String?
)
