/*
 * Sets a new password after either a reset flow or a first login without a password, and keeps a
 * clear icon beside each field. initData chooses the account. Login info stored in MMKV wins;
 * otherwise an intent extra gives an email or an area code and mobile pair. confirmPassword uses
 * whether that stored info exists to choose between setNewPass and one of the two resetPassword
 * calls. The activity listens to both fields for focus and text changes. Each event updates
 * mCurFoucusView or the text and then calls showClearView, which sets that field's clear icon.
 * Results come back through two observers in dataObserver.
 */
package com.mm.main.login.reset

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mm.core.mvvm.Inject
import com.blankj.utilcode.util.RegexUtils
import com.mm.common.util.JsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.didi.drouter.annotation.Router
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.LoginRsp
import com.mm.main.R
import com.mm.main.login.LoginManager
import com.mm.main.vm.AccountViewModel

@Router(path = "/passsowrd/reset")
class ResetNewPassActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener,
    TextWatcher {
    @Inject
    lateinit var mAccountViewModel: AccountViewModel
    /**
     * Holds the last field whose focus changed, which may be the one that just lost focus.
     * showClearView reads it to choose which clear icon to update.
     */
    private var mCurFoucusView: EditText? = null
    /**
     * This starts as true, so when there is neither stored login info nor an extra, the email
     * reset path runs with an empty mEmail.
     */
    private var mIsEmail = true
    private var mEmail = ""
    private var mAreaCode = ""
    private var mMobile = ""
    /**
     * This is non-null only when stored login info was parsed. It decides both the branch in
     * confirmPassword and what the setNewPassResult observer does.
     */
    private var mLoginRsp: LoginRsp? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_new_pass
    }

    override fun initData() {
        super.initData()
        // Stored login info takes precedence. The return inside this block skips the intent extra
        // entirely.
        val account = MmkvUtils.getString("MK_LOGIN_INFO")
        if (!TextUtils.isEmpty(account)) {
            mLoginRsp = JsonUtils.fromJson(account, LoginRsp::class.java)
            mLoginRsp?.apply {
                if (!TextUtils.isEmpty(email)) {
                    mIsEmail = true
                    mEmail = email
                } else {
                    // A null area code falls back to "86"; the mobile is copied as it is.
                    mAreaCode = this.areaCode ?: "86"
                    mMobile = this.mobile
                }
            }
            return
        }

        //重置密码进来
        val accountInfo = intent.getStringExtra("KEY_RESET_NEW_PASS_ACCOUNT")
        if (TextUtils.isEmpty(accountInfo)) return
        mIsEmail = RegexUtils.isEmail(accountInfo)
        if (mIsEmail) {
            mEmail = accountInfo!!
        } else {
            val areaCodeAndMobile = accountInfo?.split("|")
            mAreaCode = areaCodeAndMobile?.get(0) ?: ""
            mMobile = areaCodeAndMobile?.get(1) ?: ""
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, "", true)
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.pass_iv_clear_new).setOnClickListener(this)
        findViewById<ImageView>(R.id.pass_iv_clear_confirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.pass_iv_show_new).setOnClickListener(this)
        findViewById<ImageView>(R.id.pass_iv_show_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.pass_tv_confirm).setOnClickListener(this)
        // The activity itself serves as text watcher and focus listener for both fields, so every
        // callback goes through showClearView.
        findViewById<EditText>(R.id.pass_edt_new).addTextChangedListener(this)
        findViewById<EditText>(R.id.pass_edt_confirm).addTextChangedListener(this)
        findViewById<EditText>(R.id.pass_edt_new).onFocusChangeListener = this
        findViewById<EditText>(R.id.pass_edt_confirm).onFocusChangeListener = this
    }

    override fun dataObserver() {
        super.dataObserver()
        // A reset success only ends the loading state; no navigation or toast happens here.
        mAccountViewModel.resetPasswordResult.quickObserveSuccess {
            hideLoading()

        }

        // With stored login info, noPassword is cleared on that same object before it is passed to
        // LoginManager.toMain. Without it, only a toast is shown.
        mAccountViewModel.setNewPassResult.quickObserveSuccess {
            hideLoading()
            mLoginRsp?.apply {
                noPassword = false
                LoginManager.toMain(this@ResetNewPassActivity, this)
            } ?: run {
                showToast(getString(R.string.str_reset_password_success))
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pass_iv_clear_new -> {
                findViewById<EditText>(R.id.pass_edt_new).setText("")
            }
            R.id.pass_iv_show_new -> {
                showNewPassPassword()
            }
            R.id.pass_iv_clear_confirm -> {
                findViewById<EditText>(R.id.pass_edt_confirm).setText("")
            }
            R.id.pass_iv_show_confirm -> {
                showConfirmPassword()
            }
            R.id.pass_tv_confirm -> {
                confirmPassword()
            }
        }

    }

    /**
     * This applies the same empty and match checks as the change-password screen. Loading is shown
     * before the branch choice, so every path needs a matching hideLoading.
     */
    private fun confirmPassword() {
        val new = findViewById<EditText>(R.id.pass_edt_new).text.toString()
        val confirm = findViewById<EditText>(R.id.pass_edt_confirm).text.toString()
        if (new.isEmpty() || confirm.isEmpty()) {
            showToast(getString(R.string.str_password_empty))
            return
        }

        if (new != confirm) {
            showToast(getString(R.string.str_pass_verify_error))
            return
        }

        showLoading()
        mLoginRsp?.apply {
            // The first-login path sends only confirm, which equals new at this point.
            if (noPassword) {
                mAccountViewModel.setNewPass(confirm)
            } else {
                hideLoading()
            }
        } ?: run {
            // The account type from initData chooses between the email and the
            // area-code-plus-mobile versions of resetPassword; both receive the two entries.
            if (mIsEmail) {
                mAccountViewModel.resetPassword(mEmail, new, confirm)
            } else {
                mAccountViewModel.resetPassword(mAreaCode, mMobile, new, confirm)
            }
        }
    }

    private fun showConfirmPassword() {
        // This is the same toggle as showNewPassPassword: an input type of exactly the revealed
        // type counts as revealed, and anything else is revealed on tap. Unlike that method, no
        // keyboard call is made first.
        if (findViewById<EditText>(R.id.pass_edt_confirm).inputType == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT)) {
            findViewById<EditText>(R.id.pass_edt_confirm).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            findViewById<ImageView>(R.id.pass_iv_show_confirm).setImageResource(R.drawable.ic_password_hide)
        } else {//不可见
            findViewById<EditText>(R.id.pass_edt_confirm).inputType =
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            findViewById<ImageView>(R.id.pass_iv_show_confirm).setImageResource(R.drawable.ic_password_show)

        }
    }

    /**
     * This is the same toggle as showConfirmPassword, but it hides the soft keyboard first.
     */
    private fun showNewPassPassword() {
        KeyboardUtils.hideSoftInput(this)
        if (findViewById<EditText>(R.id.pass_edt_new).inputType == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT)) {
            findViewById<EditText>(R.id.pass_edt_new).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            findViewById<ImageView>(R.id.pass_iv_show_new).setImageResource(R.drawable.ic_password_hide)
        } else {//不可见
            findViewById<EditText>(R.id.pass_edt_new).inputType =
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            findViewById<ImageView>(R.id.pass_iv_show_new).setImageResource(R.drawable.ic_password_show)

        }
    }


    /**
     * This fires on both gaining and losing focus. The cast assumes it is registered only on the
     * two password fields, as initListener does.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mCurFoucusView = v as EditText?
        showClearView()
    }


    /**
     * A field's clear icon is visible only while that field has focus and holds text. For example,
     * a focused new-password field containing "ab" shows its icon, and the same field after losing
     * focus hides it. With no tracked field, viewId is null, so neither branch runs.
     */
    private fun showClearView() {
        val showText = mCurFoucusView?.text.toString()
        val viewId = mCurFoucusView?.id
        if (viewId == R.id.pass_edt_new) {
            mCurFoucusView?.let {
                if (!it.hasFocus()) {
                    findViewById<ImageView>(R.id.pass_iv_clear_new).visibility = View.INVISIBLE
                    return
                }
                if (TextUtils.isEmpty(showText)) {
                    findViewById<ImageView>(R.id.pass_iv_clear_new).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.pass_iv_clear_new).visibility = View.VISIBLE
                }
            }
        } else if (viewId == R.id.pass_edt_confirm) {
            mCurFoucusView?.let {
                if (!it.hasFocus()) {
                    findViewById<ImageView>(R.id.pass_iv_clear_confirm).visibility = View.INVISIBLE
                    return
                }
                if (TextUtils.isEmpty(showText)) {
                    findViewById<ImageView>(R.id.pass_iv_clear_confirm).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.pass_iv_clear_confirm).visibility = View.VISIBLE
                }

            }
        }
    }


    /**
     * This callback and onTextChanged are required by TextWatcher but are not used.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Typing happens only in the focused field, which is normally also the tracked one, so this
     * refreshes that field's clear icon as its text becomes empty or non-empty.
     */
    override fun afterTextChanged(s: Editable?) {
        showClearView()
    }

}
