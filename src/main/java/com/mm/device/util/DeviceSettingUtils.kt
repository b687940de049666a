/*
 * Stores one DeviceSettingBean as JSON under MK_DEVICE_SETTING. The getter parses the JSON anew on
 * each access and returns null when nothing is stored. Changes made to a returned instance persist
 * only after they are passed to setDeviceSetting.
 */
package com.mm.device.util

import android.text.TextUtils
import com.mm.common.util.JsonUtils
import com.mm.ble.hengmic.watch.bean.DeviceSettingBean
import com.mm.common.mmkv.MmkvUtils

object DeviceSettingUtils {
    val deviceSetting: DeviceSettingBean?
        get() {
            var setting: DeviceSettingBean? = null
            val json = MmkvUtils.getString("MK_DEVICE_SETTING")
            if (!TextUtils.isEmpty(json)) {
                setting = JsonUtils.fromJson(json, DeviceSettingBean::class.java)
            }
            return setting
        }

    fun setDeviceSetting(deviceSetting: DeviceSettingBean) {
        val json = JsonUtils.toJson(deviceSetting)
        MmkvUtils.put("MK_DEVICE_SETTING", json)
    }
}
