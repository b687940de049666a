/*
 * One weight type with a max–min range; selected is its only mutable field and starts false.
 */
package com.mm.data.bean.app

data class WeightTypeBean(
    val type: Int,
    val max: Float,
    val min: Float,
    var selected: Boolean = false
) {
    /**
     * Constant values (0 and 1) that the type field can be compared against.
     */
    companion object {
        const val weightAverage = 0
        const val weightFatPrecent = 1
    }
}
