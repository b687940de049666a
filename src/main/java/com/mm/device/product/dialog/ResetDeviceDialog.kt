/*
 * Shows a reset confirmation dialog whose confirm and cancel buttons both dismiss it, and confirm
 * then calls the listener passed to setOnClickListener. initView must bind both lateinit buttons
 * before initListener attaches this dialog as their click handler.
 */
package com.mm.device.product.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.mm.components.dialog.BaseDialog
import com.mm.device.R

class ResetDeviceDialog : BaseDialog, View.OnClickListener {
    constructor(context: Context) : super(context)

    private lateinit var mTvConfirm: TextView
    private lateinit var mTvCancel: TextView
    /**
     * Must be set before confirm is tapped, because reading an unset lateinit field throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnClickListener: OnClickListener
    override fun getLayoutId(): Int = R.layout.dialog_device_reset
    override fun initData() {
    }

    override fun initListener() {
        mTvConfirm.setOnClickListener(this)
        mTvCancel.setOnClickListener(this)
    }

    override fun initView() {
        mTvConfirm = findViewById(R.id.reset_tv_confirm)
        mTvCancel = findViewById(R.id.reset_tv_cancel)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.reset_tv_confirm -> {
                // The dialog is dismissed before the callback runs, so the callback already sees
                // it closed.
                dismiss()
                mOnClickListener.onClickConfirm()
            }
            R.id.reset_tv_cancel -> {
                dismiss()
            }
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener = onClickListener
    }

    interface OnClickListener {
        fun onClickConfirm()
    }
}
