/*
 * Immutable update description: an Int version, a version name, description text, a download URL
 * string and an md5 string.
 */
package com.mm.data.bean

data class AppUpdateRsp(val appVersion: Int, val versionName: String, val desc: String, val downloadUrl: String, val md5: String)
