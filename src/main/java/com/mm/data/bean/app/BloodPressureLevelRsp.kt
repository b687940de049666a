/*
 * Holds a nullable, mutable list of blood pressure level ranges.
 */
package com.mm.data.bean.app

data class BloodPressureLevelRsp(
    //血压分级列表
    val level: MutableList<BloodPressureLevelBean>?
)
