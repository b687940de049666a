/*
 * Gives the shared tab-and-pager container a fixed set of three localized period titles and passes
 * the caller's fragments through unchanged. With includeYear false the tabs read day, week and
 * month; with true they read week, month and year.
 */
package com.mm.components.container

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.mm.components.R

class DateTabVpContainer : TabVpContainer {
    private var mContext: Context = context

    fun initData(fragmentList: MutableList<Fragment>, includeYear: Boolean = false) {
        val tabTitles = if (!includeYear) arrayOf(
            mContext.getString(R.string.str_time_day),
            mContext.getString(R.string.str_time_week),
            mContext.getString(R.string.str_time_month)
        ) else arrayOf(
            mContext.getString(R.string.str_time_week),
            mContext.getString(R.string.str_time_month),
            mContext.getString(R.string.str_time_year)
        )

        // Titles and fragments are matched by position, so fragment i sits under title i, and the
        // parent binds nothing unless setCurActivity ran first.
        super.initData(tabTitles, fragmentList)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )
}
