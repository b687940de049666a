/*
 * Holds the blood pressure rating levels, each with a name and string max and min bounds.
 */
package com.mm.data.bean

data class BloodPressureLevelRsp(
    val level: MutableList<BloodPressureLevelBean>
)
