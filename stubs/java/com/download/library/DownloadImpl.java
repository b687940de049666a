// Stand-in for the Justson/agentweb downloader's DownloadImpl (com.download.library), here because no registry serves the library.
package com.download.library;

import android.content.Context;

/** Entry point: DownloadImpl.getInstance(context).url(url) starts a request to configure and enqueue. */
public final class DownloadImpl {
    private static volatile DownloadImpl sInstance;
    private final Context mContext;

    private DownloadImpl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DownloadImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadImpl.class) {
                if (sInstance == null) sInstance = new DownloadImpl(context);
            }
        }
        return sInstance;
    }

    public ResourceRequest url(String url) {
        return new ResourceRequest(mContext, url);
    }
}
