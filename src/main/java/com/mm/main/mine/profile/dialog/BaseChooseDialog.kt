/*
 * Base for bottom dialogs with a title and Cancel and Confirm buttons. Subclasses supply a layout
 * holding those ids and implement onClickConfirm. Both buttons dismiss the dialog, and Confirm
 * then reports the choice.
 */
package com.mm.main.mine.profile.dialog

import android.content.Context
import android.widget.TextView

import com.mm.components.dialog.BaseBottomDialog
import com.mm.main.R

abstract class BaseChooseDialog constructor(context: Context) : BaseBottomDialog(context) {

    lateinit var mTvTitle: TextView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView

    override fun initListener() {
        mTvCancel.setOnClickListener {
            dismiss()
        }
        mTvConfirm.setOnClickListener {
            dismiss()
            onClickConfirm()
        }
    }

    /**
     * Assigns the fields that initListener uses, so it must run before initListener.
     */
    override fun initView() {
        mTvTitle = findViewById(R.id.dialog_tv_title)
        mTvCancel = findViewById(R.id.operate_tv_cancel)
        mTvConfirm = findViewById(R.id.operate_tv_confirm)
    }

    abstract fun onClickConfirm()
}
