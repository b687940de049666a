/*
 * Shows a confirm/cancel dialog whose four texts come from one of three preset sets picked by
 * type. showDialog shows it first, then fills the texts and attaches the listener. The text views
 * are lateinit and only assigned in initView, so setType must run after initView has run. Either
 * button dismisses the dialog and then reports the choice through the listener.
 */
package com.mm.main.dialog

import android.content.Context
import android.widget.TextView
import com.mm.components.dialog.BaseDialog
import com.mm.main.R

class ConfirmDialog(context: Context) : BaseDialog(context) {

    private lateinit var mTvTitle: TextView
    private lateinit var mTvDesc: TextView
    private lateinit var mTvConfirm: TextView
    private lateinit var mTvCancel: TextView
    /**
     * This is lateinit, so a button click before setOnClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnClickListener: OnClickListener

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm
    }

    override fun initView() {
        mTvTitle = findViewById(R.id.tv_title)
        mTvDesc = findViewById(R.id.tv_desc)
        mTvConfirm = findViewById(R.id.tv_confirm)
        mTvCancel = findViewById(R.id.tv_cancel)
    }

    override fun initListener() {
        mTvConfirm.setOnClickListener {
            // Dismiss comes before the callback, so the dialog is already closing when the
            // listener runs.
            dismiss()
            mOnClickListener.onClickConfirm()
        }
        mTvCancel.setOnClickListener {
            dismiss()
            mOnClickListener.onClickCancel()
        }
    }

    override fun initData() {

    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        this.mOnClickListener = onClickListener
    }

    interface OnClickListener {
        fun onClickConfirm()
        fun onClickCancel()
    }

    fun setType(type: Int) {
        // A type other than the three constants changes no text and leaves whatever the layout
        // sets.
        when (type) {
            CONFIRM_SAVE -> {
                mTvTitle.text = context.getString(R.string.str_save_confirm_title)
                mTvDesc.text = context.getString(R.string.str_save_confirm_desc)
                mTvConfirm.text = context.getString(R.string.str_save_confirm)
                mTvCancel.text = context.getString(R.string.str_save_confirm_cancel)
            }
            CONFIRM_DELETE -> {
                mTvTitle.text = context.getString(R.string.str_delete_confirm_title)
                mTvDesc.text = context.getString(R.string.str_delete_confirm_desc)
                mTvConfirm.text = context.getString(R.string.str_delete_confirm)
                mTvCancel.text = context.getString(R.string.str_delete_confirm_cancel)
            }
            CONFIRM_NOT_AVALIABLE_DEVICE -> {
                mTvTitle.text = context.getString(R.string.str_device_confirm_title)
                mTvDesc.text = context.getString(R.string.str_device_confirm_desc)
                mTvConfirm.text = context.getString(R.string.str_device_confirm)
                mTvCancel.text = context.getString(R.string.str_device_confirm_cancel)
            }
        }
    }

    companion object {
        const val CONFIRM_SAVE = 1
        const val CONFIRM_DELETE = 2
        const val CONFIRM_NOT_AVALIABLE_DEVICE = 3
        /**
         * type should be CONFIRM_SAVE, CONFIRM_DELETE or CONFIRM_NOT_AVALIABLE_DEVICE. The dialog
         * is not returned, so callers cannot dismiss or change it afterwards.
         */
        fun showDialog(context: Context, type: Int, onClickListener: OnClickListener) {
            val dialog = ConfirmDialog(context)
            dialog.showPopupWindow()
            dialog.setType(type)
            dialog.setOnClickListener(onClickListener)
        }
    }
}
