package com.mm.data.bean

import com.mm.network.bean.KResponse

/** The server's envelope: code 200 is success, msg says why not, data is the answer. */
class BaseResponse<out T>(val code: Int = 0, val msg: String? = null, val data: T? = null) : KResponse<T> {
    override val kCode: Int get() = code
    override val kMessage: String? get() = msg
    override val kData: T? get() = data
    override val isSuccess: Boolean get() = code == 200
}
