package com.mm.core.mvvm.livedata

import androidx.lifecycle.MutableLiveData

/** A request's result: the value on success, the message ("code#message") on failure. */
class CommonLiveData<T> : MutableLiveData<T>() {
    val failureMessage = MutableLiveData<String>()

    fun setFailureMessage(msg: String) {
        failureMessage.postValue(msg)
    }
}
