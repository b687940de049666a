package com.mm.core.ext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 *  ************ ☆☆☆☆☆ **************
 *
 * 功能简述: MainThread下启动协程
 *
 * 示例:MainScope().launchUI {
 *                  .......
 *             }
 *
 *
 *  ************ ☆☆☆☆☆ **************
 */
fun CoroutineScope.launchUI(block: suspend CoroutineScope.() -> Unit, error: ((Throwable) -> Unit)? = null): Job = launch(Dispatchers.Main) {
    // Catches every Throwable except cancellation, so failures are printed and handed to error
    // instead of propagating to the scope.
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        e.printStackTrace()
        error?.invoke(e)
    }
}
