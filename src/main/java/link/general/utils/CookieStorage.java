package link.general.utils;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

/**
 * The one cookie store of the app: the loopj clients keep the server's session cookies in it, and
 * it survives restarts (shared preferences). TotalApp.updateCookies reads the session cookie
 * from it; logging in again or timing out clears it.
 */
public class CookieStorage extends PersistentCookieStore {

    private static CookieStorage instance;

    private CookieStorage(Context context) {
        super(context);
    }

    /**
     * Synchronized so two threads cannot create two stores; the application context is kept so the
     * singleton never holds an activity.
     */
    public static synchronized CookieStorage getInstance(Context context) {
        if (instance == null) {
            instance = new CookieStorage(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
