/*
 * Sends debug messages to Log.d only when BuildConfig.DEBUG is true.
 */
package link.general;

import android.util.Log;

import link.babysdays.BuildConfig;

public class LogApp {
    public static void debug(String TAG, String message) {
        if (BuildConfig.DEBUG)
            Log.d(TAG, message);
    }
}
