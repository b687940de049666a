/*
 * Thin suspend wrappers over cmsApiService. Each one builds its request map, if it needs one, and
 * returns the service's BaseResponse unchanged, with no caching or error handling here.
 */
package com.mm.data.repository.cms

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.cms.GoodSeriesRsp
import com.mm.data.bean.cms.SnInfoRsp

class CmsGoodRepository {
    /**
     * 拉取商品系列信息
     */
    suspend fun fetchGoodSeries(): BaseResponse<List<GoodSeriesRsp>> {
        return ServiceFactory.cmsApiService.fetchGoodSeries()
    }

    suspend fun getSnInfo(goodsNo: String, mac: String): BaseResponse<SnInfoRsp> {
        val parameter = mapOf(
            "goodsNo" to goodsNo,
            "mac" to mac,
        )
        return ServiceFactory.cmsApiService.getSnInfo(parameter)
    }

    /**
     * The result field is always sent as the string "true", so this call cannot report any other
     * outcome for the given sn.
     */
    suspend fun uploadSnResult(sn: String): BaseResponse<String> {
        val parameter = mapOf(
            "sn" to sn,
            "result" to "true",
        )
        return ServiceFactory.cmsApiService.uploadSnResult(parameter)
    }
}
