package com.mm.data.bean.app

data class BloodPressureBean(
    val id: Long?,
    // 用户id
    val uid: Long?,
    // 最大血压
    val max: Int?,
    // 最小血压
    val min: Int?,
    // 血压等级
    val level: Int?,
    // 等级对应词语
    val levelName: String?,
    // 心率
    val heartRate: Int?,
    //开始时间
    val start: Long?,
    //结束时间
    val end: Long?,
    //来源
    val source: String?,
    val isManual: Boolean?
) {
    /**
     * Level codes are not a severity order: 2 is plain high, while 3 to 5 grade high pressure from
     * mild to severe.
     */
    companion object {
        /**
         * 血压分级 : 0低血压 1正常血压 2高血压 3轻度高血压 4中度高血压 5重度高血压
         */
        const val BLOOD_PRESSURE_LOW = 0
        const val BLOOD_PRESSURE_NORMAL = 1
        const val BLOOD_PRESSURE_HIGH = 2
        const val BLOOD_PRESSURE_MILD = 3
        const val BLOOD_PRESSURE_MEDIUM = 4
        const val BLOOD_PRESSURE_SERIOUS = 5
    }
}
