package com.mm.network.base

import com.mm.network.config.Setting

import i.w
import i.z

import java.util.concurrent.TimeUnit

object BaseOkHttpClient {
    fun create(vararg interceptors: w): z {
        val builder = z.b_2()
        // Interceptors are added in the order they are passed.
        interceptors.forEach {
            builder.a(it)
        }
        // Timeouts in seconds from Setting: read 20, write 30, connect 5.
        return builder
                .C(Setting.READ_TIME_OUT, TimeUnit.SECONDS)
                .J(Setting.WRITE_TIME_OUT, TimeUnit.SECONDS)
                .i(Setting.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .d()
    }
}
