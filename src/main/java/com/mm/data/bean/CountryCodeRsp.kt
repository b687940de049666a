/*
 * Pairs a country name with its area code.
 */
package com.mm.data.bean

data class CountryCodeRsp(
    val country: String,            //国家
    val areaCode: String,           //区号
)
