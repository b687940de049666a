// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): an operation's result.
package com.jieli.jl_rcsp.interfaces;

import com.jieli.jl_rcsp.model.base.BaseError;

public interface OnOperationCallback<T> {
    void onSuccess(T result);

    void onError(BaseError error);
}
