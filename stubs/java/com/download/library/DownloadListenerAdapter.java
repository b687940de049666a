// Stand-in for the Justson/agentweb downloader's DownloadListenerAdapter (com.download.library), here because no registry serves the library.
package com.download.library;

import android.net.Uri;

/** Download callbacks, all on the main thread; override the ones needed. */
public class DownloadListenerAdapter {

    /** The server answered: content length is -1 when it sent none. */
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype,
                        long contentLength, Extra extra) {
    }

    /** Bytes written so far (including a resumed part), total (-1 if unknown), ms since start. */
    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    /**
     * The end: throwable is null and path is the file's Uri on success; extra is the DownloadTask.
     * Returns whether the listener handled the result.
     */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
