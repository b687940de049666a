package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.ImageBannerRsp
import i.c0
import i.x
import i.y
import java.io.File

/**
 * 通用接口
 *
 */
class CommonRepository {
    /**
     * type is sent as its decimal string, so 2 becomes "2".
     */
    suspend fun fetchBanner(type: Int): BaseResponse<List<ImageBannerRsp>> {
        return ServiceFactory.getApiService().fetchBanner(mapOf("type" to type.toString()))
    }

    suspend fun fetchServerTime(): BaseResponse<Long> {
        return ServiceFactory.getApiService().fetchServerTime()
    }

    /**
     * The path is wrapped without checking that the file exists or is readable.
     */
    suspend fun uploadFile(filePath: String): BaseResponse<String> {
        val file = File(filePath)
        val fileBody = c0.create(x.d("multipart/form-data"), file)

        val body = y.a_2().g(y.e).b("file", file.name, fileBody).f()
        return ServiceFactory.getApiService().uploadFile(body.d())
    }
}
