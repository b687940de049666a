// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): a long task's progress.
package com.jieli.jl_rcsp.task;

public class SimpleTaskListener {
    public void onBegin() {
    }

    public void onProgress(int progress) {
    }

    public void onError(int errCode, String message) {
    }

    public void onFinish() {
    }
}
