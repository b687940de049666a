/*
 * Adds activity setup hooks; initArgs accepts any extras by default.
 */
package com.mm.core.base

import android.os.Bundle

interface IActivity : IView {

    fun initArgs(extras: Bundle?): Boolean {
        return true
    }

    fun initWidows() {
    }
}
