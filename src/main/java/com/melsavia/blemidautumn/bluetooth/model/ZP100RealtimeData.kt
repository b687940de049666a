/*
 * Splits a byte array into fixed 11-byte records, then replaces dataList with a new list of Data
 * objects on each parse call.
 */
package com.melsavia.blemidautumn.bluetooth.model

class ZP100RealtimeData {
    var dataList: ArrayList<Data>? = null

    // Each record is 11 bytes: big-endian pulse amplitude, signed light status, then four big-endian bp values
    fun parse(byteArray: ByteArray){
        val list = ArrayList<Data>()
        // Integer division drops a trailing partial record: 25 bytes yield two records and the
        // last 3 bytes are ignored. Input under 11 bytes gives an empty list, not null.
        for (i in 0 until byteArray.size / 11){
            val offset = i * 11
            val data = Data()
            // For example, bytes 0x01 and 0x2C combine to 256 + 44 = 300. Masking keeps a high
            // byte such as 0x80 from turning negative.
            data.pulseAmplitude = ((byteArray[0 + offset].toInt() and 0xff) shl 8) or (byteArray[1 + offset].toInt() and 0xff)
            // Left unmasked, so 0xFF reads as -1.
            data.lightStatus = byteArray[2 + offset].toInt()
            data.bp1 = ((byteArray[3 + offset].toInt() and 0xff) shl 8) or (byteArray[4 + offset].toInt() and 0xff)
            data.bp2 = ((byteArray[5 + offset].toInt() and 0xff) shl 8) or (byteArray[6 + offset].toInt() and 0xff)
            data.bp3 = ((byteArray[7 + offset].toInt() and 0xff) shl 8) or (byteArray[8 + offset].toInt() and 0xff)
            data.bp4 = ((byteArray[9 + offset].toInt() and 0xff) shl 8) or (byteArray[10 + offset].toInt() and 0xff)
            list.add(data)
        }
        dataList = list
    }

    class Data{
        var bp1 = 0
        var bp2 = 0
        var bp3 = 0
        var bp4 = 0
        var pulseAmplitude = 0
        var lightStatus = 0
    }
}
