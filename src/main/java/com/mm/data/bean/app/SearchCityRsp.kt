/*
 * Holds a nullable page count and a nullable list of city records.
 */
package com.mm.data.bean.app

data class SearchCityRsp(
    val pages: Int?,
    val records: List<IpCityRsp>?
)
