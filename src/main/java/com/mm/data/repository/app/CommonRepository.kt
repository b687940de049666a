/*
 * Holds shared calls: a banner lookup by type, the server time, and file upload. For upload, a
 * local path is wrapped as a one-part multipart form and its parts are handed to the API service.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.ImageBannerRsp
import okhttp3.RequestBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import java.io.File

/**
 * 通用接口
 *
 */
class CommonRepository {
    /**
     * type is sent as decimal text, so 3 becomes "3".
     */
    suspend fun fetchBanner(type: Int): BaseResponse<List<ImageBannerRsp>> {
        return ServiceFactory.getApiService().fetchBanner(mapOf("type" to type.toString()))
    }

    suspend fun fetchServerTime(): BaseResponse<Long> {
        return ServiceFactory.getApiService().fetchServerTime()
    }

    /**
     * Given "/tmp/a.png", the form gets one part named "file" with filename "a.png". OkHttp reads
     * the file only when the request body is written, so a missing path fails then, not here.
     */
    suspend fun uploadFile(filePath: String): BaseResponse<String> {
        val file = File(filePath)
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)

        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", file.name, fileBody).build()
        return ServiceFactory.getApiService().uploadFile(body.parts())
    }
}
