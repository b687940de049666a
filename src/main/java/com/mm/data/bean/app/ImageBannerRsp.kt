/*
 * A banner entry with an image, a jump type and a target; every field has a default, so a partly
 * filled object can still be built.
 */
package com.mm.data.bean.app

data class ImageBannerRsp(
    val id : Int = 0,
    val picUrl : String = "",
    val jumpType : Int = 0,
    val targetUrl : String = ""
    ){
    companion object{
        /**
         * Values that jumpType takes; 0 marks an unknown jump.
         */
        const val TYPE_JUMP_UNKNOWN = 0
        const val TYPE_JUMP_INNER_WEB = 1
        const val TYPE_JUMP_SYSTEM_WEB = 2
        const val TYPE_JUMP_ANDROID_PAGE = 3

        /**
         * Location codes 1 to 4; no field of this class stores them.
         */
        const val LOC_BANNER_MAIN = 1
        const val LOC_BANNER_DEVICE_MAIN = 2
        const val LOC_BANNER_BLOOD_PRESSURE = 3
        const val LOC_BANNER_DEVICE_FUNC = 4
    }
}
