/*
 * Shows a two-button confirmation dialog. Cancel only dismisses it, while confirm dismisses it and
 * then notifies the caller's listener. Callers go through showDialog, which builds the dialog,
 * shows it, and only then attaches the listener, so the listener is set before a confirm tap can
 * read it.
 */
package com.mm.main.dialog

import android.content.Context
import android.widget.TextView
import com.mm.components.dialog.BaseDialog
import com.mm.main.R

class AccountCancelDialog(context: Context) : BaseDialog(context) {

    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView

    /**
     * Lateinit with no default, so a confirm tap that came before setOnClickListener would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnClickListener: OnClickListener

    override fun getLayoutId() = R.layout.dialog_account_cancel

    override fun initView() {
        mTvCancel = findViewById(R.id.account_tv_cancel) as TextView
        mTvConfirm = findViewById(R.id.account_tv_confirm) as TextView
    }

    override fun initListener() {
        mTvCancel.setOnClickListener {
            dismiss()
        }

        mTvConfirm.setOnClickListener {
            dismiss()
            mOnClickListener.onClickConfirm()
        }
    }

    override fun initData() {

    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener
    }

    companion object {
        fun showDialog(context: Context, onClickListener: OnClickListener) {
            val dialog = AccountCancelDialog(context)
            dialog.showPopupWindow()
            dialog.setOnClickListener(onClickListener)
        }
    }

    interface OnClickListener {
        fun onClickConfirm()
    }

}
