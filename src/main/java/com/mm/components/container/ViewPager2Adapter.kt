/*
 * Serves fragments to a ViewPager2 from the list given to setData, one page per element, in list
 * order. setData must run before the pager asks for the item count, or reading the lateinit list
 * throws.
 */
package com.mm.components.container

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPager2Adapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    private lateinit var mFragmentList: List<Fragment>

    override fun createFragment(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getItemCount(): Int {
        return mFragmentList.size
    }

    fun setData(fragmentList: List<Fragment>) {
        mFragmentList = fragmentList
    }
}
