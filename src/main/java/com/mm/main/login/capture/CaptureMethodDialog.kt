/*
 * Shows a bottom sheet where the user picks mobile or email as the verification channel, and
 * passes the pick to a listener as code 2 or 3. showDialog creates and shows it, then sets the
 * title for use type 4 (login) or 5 (reset password), then registers the listener. The title view
 * and the listener are lateinit, so initView must have bound the views before setUseType runs, and
 * the listener must be set before an option is tapped.
 */
package com.mm.main.login.capture

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.mm.components.dialog.BaseBottomDialog
import com.mm.main.R

class CaptureMethodDialog(context: Context) : BaseBottomDialog(context), View.OnClickListener {

    private lateinit var mTvTitle: TextView
    private lateinit var mTvMobile: TextView
    private lateinit var mTvEmail: TextView

    override fun getLayoutId(): Int = R.layout.dialog_capture_method

    /**
     * This is set only through setOnClickMethodListener, and a tap before that throws because the
     * property is still uninitialized.
     */
    private lateinit var mOnClickMethodListener: OnClickMethodListener

    override fun initView() {
        mTvTitle = findViewById(R.id.method_tv_title)
        mTvMobile = findViewById(R.id.method_tv_mobile)
        mTvEmail = findViewById(R.id.method_tv_email)
    }

    override fun initListener() {
        mTvMobile.setOnClickListener(this)
        mTvEmail.setOnClickListener(this)
    }

    override fun initData() {}

    override fun onClick(p0: View?) {
        when (p0?.id) {
            // The dialog is dismissed before the callback runs, so it is already gone if the
            // listener opens another screen. Taps on any other view do nothing.
            R.id.method_tv_mobile -> {
                dismiss()
                // 2: capture by mobile
                mOnClickMethodListener.clickMethod(2)
            }
            R.id.method_tv_email -> {
                dismiss()
                // 3: capture by email
                mOnClickMethodListener.clickMethod(3)
            }
        }
    }

    fun setOnClickMethodListener(onClickMethodListener: OnClickMethodListener) {
        this.mOnClickMethodListener = onClickMethodListener
    }

    fun setUseType(type: Int) {
        // Any type other than 4 or 5 keeps the title that comes from the layout.
        when (type) {
            // 4: login
            4 -> mTvTitle.text =
                context.getString(R.string.str_choose_login_method)
            // 5: reset password
            5 -> mTvTitle.text =
                context.getString(R.string.str_choose_reset_method)
        }
    }

    companion object {
        fun showDialog(
            context: Context,
            useType: Int,
            onClickMethodListener: OnClickMethodListener
        ) {
            CaptureMethodDialog(context).apply {
                setPopupGravity(Gravity.BOTTOM)
                showPopupWindow()
                setUseType(useType)
                setOnClickMethodListener(onClickMethodListener)
            }

        }
    }

    interface OnClickMethodListener {
        fun clickMethod(methodType: Int)
    }
}
