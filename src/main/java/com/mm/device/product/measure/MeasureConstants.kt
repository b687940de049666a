/*
 * Status byte values carried in blood pressure measurement commands and replies; their numbers do
 * not follow measurement order.
 */
package com.mm.device.product.measure

object MeasureConstants {
    //启动测量
    const val MEASURE_START: Byte = 0x01

    //正在测量
    const val MEASURE_IN_PROGRESS: Byte = 0x04

    //测量成功，已计算出测量结果
    const val MEASURE_SUCCESS: Byte = 0x03

    //测量完成，但数值异常
    const val MEASURE_FAILED_VALUE: Byte = 0x05

    //测量失败
    const val MEASURE_FAILED_EXCEPTION: Byte = 0x06
}
