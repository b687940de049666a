/*
 * Shows a bottom-anchored two-row list for choosing sex 0 or 1 and reports the chosen value on
 * confirm. setCurSex builds the rows, marks the current one and installs a click handler that
 * moves the single selection. mLastSelected holds the selected row index, which onClickConfirm
 * reads back.
 */
package com.mm.main.mine.profile.dialog

import android.content.Context
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.mm.main.R
import com.mm.main.adapter.ChooseSexAdapter
import com.mm.main.bean.ChooseSexBean

class ChooseSexDialog(
    context: Context
) : BaseChooseDialog(context) {

    private lateinit var mRvSex: RecyclerView

    private lateinit var mAdapter: ChooseSexAdapter

    private var mLastSelected = 0

    private lateinit var mOnClickSexDialogListener: OnClickSexDialogListener

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_sex
    }


    override fun initView() {
        super.initView()
        mRvSex = findViewById(R.id.sex_rv_choose)
        (mRvSex.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter = ChooseSexAdapter()
        mRvSex.adapter = mAdapter
        mRvSex.layoutManager = LinearLayoutManager(context)
    }

    override fun initData() {

    }

    override fun onClickConfirm() {
        val sex = mAdapter.getItem(mLastSelected).sex
        mOnClickSexDialogListener.onClickSexConfirm(sex)
    }

    fun setCurSex(sex: Int) {
        // The sex value is used as a row index because sex 0 sits at index 0 and sex 1 at index 1,
        // so curSex needs to be 0 or 1.
        mLastSelected = sex

        val sexBeans = mutableListOf(
            ChooseSexBean(0, sex == 0),
            ChooseSexBean(1, sex == 1)
        )

        mAdapter.setList(sexBeans)
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(mLastSelected).selected = false
            mAdapter.notifyItemChanged(mLastSelected)
            mAdapter.getItem(position).selected = true
            mAdapter.notifyItemChanged(position)
            mLastSelected = position
        }
    }

    fun setOnClickSexDialogListener(onClickSexDialogListener: OnClickSexDialogListener) {
        mOnClickSexDialogListener = onClickSexDialogListener
    }

    interface OnClickSexDialogListener {
        fun onClickSexConfirm(sex: Int)
    }

    companion object {
        fun showDialog(context: Context, curSex: Int, onClickSexDialogListener: OnClickSexDialogListener) {
            val dialog = ChooseSexDialog(context)
            dialog.popupGravity = Gravity.BOTTOM
            dialog.showPopupWindow()
            dialog.setCurSex(curSex)
            dialog.setOnClickSexDialogListener(onClickSexDialogListener)
        }


    }

}
