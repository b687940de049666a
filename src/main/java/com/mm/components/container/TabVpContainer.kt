/*
 * Combines a segmented tab strip and a ViewPager2 in one LinearLayout, where tapping a tab
 * switches pages without animation. Each constructor inflates the layout into this view and ties
 * the two widgets to follow each other. Callers must call setCurActivity before initData. Without
 * a stored activity, initData does nothing, because the fragment adapter needs that activity.
 */
package com.mm.components.container

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.flyco.tablayout.listener.OnTabSelectListener
import com.flyco.tablayout.SegmentTabLayout
import com.mm.components.R

open class TabVpContainer : LinearLayout {
    private lateinit var mViewPager: ViewPager2
    private lateinit var mTabLayout: SegmentTabLayout

    /**
     * Host activity for the pager adapter; it stays null until setCurActivity is called.
     */
    private var mActivity: FragmentActivity? = null
    private var mContext: Context = context

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.component_view_tab_vp, this)

        mTabLayout = view.findViewById(R.id.tabLayout)
        mViewPager = view.findViewById(R.id.viewPager)

        // Swiping is turned off, so pages change only through tab selection or setCurrentItem.
        mViewPager.isUserInputEnabled = false

        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewPager.setCurrentItem(position, false)
            }

            override fun onTabReselect(position: Int) {
            }
        })

        // Keeps the highlighted tab in step when the page changes from code, such as the reset to
        // page 0 in initData.
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mTabLayout.currentTab = position
            }
        })
    }

    open fun initData(titles: Array<String>, fragmentList: MutableList<Fragment>) {
        mActivity?.let { act ->
            val adapter = ViewPager2Adapter(act).apply {
                setData(fragmentList)
            }

            mViewPager.adapter = adapter
            mTabLayout.setTabData(titles)
            // Each call starts again on the first page, with no scroll animation.
            mViewPager.setCurrentItem(0, false)
        }
    }

    fun setCurActivity(activity: FragmentActivity) {
        mActivity = activity
    }
}
