/*
 * Shows an anchored menu with two choices, Add and My. Each choice closes the menu and then calls
 * the matching method on the listener that was set. View positions and the dim background are
 * configured in initView before the views are looked up.
 */
package com.mm.main.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.mm.components.dialog.BaseDialog
import com.mm.main.R

import razerdp.basepopup.BasePopupWindow

class MultipleDeviceDialog(context: Context) : BaseDialog(context), View.OnClickListener
{
    // Must be set before either item is tapped, or the click throws an uninitialized-property
    // error.
    private lateinit var mOnClickListener: OnClickListener

    lateinit var mTvAdd: TextView
    lateinit var mTvMy: TextView

    private fun initDialogConfig()
    {
        setBackgroundColor(Color.parseColor("#26333333"))
        // Places the popup against the anchor's side, below it and aligned to its end edge.
        setPopupGravityMode(
            BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
            BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
        )
        setPopupGravity(Gravity.BOTTOM or Gravity.END)
    }

    override fun getLayoutId(): Int = R.layout.dialog_device_multiple

    override fun initView()
    {
        initDialogConfig()
        mTvAdd = findViewById(R.id.multiple_tv_add)
        mTvMy = findViewById(R.id.multiple_tv_my)
    }

    override fun initListener()
    {
        mTvAdd.setOnClickListener(this)
        mTvMy.setOnClickListener(this)
    }

    override fun initData()
    {
    }

    override fun onClick(view: View?)
    {
        // A null view returns early, and ids other than the two items are ignored.
        when (view?.id ?: return)
        {
            R.id.multiple_tv_add ->
            {
                dismiss()
                mOnClickListener.onClickAdd()
            }
            R.id.multiple_tv_my ->
            {
                dismiss()
                mOnClickListener.onClickMy()
            }
        }
    }

    fun setOnClickListener(onClickListener: OnClickListener)
    {
        this.mOnClickListener = onClickListener
    }

    public interface OnClickListener
    {
        fun onClickAdd()

        fun onClickMy()
    }
}
