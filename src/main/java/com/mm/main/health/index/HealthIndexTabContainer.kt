package com.mm.main.health.index

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.mm.components.container.TabVpContainer
import com.mm.main.R

/**
 * The Day/Week/Month pager of a metric page (Week/Month/Year for sport), which HealthIndexActivity's
 * layout holds as health_vp_container: the tab titles follow the page's range types.
 */
class HealthIndexTabContainer(context: Context, attrs: AttributeSet) : TabVpContainer(context, attrs) {

    fun initData(fragments: MutableList<Fragment>, isSport: Boolean) {
        val titles = if (isSport) {
            arrayOf(R.string.str_time_week, R.string.str_time_month, R.string.str_time_year)
        } else {
            arrayOf(R.string.str_time_day, R.string.str_time_week, R.string.str_time_month)
        }
        initData(titles.map { context.getString(it) }.toTypedArray(), fragments)
    }
}
