/*
 * Fills bpResult, sbp and dbp from the first three bytes of a packet, each read unsigned.
 */
package com.melsavia.blemidautumn.bluetooth.model

class ZP100BpResult {
    var bpResult: Int? = null
    var sbp: Int? = null
    var dbp: Int? = null

    /**
     * Arrays shorter than three bytes throw, and any bytes after the third are ignored.
     */
    fun parse(byteArray: ByteArray){
        bpResult = byteArray[0].toInt() and 0xff
        sbp = byteArray[1].toInt() and 0xff
        dbp = byteArray[2].toInt() and 0xff
    }
}
