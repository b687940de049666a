/*
 * Wraps one shared Gson instance for serialising and parsing. fromJsonType and fromJsonByType do
 * the same work and take a reflective Type for generic targets such as lists.
 */
package com.mm.common.util

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.Type

/** The app's one JSON helper, over Gson. */
object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    @JvmStatic
    fun <T> fromJsonType(json: String?, type: Type): T = gson.fromJson(json, type)

    @JvmStatic
    fun <T> fromJsonByType(json: String?, type: Type): T = gson.fromJson(json, type)

    /**
     * Fails if json is not an object or lacks the field, because get then returns null.
     */
    @JvmStatic
    fun getIntField(json: String?, name: String): Int = JsonParser.parseString(json).asJsonObject.get(name).asInt

    @JvmStatic
    fun intArrayToString(values: IntArray): String = gson.toJson(values)
}
