/*
 * Describes one goods entry by name, thumbnail, series and goods number, with three series string
 * constants.
 */
package com.mm.data.bean.cms

data class GoodSeriesRsp(
    val name: String,
    val thumbnail: String,
    val series: String,
    val goodsNo: String
) {
    companion object {
        const val TYPE_F1 = "F1"
        const val TYPE_Q_PLUS = "Q-PLUS"
        const val TYPE_Q_SMART = "Q-SMART"
    }
}
