/*
 * Stand-in for AgentWeb's Downloader (com.download.library): no registry serves a version with the
 * API this app calls, so this file holds only the members the app uses, written from its callers.
 */
package com.download.library;

/** One download: the link with its headers (the file name comes from mContentDisposition). */
public class DownloadTask extends Extra {

    public DownloadTask(String url, String userAgent, String contentDisposition, String mimetype,
                        long contentLength, String cookie) {
        mUrl = url;
        mUserAgent = userAgent;
        mContentDisposition = contentDisposition;
        mMimetype = mimetype;
        mContentLength = contentLength;
        mCookie = cookie;
    }
}
