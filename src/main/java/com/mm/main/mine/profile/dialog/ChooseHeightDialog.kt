/*
 * Bottom dialog for picking a height with HeightPickerView, which reports the selected height as a
 * String through OnClickHeightDialogListener. showDialog builds the dialog and shows it, then
 * presets the picker and attaches the listener, in the same order as the birth dialog. Confirm
 * reads the picker's selection and forwards it.
 */
package com.mm.main.mine.profile.dialog

import android.content.Context
import android.view.Gravity

import com.mm.components.height.HeightPickerView
import com.mm.main.R

@Deprecated(message = "未使用")
class ChooseHeightDialog constructor(context: Context) : BaseChooseDialog(context) {

    private lateinit var mHeightPicker: HeightPickerView
    private lateinit var mOnClickHeightDialogListener: OnClickHeightDialogListener

    override fun getLayoutId() = R.layout.dialog_choose_height

    override fun initView() {
        super.initView()
        mHeightPicker = findViewById(R.id.height_pv_choose)
    }

    override fun onClickConfirm() {
        val height = mHeightPicker.getSelectedHeight()
        mOnClickHeightDialogListener.onClickHeightConfirm(height)
    }

    /**
     * A current height of 0 is treated as unset and preselects 160. Any other value, such as 175,
     * is passed as the string "175".
     */
    fun setCurHeight(curHeight: Int) {
        if (curHeight != 0) {
            mHeightPicker.setSelectedHeight("$curHeight")
        } else {
            mHeightPicker.setSelectedHeight("160")
        }
    }

    fun setOnClickHeightDialogListener(onClickHeightDialogListener: OnClickHeightDialogListener) {
        mOnClickHeightDialogListener = onClickHeightDialogListener
    }

    override fun initData() {
    }

    interface OnClickHeightDialogListener {
        fun onClickHeightConfirm(height: String)
    }

    companion object {
        fun showDialog(
            context: Context,
            curHeight: Int,
            onClickHeightDialogListener: OnClickHeightDialogListener
        ) {
            val heightDialogHeight = ChooseHeightDialog(context)
            heightDialogHeight.setPopupGravity(Gravity.BOTTOM)
            heightDialogHeight.showPopupWindow()
            // Needs mHeightPicker, which initView assigns, so this call must come after view
            // setup.
            heightDialogHeight.setCurHeight(curHeight)
            heightDialogHeight.setOnClickHeightDialogListener(onClickHeightDialogListener)
        }
    }
}
