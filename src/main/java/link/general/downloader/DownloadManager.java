/*
 * Fetches a remote photo or video into a per-type cache folder and reports the outcome through a
 * Downloadable callback. The constructor picks and creates the target folder once. Each download
 * method then writes one file there, named after the last URL segment, broadcasts a request for
 * the media scanner to index it, and calls downloadEnded or downloadException. Photos arrive whole
 * in memory through the shared async HTTP client. Videos are streamed to disk inside an AsyncTask,
 * so their callbacks come from a background thread.
 */
package link.general.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.loopj.android.http.DataAsyncHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;

public class DownloadManager {

    public enum DownloadType {
        Photo,
        Video,
        Other
    }

    /**
     * Both folders sit under the app cache folder and are fixed when the class loads.
     */
    private static String PHOTO_PATH = TotalApp.folderCache + "/downloads/photo/";
    private static String VIDEO_PATH = TotalApp.folderCache + "/downloads/video/";

    private String currentPath;

    /**
     * Receives every completion or failure callback; only the constructor sets it.
     */
    Downloadable downloadable;

    public interface Downloadable {

        void downloadEnded();

        void downloadException();

        void downloadProgress();
    }

    public DownloadManager(DownloadType type, Downloadable downloadable) {
        this.downloadable = downloadable;
        // The switch covers every DownloadType, so currentPath is always assigned before the
        // folder check below.
        switch (type) {
            case Photo:
                currentPath = PHOTO_PATH;
                break;
            case Video:
                currentPath = VIDEO_PATH;
                break;
            case Other:
                currentPath = "";
                break;
        }
        File folder = new File(currentPath);
        // mkdirs also creates missing parents such as the shared downloads folder.
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public void downloadPhotoAsFile(final Context context, final String path) {
        LogApp.debug("DownloadManger", " downloadPhotoAsFile " + path);
        NetworkUtils.getAsyncHttp(context).get(path, new DataAsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // Only a non-empty body is written and reported; an empty body produces no
                // callback.
                if (binaryData.length > 0) {
                    // The name keeps the leading slash from lastIndexOf, e.g. .../img/cat.jpg
                    // gives /cat.jpg, which File joins under currentPath.
                    File file = new File(currentPath, path.substring(path.lastIndexOf("/")));
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        bos.write(binaryData);
                        bos.flush();
                        bos.close();
                    } catch (Exception e) {
                        LogApp.debug("DownloadManger", " e " + e.getMessage());
                        downloadable.downloadException();
                        // Returning here skips the scan broadcast and downloadEnded, so the caller
                        // gets exactly one callback.
                        return;
                    }

                    // Broadcasting the file URI asks the media scanner to index the new file so
                    // gallery apps can list it.
                    Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    i.setData(uri);
                    context.sendBroadcast(i);
                    downloadable.downloadEnded();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // Any HTTP error status or network failure ends in downloadException.
                downloadable.downloadException();
            }
        });
    }

    public void downloadVideoAsFile(final Context context, final String path) {
        LogApp.debug("DownloadManger", " downloadVideoAsFile " + path);
        // Strips a fixed query suffix and renames .webm to .mp4, e.g. .../v/clip.webm gives
        // /clip.mp4; only the name changes, the bytes are stored as received.
        String name = path.substring(path.lastIndexOf("/")).replace("?ctxfcghjdthm", "");
        name = name.replace(".webm", ".mp4");

        final File file = new File(currentPath, name);

        // FileOutputStream below creates or truncates the file anyway, so a failure here is only
        // logged.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogApp.debug("DownloadManger", "createNewFile e " + e.getMessage());
                e.printStackTrace();
            }
        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    URL url = new URL(path);
                    InputStream is = url.openStream();
                    DataInputStream dis = new DataInputStream(is);

                    DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
                    // Copies in 8 KB chunks so a large video never sits whole in memory; read
                    // returns -1 at end of stream.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = dis.read(buffer)) != -1) {
                        dos.write(buffer, 0, read);
                    }
                    dis.close();
                    dos.flush();
                    dos.close();

                    Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    i.setData(uri);
                    context.sendBroadcast(i);
                    // This runs on the AsyncTask worker thread, so implementations must move any
                    // UI work to the main thread.
                    downloadable.downloadEnded();
                } catch (Exception e) {
                    LogApp.debug("DownloadManger", " downloadException " + e.getMessage());
                    // A failure while opening the URL, reading, or writing reports
                    // downloadException instead of downloadEnded.
                    downloadable.downloadException();
                }
                return null;
            }
        }.execute();
    }
}
