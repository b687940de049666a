/*
 * Runs requests in viewModelScope. The caller's block fills a Launcher with a request and optional
 * success and failure callbacks. quickLaunch then hands the response to its execute along with
 * those callbacks, and superLaunchRequest routes both outcomes into a CommonLiveData. A thrown
 * error's message, or its text when the message is null, goes to the failure callback.
 */
package com.mm.core.mvvm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mm.core.ext.launchUI
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.network.bean.KResponse
import java.lang.reflect.ParameterizedType

/** A view model over one repository R, made from the class's type argument. */
abstract class BaseViewModel<R> : ViewModel() {

    /**
     * Built on first access from the first type argument of the direct superclass. A subclass must
     * therefore extend BaseViewModel with a concrete repository class that has a no-argument
     * constructor.
     */
    @Suppress("UNCHECKED_CAST")
    val repository: R by lazy {
        ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<R>).newInstance()
    }

    /** Runs the request and hands its data, or its failure message, to result. */
    fun <T> superLaunchRequest(result: CommonLiveData<T>, request: suspend () -> KResponse<out T>) {
        quickLaunch<T> {
            request(request)
            @Suppress("UNCHECKED_CAST")
            onSuccess { result.value = it as T }
            onFailure { result.setFailureMessage(it) }
        }
    }

    /**
     * The block only records callbacks. A later call to request, onSuccess or onFailure replaces
     * the earlier one, and onFailure may stay unset.
     */
    fun <T> quickLaunch(block: Launcher<T>.() -> Unit) {
        val launcher = Launcher<T>().apply(block)
        viewModelScope.launchUI({
            launcher.request!!().execute(launcher.success, launcher.failure)
        }, { launcher.failure?.invoke(it.message ?: it.toString()) })
    }

    class Launcher<T> {
        internal var request: (suspend () -> KResponse<out T>)? = null
        internal var success: ((T?) -> Unit)? = null
        internal var failure: ((String) -> Unit)? = null

        fun request(block: suspend () -> KResponse<out T>) {
            request = block
        }

        fun onSuccess(block: (T?) -> Unit) {
            success = block
        }

        fun onFailure(block: (String) -> Unit) {
            failure = block
        }
    }
}
