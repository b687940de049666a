/*
 * City and country returned for an IP lookup; any field may be null.
 */
package com.mm.data.bean.app

data class IpCityRsp(val cityId: String?, val cityName: String?, val country: String?)
