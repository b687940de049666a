/*
 * Common shape of a server response. Its helpers send the response to a success callback or an
 * error callback, depending on isSuccess.
 */
package com.mm.network.bean

interface KResponse<out T> {
    val kCode: Int
    val kMessage: String?
    val kData: T?
    val isSuccess: Boolean

    /**
     * Passes the whole response on success, while execute passes only kData. A null callback means
     * that outcome does nothing.
     */
    fun executeRsp(
        successResponse: ((KResponse<T>) -> Unit)?,
        error: ((msg: String) -> Unit)? = null
    ) {
        if (isSuccess) {
            successResponse?.invoke(this)
        } else {
            // The error text is code and message joined by '#', for example 404#Not Found. A null
            // message appears as the text null.
            val msg = "$kCode#$kMessage"
            error?.invoke(msg)
        }
    }

    fun execute(
        success: ((data: T?) -> Unit)?,
        error: ((msg: String) -> Unit)? = null
    ) {
        if (isSuccess) {
            success?.invoke(kData)
        } else {
            val msg = "$kCode#$kMessage"
            error?.invoke(msg)
        }
    }
}
