/*
 * Walks the user through five fixed device-guide steps, one page at a time, using an image, a
 * title and a text. initData fills a five-item list and shows step 0. The click handlers move the
 * shared mCurPos index, and showData redraws the page for that index. initView must bind the views
 * before initData runs, because showData writes to them. In this class the dialog closes only by
 * pressing Next on the last step or tapping that step's image.
 */
package com.mm.main.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.didi.drouter.api.DRouter
import com.mm.components.dialog.BaseDialog
import com.mm.config.WebUrlConstants
import com.mm.main.R
import com.mm.main.bean.DeviceGuideBean

import razerdp.basepopup.BasePopupWindow

class DeviceGuideDialog(context: Context) : BaseDialog(context)
{
    // 显示数据的集合
    private lateinit var mDeviceGuideDatas: MutableList<DeviceGuideBean>

    // 当前的位置
    private var mCurPos = 0

    private lateinit var mTvTitle: TextView
    private lateinit var mIvRes: ImageView
    private lateinit var mTvContent: TextView
    private lateinit var mTvPrevious: TextView
    private lateinit var mTvNext: TextView

    companion object
    {
        fun showDialog(context: Context)
        {
            DeviceGuideDialog(context).apply {
                this.setPopupGravity(Gravity.BOTTOM)
                this.setPriority(BasePopupWindow.Priority.HIGH)
                showPopupWindow()
            }
        }
    }

    init
    {
        // With outside taps and back press both turned off, the user cannot skip the guide.
        this.setOutSideDismiss(false)
        this.setBackPressEnable(false)
    }

    override fun getLayoutId(): Int = R.layout.dialog_device_guide

    override fun initView()
    {
        mIvRes = findViewById(R.id.guide_iv_res)
        mTvTitle = findViewById(R.id.guide_tv_title)
        mTvContent = findViewById(R.id.guide_tv_content)
        mTvPrevious = findViewById(R.id.guide_tv_previous)
        mTvNext = findViewById(R.id.guide_tv_next)
    }

    override fun initListener()
    {
        // 上一步
        mTvPrevious.setOnClickListener {
            // Previous is hidden on step 0, so this never goes below 0 from the UI.
            mCurPos--
            showData(mCurPos)
        }
        // 下一步
        mTvNext.setOnClickListener {
            // For example, on step 4 this becomes 5, fails the check and closes the dialog instead
            // of indexing past the list.
            mCurPos++
            if (mCurPos < 5) showData(mCurPos)
            else dismiss()
        }
        // 最后一步点击图片打开测量指南网页
        mIvRes.setOnClickListener {
            // Taps on earlier steps' images are ignored.
            if (mCurPos == 4)
            {
                DRouter.build("/browser/main")
                    .putExtra("KEY_WEB_URL", WebUrlConstants.Watch.URL_WATCH_BP_MEASURE_GUIDE)
                    .start()
                dismiss()
            }
        }
    }

    override fun initData()
    {
        // The order of adding sets the step order.
        mDeviceGuideDatas = ArrayList()

        mDeviceGuideDatas.add(
            DeviceGuideBean(
                // 1
                R.drawable.bg_device_guide_step_one,
                context.getString(R.string.str_device_guide_title_one),
                context.getString(R.string.str_device_guide_content_one)
            )
        )
        mDeviceGuideDatas.add(
            DeviceGuideBean(
                // 2
                R.drawable.bg_device_guide_step_two,
                context.getString(R.string.str_device_guide_title_two),
                context.getString(R.string.str_device_guide_content_two)
            )
        )
        mDeviceGuideDatas.add(
            DeviceGuideBean(
                // 3
                R.drawable.bg_device_guide_step_three,
                context.getString(R.string.str_device_guide_title_three),
                context.getString(R.string.str_device_guide_content_three)
            )
        )
        mDeviceGuideDatas.add(
            DeviceGuideBean(
                // 4
                R.drawable.bg_device_guide_step_four,
                context.getString(R.string.str_device_guide_title_four),
                context.getString(R.string.str_device_guide_content_four)
            )
        )
        mDeviceGuideDatas.add(
            DeviceGuideBean(
                // 5
                R.drawable.bg_device_guide_step_five,
                context.getString(R.string.str_device_guide_title_five),
                context.getString(R.string.str_device_guide_content_five)
            )
        )
        showData(mCurPos)
    }

    private fun showData(pos: Int)
    {
        val deviceGuideBean: DeviceGuideBean = mDeviceGuideDatas[pos]

        mIvRes.setImageResource(deviceGuideBean.resId)
        mTvTitle.text = deviceGuideBean.title
        mTvContent.text = deviceGuideBean.content

        when (pos)
        {
            0 ->
            {
                mTvPrevious.visibility = View.GONE
                mTvNext.text = context.getString(R.string.str_next)
            }
            // Previous keeps the visibility it had on step 3, and only the Next label changes.
            // Going back to 3 through the else branch resets the label to Next.
            4 -> mTvNext.text = context.getString(R.string.str_complete)
            else ->
            {
                mTvPrevious.visibility = View.VISIBLE
                mTvNext.text = context.getString(R.string.str_next)
            }
        }
    }
}
