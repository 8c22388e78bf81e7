/*
 * Stand-in for AgentWeb's Downloader (com.download.library): no registry serves a version with the
 * API this app calls, so this file holds only the members the app uses, written from its callers.
 */
package com.download.library;

import android.net.Uri;

/** A DownloadListener that leaves the result to the downloader (which tells the user). */
public class DownloadListenerAdapter implements DownloadListener {

    @Override
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
