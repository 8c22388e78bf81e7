/*
 * Stand-in for AgentWeb's Downloader (com.download.library): no registry serves a version with the
 * API this app calls, so this file holds only the members the app uses, written from its callers.
 */
package com.download.library;

/** What is known about a download: its URL and the headers the page gave for it. */
public class Extra {

    protected String mUrl;
    protected String mUserAgent;
    protected String mContentDisposition;
    protected String mMimetype;
    protected long mContentLength;
    protected String mCookie;

    public String getUrl() {
        return mUrl;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getContentDisposition() {
        return mContentDisposition;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public long getContentLength() {
        return mContentLength;
    }
}
