/*
 * Stand-in for AgentWeb (com.just.agentweb): no registry serves a version with the API this app
 * calls, so this file holds only the members the app uses, written from its callers. The page is
 * shown in a plain android.webkit.WebView.
 */
package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadTask;
import com.download.library.Extra;
import com.download.library.ResourceRequest;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The web view's download listener: each link the page downloads becomes a ResourceRequest that
 * taskEnqueue starts. A link already downloading is not started twice.
 */
public class DefaultDownloadImpl implements DownloadListener {

    protected final ConcurrentHashMap<String, ResourceRequest> mDownloadTasks = new ConcurrentHashMap<>();
    protected final Activity mActivity;
    protected final WebView mWebView;
    protected final PermissionInterceptor mPermissionInterceptor;

    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        mActivity = activity;
        mWebView = webView;
        mPermissionInterceptor = permissionInterceptor;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        if (mPermissionInterceptor != null && mPermissionInterceptor.intercept(url,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) {
            return;
        }
        if (mDownloadTasks.containsKey(url)) {
            return;
        }
        DownloadTask task = new DownloadTask(url, userAgent, contentDisposition, mimetype, contentLength,
                CookieManager.getInstance().getCookie(url));
        ResourceRequest request = new ResourceRequest(mActivity.getApplicationContext(), task);
        mDownloadTasks.put(url, request);
        taskEnqueue(request);
    }

    protected void taskEnqueue(ResourceRequest request) {
        request.enqueue(new DownloadListenerAdapter() {
            @Override
            public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                mDownloadTasks.remove(url);
                return super.onResult(throwable, path, url, extra);
            }
        });
    }
}
