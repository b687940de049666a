/*
 * Keeps two JSON maps in MMKV. Per-app push switches are stored under MK_DEVICE_PUSH_APP with keys
 * of the form "mac#pkg", and per-device push switches under MK_DEVICE_PUSH_ENABLE with the mac as
 * key. Every call reads and parses the whole map, and every setter writes the full map back as
 * JSON. A missing key reads as false. If parsing throws, an empty map is used instead, so the next
 * setter replaces whatever was stored before.
 */
package com.mm.device.util

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.mm.common.mmkv.MmkvUtils

object DevicePushUtils {


    private fun getDevicePushApp(): MutableMap<String, Boolean> {
        val json = MmkvUtils.getString("MK_DEVICE_PUSH_APP")
        var map: MutableMap<String, Boolean>
        try {
            map = GsonUtils.fromJson(json, object : TypeToken<Map<String, Boolean>>() {}.type)
        } catch (e: Exception) {
            map = mutableMapOf()
        }
        return map
    }

    fun checkDeviceAppEnable(mac: String, pkg: String): Boolean {
        val map = getDevicePushApp()
        // Example: mac "M1" and pkg "p" look up the key "M1#p".
        return map["$mac#$pkg"] ?: false
    }

    fun setDevicePushApp(mac: String, pkg: String, enable: Boolean) {
        val map = getDevicePushApp()
        map["$mac#$pkg"] = enable
        val json = GsonUtils.toJson(map)
        MmkvUtils.put("MK_DEVICE_PUSH_APP", json)
    }

    /**
     * Removes every key that contains mac anywhere, not only as the prefix before '#'. The
     * iterator's remove deletes entries safely during the loop.
     */
    fun clearPushApp(mac: String) {
        val map = getDevicePushApp()
        val iterator = map.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val str = entry.key
            if (str.contains(mac)) {
                iterator.remove()
            }
        }
        val json = GsonUtils.toJson(map)
        MmkvUtils.put("MK_DEVICE_PUSH_APP", json)
    }

    fun getDevicePushEnable(mac: String): Boolean {
        val json = MmkvUtils.getString("MK_DEVICE_PUSH_ENABLE")
        val map: MutableMap<String, Boolean>
        map = try {
            GsonUtils.fromJson(json, object : TypeToken<Map<String, Boolean>>() {}.type)
        } catch (e: Exception) {
            mutableMapOf()
        }
        return map[mac] ?: false
    }

    fun setDevicePushEnable(mac: String?, enable: Boolean) {
        val json = MmkvUtils.getString("MK_DEVICE_PUSH_ENABLE")
        val map: MutableMap<String, Boolean>
        map = try {
            GsonUtils.fromJson(json, object : TypeToken<Map<String, Boolean>>() {}.type)
        } catch (e: Exception) {
            mutableMapOf()
        }
        // A null mac leaves the map unchanged, but the map is still written back.
        if (mac != null) {
            map[mac] = enable
        }
        val newJson = GsonUtils.toJson(map)
        MmkvUtils.put("MK_DEVICE_PUSH_ENABLE", newJson)
    }
}
