/*
 * A bottom sheet for choosing remind days. showDialog builds and shows the popup, then setData
 * fills the title and list, and setOnClickListener registers the callback. initView styles the
 * views and wires the RecyclerView adapter, so it must have run before setData touches them. Row
 * taps go to onItemClick, which keeps the first row (daily) from being selected together with the
 * other rows. Confirm passes every selected row to the callback, cancel only reports the cancel,
 * and both dismiss the dialog first.
 */
package com.mm.components.sheet

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mm.components.R
import com.mm.components.dialog.BaseBottomDialog

/**
 * des:提醒周期
 */
class WeekRemindDialog(context: Context) : BaseBottomDialog(context), View.OnClickListener,
    OnItemClickListener {
    private lateinit var mOnBottomSheetClickListener: OnBottomSheetClickListener
    /**
     * Position of the last tapped row; onItemClick reads it to find a selected daily row to clear.
     * It starts at 0, the daily row.
     */
    private var mCurSelectedPos = 0//当前选择的位置
    private lateinit var mAdapter: BottomSheetAdapter
    private lateinit var mData: List<BottomSheetBean>
    private lateinit var mLlContainer: LinearLayout
    private lateinit var mTvTitle: TextView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView
    private lateinit var mRvList: RecyclerView

    companion object{
        fun showDialog(context: Context,
                       title: String,
                       data: List<BottomSheetBean>,
                       onBottomSheetClickListener: OnBottomSheetClickListener){
            val dialog = WeekRemindDialog(context)
            dialog.setPopupGravity(Gravity.BOTTOM)
            dialog.showPopupWindow()
            // setData writes to the title view and adapter assigned in initView, so here it is
            // called only after showPopupWindow.
            dialog.setData(title,data)
            dialog.setOnClickListener(onBottomSheetClickListener)
        }
    }

    override fun getLayoutId() = R.layout.component_dialog_bootm_sheet

    override fun initView() {
        mLlContainer = findViewById(R.id.bottom_ll_container)
        mTvTitle = findViewById(R.id.bottom_tv_title)
        mTvCancel = findViewById(R.id.bottom_tv_cancel)
        mTvConfirm = findViewById(R.id.bottom_tv_confrim)
        mRvList = findViewById(R.id.bottom_rv_list)
        //初始化Rv
        mRvList.layoutManager = LinearLayoutManager(context)
        // The default animator cross-fades a row on notifyItemChanged; turning that off lets
        // selection toggles redraw without flicker.
        val itemAnimator = mRvList.getItemAnimator() as SimpleItemAnimator
        itemAnimator.setSupportsChangeAnimations(false)

        mLlContainer.setBackgroundResource(R.drawable.component_shape_white_top_corner)
        mTvTitle.setTextColor(Color.parseColor("#333333"))
        mTvCancel.setBackgroundResource(R.drawable.component_shape_green_stroke_corner)
        mTvCancel.setTextColor(Color.parseColor("#02B4B4"))
        mTvConfirm.setBackgroundResource(R.drawable.component_shape_green_corner)
        mTvConfirm.setTextColor(Color.parseColor("#FFFFFF"))

        mAdapter = BottomSheetAdapter(R.layout.item_component_bottom_sheet_white)
        mRvList.adapter = mAdapter
        mAdapter.setOnItemClickListener(this@WeekRemindDialog)
    }

    override fun initListener() {
        mTvCancel.setOnClickListener(this)
        mTvConfirm.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.bottom_tv_cancel -> {
                dismiss()
                // The listener is lateinit, so setOnClickListener must have been called before
                // either button is tapped.
                mOnBottomSheetClickListener.onClickSheetCancel()
            }
            R.id.bottom_tv_confrim -> {
                dismiss()
                clickConfirm()
            }
        }
    }

    /**
     * 点击监听
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position == 0){//如果点击的是每天
            mAdapter.getItem(position).selected = true//每天为选中状态
            mAdapter.notifyItemChanged(position)
            val dailyPos = 0
            mCurSelectedPos = dailyPos
            // Clears every other selected row; the daily row is skipped by its id 0, not by its
            // position.
            for (index in 0 until mData.size){
                val item = mData[index]
                if (item.id == 0){//是每天，跳过
                    continue
                }
                if (item.selected){//已经为选中状态
                    item.selected = false
                    mAdapter.notifyItemChanged(index)
                }
            }

        }else{
            // Example: with rows [daily id 0, Mon id 1, Tue id 2], daily selected and
            // mCurSelectedPos 0, tapping Tue clears daily, selects Tue and moves mCurSelectedPos
            // to 2. Tapping Mon next leaves Tue alone, because row 2 has id 2, and selects Mon.
            val selectedItemData = mAdapter.getItem(mCurSelectedPos)
            if (selectedItemData.id == 0){//若当前选中的是每天，取消每天的选中状态
                selectedItemData.selected = false
                mAdapter.notifyItemChanged(mCurSelectedPos)
            }
            val curItemData = mAdapter.getItem(position)
            // Toggles rather than sets, so tapping a selected weekday unselects it.
            curItemData.selected = !curItemData.selected
            mAdapter.notifyItemChanged(position)

            mCurSelectedPos = position
        }
    }

    /**
     * 点击确定按钮
     */
    private fun clickConfirm() {
        // filter keeps adapter order: with rows 1 and 3 selected the list holds those two, and
        // with none selected it is empty.
        val curSelectedList = mAdapter.data.filter {
            it.selected
        } as MutableList<BottomSheetBean>

        mOnBottomSheetClickListener.onClickSheetConfirm(curSelectedList)
    }

    /**
     * 外部调用设置数据
     */
    fun setData(title: String, data: List<BottomSheetBean>) {
        mTvTitle.text = title
        mData = data
        // Rows keep their incoming selected flags, but mCurSelectedPos stays 0, so the first tap
        // on a weekday also clears row 0 when its id is 0.
        mAdapter.setList(mData)
    }

    fun setOnClickListener(onBottomSheetClickListener: OnBottomSheetClickListener) {
        mOnBottomSheetClickListener = onBottomSheetClickListener
    }

    interface OnBottomSheetClickListener {
        fun onClickSheetConfirm(bottomSelectedList: MutableList<BottomSheetBean>)
        fun onClickSheetCancel()
    }
}
