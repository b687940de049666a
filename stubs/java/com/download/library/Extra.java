// Stand-in for the Justson/agentweb downloader's Extra (com.download.library), here because no registry serves the library.
package com.download.library;

import java.io.File;

/** What a download was asked for: the URL, the target file and the request options. */
public class Extra {
    String mUrl;
    File mFile;
    boolean mUniquePath;
    boolean mForceDownload;
    boolean mOpenBreakPointDownload;
}
