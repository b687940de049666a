/*
 * Wraps the blood pressure endpoints. Each method builds a map from its arguments, forwards it to
 * ServiceFactory.apiService and returns the BaseResponse unchanged. Readings such as max, min and
 * heartRate stay strings, so no numeric parsing or range check happens here, and the class keeps
 * no state.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.AnalyzeBloodPressureRsp
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.BloodPressureLevelRsp
import com.mm.data.bean.BloodPressureRsp
import com.mm.data.bean.HealthRecordRsp

class BloodPressureRepository {

    suspend fun fetchBloodPressure(start: String, end: String, periodType: String): BaseResponse<BloodPressureRsp> {
        // start, end and periodType are passed as given. Their format, and whether start precedes
        // end, are not checked here.
        val fields = mapOf("start" to start, "end" to end, "periodType" to periodType)
        return ServiceFactory.apiService.fetchBloodPressure(fields)
    }

    suspend fun fetchBloodPressureRecord(level: String): BaseResponse<HealthRecordRsp> {
        val fields = mapOf("level" to level)
        return ServiceFactory.apiService.fetchBloodPressureRecord(fields)
    }

    suspend fun fetchBloodPressureLevel(): BaseResponse<BloodPressureLevelRsp> {
        return ServiceFactory.apiService.fetchBloodPressureLevel()
    }

    suspend fun deleteBloodPressureRecord(ids: MutableList<Long>): BaseResponse<Boolean> {
        // Unlike the other maps, this one holds the id list itself rather than a string, and an
        // empty list is still sent.
        val fields = mutableMapOf("ids" to ids)
        return ServiceFactory.apiService.deleteBloodPressureRecord(fields)
    }

    suspend fun analyzeBloodPressure(max: String, min: String, heartRate: String)
            : BaseResponse<AnalyzeBloodPressureRsp> {
        // The analysis sends the same three values as a reading, but without a date.
        val fields = mapOf("max" to max, "min" to min, "heartRate" to heartRate)
        return ServiceFactory.apiService.analyzeBloodPressure(fields)
    }

    suspend fun addBloodPressure(max: String, min: String, heartRate: String, date: String)
            : BaseResponse<String> {
        val fields = mapOf("max" to max, "min" to min, "heartRate" to heartRate, "date" to date)
        return ServiceFactory.apiService.addBloodPressure(fields)
    }

    suspend fun updateBloodPressure(id: String, max: String, min: String, heartRate: String, date: String)
            : BaseResponse<String> {
        // Same keys as addBloodPressure, plus the id key.
        val fields = mapOf("id" to id, "max" to max, "min" to min, "heartRate" to heartRate, "date" to date)
        return ServiceFactory.apiService.updateBloodPressure(fields)
    }
}
