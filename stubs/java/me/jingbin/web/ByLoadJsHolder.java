// Stand-in for ByWebView's ByLoadJsHolder (me.jingbin.web), here because no registry serves ByWebView.
package me.jingbin.web;

import android.webkit.WebView;

/** Calls the page's JavaScript functions. */
public class ByLoadJsHolder {
    private final WebView mWebView;

    ByLoadJsHolder(WebView webView) {
        mWebView = webView;
    }

    /** Calls method('p1','p2',...) in the page; each parameter is passed as a quoted string. */
    public void quickCallJs(String method, String... params) {
        StringBuilder js = new StringBuilder("javascript:").append(method).append('(');
        for (int i = 0; params != null && i < params.length; i++) {
            if (i > 0) js.append(',');
            js.append('\'').append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        }
        mWebView.evaluateJavascript(js.append(')').toString(), null);
    }
}
