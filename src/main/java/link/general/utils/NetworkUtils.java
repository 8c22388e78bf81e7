package link.general.utils;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import link.general.TotalApp;

/**
 * Clients for the nursery's server. Callers build the full URL themselves
 * (TotalApp.getBaseUrl() + "/index.php?option=..." + TotalApp.getAuthToken()); the clients carry
 * the session cookies in CookieStorage.
 */
public class NetworkUtils {

    /**
     * 60 000 ms, used for both the connect and the response timeout.
     */
    private static final int TIMEOUT_MS = 60 * 1000;

    public static AsyncHttpClient getAsyncHttp(Context context) {
        return setUp(new AsyncHttpClient(), context);
    }

    /**
     * Blocking client: the callbacks run on the calling thread before the call returns.
     */
    public static SyncHttpClient getSyncHttp(Context context) {
        return setUp(new SyncHttpClient(), context);
    }

    private static <T extends AsyncHttpClient> T setUp(T client, Context context) {
        client.setTimeout(TIMEOUT_MS);
        // At most one retry of a failed request.
        client.setMaxRetriesAndTimeout(1, TIMEOUT_MS);
        // The device's own http.agent; when it is unset the library's default agent stays.
        String agent = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(agent)) client.setUserAgent(agent);
        // Without a context the client carries no cookies at all.
        if (context != null) {
            CookieStorage store = CookieStorage.getInstance(context);
            // Restored before the store is attached, so the first request already carries the
            // session.
            restoreSessionCookie(store);
            client.setCookieStore(store);
        }
        return client;
    }

    /**
     * The session cookie restored into TotalApp (login answer or saved state) is put into the
     * store when the store has no cookie of that name for the domain.
     */
    private static void restoreSessionCookie(CookieStorage store) {
        // Nothing to restore without a cookie name or a domain.
        if (TextUtils.isEmpty(TotalApp.CookieName) || TotalApp.isDomainEmpty()) return;
        String domain = TotalApp.getDomain();
        // A cookie already in the store wins; the restored value never overwrites it.
        for (Cookie cookie : store.getCookies()) {
            if (TotalApp.CookieName.equals(cookie.getName()) && domain.equals(cookie.getDomain())) {
                return;
            }
        }
        BasicClientCookie cookie = new BasicClientCookie(TotalApp.CookieName, TotalApp.CookieValue);
        cookie.setDomain(domain);
        // Path "/" so the cookie goes with every request to the domain.
        cookie.setPath("/");
        store.addCookie(cookie);
    }
}
