/*
 * Drives a password login screen: initListener routes clicks, focus changes and text edits of the
 * mobile and password fields into this fragment. Focus and text events both feed showClearView,
 * which uses mCurFoucusView as shared state to show a field's clear icon only while that field has
 * focus and holds text. Sign-in validates the inputs before calling accountLogin on the injected
 * view model, and the success observer set up in dataObserver passes the result to the host
 * activity. The capture and forget taps are also delegated to LoginMethodActivity, so the fragment
 * must be hosted there.
 */
package com.mm.main.login.method

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.mm.core.mvvm.Inject
import com.blankj.utilcode.util.KeyboardUtils
import com.mm.components.base.BaseFragment
import com.mm.main.R
import com.mm.main.vm.AccountViewModel
import kotlinx.android.synthetic.main.fragment_password_login.*

class PasswordLoginFragment : BaseFragment(), View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    companion object {
        fun newInstance(): PasswordLoginFragment {
            return PasswordLoginFragment()
        }
    }

    @Inject
    lateinit var mAccountViewModel: AccountViewModel

    // Last field reported by onFocusChange; it stays null until either field first gains or loses
    // focus, so edits before that update no clear icon.
    private var mCurFoucusView: EditText? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_password_login
    }

    override fun initListener() {
        super.initListener()
        login_iv_mobile_clear.setOnClickListener(this)
        login_iv_password_clear.setOnClickListener(this)
        login_iv_password_show.setOnClickListener(this)
        login_tv_signIn.setOnClickListener(this)
        login_tv_capture.setOnClickListener(this)
        login_tv_forget.setOnClickListener(this)

        login_edt_mobile.addTextChangedListener(this)
        login_edt_password.addTextChangedListener(this)

        // Both fields share one listener, so showClearView tells them apart by the stored view's
        // id.
        login_edt_mobile.onFocusChangeListener = this
        login_edt_password.onFocusChangeListener = this
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.login_iv_mobile_clear -> login_edt_mobile.setText("")
            R.id.login_iv_password_clear -> login_edt_password.setText("")
            R.id.login_iv_password_show -> showPassword()
            R.id.login_tv_signIn -> login()
            R.id.login_tv_capture -> {
                // The keyboard is hidden before control passes to the activity; the cast throws
                // ClassCastException if the host is any other activity.
                KeyboardUtils.hideSoftInput(requireActivity())
                (requireActivity() as LoginMethodActivity).captureLogin()
            }
            R.id.login_tv_forget -> {
                KeyboardUtils.hideSoftInput(requireActivity())
                (requireActivity() as LoginMethodActivity).resetPassword()
            }
        }
    }


    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Runs on both gaining and losing focus; when focus is lost the stored field reports
        // hasFocus false, so its clear icon is hidden.
        mCurFoucusView = v as EditText?
        showClearView()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Fires for edits in either field, but only the icon of the field in mCurFoucusView is
        // refreshed. Clearing the focused mobile field through its icon empties the text and so
        // hides that icon.
        showClearView()
    }

    override fun dataObserver() {
        super.dataObserver()
        // Only success is observed here, so hideLoading is called from this fragment only when
        // login succeeds.
        quickObserveSuccess(mAccountViewModel.loginResult) {
            hideLoading()
            (requireActivity() as LoginMethodActivity).toMain(it)
        }
    }


    private fun login() {
        KeyboardUtils.hideSoftInput(requireActivity())
        val mobilePhone = login_edt_mobile.text.toString()
        // Checks run in order (empty mobile, empty password, unchecked login_lpv); the first
        // failure toasts and returns, so at most one message shows and no request is sent.
        if (TextUtils.isEmpty(mobilePhone)) {
            showToast(getString(R.string.str_account_empty))
            return
        }
        val password = login_edt_password.text.toString()
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.str_password_empty))
            return
        }
        if (!login_lpv.isChecked()) {
            showToast(getString(R.string.str_no_checked_notice))
            return
        }
        // Loading is shown only after every check passes; the success observer hides it.
        showLoading()
        mAccountViewModel.accountLogin(mobilePhone, password)
    }

    private fun showClearView() {
        // A null focus field or any other id leaves both icons unchanged.
        when (mCurFoucusView?.id) {
            R.id.login_edt_mobile -> {
                if (mCurFoucusView!!.hasFocus()) {
                    val account = mCurFoucusView?.text.toString()
                    if (TextUtils.isEmpty(account)) {
                        login_iv_mobile_clear.visibility = View.INVISIBLE
                    } else {
                        login_iv_mobile_clear.visibility = View.VISIBLE
                    }
                } else {
                    login_iv_mobile_clear.visibility = View.INVISIBLE
                }
            }
            R.id.login_edt_password -> {
                if (mCurFoucusView!!.hasFocus()) {
                    val password = mCurFoucusView?.text.toString()
                    if (TextUtils.isEmpty(password)) {
                        login_iv_password_clear.visibility = View.INVISIBLE
                    } else {
                        login_iv_password_clear.visibility = View.VISIBLE
                    }
                } else {
                    login_iv_password_clear.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun showPassword() {
        KeyboardUtils.hideSoftInput(requireActivity())
        // Toggles on exact equality with the visible-password flags; any other input type, such as
        // the plain password type, is switched to visible with the show icon.
        if (login_edt_password.inputType == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT)) {
            login_edt_password.inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            login_iv_password_show.setImageResource(R.drawable.ic_password_hide)
        } else {
            login_edt_password.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            login_iv_password_show.setImageResource(R.drawable.ic_password_show)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
