/*
 * Stand-in for AgentWeb's Downloader (com.download.library): no registry serves a version with the
 * API this app calls, so this file holds only the members the app uses, written from its callers.
 */
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a task's link over a plain connection (with the web view's cookies and user agent)
 * into the app's Downloads folder, then reports the result on the main thread.
 */
public class ResourceRequest {

    private final Context context;
    private final DownloadTask downloadTask;

    public ResourceRequest(Context context, DownloadTask downloadTask) {
        this.context = context.getApplicationContext();
        this.downloadTask = downloadTask;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    /**
     * Nothing in this stub reports progress or lets a download be paused or cancelled, and the
     * listener hears only the end; the library's downloader offers progress callbacks and pausing.
     */
    public void enqueue(final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = null;
            Throwable error = null;
            try {
                file = download();
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            final File result = file;
            final Throwable failure = error;
            main.post(() -> report(listener, failure, result));
        }, "download").start();
    }

    private File download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(downloadTask.getUrl()).openConnection();
        try {
            if (downloadTask.mCookie != null) {
                connection.setRequestProperty("Cookie", downloadTask.mCookie);
            }
            if (downloadTask.getUserAgent() != null) {
                connection.setRequestProperty("User-Agent", downloadTask.getUserAgent());
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + downloadTask.getUrl());
            }
            String disposition = downloadTask.getContentDisposition();
            if (disposition == null || disposition.isEmpty()) {
                disposition = connection.getHeaderField("Content-Disposition");
            }
            String fileName = URLUtil.guessFileName(downloadTask.getUrl(), disposition,
                    downloadTask.getMimetype() != null ? downloadTask.getMimetype() : connection.getContentType());
            File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (folder == null) {
                folder = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
            }
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            File file = new File(folder, fileName);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private void report(DownloadListener listener, Throwable error, File file) {
        Uri path = file == null ? null : Uri.fromFile(file);
        boolean handled = listener != null && listener.onResult(error, path, downloadTask.getUrl(), downloadTask);
        if (!handled) {
            String message = error == null ? "Downloaded " + file.getName() : "Download failed: " + error.getMessage();
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
