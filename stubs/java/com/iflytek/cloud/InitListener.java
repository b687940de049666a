// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), here because no registry serves the library; it answers that speech is unavailable.
package com.iflytek.cloud;

/** Told once whether the engine came up: 0 on success, an error code otherwise. */
public interface InitListener {
    void onInit(int code);
}
