/*
 * Routes logging through utilcode LogUtils, with fixed format switches set when the object is
 * first used and per-run switches set by init; d, i and e log by whatever switches are current.
 */
package com.mm.common.log

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import java.io.File

object HpLog {

    // 日志默认配置
    init {
        LogUtils.getConfig().setBorderSwitch(false)
        LogUtils.getConfig().setSingleTagSwitch(true)
        LogUtils.getConfig().setLogHeadSwitch(false)
    }


    fun init(debug: Boolean, tag: String, context: Context) {
        // One debug flag turns logging, console output and file output on or off together.
        LogUtils.getConfig().setLogSwitch(debug)
        LogUtils.getConfig().setConsoleSwitch(debug)
        LogUtils.getConfig().setLog2FileSwitch(debug)

        LogUtils.getConfig().setGlobalTag(tag)
        // Log files go to a logcat folder in the app's private files directory and are kept for
        // seven days.
        LogUtils.getConfig().setDir(File(context.filesDir.absoluteFile, "logcat"))
        LogUtils.getConfig().setSaveDays(7)
    }

    fun d(msg: String) {
        LogUtils.d(msg)
    }

    fun i(msg: String) {
        LogUtils.i(msg)
    }

    fun e(msg: String) {
        LogUtils.e(msg)
    }
}
