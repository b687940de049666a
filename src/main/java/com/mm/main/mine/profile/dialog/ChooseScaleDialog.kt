/*
 * Shows a bottom-anchored picker for weight, wrist or height. setCurType picks which of three
 * ScaleViews is visible and sets its range, title and unit, and setCurValue moves that scale to
 * the starting value. Each scale's change listener writes its reading into mTvValue, and
 * onClickConfirm passes the current type and that text to the registered listener. mCurType ties
 * these three methods together, so setCurType must run before setCurValue.
 */
package com.mm.main.mine.profile.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.mm.components.scale.ScaleView
import com.mm.main.R

class ChooseScaleDialog(
    context: Context
) : BaseChooseDialog(context) {

    private lateinit var mTvValue: TextView
    private lateinit var mTvUnit: TextView
    private lateinit var mSvWeight: ScaleView
    private lateinit var mSvWrist: ScaleView
    private lateinit var mSvHeight: ScaleView

    private var mCurType = TYPE_WEIGHT_SCALE

    /**
     * Stays unset until setOnClickScaleDialogListener runs, and because it is lateinit, a confirm
     * click before then throws.
     */
    private lateinit var mOnClickScaleDialogListener: OnClickScaleDialogListener

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_scale
    }

    override fun initListener() {
        super.initListener()
        // Weight keeps its fraction, so a reading of 65.5 shows as 65.5, while the wrist and
        // height listeners below truncate with toInt, so 170.8 shows as 170.
        mSvWeight.setOnScaleChangeListener { param ->
            mTvValue.text = param.toString()
        }

        mSvWrist.setOnScaleChangeListener { param ->
            mTvValue.text = param.toInt().toString()
        }

        mSvHeight.setOnScaleChangeListener { param ->
            mTvValue.text = param.toInt().toString()
        }
    }

    override fun initView() {
        super.initView()
        mTvValue = findViewById(R.id.scale_tv_value)
        mTvUnit = findViewById(R.id.scale_tv_unit)
        mSvWeight = findViewById(R.id.scale_sv_weight)
        mSvWrist = findViewById(R.id.scale_sv_wrist)
        mSvHeight = findViewById(R.id.scale_sv_height)
    }

    override fun initData() {

    }

    override fun onClickConfirm() {
        // The value sent is the displayed text rather than a number, so it carries the weight
        // decimals or the truncated wrist and height integers.
        mOnClickScaleDialogListener.onClickScaleConfirm(mCurType, mTvValue.text.toString())
    }

    fun setCurType(type: Int) {
        // This is stored before the when, so an unknown type still becomes mCurType, but then no
        // scale, title or unit changes and setCurValue matches no branch.
        mCurType = type
        when (type) {
            TYPE_WEIGHT_SCALE -> {
                mTvTitle.text = context.getString(R.string.str_profile_set_weight)
                mTvUnit.text = context.getString(R.string.str_common_weight_unit)
                // Weight is limited to 20 through 150, wrist to 80 through 230 and height to 50
                // through 255.
                mSvWeight.setMinIndex(20.0)
                mSvWeight.setMaxIndex(150.0)
                mSvWeight.visibility = View.VISIBLE
                mSvWrist.visibility = View.GONE
                mSvHeight.visibility = View.GONE
            }
            TYPE_WRIST_SCALE -> {
                mTvTitle.text = context.getString(R.string.str_profile_set_wrist)
                mTvUnit.text = context.getString(R.string.str_common_wrist_unit)
                mSvWrist.setMinIndex(80.0)
                mSvWrist.setMaxIndex(230.0)
                mSvWeight.visibility = View.GONE
                mSvWrist.visibility = View.VISIBLE
                mSvHeight.visibility = View.GONE
            }
            TYPE_HEIGHT_SCALE -> {
                mTvTitle.text = context.getString(R.string.str_profile_set_height)
                mTvUnit.text = context.getString(R.string.str_common_height_unit)
                mSvHeight.setMinIndex(50.0)
                mSvHeight.setMaxIndex(255.0)

                mSvWeight.visibility = View.GONE
                mSvWrist.visibility = View.GONE
                mSvHeight.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    fun setCurValue(value: Double) {
        when (mCurType) {
            TYPE_WEIGHT_SCALE -> {
                mSvWeight.setNowIndex(value)
            }
            TYPE_WRIST_SCALE -> {
                mSvWrist.setNowIndex(value)
            }
            TYPE_HEIGHT_SCALE -> {
                mSvHeight.setNowIndex(value)
            }
        }
    }

    fun setOnClickScaleDialogListener(onClickScaleDialogListener: OnClickScaleDialogListener) {
        mOnClickScaleDialogListener = onClickScaleDialogListener
    }

    interface OnClickScaleDialogListener {
        fun onClickScaleConfirm(type: Int, value: String)
    }

    companion object {
        const val TYPE_WEIGHT_SCALE = 1
        const val TYPE_WRIST_SCALE = 2
        const val TYPE_HEIGHT_SCALE = 3
        fun showDialog(context: Context, type: Int, value: Double, onClickScaleDialogListener: OnClickScaleDialogListener) {
            val dialog = ChooseScaleDialog(context)
            dialog.popupGravity = Gravity.BOTTOM
            // The popup is shown before setCurType and setCurValue, which touch the lateinit views
            // and mTvTitle, and setCurType comes before setCurValue because setCurValue dispatches
            // on mCurType.
            dialog.showPopupWindow()
            dialog.setCurType(type)
            dialog.setCurValue(value)
            dialog.setOnClickScaleDialogListener(onClickScaleDialogListener)
        }
    }
}
