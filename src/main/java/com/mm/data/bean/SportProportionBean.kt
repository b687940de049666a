/*
 * Groups per-sport-type proportion entries under one statistical type code.
 */
package com.mm.data.bean

data class SportProportionBean(
    val statisticalType: Int,
    /**
     * 每个跑步类型的数据
     */
    val list: List<SportProportionDetailBean>
)
