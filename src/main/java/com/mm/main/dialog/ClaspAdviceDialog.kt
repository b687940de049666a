/*
 * Shows a wrist value as advice text, with one confirm button that dismisses the dialog and then
 * calls an optional listener. showDialog sets the text before showing the dialog and attaches the
 * listener last.
 */
package com.mm.main.dialog

import android.content.Context
import android.widget.TextView
import com.mm.components.dialog.BaseDialog
import com.mm.main.R

class ClaspAdviceDialog(context: Context) : BaseDialog(context) {
    
    private lateinit var mTvAdvice: TextView
    private lateinit var mTvConfirm: TextView
    
    /**
     * Nullable, so a confirm tap with no listener set only dismisses the dialog.
     */
    private var mOnClickListener: OnClickListener? = null

    private fun setWrist(wrist: Int?) {
        // Kotlin's toString on a null Int gives the text "null", so a null wrist is displayed as
        // that word.
        mTvAdvice.text = wrist.toString()
    }

    override fun getLayoutId() = R.layout.dialog_advice_clasp
    
    override fun initView() {
        mTvAdvice = findViewById(R.id.clasp_tv_advice) as TextView
        mTvConfirm = findViewById(R.id.clasp_tv_confirm) as TextView
    }

    override fun initListener() {
        mTvConfirm.setOnClickListener {
            dismiss()
            mOnClickListener?.onClickConfirm()
        }
    }

    override fun initData() {

    }
    
    fun setOnClickListener(onClickListener: OnClickListener?) {
        mOnClickListener = onClickListener
    }

    interface OnClickListener {
        fun onClickConfirm()
    }

    companion object {
        fun showDialog(context: Context, wrist: Int?,onClickListener: OnClickListener? = null) {
            val dialog = ClaspAdviceDialog(context)
            dialog.setWrist(wrist)
            dialog.showPopupWindow()
            dialog.setOnClickListener(onClickListener)
        }
    }
    
}
