/*
 * Stores and reads simple values in the default MMKV instance, so init, which calls
 * MMKV.initialize and returns MMKV's root directory, has to run before put or any getter. put
 * picks the typed setter from the runtime type of the value.
 */
package com.mm.common.mmkv

import android.content.Context
import com.tencent.mmkv.MMKV

object MmkvUtils {

    fun init(context: Context): String {
        return MMKV.initialize(context)
    }

    fun put(key: String, value: Any?) {
        // A null value writes nothing, so any entry already stored under the key keeps its old
        // value.
        if (value == null) return
        val mmkv = MMKV.defaultMMKV()
        // Types other than String, Boolean and Long go to the Int branch, where a Float or Double
        // throws ClassCastException on the cast.
        when (value) {
            is String -> mmkv?.putString(key, value)
            is Boolean -> mmkv?.putBoolean(key, value)
            is Long -> mmkv?.putLong(key, value.toLong())
            else -> mmkv?.putInt(key, value as Int)
        }
    }

    fun getInt(key: String): Int {
        // Getters fall back to 0, 0L, false or an empty string when MMKV.defaultMMKV() returns null.
        return MMKV.defaultMMKV()?.decodeInt(key) ?: 0
    }

    fun getLong(key: String): Long {
        return MMKV.defaultMMKV()?.decodeLong(key) ?: 0L
    }

    fun getBoolean(key: String): Boolean {
        return MMKV.defaultMMKV()?.decodeBool(key) ?: false
    }

    fun getString(key: String): String {
        return MMKV.defaultMMKV()?.decodeString(key) ?: ""
    }
}
