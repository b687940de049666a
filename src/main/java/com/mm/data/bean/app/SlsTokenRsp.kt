package com.mm.data.bean.app

/**
 * sls上传凭证
 *
 * @param securityToken 上传token
 * @param accessKeySecret 上传token
 * @param accessKeyId 上传token
 * @param expiration 过期时间
 */

data class SlsTokenRsp(
    val securityToken: String?,
    val accessKeySecret: String?,
    val accessKeyId: String?,
    val expiration: String?
)
