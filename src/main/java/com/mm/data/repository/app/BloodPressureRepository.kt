/*
 * Passes the blood pressure calls through to the shared API service and returns each server
 * BaseResponse unchanged. Most methods pack their arguments into a map of named fields.
 * uploadGroupBloodPressure instead forwards a typed request object. The class keeps no state
 * between calls and does not check or convert the values it receives beyond turning them into map
 * entries. Callers must therefore supply strings in the format the server expects. Any exception
 * thrown by the service call reaches the caller directly.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.AnalyzeBloodPressureRsp
import com.mm.data.bean.app.BloodPressureBean
import com.mm.data.bean.app.BloodPressureLevelRsp
import com.mm.data.bean.app.BloodPressureRsp
import com.mm.data.bean.app.GroupBloodPressureUploadRsp
import com.mm.data.bean.app.HealthRecordRsp
import com.mm.data.bean.app.UploadGroupBloodPressureReq

/**
 * 血压接口
 */
class BloodPressureRepository {
    /**
     * Sends start, end and periodType as given, under keys of the same names. The same three-key
     * query shape is used by the heart, HRV, oxygen and pressure repositories.
     */
    suspend fun fetchBloodPressure(
        start: String, end: String, periodType: String
    ): BaseResponse<BloodPressureRsp> {
        return ServiceFactory.getApiService().fetchBloodPressure(
            mapOf(
                "start" to start, "end" to end, "periodType" to periodType
            )
        )
    }

    /**
     * Creates a record with a caller-supplied date. uploadBloodPressure, by contrast, takes no
     * date and stamps the time itself.
     */
    suspend fun addBloodPressure(
        max: String, min: String, heartRate: String, date: String
    ): BaseResponse<BloodPressureBean> {
        return ServiceFactory.getApiService().addBloodPressure(
            mapOf(
                "max" to max,
                "min" to min,
                "heartRate" to heartRate,
                "date" to date,
            )
        )
    }

    /**
     * Sends the same three values as addBloodPressure but no date, and returns the server's
     * assessment of that one reading.
     */
    suspend fun analyzeBloodPressure(
        max: String, min: String, heartRate: String
    ): BaseResponse<AnalyzeBloodPressureRsp> {
        return ServiceFactory.getApiService().analyzeBloodPressure(
            mapOf(
                "max" to max,
                "min" to min,
                "heartRate" to heartRate,
            )
        )
    }

    /**
     * The ids list is sent as a single value under "ids", so this map holds a list rather than a
     * string. An empty list or null entries are passed on as they are.
     */
    suspend fun deleteBloodPressureRecord(ids: List<Long?>): BaseResponse<Boolean> {
        return ServiceFactory.getApiService().deleteBloodPressureRecord(
            mutableMapOf(
                "ids" to ids
            )
        )
    }

    /**
     * correct is a string flag sent together with the max and min values it refers to. The reply
     * is a plain server string.
     */
    suspend fun feedbackBloodPressureResult(
        correct: String, max: String, min: String
    ): BaseResponse<String> {
        return ServiceFactory.getApiService().feedbackBloodPressureResult(
            mutableMapOf(
                "correct" to correct,
                "max" to max,
                "min" to min
            )
        )
    }

    /**
     * Takes no arguments, so the level data comes entirely from the server.
     */
    suspend fun fetchBloodPressureLevel(): BaseResponse<BloodPressureLevelRsp> {
        return ServiceFactory.getApiService().fetchBloodPressureLevel()
    }

    /**
     * level selects the records to return. The reply uses the shared HealthRecordRsp type.
     */
    suspend fun fetchBloodPressureRecord(level: String): BaseResponse<HealthRecordRsp> {
        return ServiceFactory.getApiService().fetchBloodPressureRecord(mapOf("level" to level))
    }

    /**
     * Takes the same fields as addBloodPressure plus the id of the record to change. All of them,
     * id included, are sent as strings.
     */
    suspend fun updateBloodPressure(
        id: String, max: String, min: String, heartRate: String, date: String
    ): BaseResponse<BloodPressureBean> {
        return ServiceFactory.getApiService().updateBloodPressure(
            mapOf(
                "id" to id,
                "max" to max,
                "min" to min,
                "heartRate" to heartRate,
                "date" to date
            )
        )
    }

    /**
     * "time" is the local clock in epoch milliseconds, read when this method runs. A reading
     * uploaded late therefore carries the upload time, not the time it was measured.
     */
    suspend fun uploadBloodPressure(
        deviceId: String, max: String, min: String, heartRate: String
    ): BaseResponse<Boolean> {
        return ServiceFactory.getApiService().uploadBloodPressure(
            mapOf(
                "deviceId" to deviceId,
                "max" to max,
                "min" to min,
                "heartRate" to heartRate,
                "time" to System.currentTimeMillis().toString()
            )
        )
    }

    /**
     * Forwards the request object unchanged. It is the only method in this class that does not
     * build a field map.
     */
    suspend fun uploadGroupBloodPressure(
        bean: UploadGroupBloodPressureReq
    ): BaseResponse<GroupBloodPressureUploadRsp> {
        return ServiceFactory.getApiService().uploadGroupBloodPressure(bean)
    }
}
