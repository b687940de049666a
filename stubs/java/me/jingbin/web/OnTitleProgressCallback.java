// Stand-in for ByWebView's OnTitleProgressCallback (me.jingbin.web), here because no registry serves ByWebView.
package me.jingbin.web;

/** What the page reports to the screen: loading progress, its title, and a full-screen video request. */
public interface OnTitleProgressCallback {
    void onProgressChanged(int newProgress);

    void onReceivedTitle(String title);

    /** Return true to handle the screen orientation yourself. */
    boolean onHandleScreenOrientation(boolean isShow);
}
