/*
 * Shows a popup next to an anchor view that lists strings and reports which row was tapped. The
 * companion showDialog shows the popup at the view, then fills the adapter and stores the
 * callback. initView builds the RecyclerView and adapter that setData and initListener depend on.
 * A row tap dismisses the popup first and then passes the row position to the stored
 * OnClickMenuListener.
 */
package com.mm.components.choose

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.components.R
import com.mm.components.dialog.BaseDialog
import razerdp.basepopup.BasePopupWindow

class CommonChooseDialog(context: Context) : BaseDialog(context) {

    interface OnClickMenuListener {
        fun onMenuClick(position: Int)
    }

    companion object {
        fun showDialog(
            context: Context,
            view: View,
            data: MutableList<String>,
            onClickMenuListener: OnClickMenuListener
        ) {
            CommonChooseDialog(context).apply {
                this.showPopupWindow(view)
                this.setData(data)
                this.setOnMenuClickListener(onClickMenuListener)
            }
        }
    }

    lateinit var mRvList: RecyclerView

    lateinit var mOnClickMenuListener: OnClickMenuListener

    lateinit var mCommonChooseAdapter: CommonChooseAdapter

    /**
     * Colour 0 makes the popup background fully transparent, and the gravity settings place the
     * popup to the right of and below the anchor view.
     */
    private fun initDialogConfig() {
        setBackgroundColor(0)
        setPopupGravityMode(
            BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE,
            BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR
        )
        setPopupGravity(Gravity.RIGHT or Gravity.BOTTOM)
    }

    override fun getLayoutId(): Int =
        R.layout.component_dialog_common_choose

    override fun initView() {
        initDialogConfig()
        mRvList = findViewById(R.id.choose_rv)
        mCommonChooseAdapter = CommonChooseAdapter()
        mRvList.adapter = mCommonChooseAdapter
        mRvList.layoutManager = LinearLayoutManager(context)
    }

    override fun initListener() {
        // The listener field is read only when a row is tapped, so setOnMenuClickListener may come
        // after the popup is shown. A tap before it is set throws, because the field is lateinit.
        mCommonChooseAdapter.setOnItemClickListener { _, _, position ->
            dismiss()
            mOnClickMenuListener.onMenuClick(position)
        }
    }

    override fun initData() {

    }

    fun setData(data: MutableList<String>) {
        mCommonChooseAdapter.setList(data)
    }

    fun setOnMenuClickListener(onClickMenuListener: OnClickMenuListener) {
        this.mOnClickMenuListener = onClickMenuListener
    }

}
