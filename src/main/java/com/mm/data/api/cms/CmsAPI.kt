/*
 * Holds the server host and the relative endpoint paths, grouped by area, that the Cms service
 * annotations use to build requests.
 */
package com.mm.data.api.cms

object CmsAPI {
    const val BASE_URL = "http://203.0.113.10:8090"

    object Good {
        const val API_GOOD_SERIES = "/goods/series"
        const val API_GET_SN = "/sn/getOne"
        const val API_UPLOAD_SN_RESULT = "/sn/result"
    }
    object Auth {
        const val API_LOGIN = "/test/login"
    }
}
