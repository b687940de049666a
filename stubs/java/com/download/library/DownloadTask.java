// Stand-in for the Justson/agentweb downloader's DownloadTask (com.download.library), here because no registry serves the library.
package com.download.library;

/** One download and where it stands. */
public class DownloadTask extends Extra {
    public static final int STATUS_NEW = 1000;
    public static final int STATUS_DOWNLOADING = 1002;
    public static final int STATUS_SUCCESSFUL = 1005;
    public static final int STATUS_ERROR = 1007;

    volatile int mStatus = STATUS_NEW;

    public int getStatus() {
        return mStatus;
    }
}
