/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.flexibleadapter.utils;

/**
 * Debug log of the adapter under the tag "FlexibleAdapter".
 */
public final class Log {

    private static final String TAG = "FlexibleAdapter";

    private Log() {
    }

    /** Logs msg, formatted with args when there are any. */
    public static void d(String msg, Object... args) {
        android.util.Log.d(TAG, args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args));
    }
}
