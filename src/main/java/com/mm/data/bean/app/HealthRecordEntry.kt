package com.mm.data.bean.app

/** A record as a JSON object: any fields, by name. */
class HealthRecordEntry : HashMap<String, Any?>()
