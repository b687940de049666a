/*
 * Gives each health fragment a type read from its arguments and the current date, both set before
 * the subclass's initRealData runs, and builds fragments by reflection with that type stored under
 * the key initData reads.
 */
package com.mm.main.health

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.TimeUtils
import com.mm.components.base.BaseFragment
import java.util.Date

abstract class BaseHealthFragment : BaseFragment() {
    var mCurType: Int = 0
    lateinit var mCurDate: Date

    override fun isRegisteredEventBus(): Boolean = true

    override fun initData() {
        super.initData()
        arguments?.apply {
            // When the key is missing the type is 1, but with no arguments at all mCurType keeps
            // its initial 0.
            mCurType = getInt("KEY_HEALTH_DATE_TYPE", 1)
        }
        mCurDate = TimeUtils.getNowDate()
        initRealData()
    }

    abstract fun initRealData()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun <T : Fragment> newInstance(type: Int, clz: Class<T>): T {
            val fragment = clz.newInstance()
            fragment.arguments = Bundle().apply {
                putInt("KEY_HEALTH_DATE_TYPE", type)
            }
            return fragment
        }
    }
}
