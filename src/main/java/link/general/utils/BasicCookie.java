package link.general.utils;

import android.content.Context;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyStore;

import link.general.LogApp;
import link.general.TotalApp;

/**
 * The plain Apache client of the upload tasks, sharing the session cookies of CookieStorage.
 */
public class BasicCookie {

    /**
     * Five minutes (300000 ms), used both for connecting and for each socket read.
     */
    private static final int TIMEOUT_MS = 5 * 60 * 1000;

    /**
     * A client for http and https; https checks the server's certificate against the device's
     * trusted ones (SSLSocketBaby with the default trust store).
     */
    public static DefaultHttpClient getSSLClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        try {
            // If this socket factory cannot be built, https still works with the stock Apache
            // factory.
            registry.register(new Scheme("https", new SSLSocketBaby((KeyStore) null), 443));
        } catch (Exception e) {
            LogApp.debug("BasicCookie", "SSL set up failed " + e);
            registry.register(new Scheme("https",
                    org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));
        }
        // The thread-safe manager lets one client serve several threads; each call builds a new
        // client with its own pool.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
        return new DefaultHttpClient(manager, params);
    }

    /**
     * Gives the client the app's cookie store, so the request goes out with the session cookie.
     */
    public static void setCookie(Context context, DefaultHttpClient httpClient) {
        // The client reads and writes the shared persistent store, so cookies set by its responses
        // are kept for the other clients too.
        httpClient.setCookieStore(CookieStorage.getInstance(context));
    }

    /**
     * The session cookies of the current domain as a JSON object name -> value, for the upload
     * server, which passes them on to the nursery's server. Example: {"a1b2c3":"d4e5f6"}.
     */
    public static String getJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            for (Cookie cookie : CookieStorage.getInstance(context).getCookies()) {
                // With no domain set, every stored cookie is sent.
                if (TotalApp.isDomainEmpty() || TotalApp.getDomain().equals(cookie.getDomain())) {
                    json.put(cookie.getName(), cookie.getValue());
                }
            }
            // When nothing matched, the session cookie held by TotalApp is sent instead; with
            // neither, the result is "{}".
            if (json.length() == 0 && !android.text.TextUtils.isEmpty(TotalApp.CookieName)) {
                json.put(TotalApp.CookieName, TotalApp.CookieValue);
            }
        } catch (JSONException e) {
            // A failure leaves the entries added so far in the result.
            LogApp.debug("BasicCookie", "getJson " + e);
        }
        return json.toString();
    }
}
