package com.mm.core.mvvm.actuator

import androidx.lifecycle.LifecycleOwner
import com.mm.core.mvvm.IMvmView
import com.mm.core.mvvm.livedata.CommonLiveData

/**
 * Observes a request's result for a screen: the value goes to onSuccess, a failure to onFailure,
 * or to the screen's handleFailure when no onFailure is set.
 */
class ActivityActuator<R>(owner: LifecycleOwner, liveData: CommonLiveData<R>) {
    private var success: ((R?) -> Unit)? = null
    private var failure: ((String) -> Unit)? = null

    init {
        liveData.observe(owner) { success?.invoke(it) }
        liveData.failureMessage.observe(owner) { failure?.invoke(it) ?: (owner as IMvmView).handleFailure(it) }
    }

    fun onSuccess(block: (R?) -> Unit) {
        success = block
    }

    fun onFailure(block: (String) -> Unit) {
        failure = block
    }
}
