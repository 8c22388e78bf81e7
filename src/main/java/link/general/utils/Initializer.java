package link.general.utils;

import android.content.Context;

/**
 * Gives the app-wide helpers their context; called from TotalApp.onCreate and again wherever a
 * helper may run before the Application (e.g. a service woken by the system).
 */
public class Initializer {

    /**
     * Each call hands the context to BaseSharedPrefs again.
     */
    public static void init(Context context) {
        BaseSharedPrefs.init(context);
    }
}
