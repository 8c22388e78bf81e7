/*
 * Stand-in for AgentWeb's Downloader (com.download.library): no registry serves a version with the
 * API this app calls, so this file holds only the members the app uses, written from its callers.
 */
package com.download.library;

import android.net.Uri;

/** Told when a download ends: the error (null on success), the saved file and the link. */
public interface DownloadListener {

    /** Returns true when it has handled the result itself. */
    boolean onResult(Throwable throwable, Uri path, String url, Extra extra);
}
