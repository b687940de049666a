/*
 * Holds one event-tracking record: a required key, a nullable value, four optional extras that
 * default to null, and ext5Value, which defaults to the current epoch milliseconds as text.
 */
package com.mm.data.bean.app

/**
 * Because the ext5Value default is evaluated at each construction, every object built without it
 * gets its own creation time.
 */
data class BuryEventTrackReq(

    /**
     * 事件名称
     */
    val key: String,

    /**
     * 事件值
     */
    val value: String?,

    /**
     * 额外参数1
     */
    val ext1Value: String? = null,

    /**
     * 额外参数2
     */
    val ext2Value: String? = null,

    /**
     * 额外参数3
     */
    val ext3Value: String? = null,

    /**
     * 额外参数4
     */
    val ext4Value: String? = null,

    /**
     * 事件时间
     */
    val ext5Value: String = System.currentTimeMillis().toString(),


    )
