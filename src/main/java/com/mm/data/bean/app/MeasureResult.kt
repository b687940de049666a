/*
 * One reading tied to a device id, with max, min, heart rate and time.
 */
package com.mm.data.bean.app

data class MeasureResult(val deviceId: Long, val max: Int, val min: Int, val heartRate: Int, val time: Long)
