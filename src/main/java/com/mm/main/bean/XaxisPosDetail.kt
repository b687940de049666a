/*
 * Holds a date with the average pressure and pulse, all stored as strings.
 */
package com.mm.main.bean

data class XaxisPosDetail(val date:String, val avgPressure: String, val avgPluse: String)
