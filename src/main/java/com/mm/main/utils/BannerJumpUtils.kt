/*
 * Opens a banner's target by its type: 1 opens the value as a URL in the /browser/main route, 2
 * hands it to any app that handles the URI, and 3 treats it as a router path; other types do
 * nothing.
 */
package com.mm.main.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.didi.drouter.api.DRouter
object BannerJumpUtils {
    fun toJump(context: Context, type: Int, value: String) {
        when (type) {
            1 -> {
                DRouter.build("/browser/main")
                    .putExtra("KEY_WEB_URL", value)
                    .start()
            }
            2 -> {
                //使用第三方应用打开
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(value)
                // If no installed app handles the URI, Android throws ActivityNotFoundException
                // here.
                context.startActivity(intent)
            }
            3 -> {
                DRouter.build(value).start()
            }
        }
    }
}
