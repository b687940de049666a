package com.mm.data.bean

/**
 * The version comes as three separate integers: main, minor and stage.
 */
data class DeviceOtaRsp(
    val description: String,        //描述
    val downloadUrl: String,        //下载地址
    val md5: String,                //md5值
    val mainVersionCode: Int,       //主版本号
    val minorVersionCode: Int,      //次版本号
    val stageVersionCode: Int,      //阶段版本号
)
