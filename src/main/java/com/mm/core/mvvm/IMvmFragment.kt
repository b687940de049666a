/*
 * Lets a fragment observe a CommonLiveData through an ActivityActuator tied to its own lifecycle.
 * Both helpers cast this to Fragment, so only fragments may implement it.
 */
package com.mm.core.mvvm

import androidx.fragment.app.Fragment
import com.mm.core.base.IFragment
import com.mm.core.mvvm.actuator.ActivityActuator
import com.mm.core.mvvm.livedata.CommonLiveData

interface IMvmFragment : IFragment, IMvmView {
    fun dataObserver() {}

    fun <R> quickObserve(liveData: CommonLiveData<R>, block: ActivityActuator<R>.() -> Unit) {
        block(ActivityActuator(this as Fragment, liveData))
    }

    fun <R> quickObserveSuccess(liveData: CommonLiveData<R>, successBlock: (R?) -> Unit) {
        ActivityActuator(this as Fragment, liveData).onSuccess(successBlock)
    }
}
