package com.mm.network.config

/**
 * All values are in seconds, as BaseOkHttpClient passes TimeUnit.SECONDS.
 */
object Setting {
    /**
     * 读取超时 单位:s
     */
    const val READ_TIME_OUT = 20L

    /**
     * 写入超时 单位:s
     */
    const val WRITE_TIME_OUT = 30L

    /**
     * 连接超时 单位:s
     */
    const val CONNECT_TIME_OUT = 5L
}
