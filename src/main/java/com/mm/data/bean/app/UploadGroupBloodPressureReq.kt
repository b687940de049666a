/*
 * Wraps a non-null list of MeasureResult items under the single field data.
 */
package com.mm.data.bean.app

data class UploadGroupBloodPressureReq(
    val data:List<MeasureResult>,
)
