/*
 * Groups suspend sport queries that forward to ServiceFactory.apiService. Ranged queries send
 * start, end and periodType strings as map entries. The detail query sends id and type as Int
 * values rather than strings. Record and record-total queries take no arguments.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory

class SportRepository {
    /*
     * 获取运动数据
     */
    suspend fun fetchSport(start: String, end: String, periodType: String) =
        ServiceFactory.apiService.fetchSport(
            mapOf(
                "start" to start,
                "end" to end,
                "periodType" to periodType
            )
        )

    /*
     * 获取运动详情
     */
    suspend fun fetchSportDetail(id: Int, type: Int) = ServiceFactory.apiService.fetchSportDetail(
        mapOf(
            "id" to id,
            "type" to type
        )
    )

    /*
     * 获取运动记录
     */
    suspend fun fetchSportRecord() = ServiceFactory.apiService.fetchSportRecord()

    /*
     * 获取运动记录统计
     */
    suspend fun fetchSportRecordTotal() = ServiceFactory.apiService.fetchSportRecordTotal()
}
