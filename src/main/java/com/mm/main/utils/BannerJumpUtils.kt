package com.mm.main.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import lib.router.core.api.RouterUtils

object BannerJumpUtils {
    fun toJump(context: Context, type: Int, value: String) {
        // 1 opens value in the in-app browser, 2 in an external app, 3 treats it as a route path;
        // other types are ignored.
        when (type) {
            1 -> {
                RouterUtils.build("/browser/main")
                    .withString("KEY_WEB_URL", value)
                    .navigation()
            }
            2 -> {
                //使用第三方应用打开
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(value)
                context.startActivity(intent)
            }
            3 -> {
                RouterUtils.build(value).navigation()
            }
        }
    }
}
