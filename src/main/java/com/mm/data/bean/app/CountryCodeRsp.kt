/*
 * Pairs a country with its area code; either one may be null.
 */
package com.mm.data.bean.app

data class CountryCodeRsp(
    val country: String?,
    val areaCode: String?,
)
