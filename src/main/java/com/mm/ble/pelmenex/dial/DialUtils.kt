package com.mm.ble.pelmenex.dial

import java.io.File

/** The band's custom watch face (F1-PLUS, see DialDetailActivity). */
object DialUtils {
    /**
     * The face's pictures as the one payload that UpdateManager sends in chunks: each picture's
     * file bytes, in the order that config.json lists them.
     */
    @JvmStatic
    fun allPictureToProtoBytes(paths: List<String>): ByteArray =
        paths.fold(ByteArray(0)) { all, path -> all + File(path).readBytes() }
}
