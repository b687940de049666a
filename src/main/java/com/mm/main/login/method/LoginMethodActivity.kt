/*
 * Hosts the login screens in R.id.login_ll_content. It starts with the quick-login fragment when
 * the SDK's pre-login result is valid, and with password login otherwise. Its public methods
 * switch to password login, open the verification-method dialog for login (4) or password reset
 * (5), or hand a login response to LoginManager.
 */
package com.mm.main.login.method

import androidx.fragment.app.Fragment
import com.didi.drouter.api.DRouter
import com.didi.drouter.annotation.Router
import com.g.gysdk.GYManager
import com.g.gysdk.GyPreloginResult
import com.mm.components.base.BaseActivity
import com.mm.data.bean.app.LoginRsp
import com.mm.main.R
import com.mm.main.login.LoginManager
import com.mm.main.login.capture.CaptureMethodDialog

@Router(path = "/login/method")
class LoginMethodActivity : BaseActivity() {

    lateinit var mFragment: Fragment
    lateinit var mPreLoginResult: GyPreloginResult

    private fun replaceFragment(fragment: Fragment) {
        replaceFragment(R.id.login_ll_content, fragment)
    }

    private fun showCaptureMethodDialog(useType: Int) {
        CaptureMethodDialog.showDialog(this, useType, object : CaptureMethodDialog.OnClickMethodListener{
            override fun clickMethod(methodType: Int) {
                // The capture route gets both the channel from the dialog (2 for mobile, 3 for
                // email) and the use type, so the same route handles both login and reset.
                DRouter.build("/capture/login").putExtra("KEY_CAPTURE_TYPE", methodType)
                    .putExtra("KEY_CAPTURE_USE", useType).start()


            }
        })
    }

    fun captureLogin() {
        showCaptureMethodDialog(4)
    }

    fun changeUniversalPage() {
        // Each call makes a new password fragment and replaces whatever is shown.
        mFragment = PasswordLoginFragment.newInstance()
        replaceFragment(mFragment)
    }

    override fun getLayoutId(): Int = R.layout.activity_login_method

    override fun initData() {
        super.initData()
        mPreLoginResult = GYManager.getInstance().preLoginResult
        // The pre-login result is read once here, and an invalid one falls back to password login.
        mFragment = if (mPreLoginResult.isValid) {
            QuickLoginFragment.newInstance(mPreLoginResult)
        } else {
            PasswordLoginFragment.newInstance()
        }
        replaceFragment(mFragment)
    }

    fun resetPassword() {
        //reset password
        showCaptureMethodDialog(5)

    }

    fun toMain(loginRsp: LoginRsp?) {
        // A null response is ignored, and no navigation happens.
        loginRsp?.let {
            LoginManager.toMain(this, loginRsp)
        }
    }
}
