/*
 * Starts a file download through the system DownloadManager and opens the file once it finishes.
 * The public download functions check the URL and file name, and getUri turns the URL into the
 * final Uri. The private download then builds the request, makes sure the target folder exists,
 * enqueues the request and registers a broadcast receiver. That receiver matches the completion
 * broadcast to the enqueued id, reports failure reasons, and on success passes the file's Uri to
 * openFile, which picks a MIME type and starts a viewer. Each outcome the user sees is a short
 * toast from informUser.
 */
package link.general.downloader

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.Toast

import java.io.File

import link.babysdays.R
import link.general.TotalApp

/**
 * Takes the file name from the last path segment of the built Uri, so "docs/report.pdf" gives
 * "report.pdf"; the query parameters that getUri adds do not change it.
 */
fun download(
        context: Context,
        fileUrl: String?
) {
    if (fileUrl.isNullOrBlank()) {
        informUser(context, R.string.dm_download_malformed_url)
        return
    }
    val fileUri = getUri(fileUrl)
    val lastSegment = fileUri.lastPathSegment
    if (isFileNameValid(lastSegment))
        // The validity check has already ruled out null, so the name can be unwrapped; the raw URL
        // is passed on, not the built Uri, and getUri builds it again.
        download(context, fileUrl, lastSegment!!)
    else
        informUser(context, R.string.dm_download_malformed_url)

}

fun download(
    context: Context,
    fileUrl: String?,
    fileName: String?
) {
    // Needs both a non-blank URL and a non-blank file name before any Uri is built.
    if (fileUrl.isNullOrBlank() || !isFileNameValid(fileName)){
        informUser(context, R.string.dm_download_malformed_url)
        return
    }

    val downloadUri = getUri(fileUrl)

    download(context, downloadUri, fileName!!)
}

// Relative paths are resolved against the app's base URL; the platform marker is always appended, the auth token only
// when the URL has the base URL's scheme, host and port.
private fun getUri(fileUrl: String): Uri {
    val baseUri = Uri.parse(TotalApp.getBaseUrl())
    val builder = when {
        // Text starting with http (which includes https) or ftp is used as given; any other text
        // is appended to the base URL as an already-encoded path, so existing percent escapes are
        // kept.
        fileUrl.startsWith("http") ||
                fileUrl.startsWith("ftp") -> Uri.parse(fileUrl).buildUpon()
        else -> baseUri.buildUpon().appendEncodedPath(fileUrl)
    }
    val target = builder.build()
    val sameOrigin = target.scheme.equals(baseUri.scheme, ignoreCase = true) &&
            target.host.equals(baseUri.host, ignoreCase = true) && target.port == baseUri.port
    val uri = (if (sameOrigin) TotalApp.addAuthToken(builder) else builder)
            .appendQueryParameter("platform","mobileapp")
            .build()
    return uri
}

private fun isFileNameValid(fileName: String?): Boolean =
        !fileName.isNullOrBlank() && fileName.endsWith("[?\\/&]").not()

private fun download(
    context: Context,
    downloadUri: Uri,
    fileName: String
){
    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    val downloadFolderName = context.getString(R.string.dm_download_folder_name)
    // The Request constructor throws IllegalArgumentException for schemes other than http and
    // https, so an ftp URL stops here with the malformed-URL message.
    val request = try { DownloadManager.Request(downloadUri) } catch (e: IllegalArgumentException) { null }
    if (request == null) {
        informUser(context, R.string.dm_download_malformed_url)
        return
    }
    // Allows Wi-Fi and mobile data but not roaming, and keeps the notification shown after
    // completion.
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
    request.setAllowedOverRoaming(false)
    request.setVisibleInDownloadsUi(true)
    request.setTitle(downloadUri.lastPathSegment)
    request.setDescription(context.getString(R.string.dm_downloading, fileName))
    request.setVisibleInDownloadsUi(true)
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

    // The subfolder of the public Downloads directory is created up front; if it is missing and
    // cannot be made, the download is dropped with a permissions message.
    val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), downloadFolderName)
    if (!folder.exists() && !folder.mkdirs()) {
        informUser(context, R.string.dm_download_permissions_denied)
        return
    }

    // The path is relative to public Downloads: folder "X" and name "a.pdf" give
    // Downloads/X/a.pdf.
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + downloadFolderName + File.separator + fileName)

    // The returned id is the only link between this request and the completion broadcast handled
    // below.
    val enqueue = downloadManager.enqueue(request)

    // The receiver looks up this download's own status row by the enqueued id and unregisters
    // itself once that status is failed or successful.
    context.registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(context1: Context, intent: Intent) {
            val action = intent.action
            if (action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                val d = DownloadManager.Query()
                d.setFilterById(enqueue)
                val c = downloadManager.query(d)
                if (c.moveToFirst()) {
                    val columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    when(c.getInt(columnIndex)) {
                        DownloadManager.STATUS_FAILED -> {
                            context1.unregisterReceiver(this)
                            val columnReason =  c.getColumnIndex(DownloadManager.COLUMN_REASON)
                            // COLUMN_REASON holds an HTTP status for HTTP errors or a
                            // DownloadManager error code otherwise; any value not matched gets the
                            // generic failure message.
                            when(c.getInt(columnReason)) {
                                403 -> informUser(context1, R.string.dm_download_failed_access_denied)
                                404 -> informUser(context1, R.string.dm_download_failed_file_not_found)
                                1006 -> informUser(context1, R.string.dm_download_failed_insufficient_space)
                                else -> {
                                    informUser(context1, R.string.dm_download_failed)
                                }
                            }
                        }
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            informUser(context1, R.string.dm_download_completed)
                            context1.unregisterReceiver(this)
                            val uri = downloadManager.getUriForDownloadedFile(enqueue)
                            openFile(context1, uri)
                        }
                    }
                }
            }
        }
    }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    // This toast appears right after enqueueing; the receiver reports completion later.
    informUser(context, R.string.dm_download_enqueued)
}

private fun informUser(context: Context, msgRes: Int){
    Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show()
}

private fun openFile(context: Context, uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW)
    val uriString = uri.toString()
    var mimeType: String? = null

    // Content Uris get their type from the ContentResolver; other schemes map the URL's file
    // extension, lowercased, through MimeTypeMap.
    when(uri.scheme?.toString()) {
        ContentResolver.SCHEME_CONTENT -> mimeType = context.contentResolver.getType(uri)
        else -> {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uriString)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase())
        }
    }

    // Fall back to guessing the type from the file ending
    if (mimeType.isNullOrBlank()) {
        mimeType = when {
            uriString.endsWith(".doc") or uriString.endsWith(".docx") -> "application/msword"
            uriString.endsWith(".pdf") -> "application/pdf"
            uriString.endsWith(".jpg") or uriString.endsWith(".jpeg") or uriString.endsWith(".png") -> "image/jpeg"
            uriString.endsWith(".ppt") or uriString.endsWith(".pptx") -> "application/vnd.ms-powerpoint"
            uriString.endsWith(".xls") or uriString.endsWith(".xlsx") -> "application/vnd.ms-excel"
            uriString.endsWith(".zip") -> "application/zip"
            uriString.endsWith(".rar") -> "application/x-rar-compressed"
            uriString.endsWith(".rtf") -> "application/rtf"
            uriString.endsWith(".wav") or uriString.endsWith(".mp3") -> "audio/x-wav"
            uriString.endsWith(".gif") -> "image/gif"
            uriString.endsWith(".txt") -> "text/plain"
            uriString.endsWith(".3gp") or uriString.endsWith(".mpg") or uriString.endsWith(".mpeg") or uriString.endsWith(".mpe") or uriString.endsWith(".mp4") or uriString.endsWith(".avi") -> "video/*"
            else -> "*/*"
        }
    }

    if (mimeType.isNullOrBlank()) {
        informUser(context, R.string.dm_unable_to_determine_mime_type)
        return
    }

    intent.setDataAndType(uri, mimeType)
    // NEW_TASK is needed because the context may not be an Activity, as when this is called from
    // the receiver; the grant flag lets the chosen viewer read a content Uri.
    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK

    // A missing viewer app or refused Uri access ends in a toast instead of an uncaught exception.
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        informUser(context, R.string.dm_no_assotiated_app)
    } catch (e: SecurityException) {
        informUser(context, R.string.dm_error_access_denied)
    }

}
