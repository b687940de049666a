/*
 * Wraps the imgs string list; as a data class it gets equals, hashCode and copy.
 */
package com.mm.ble.pelmenex.dial

data class ConfigJsonBean constructor(val imgs :List<String>)
