package com.mm.common.util

import java.util.Calendar
import java.util.Date

/** Age in whole years on today's date (DeviceInitUntils sends it to the watch with the profile). */
object AgeUtils {
    @JvmStatic
    fun getAge(birth: Date): Int {
        val now = Calendar.getInstance()
        val born = Calendar.getInstance().apply { time = birth }
        var age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) ||
            (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) &&
                now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))
        ) age--
        return age.coerceAtLeast(0)
    }
}
