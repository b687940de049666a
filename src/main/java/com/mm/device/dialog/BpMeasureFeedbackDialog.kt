/*
 * A bottom-anchored popup with a title and two buttons whose texts depend on a type code.
 * showDialog builds and shows it, then fills the texts and attaches the listener. Outside taps and
 * back presses are disabled, so only the two buttons close it, and each reports the stored type to
 * the listener after dismissing.
 */
package com.mm.device.dialog

import android.content.Context
import android.view.Gravity
import android.view.animation.Animation
import android.widget.TextView

import com.mm.components.dialog.BaseDialog
import com.mm.device.R

import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class BpMeasureFeedbackDialog(context: Context) : BaseDialog(context) {

    private var mOnDialogListener: OnDialogListener? = null

    /**
     * Starts at 0, which matches neither type constant; clicks report whatever setData last
     * stored.
     */
    private var mType: Int = 0

    init {
        setOutSideDismiss(false)
        setBackPressEnable(false)
    }

    private fun setOnDialogListener(onDialogListener: OnDialogListener) {
        mOnDialogListener = onDialogListener
    }

    lateinit var mTvTitle: TextView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView

    override fun getLayoutId(): Int {
        return R.layout.dialog_bp_measure_feedback
    }

    override fun initView() {
        mTvTitle = findViewById(R.id.dialog_tv_title)
        mTvCancel = findViewById(R.id.operate_tv_cancel)
        mTvConfirm = findViewById(R.id.operate_tv_confirm)
    }

    override fun initData() {

    }

    override fun initListener() {
        mTvCancel.setOnClickListener {
            // The popup is dismissed before the listener runs, so a callback that opens another
            // dialog does not stack on this one.
            dismiss()
            mOnDialogListener?.onClickCancel(mType)
        }
        mTvConfirm.setOnClickListener {
            dismiss()
            mOnDialogListener?.onClickCofirm(mType)
        }
    }


    /**
     * Hiding slides the popup down over 300 ms, mirroring the 300 ms slide up used for showing.
     */
    override fun onCreateDismissAnimation(): Animation {
        val animation = AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
        animation.duration = 300
        return animation
    }

    override fun onCreateShowAnimation(): Animation? {
        val animation = AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
        animation.duration = 300
        return animation
    }

    /**
     * Writes to the lateinit views assigned in initView, so it must run after they are set. A type
     * other than 1 or 2 leaves the layout's own texts.
     */
    fun setData(type: Int) {
        mType = type
        when (type) {
            TYPE_FEEDBACK -> {
                mTvTitle.text = context.getString(R.string.str_measure_result_feedback)
                mTvCancel.text = context.getString(R.string.str_inaccurate)
                mTvConfirm.text = context.getString(R.string.str_precise)
            }
            TYPE_ADVICE -> {
                mTvTitle.text = context.getString(R.string.str_measure_result_advice)
                mTvCancel.text = context.getString(R.string.str_later_look)
                mTvConfirm.text = context.getString(R.string.str_right_look)
            }
        }
    }

    companion object {
        const val TYPE_ADVICE = 2
        const val TYPE_FEEDBACK = 1

        /**
         * show dialog
         */
        fun showDialog(context: Context, type: Int, onDialogListener: OnDialogListener) {
            val confirmDialog = BpMeasureFeedbackDialog(context)
            confirmDialog.setPopupGravity(Gravity.BOTTOM)
            confirmDialog.showPopupWindow()
            confirmDialog.setData(type)
            // The listener is attached after showing, and any earlier click reaches a null
            // listener and is ignored by the safe call.
            confirmDialog.setOnDialogListener(onDialogListener)


        }


    }

    /**
     * Both callbacks receive the type, so one listener can tell the feedback and advice variants
     * apart.
     */
    interface OnDialogListener {
        fun onClickCancel(type: Int)
        fun onClickCofirm(type: Int)
    }
}
