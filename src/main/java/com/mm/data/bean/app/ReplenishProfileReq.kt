/*
 * Mutable profile fields, each starting at zero or false until the caller assigns it.
 */
package com.mm.data.bean.app

class ReplenishProfileReq{
    var birth: Long = 0
    var gender: Int = 0
    var wrist: Double = 0.0
    var weight: Double = 0.0
    var height: Int = 0
    var hypertension: Boolean = false
}
