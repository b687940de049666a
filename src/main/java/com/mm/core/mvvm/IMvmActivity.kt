/*
 * Gives an activity the MVVM view contract by combining IActivity and IMvmView, passing each
 * lifecycle and UI hook straight to its inherited default. It also adds helpers that wrap a
 * CommonLiveData in an ActivityActuator bound to this activity, so callers can observe results
 * without wiring observers by hand. The implementing class must be an AppCompatActivity.
 */
package com.mm.core.mvvm

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.mm.core.base.IActivity
import com.mm.core.mvvm.actuator.ActivityActuator
import com.mm.core.mvvm.livedata.CommonLiveData

interface IMvmActivity : IActivity, IMvmView {
    override fun initArgs(bundle: Bundle?) = super.initArgs(bundle)
    override fun initBefore() = super.initBefore()
    override fun initWidows() = super.initWidows()
    override fun initView() = super.initView()
    /** 初始化监听事件 */
    override fun initListener() = super.initListener()
    override fun initData() = super.initData()
    /** 数据监听 */
    fun dataObserver() {}
    override fun showLoading() = super.showLoading()
    override fun hideLoading() = super.hideLoading()

    override fun showError(msg: String) = super.showError(msg)

    /** 空数据状况 */
    override fun showEmptyView() = super.showEmptyView()

    override fun realToast(resId: Int) = super.realToast(resId)

    override fun showToast(@StringRes resId: Int) = super.showToast(resId)

    override fun realToast(msg: String) = super.realToast(msg)

    override fun showToast(msg: String) = super.showToast(msg)

    override fun handleFailure(msg: String) = super.handleFailure(msg)
    /**
     * 快捷监听所有可能
     */
    fun <R> quickObserve(liveData: CommonLiveData<R>, block: ActivityActuator<R>.() -> Unit) {
        // Builds a new actuator for this activity and live data, then runs the block with it as
        // receiver so callbacks such as onSuccess can be registered inside.
        block(ActivityActuator(this as AppCompatActivity, liveData))
    }
    /**
     * 成功监听
     */
    fun <R> quickObserveSuccess(liveData: CommonLiveData<R>, successBlock: (R?) -> Unit) {
        // Only the success callback is registered here; the value passed to it may be null.
        ActivityActuator(this as AppCompatActivity, liveData).onSuccess(successBlock)
    }
}
