/*
 * Groups the per-sport proportion details under one integer statistical type.
 */
package com.mm.data.bean.app

data class SportProportionBean(val statisticalType: Int, val list: MutableList<SportProportionDetailBean>)
