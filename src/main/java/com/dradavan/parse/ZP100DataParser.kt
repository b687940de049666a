/*
 * Parses ZP100 device frames into JSON strings through a single lazily created instance. Callers
 * first read the type with getDataType, then pass that value to parseData. parseData trims the
 * frame to its payload and hands it to either the blood-pressure result model or the realtime
 * model.
 */
package com.dradavan.parse

import com.mm.common.util.JsonUtils
import com.melsavia.blemidautumn.bluetooth.model.ZP100BpResult
import com.melsavia.blemidautumn.bluetooth.model.ZP100RealtimeData
import kotlin.LazyThreadSafetyMode

class ZP100DataParser private constructor() {
    companion object {
        @JvmStatic
        val instance: ZP100DataParser by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ZP100DataParser() }
    }

    //血压检测结果解析
    private fun parse0DRealtimeInfo(result: ByteArray): String {
        val realTimeInfo = ZP100BpResult()
        realTimeInfo.parse(result)
        return JsonUtils.toJson(realTimeInfo)
    }

    //实时数据解析
    private fun parseCBRealtimeInfo(result: ByteArray): String {
        val realTime = ZP100RealtimeData()
        realTime.parse(result);
        return JsonUtils.toJson(realTime)
    }


    fun getDataType(data: ByteArray): Int {
        return if (data.size < 5){
            -1
        }else{
            // Masking gives the unsigned value of byte 3 (0..255), so 0xCC reads as 204, not -52.
            return data[3].toInt() and 0xFF
        }
    }

    fun parseData(dataType: Int, data: ByteArray): String? {
        // Drops the four header bytes and the final byte: a 10-byte frame keeps indices 4..8. A
        // 5-byte frame yields an empty payload, and a shorter one throws.
        val changedData = data.copyOfRange(4, data.size - 1)
        when (dataType) {
            204 -> {
                //血压检测结果解析
                return parse0DRealtimeInfo(changedData)
            }

            203 -> {
                //实时数据解析
                return parseCBRealtimeInfo(changedData)
            }

            else -> {}
        }
        return null
    }

}
