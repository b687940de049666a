/*
 * Wraps the common service calls. Server time and banners pass straight through, while uploadFile
 * first turns a local path into a multipart form part.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.ImageBannerRsp

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File

class CommonRepository {
    suspend fun fetchServerTime(): BaseResponse<Long> {
        return ServiceFactory.apiService.fetchServerTime()
    }

    suspend fun uploadFile(filePath: String): BaseResponse<String> {
        val file = File(filePath)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // Builds a form with one part named file, using the file's own name as filename. Only the
        // list of parts goes to the service, and nothing here checks that the path exists.
        val parts = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, requestFile)
            .build().parts()
        return ServiceFactory.apiService.uploadFile(parts)
    }

    suspend fun fetchBanner(): BaseResponse<List<ImageBannerRsp>> {
        return ServiceFactory.apiService.fetchBanner()
    }
}
