/*
 * Shows a bottom popup that lists BottomSheetBean rows under a title, with cancel and confirm
 * buttons, in single- or multi-select mode. showDialog builds and shows the dialog, then applies a
 * theme (which creates the adapter), loads the data and attaches the listener. Row taps change the
 * beans' selected flags in place, and confirm passes the listener every bean still marked
 * selected.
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
 * 自定义底部弹出 Dialog
 */
class BottomSheetDialog(context: Context) : BaseBottomDialog(context), View.OnClickListener,
    OnItemClickListener {

    /**
     * Theme codes accepted by setTheme; each one picks colors, drawables and a row layout.
     */
    companion object {
        const val THEME_WHITE = 0
        const val THEME_BLACK = 1

        /**
         * 显示底部弹窗
         */
        fun showDialog(
            context: Context,
            title: String,
            data: List<BottomSheetBean>,
            singleSelected: Boolean,
            onBottomSheetClickListener: OnBottomSheetClickListener
        ) {
            // Uses THEME_WHITE as the default theme.
            showDialog(
                context, title, data, singleSelected, THEME_WHITE,
                onBottomSheetClickListener
            )
        }

        /**
         * 显示底部弹窗
         */
        fun showDialog(
            context: Context,
            title: String,
            data: List<BottomSheetBean>,
            singleSelected: Boolean,
            theme: Int,
            onBottomSheetClickListener: OnBottomSheetClickListener
        ) {
            val mBottomSheetDialog = BottomSheetDialog(context)
            mBottomSheetDialog.setPopupGravity(Gravity.BOTTOM)
            mBottomSheetDialog.showPopupWindow()
            // setTheme must run before setData, because setTheme creates mAdapter and setData
            // fills it.
            mBottomSheetDialog.setTheme(theme)
            mBottomSheetDialog.setData(title, singleSelected, data)
            // The listener is set last, yet both button handlers read it without a check, so it
            // must be in place before the user taps either button.
            mBottomSheetDialog.setOnClickListener(onBottomSheetClickListener)
        }
    }

    interface OnBottomSheetClickListener {

        fun onClickSheetCancel()

        fun onClickSheetConfirm(
            bottomSelectedList: MutableList<BottomSheetBean>
        )
    }

    private lateinit var mRvList: RecyclerView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView
    private lateinit var mLlContainer: LinearLayout

    private lateinit var mAdapter: BottomSheetAdapter
    private lateinit var mOnBottomSheetClickListener: OnBottomSheetClickListener
    private lateinit var mData: List<BottomSheetBean>
    /**
     * When true, a tap replaces the current choice; when false, a tap toggles the tapped row.
     */
    private var mSingleSelected = true
    /**
     * Row index that the next single-select tap clears; it stays 0 if no row arrives preselected.
     */
    private var mCurSelectedPos = 0

    /**
     * 初始化主题
     */
    private fun setTheme(theme: Int) {
        // Only the two theme constants assign mAdapter; with any other value it stays
        // uninitialized and the read below throws.
        when (theme) {
            THEME_WHITE -> {
                mLlContainer.setBackgroundResource(R.drawable.component_shape_white_top_corner)
                mTvTitle.setTextColor(Color.parseColor("#333333"))
                mTvCancel.setBackgroundResource(R.drawable.component_shape_green_stroke_corner)
                mTvCancel.setTextColor(Color.parseColor("#02B4B4"))
                mTvConfirm.setBackgroundResource(R.drawable.component_shape_green_corner)
                mTvConfirm.setTextColor(Color.parseColor("#FFFFFF"))
                mAdapter = BottomSheetAdapter(R.layout.item_component_bottom_sheet_white)
            }

            THEME_BLACK -> {
                mLlContainer.setBackgroundResource(R.drawable.component_shape_black_top_corner)
                mTvTitle.setTextColor(Color.parseColor("#FFFFFF"))
                mTvCancel.setBackgroundResource(R.drawable.component_shape_purple_stroke_corner)
                mTvCancel.setTextColor(Color.parseColor("#8E5CFF"))
                mTvConfirm.setBackgroundResource(R.drawable.component_shape_purple_corner)
                mTvConfirm.setTextColor(Color.parseColor("#FFFFFF"))
                mAdapter = BottomSheetAdapter(R.layout.item_component_bottom_sheet_black)
            }
        }
        // The adapter is attached here rather than in initView because the adapter depends on the
        // theme.
        mRvList.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.component_dialog_bootm_sheet
    }

    override fun initListener() {
        mTvCancel.setOnClickListener(this)
        mTvConfirm.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initView() {
        mLlContainer = findViewById(R.id.bottom_ll_container)
        mTvTitle = findViewById(R.id.bottom_tv_title)
        mTvCancel = findViewById(R.id.bottom_tv_cancel)
        mTvConfirm = findViewById(R.id.bottom_tv_confrim)
        mRvList = findViewById(R.id.bottom_rv_list)
        // Change animations are turned off below so notifyItemChanged redraws a row without the
        // default crossfade; the cast expects the default item animator.
        mRvList.layoutManager = LinearLayoutManager(context)
        (mRvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Each button dismisses the dialog before it notifies the listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bottom_tv_cancel -> {
                dismiss()
                mOnBottomSheetClickListener.onClickSheetCancel()
            }

            R.id.bottom_tv_confrim -> {
                dismiss()
                clickConfirm()
            }
        }
    }

    /**
     * 点击确认按钮
     */
    private fun clickConfirm() {
        // Reads the adapter's own list, so the result reflects every tap; it keeps display order
        // and is empty when nothing is selected.
        val data = mAdapter.data
        val newData: MutableList<BottomSheetBean> = mutableListOf()
        data.forEach {
            if (it.selected) {
                newData.add(it)
            }
        }
        mOnBottomSheetClickListener.onClickSheetConfirm(newData)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Unselect the previous row, then select the tapped one; tapping the same row leaves it
        // selected. Example: rows 0 to 3 with row 1 preselected, tap 3 → row 1 cleared, row 3 set,
        // mCurSelectedPos = 3.
        if (mSingleSelected) {
            mAdapter.getItem(mCurSelectedPos).selected = false
            mAdapter.notifyItemChanged(mCurSelectedPos)

            mAdapter.getItem(position).selected = true
            mAdapter.notifyItemChanged(position)
            mCurSelectedPos = position
        } else {
            // Multi-select mode only flips the tapped row.
            val item = mAdapter.getItem(position)
            item.selected = !item.selected
            mAdapter.notifyItemChanged(position)
        }
    }


    /**
     * The beans themselves are not copied, so selection changes land on the caller's objects.
     */
    fun setData(title: String, singleSelected: Boolean, data: List<BottomSheetBean>) {
        mTvTitle.text = title
        mData = data
        mSingleSelected = singleSelected
        mAdapter.setList(mData)

        // If several beans arrive selected, only the last index is kept, and the earlier rows stay
        // selected until tapped. Example: flags at 1 and 3 give mCurSelectedPos = 3.
        if (singleSelected) {
            mData.forEachIndexed { index, bottomSheetBean ->
                if (bottomSheetBean.selected) mCurSelectedPos = index
            }
        }
    }

    /**
     * Must be called before any button press, because onClick reads this lateinit field.
     */
    fun setOnClickListener(onBottomSheetClickListener: OnBottomSheetClickListener) {
        mOnBottomSheetClickListener = onBottomSheetClickListener
    }
}
