/*
 * Extends Universal Image Loader's BaseImageDownloader so image requests carry the app's session
 * cookie, built as TotalApp.CookieName=TotalApp.CookieValue. The loader calls
 * getStreamFromNetwork, which opens its own connection with the base class's connectTimeout and
 * readTimeout and sends the cookie on HTTPS. It does not call createConnection, which adds the
 * same header to the connection the base class builds.
 */
package link.general.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import link.general.LogApp;
import link.general.TotalApp;

public class SessionImageDownloader extends BaseImageDownloader {

    static final HostnameVerifier DO_NOT_VERIFY = (s, sslSession) -> true;
    /**
     * Set only by the one-argument constructor; the three-argument one leaves it null.
     */
    Context context;

    public SessionImageDownloader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The timeouts, in milliseconds, are stored by the base class and applied in
     * getStreamFromNetwork.
     */
    public SessionImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        LogApp.debug("persistent", "getStreamFromNetwork ");
        URL url = null;
        try {
            url = new URL(imageUri);
            LogApp.debug("persistent", "url ");
        } catch (MalformedURLException e) {
            LogApp.debug("persistent", e.getMessage());
        }

        HttpURLConnection conn;
        LogApp.debug("persistent", "http ");
        if (ImageDownloader.Scheme.ofUri(imageUri)==ImageDownloader.Scheme.HTTPS) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
            conn = httpsConn;
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            LogApp.debug("persistent", "https ");

            // The header must be set before connect(), since request properties cannot change once
            // connected.
            httpsConn.setRequestProperty("Cookie", TotalApp.CookieName + "=" + TotalApp.CookieValue);
            httpsConn.connect();
        } else {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            LogApp.debug("persistent", "http ");
        }

        // The stream is buffered, and FlushedInputStream keeps skip() from stopping short when it
        // returns zero during decoding.
        return new FlushedInputStream(new BufferedInputStream(conn.getInputStream()));
    }

    @Override
    protected HttpURLConnection createConnection(String imageUri, Object extra) throws IOException {
        LogApp.debug("persistent", "createConnection ");
        HttpURLConnection conn = super.createConnection(imageUri, extra);
        // setRequestProperty replaces any Cookie header already set, so only the session cookie is
        // sent.
        conn.setRequestProperty("Cookie", TotalApp.CookieName + "=" + TotalApp.CookieValue);
        return conn;
    }
}
