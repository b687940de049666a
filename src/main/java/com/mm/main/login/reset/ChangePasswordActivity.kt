/*
 * Lets a signed-in user pick a new password by typing it twice into two masked fields and tapping
 * confirm. initView masks both fields. Each eye icon toggles one field between masked and visible
 * text. confirm() checks that both entries are non-empty and equal before passing the new password
 * to the injected AccountViewModel. A success on modifyPwdResult is observed in dataObserver,
 * which shows a toast and logs the session out through LoginManager.
 */
package com.mm.main.login.reset

import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.core.mvvm.Inject
import com.blankj.utilcode.util.KeyboardUtils
import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.edit.ClearEditText
import com.mm.components.toobar.TbarUtils
import com.mm.main.R
import com.mm.main.login.LoginManager
import com.mm.main.vm.AccountViewModel

@Router(path = "/passsowrd/change")
class ChangePasswordActivity : BaseActivity(), View.OnClickListener {
    /**
     * This is lateinit, so reading it before injection has filled it throws
     * UninitializedPropertyAccessException; dataObserver and confirm both depend on it.
     */
    @Inject
    lateinit var mAccountViewModel: AccountViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_change_password
    }

    override fun initView() {
        super.initView()

        TbarUtils.init(this, "", true)

        findViewById<ClearEditText>(R.id.change_edt_new_pwd).apply {
            updatePassInput(this, R.string.str_change_pwd_input_new_tip)
        }

        findViewById<ClearEditText>(R.id.change_edt_confirm_pwd).apply {
            updatePassInput(this, R.string.str_change_pwd_confirm_new_tip)
        }
    }

    override fun initListener() {
        super.initListener()

        findViewById<ImageView>(R.id.chage_iv_newPwd_show).setOnClickListener(this)
        findViewById<ImageView>(R.id.chage_iv_confirmPwd_show).setOnClickListener(this)
        findViewById<TextView>(R.id.change_tv_pwd_confirm).setOnClickListener(this)
    }

    override fun dataObserver() {
        super.dataObserver()
        // Only the success outcome is handled here, so a failed change shows nothing from this
        // screen.
        mAccountViewModel.modifyPwdResult.quickObserveSuccess {
            showToast(getString(R.string.str_reset_password_success))
            LoginManager.loginOut()
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id that matches no branch, so the tap is ignored.
        when (v?.id) {
            R.id.chage_iv_newPwd_show -> {
                findViewById<ClearEditText>(R.id.change_edt_new_pwd).apply {
                    // The activity qualifier is needed because inside apply, this is the edit
                    // text, and an unqualified findViewById would search that view instead of the
                    // activity's layout.
                    showPassword(this, this@ChangePasswordActivity.findViewById(R.id.chage_iv_newPwd_show))
                }
            }
            R.id.chage_iv_confirmPwd_show -> {
                findViewById<ClearEditText>(R.id.change_edt_confirm_pwd).apply {
                    showPassword(this, this@ChangePasswordActivity.findViewById(R.id.chage_iv_confirmPwd_show))
                }
            }
            R.id.change_tv_pwd_confirm -> confirm()
        }
    }

    private fun confirm() {
        val new = findViewById<ClearEditText>(R.id.change_edt_new_pwd).getEditContent()
        val confirm = findViewById<ClearEditText>(R.id.change_edt_confirm_pwd).getEditContent()
        // The empty check comes before the equality check. Two empty fields are equal and would
        // otherwise be sent.
        if (TextUtils.isEmpty(new) || TextUtils.isEmpty(confirm)) {
            showToast(getString(R.string.str_password_empty))
            return
        }

        if (new != confirm) {
            showToast(getString(R.string.str_pass_verify_error))
            return
        }

        // Only the first entry is sent; the second field is used only for the match check above.
        mAccountViewModel.modifyPassword(new)
    }

    private fun showPassword(edt: ClearEditText, iv: ImageView) {
        KeyboardUtils.hideSoftInput(this)
        // The field counts as revealed only when its input type is exactly the one the else branch
        // sets. Any other value, including the masked type set in updatePassInput, takes the else
        // branch and reveals it.
        // The icon is swapped to match the new state.
        if (edt.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT)) {
            edt.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            iv.setImageResource(R.drawable.ic_password_hide)
        } else {
            edt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT)
            iv.setImageResource(R.drawable.ic_password_show)
        }
    }

    /**
     * initView calls this once for each field. It sets the lock icon, the masked input type that
     * the first eye tap reveals, and a hint taken from the given string resource id.
     */
    private fun updatePassInput(view: ClearEditText, id: Int) {
        view.setLeftIcon(R.drawable.ic_password)
        view.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
        view.setHintText(getString(id))
    }
}
