// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

import cn.wandersnail.ble.callback.RequestCallback;

/** Builds a Request; get one from RequestBuilderFactory. */
public class RequestBuilder<T extends RequestCallback> {
    final Request request;

    RequestBuilder(Request request) {
        this.request = request;
    }

    /** Free-form tag, returned by Request.getTag() to tell requests apart in callbacks. */
    public RequestBuilder<T> setTag(String tag) {
        request.tag = tag;
        return this;
    }

    /** Results go to this callback instead of the registered EventObservers. */
    public RequestBuilder<T> setCallback(T callback) {
        request.callback = callback;
        return this;
    }

    public Request build() {
        return request;
    }
}
