/*
 * Retries a request answered with HTTP 401 once, resending it with the MK_TOKEN header replaced by
 * the value from getNewToken; other responses pass through untouched.
 */
package com.mm.wears.intercept

import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {
    /**
     * The retry's response is returned as-is even if it is again 401, so at most one retry happens
     * per request.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // 获取当前请求和响应
        val response = chain.proceed(chain.request())

        // 检查响应是否失败，特别是因为token过期（通常为401 Unauthorized）
        if (isTokenExpired(response)) {
            // 获取新的token
            val newToken = getNewToken()
            // 重新构建请求，使用新的token
            val newRequest = chain.request().newBuilder()
                .header("MK_TOKEN", newToken) // 替换token头
                .build()
            // 重新发送前关闭原响应
            response.close()
            // 重新发送请求
            return chain.proceed(newRequest)
        }

        // 返回原响应，不做处理
        return response
    }

    // 判断token是否过期
    private fun isTokenExpired(response: Response): Boolean {
        // Only status 401 counts as expired; 403 and other errors are returned unchanged.
        return response.code() == 401 // 401表示Unauthorized
    }

    // 获取新的token，目前返回空字符串
    private fun getNewToken(): String {
        return ""
    }
}
