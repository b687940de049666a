package com.mm.common.log

import android.content.Context
import c.f.a.c.i0
import java.io.File

object HpLog {

    // 日志默认配置
    init {
        // Runs once on first access of HpLog, so these defaults hold even if init is never called.
        i0.y().D(false)
        i0.y().T(true)
        i0.y().O(false)
    }


    fun init(debug: Boolean, tag: String, context: Context) {
        i0.y().P(debug)
        i0.y().F(debug)
        i0.y().N(debug)

        i0.y().M(tag)
        // The path given here is filesDir/logcat.
        i0.y().G(File(context.filesDir.absoluteFile, "logcat"))
        i0.y().S(7)
    }

    fun d(msg: String) {
        i0.l(msg)
    }

    fun i(msg: String) {
        i0.F(msg)
    }

    fun e(msg: String) {
        i0.o(msg)
    }
}
