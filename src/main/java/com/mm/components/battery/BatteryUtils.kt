/*
 * Maps a nullable battery percentage to a battery icon drawable id, and null falls back to the
 * empty-battery icon.
 */
package com.mm.components.battery

import com.mm.components.R

object BatteryUtils {
    // 根据电量信息获取对应的电量icon资源id
    fun getBatteryResId(battery: Int?) = battery?.let {
        when {
            it == 100 -> R.drawable.ic_battery_100
            it in 81..99 -> R.drawable.ic_battery_80
            it in 61..80 -> R.drawable.ic_battery_60
            it in 20..60 -> R.drawable.ic_battery_40
            // Any value under 20, negatives included, gets the 20 icon, so only values above 100
            // reach the empty-icon branch.
            it < 20 -> R.drawable.ic_battery_20
            else -> R.drawable.ic_battery_0
        }
    } ?: R.drawable.ic_battery_0
}
