package com.mm.config

/**
 * App-wide state that screens share while the app runs (not persisted): the current user's nick name,
 * the default device as JSON, and per-MAC facts about the user's devices.
 */
object AppConstants {
    var sNickName: String = ""
    var mDefaultDevice: String? = null
    val DEVICE_MAP = HashMap<String, Long>()
    val DEVICE_MAC_DEVICE_ID = HashMap<String, Long>()
    val DEVICE_MAC_NAME = HashMap<String, String>()
    val DEVICE_MAC_LOGO = HashMap<String, String>()
    val DEVICE_LOGO_MAP = HashMap<String, String>()
    val DEVICE_MAC_TYPE = HashMap<String, String>()
    val DEVICE_MAC_TIME = HashMap<String, Long>()
}
