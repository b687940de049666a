/*
 * Base for fragments that inflate getLayoutId() and then run the IMvmFragment hooks in order from
 * onViewCreated, so views exist before initView. It holds a LoadingDialog for showLoading and
 * hideLoading and handles EventBus opt-in the same way as BaseActivity. Failures go first to the
 * IMvmFragment default and then to the host activity's handleFailure, so the host has to be a
 * BaseActivity.
 */
package com.mm.components.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.loading.LoadingDialog
import com.mm.core.mvvm.IMvmFragment
import com.mm.core.mvvm.injectViewModels
import com.mm.core.mvvm.actuator.ActivityActuator
import com.mm.core.mvvm.livedata.CommonLiveData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment(), IMvmFragment {
    lateinit var mLoadingDialog: LoadingDialog

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBefore()
        injectViewModels()
        initView()
        dataObserver()
        initListener()
        // onViewCreated can run again when the view is recreated, but EventBusUtils.register skips
        // an object that is already registered, and removal waits until onDestroy.
        initData()
    }

    override fun initBefore() {
        super<IMvmFragment>.initBefore()
    }

    override fun initData() {
        if (isRegisteredEventBus()) {
            EventBusUtils.register(this)
        }
    }

    override fun dataObserver() {
        super<IMvmFragment>.dataObserver()
    }

    override fun initListener() {
        super<IMvmFragment>.initListener()
    }

    override fun initView() {
        super<IMvmFragment>.initView()
        // Needs an attached context; each initView creates a new dialog, so a recreated view gets
        // its own.
        mLoadingDialog = LoadingDialog(requireContext())
    }

    /**
     * requireActivity() throws when the fragment is detached, and the cast throws
     * ClassCastException for a host that is not a BaseActivity; a "401#" message ends in the login
     * flow there.
     */
    override fun handleFailure(msg: String) {
        super<IMvmFragment>.handleFailure(msg)
        (requireActivity() as BaseActivity).handleFailure(msg)
    }

    override fun showLoading() {
        mLoadingDialog.showPopupWindow()
    }

    override fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this)
        }
    }

    /**
     * Override to return true for event callbacks, keeping the value constant so registration in
     * initData and removal in onDestroy stay paired.
     */
    open fun isRegisteredEventBus(): Boolean = false

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onReceiveStickyEvent(event: EventMessage<*>) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveEvent(event: EventMessage<*>) {
    }

    override fun <R> quickObserve(data: CommonLiveData<R>, function: ActivityActuator<R>.() -> Unit) {
        super<IMvmFragment>.quickObserve(data,function)
    }

    /**
     * Extension form of quickObserveSuccess; the JvmName keeps it from clashing on the JVM with
     * the two-argument method.
     */
    @JvmName("observeSuccessOf")
    fun <R> CommonLiveData<R>.quickObserveSuccess(function: (R?) -> Unit) = quickObserveSuccess(this, function)

    override fun <R> quickObserveSuccess(data: CommonLiveData<R>, function: (R?) -> Unit) {
        super<IMvmFragment>.quickObserveSuccess(data,function)
    }

    /**
     * This and the other super<IMvmFragment> overrides only forward to the interface defaults.
     */
    override fun realToast(s: String) {
        super<IMvmFragment>.realToast(s)
    }

    override fun realToast(id: Int) {
        super<IMvmFragment>.realToast(id)
    }

    override fun showToast(s: String) {
        super<IMvmFragment>.showToast(s)
    }

    override fun showToast(@StringRes id: Int) {
        super<IMvmFragment>.showToast(id)
    }

    override fun showError(tips: String) {
        super<IMvmFragment>.showError(tips)
    }

    override fun showEmptyView() {
        super<IMvmFragment>.showEmptyView()
    }
}
