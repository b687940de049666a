// Stand-in for the Justson/agentweb downloader's ResourceRequest (com.download.library), here because no registry serves the library; OkHttp does the transfer.
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download: GET url with OkHttp on a background thread, into "target.download", renamed to
 * the target when complete. With break-point download on, a part left by an earlier try is
 * resumed with a Range request. Callbacks run on the main thread.
 */
public class ResourceRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "download");
        t.setDaemon(true);
        return t;
    });
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final DownloadTask mTask = new DownloadTask();

    ResourceRequest(Context context, String url) {
        mContext = context;
        mTask.mUrl = url;
    }

    /** The file to write; without one, the name from the URL under the app's cache "download" folder. */
    public ResourceRequest target(File file) {
        mTask.mFile = file;
        return this;
    }

    /** Kept with the request; the file always goes to the target given. */
    public ResourceRequest setUniquePath(boolean uniquePath) {
        mTask.mUniquePath = uniquePath;
        return this;
    }

    /** Kept with the request; this stand-in downloads on any network. */
    public ResourceRequest setForceDownload(boolean force) {
        mTask.mForceDownload = force;
        return this;
    }

    /** Resume an interrupted download from the part already on disk. */
    public ResourceRequest setOpenBreakPointDownload(boolean open) {
        mTask.mOpenBreakPointDownload = open;
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        if (mTask.mFile == null) {
            String name = Uri.parse(mTask.mUrl).getLastPathSegment();
            mTask.mFile = new File(new File(mContext.getCacheDir(), "download"), name == null || name.isEmpty() ? "download" : name);
        }
        mTask.mStatus = DownloadTask.STATUS_DOWNLOADING;
        EXECUTOR.execute(() -> run(listener));
    }

    private void run(DownloadListenerAdapter listener) {
        String url = mTask.mUrl;
        File target = mTask.mFile;
        File part = new File(target.getPath() + ".download");
        long start = SystemClock.elapsedRealtime();
        try {
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long resumeFrom = mTask.mOpenBreakPointDownload && part.isFile() ? part.length() : 0;
            Request.Builder request = new Request.Builder().url(url);
            if (resumeFrom > 0) request.header("Range", "bytes=" + resumeFrom + "-");
            String userAgent = System.getProperty("http.agent");
            if (userAgent != null) request.header("User-Agent", userAgent);
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                ResponseBody body = response.body();
                if (body == null) throw new IOException("empty response for " + url);
                boolean append = resumeFrom > 0 && response.code() == 206;
                long done = append ? resumeFrom : 0;
                long length = body.contentLength();
                long total = length < 0 ? -1 : done + length;
                String disposition = response.header("Content-Disposition");
                String mimetype = body.contentType() == null ? null : body.contentType().toString();
                mMain.post(() -> listener.onStart(url, userAgent, disposition, mimetype, total, mTask));

                long lastReport = 0;
                byte[] buffer = new byte[16 * 1024];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part, append)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            postProgress(listener, url, done, total, now - start);
                        }
                    }
                }
                postProgress(listener, url, done, total, SystemClock.elapsedRealtime() - start);
            }
            if (target.exists() && !target.delete()) throw new IOException("cannot replace " + target);
            if (!part.renameTo(target)) throw new IOException("cannot move " + part + " to " + target);
            mTask.mStatus = DownloadTask.STATUS_SUCCESSFUL;
            mMain.post(() -> listener.onResult(null, Uri.fromFile(target), url, mTask));
        } catch (Exception e) {
            if (!mTask.mOpenBreakPointDownload) part.delete();
            mTask.mStatus = DownloadTask.STATUS_ERROR;
            mMain.post(() -> listener.onResult(e, null, url, mTask));
        }
    }

    private void postProgress(DownloadListenerAdapter listener, String url, long done, long total, long used) {
        mMain.post(() -> listener.onProgress(url, done, total, used));
    }
}
