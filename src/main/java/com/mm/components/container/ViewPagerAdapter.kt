/*
 * Feeds a fragment list, and optional page titles, to a classic ViewPager through a
 * FragmentPagerAdapter. One of the setData overloads must run before the pager reads the count,
 * since the list is lateinit.
 */
package com.mm.components.container

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private lateinit var mFragmentList: List<Fragment>
    private var mTitles: Array<String>? = null

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    /**
     * Titles are looked up by page position. When only setData(fragmentList) was called, mTitles
     * stays null and every page title is an empty string.
     */
    override fun getPageTitle(position: Int): CharSequence {
        if (mTitles != null && mTitles!![position] != null) {
            return mTitles!![position]
        }
        return ""
    }

    fun setData(titles: Array<String>, fragmentList: List<Fragment>) {
        mTitles = titles
        mFragmentList = fragmentList
    }

    fun setData(fragmentList: List<Fragment>) {
        mFragmentList = fragmentList
    }
}
