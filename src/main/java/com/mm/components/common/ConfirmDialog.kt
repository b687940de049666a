/*
 * Shows a two-button confirmation popup whose four texts are chosen by a type code. showDialog
 * shows the popup, then calls setType to fill the title, description and button labels from string
 * resources, then stores the callback. Each button dismisses the popup before calling
 * onClickConfirm or onClickCancel on the stored OnClickListener.
 */
package com.mm.components.common

import android.content.Context
import android.widget.TextView
import com.mm.components.R
import com.mm.components.dialog.BaseDialog

class ConfirmDialog(context: Context) : BaseDialog(context) {

    companion object {
        /**
         * These are the type codes passed to setType, and each one selects its own set of four
         * string resources.
         */
        const val CONFIRM_SAVE = 1
        const val CONFIRM_DELETE = 2
        const val CONFIRM_NOT_AVALIABLE_DEVICE = 3
        const val CONFIRM_PUSH_BACK = 4


        /**
         * setType writes to the views that initView looks up, so it relies on those lateinit
         * fields being assigned by the time showPopupWindow returns. Otherwise the call throws.
         */
        fun showDialog(context: Context, type: Int, onClickListener: OnClickListener) {
            ConfirmDialog(context).apply {
                this.showPopupWindow()
                this.setType(type)
                this.setOnClickListener(onClickListener)
            }
        }
    }

    private lateinit var mTvTitle: TextView
    private lateinit var mTvDesc: TextView
    private lateinit var mTvConfirm: TextView
    private lateinit var mTvCancel: TextView


    /**
     * This must be set before either button is tapped: it is lateinit, so a tap without it throws.
     */
    private lateinit var mOnClickListener: OnClickListener

    override fun getLayoutId(): Int = R.layout.component_dialog_confirm

    override fun initView() {

        mTvTitle = findViewById(R.id.tv_title)
        mTvDesc = findViewById(R.id.tv_desc)
        mTvConfirm = findViewById(R.id.tv_confirm)
        mTvCancel = findViewById(R.id.tv_cancel)
    }

    override fun initListener() {

        // The popup is dismissed before the callback runs, so a callback that opens another dialog
        // does so after this one is gone.
        mTvConfirm.setOnClickListener {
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

    /**
     * A code outside the four constants matches no branch and leaves the views with whatever text
     * the layout gives them.
     */
    fun setType(type: Int) {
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
            CONFIRM_NOT_AVALIABLE_DEVICE->{
                mTvTitle.text = context.getString(R.string.str_device_confirm_title)
                mTvDesc.text = context.getString(R.string.str_device_confirm_desc)
                mTvConfirm.text = context.getString(R.string.str_device_confirm)
                mTvCancel.text = context.getString(R.string.str_device_confirm_cancel)
            }
            CONFIRM_PUSH_BACK->{
                mTvTitle.text = context.getString(R.string.str_push_back_confirm_title)
                mTvDesc.text = context.getString(R.string.str_push_back_confirm_desc)
                mTvConfirm.text = context.getString(R.string.str_push_back_confirm)
                mTvCancel.text = context.getString(R.string.str_push_back_confirm_cancel)
            }
        }
    }

    interface OnClickListener {

        fun onClickConfirm()

        fun onClickCancel()
    }
}
