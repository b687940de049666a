// Stand-in for ByWebView (me.jingbin.web), here because no registry serves it: a WebView set up for the
// app's pages (JavaScript, DOM storage, links stay in the view), with the members the browser screen calls.
package me.jingbin.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ByWebView {
    private final WebView mWebView;
    private final ByLoadJsHolder mJsHolder;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private ByWebView(Builder b) {
        mWebView = new WebView(b.mActivity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        final OnTitleProgressCallback callback = b.mCallback;
        // The chrome client forwards only progress and titles, so the callback's
        // onHandleScreenOrientation is never called in this stub, unlike ByWebView, which calls it
        // when a page shows or leaves full-screen video.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) callback.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null && title != null) callback.onReceivedTitle(title);
            }
        });
        for (int i = 0; i < b.mJsNames.size(); i++) {
            mWebView.addJavascriptInterface(b.mJsObjects.get(i), b.mJsNames.get(i));
        }
        if (b.mParent != null) b.mParent.addView(mWebView, b.mLayoutParams);
        mJsHolder = new ByLoadJsHolder(mWebView);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public ByLoadJsHolder getLoadJsHolder() {
        return mJsHolder;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /** A file chooser result for the page; the pages the app opens ask for none. */
    public void handleFileChooser(int requestCode, int resultCode, Intent intent) {
    }

    /** Back goes back in the page's history while there is one. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onResume() {
        mWebView.onResume();
    }

    public void onDestroy() {
        if (mWebView.getParent() instanceof ViewGroup) ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private OnTitleProgressCallback mCallback;
        private final java.util.List<String> mJsNames = new java.util.ArrayList<>();
        private final java.util.List<Object> mJsObjects = new java.util.ArrayList<>();

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** Kept for the call; this stand-in draws no progress line. */
        public Builder useWebProgress(boolean use) {
            return this;
        }

        public Builder setOnTitleProgressCallback(OnTitleProgressCallback callback) {
            mCallback = callback;
            return this;
        }

        public Builder addJavascriptInterface(String name, Object object) {
            mJsNames.add(name);
            mJsObjects.add(object);
            return this;
        }

        public ByWebView loadUrl(String url) {
            ByWebView view = new ByWebView(this);
            view.mWebView.loadUrl(url);
            return view;
        }
    }
}
