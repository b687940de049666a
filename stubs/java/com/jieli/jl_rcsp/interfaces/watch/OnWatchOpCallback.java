// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): a watch operation's result.
package com.jieli.jl_rcsp.interfaces.watch;

import com.jieli.jl_rcsp.model.base.BaseError;

public interface OnWatchOpCallback<T> {
    void onSuccess(T result);

    void onError(BaseError error);
}
