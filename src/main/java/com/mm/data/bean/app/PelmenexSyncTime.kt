/*
 * Pairs a sequence number with a count of seconds; either may be null.
 */
package com.mm.data.bean.app

data class PelmenexSyncTime(val seq: Int?, val second: Int?)
