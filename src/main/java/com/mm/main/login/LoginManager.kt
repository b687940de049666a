/*
 * Keeps the signed-in session in MMKV under MK_LOGIN_INFO, MK_TOKEN and MK_USER_ID. toMain writes
 * the response as JSON along with its token and id, getLoginInfo parses that JSON back, and
 * loginOut blanks all three keys before routing to the login method screen.
 */
package com.mm.main.login

import android.app.Activity
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import com.mm.common.mmkv.MmkvUtils
import com.mm.data.bean.app.LoginRsp
import com.mm.main.login.method.LoginMethodActivity

object LoginManager {

    fun getLoginInfo(): LoginRsp? {
        val loginJson = MmkvUtils.getString("MK_LOGIN_INFO")
        // An empty string, as written by loginOut, counts as logged out and yields null.
        if (TextUtils.isEmpty(loginJson)) return null
        return JsonUtils.fromJson(loginJson, LoginRsp::class.java)
    }

    fun loginOut() {
        MmkvUtils.put("MK_LOGIN_INFO", "")
        MmkvUtils.put("MK_TOKEN", "")
        MmkvUtils.put("MK_USER_ID", "")
        DRouter.build("/login/method").start()
        ActivityUtils.finishAllActivities()
    }

    fun toMain(activity: Activity, loginRsp: LoginRsp?) {
        loginRsp?.also {
            MmkvUtils.put("MK_LOGIN_INFO", JsonUtils.toJson(it))
            MmkvUtils.put("MK_TOKEN", it.token)
            MmkvUtils.put("MK_USER_ID", it.id)
            MmkvUtils.put("KEY_PHONE_IS_NEW", it.newMobile)
            ActivityUtils.finishActivity(activity)
            ActivityUtils.finishActivity(LoginMethodActivity::class.java)
            // New users are sent to profile completion instead of the home page.
            if (it.newUser) {
                DRouter.build("/user/profile/replenish").start()
            } else {
                DRouter.build("/home/main").start()
            }
        }
    }
}
