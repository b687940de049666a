/*
 * Settings screen for the signed-in account. initUserInfo parses the login JSON stored in MMKV
 * into mLoginRsp and fills the mobile and email rows, showing an unbound label when a value is
 * empty. Clicks open bind, modify or password routes, or log out. Account cancellation is asked
 * for through a dialog, runs in AccountViewModel, and its success result, observed in
 * dataObserver, logs the user out. The activity also listens on the event bus and reloads the user
 * info when an event with code 1003 arrives.
 */
package com.mm.main.mine.setting

import android.text.TextUtils
import android.view.View
import com.mm.core.mvvm.Inject
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import com.didi.drouter.annotation.Router
import com.mm.common.eventbus.EventMessage
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.LoginRsp
import com.mm.main.R
import com.mm.main.dialog.AccountCancelDialog
import com.mm.main.login.LoginManager
import com.mm.main.vm.AccountViewModel
import kotlinx.android.synthetic.main.activity_setting.*

@Router(path = "/setting/main")
class SettingActivity : BaseActivity(), View.OnClickListener {
    // Filled in through @Inject and used both in dataObserver and when the cancel dialog is
    // confirmed.
    @Inject
    lateinit var mAccountViewModel: AccountViewModel
    // Set only in initUserInfo; the click handlers read it, so reading it before initData has run
    // throws UninitializedPropertyAccessException.
    lateinit var mLoginRsp: LoginRsp

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {
        super.initData()
        initUserInfo()
    }

    // Each call parses the stored login info again and replaces mLoginRsp, which is how the event
    // handler refreshes the screen.
    private fun initUserInfo() {
        val loginRspStr = MmkvUtils.getString("MK_LOGIN_INFO")
        mLoginRsp = JsonUtils.fromJson(loginRspStr, LoginRsp::class.java)

        val loginRsp = mLoginRsp
        // TextUtils.isEmpty is true for both null and "", so either case shows the unbound string
        // instead of the value.
        setting_tv_bind_mobile.text = if (TextUtils.isEmpty(loginRsp.mobile)) {
            getString(R.string.str_setting_unbind)
        } else {
            loginRsp.mobile
        }
        setting_tv_bind_email.text = if (TextUtils.isEmpty(loginRsp.email)) {
            getString(R.string.str_setting_unbind)
        } else {
            loginRsp.email
        }
    }

    override fun initListener() {
        super.initListener()
        setting_ll_bind_mobile.setOnClickListener(this)
        setting_ll_bind_email.setOnClickListener(this)
        setting_tv_change_password.setOnClickListener(this)
        setting_tv_account_cancel.setOnClickListener(this)
        setting_tv_logout.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_mine_setting), true)
    }

    override fun dataObserver() {
        super.dataObserver()
        // The block passed for accountCancelResult calls LoginManager.loginOut, so a finished
        // cancellation ends the same way as the logout button.
        quickObserveSuccess(mAccountViewModel.accountCancelResult) {
            LoginManager.loginOut()
        }
    }

    // The mobile and email rows use the same two routes and differ only in KEY_VERIFY_TYPE, 0 for
    // mobile and 1 for email. An empty value goes to "/bind/contact" and a bound one to
    // "/modify/auth". For example, an empty email opens "/bind/contact" with 1.
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.setting_ll_bind_mobile -> {
                val loginRsp = mLoginRsp
                if (TextUtils.isEmpty(loginRsp.mobile)) {
                    DRouter.build("/bind/contact")
                        .putExtra("KEY_VERIFY_TYPE", 0)
                        .start()
                } else {
                    DRouter.build("/modify/auth")
                        .putExtra("KEY_VERIFY_TYPE", 0)
                        .start()
                }
            }
            R.id.setting_ll_bind_email -> {
                val loginRsp = mLoginRsp
                if (TextUtils.isEmpty(loginRsp.email)) {
                    DRouter.build("/bind/contact")
                        .putExtra("KEY_VERIFY_TYPE", 1)
                        .start()
                } else {
                    DRouter.build("/modify/auth")
                        .putExtra("KEY_VERIFY_TYPE", 1)
                        .start()
                }
            }
            R.id.setting_tv_change_password -> {
                DRouter.build("/passsowrd/change")
                    .start()
            }
            R.id.setting_tv_account_cancel -> {
                // The click only opens the dialog; accountCancel runs when the user confirms, and
                // its result comes back through the observer set up in dataObserver.
                AccountCancelDialog.showDialog(this, object : AccountCancelDialog.OnClickListener {
                    override fun onClickConfirm() {
                        mAccountViewModel.accountCancel()
                    }
                })
            }
            R.id.setting_tv_logout -> {
                LoginManager.loginOut()
            }
        }
    }

    // Returning true registers this screen on the event bus, which is what makes onReceiveEvent
    // get called.
    override fun isRegisteredEventBus(): Boolean {
        return true
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        // Only code 1003 triggers a reload from MMKV. Any other code gets just the base handling
        // from super.
        if (event.code == 1003) {
            initUserInfo()
        }
    }
}
