/*
 * Groups the app's persisted session state into separate preference files: last interaction time,
 * a login flag with its ACL, a separate logged-out flag, the most recent user, the FCM token and
 * one pending push. Every method is static and goes through BaseSharedPrefs helpers, which take
 * either a file name or an editor. Each value is found by its file and key constants, so a setter
 * and its getter must keep using the same pair.
 */
package link.general.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import link.general.TotalApp;
import link.general.push.PushModel;
import link.general.signmenu.data.UserLoginModel;

public class SharedPrefs extends BaseSharedPrefs {

    private static final String PUSH_PREFS = "babysLoggedPush";
    private static final String PUSH_TYPE = "babysPushType";
    private static final String PUSH_HOST = "babysPushHost";
    private static final String PUSH_USER_ID = "babysPushUserId";
    private static final String PUSH_ID = "babysPushID";
    private static final String PUSH_MODEL = "babysPushModel";

    private static final String SP_NAME_FCM_TOKEN = "babysPush_Token";
    private static final String KEY_FCM_TOKEN = "token";
    private static final String KEY_LAST_INTERACTION_TIME = "last_time";

    /**
     * Stores wall-clock milliseconds; e.g. a saved 1000 read back when the clock shows 61000 means
     * 60000 ms have passed.
     */
    public static void saveLastInteractionTime() {
        put(DEFAULT_PREFS_NAME, KEY_LAST_INTERACTION_TIME, System.currentTimeMillis());
    }

    /**
     * Unlike the other readers it takes a Context and runs Initializer.init with it before the
     * lookup.
     */
    public static long getLastUserInteractionTime(Context context) {
        Initializer.init(context);
        return getLong(getSharedPreferences(DEFAULT_PREFS_NAME), KEY_LAST_INTERACTION_TIME);
    }

    public static void clearDefaultStorage() {
        clearStorage(DEFAULT_PREFS_NAME);
    }

    private static final String SP_NAME_LOGGED_IN = "babysLogged";
    private static final String KEY_LOGGED_IN = "babysInSystem";
    private static final String KEY_ACL = "babysPushAcl";

    private static final String SP_NAME_LOGOUT = "logout";
    private static final String KEY_LOGOUT = "out";

    private static final String RECENT_USER_SHARED_PREFS = "name";
    private static final String KEY_LAST_LOGGED_IN_USER_ID = "last_id";
    private static final String KEY_LAST_LOGGED_IN_USER_NAME = "last_username";
    private static final String KEY_LAST_LOGGED_IN_USER = "last_user";
    private static final String KEY_LAST_LOGGED_IN_DOMAIN = "last_domain";

    /**
     * Only clears the flag; the stored ACL stays in the same file and getLoggedInACL still returns
     * it.
     */
    public static void logout() {
        put(SP_NAME_LOGGED_IN, KEY_LOGGED_IN, false);
    }

    public static boolean isLoggedIn() {
        // getBoolean returns a boxed value, so a null result is treated as not logged in.
        Boolean res = getBoolean(getSharedPreferences(SP_NAME_LOGGED_IN), KEY_LOGGED_IN, false);
        return (res != null) ? res : false;
    }

    /**
     * Flag and ACL go to the same file, so isLoggedIn and getLoggedInACL read them together.
     */
    public static void setLoggedIn(String acl) {
        put(SP_NAME_LOGGED_IN, KEY_LOGGED_IN, true);
        put(SP_NAME_LOGGED_IN, KEY_ACL, acl);
    }

    public static String getLoggedInACL() {
        return getString(getSharedPreferences(SP_NAME_LOGGED_IN), KEY_ACL, "");
    }

    /**
     * Kept in its own file, apart from the login flag: logout() does not set it and setLoggedIn
     * does not clear it.
     */
    public static boolean isLoggedOut() {
        Boolean res = getBoolean(getSharedPreferences(SP_NAME_LOGOUT), KEY_LOGOUT, false);
        return (res != null) ? res : false;
    }

    public static void setLoggedOut(boolean out) {
        put(SP_NAME_LOGOUT, KEY_LOGOUT, out);
    }

    public static void clearLoggedOut() {
        // Removing the key rather than writing false makes isLoggedOut fall back to its default of
        // false.
        remove(getSharedPreferencesEditor(SP_NAME_LOGOUT), KEY_LOGOUT);
    }

    /**
     * "-1" is returned when no user has been saved yet.
     */
    public static String getLastLoggedUserId() {
        return getString(getSharedPreferences(RECENT_USER_SHARED_PREFS), KEY_LAST_LOGGED_IN_USER_ID, "-1");
    }

    public static String getLastLoggedUserName() {
        return getString(getSharedPreferences(RECENT_USER_SHARED_PREFS), KEY_LAST_LOGGED_IN_USER_NAME, "");
    }

    public static String getLastLoggedDomain() {
        // Returns null, not an empty string, when no domain was saved.
        return getString(getSharedPreferences(RECENT_USER_SHARED_PREFS), KEY_LAST_LOGGED_IN_DOMAIN, null);
    }

    /**
     * Snapshots the current TotalApp session fields into a UserLoginModel and writes id, name,
     * domain and the whole model through one editor in a single put. The same model is returned,
     * so the caller need not read it back.
     */
    public static UserLoginModel saveLastLoggedInUserData() {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(RECENT_USER_SHARED_PREFS);
        UserLoginModel user = new UserLoginModel(TotalApp.AID, TotalApp.UserName, TotalApp.FirstName,
                TotalApp.LastName, TotalApp.getDomain());
        user.setAcl(TotalApp.ACL);
        HashMap<String, Object> keyValueMap = new HashMap<>(3);
        keyValueMap.put(KEY_LAST_LOGGED_IN_USER_ID, TotalApp.AID);
        keyValueMap.put(KEY_LAST_LOGGED_IN_USER_NAME, TotalApp.UserName);
        keyValueMap.put(KEY_LAST_LOGGED_IN_DOMAIN, TotalApp.getDomain());
        keyValueMap.put(KEY_LAST_LOGGED_IN_USER, user);
        put(editor, keyValueMap);
        return user;
    }

    public static UserLoginModel getLastLoggedUser() {
        // The cast expects the object under this key to be the one written by
        // saveLastLoggedInUserData; null comes back when nothing was saved.
        return (UserLoginModel) getObject(getSharedPreferences(RECENT_USER_SHARED_PREFS), KEY_LAST_LOGGED_IN_USER, null);
    }

    public static void saveFcmToken(String token) {
        put(getSharedPreferencesEditor(SP_NAME_FCM_TOKEN), KEY_FCM_TOKEN, token);
    }

    public static String getFcmToken() {
        return getString(getSharedPreferences(SP_NAME_FCM_TOKEN), KEY_FCM_TOKEN, "");
    }

    /**
     * Holds a single push: a new call overwrites both the id and the model.
     */
    public static void savePush(PushModel model, int id) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(PUSH_PREFS);
        put(editor, PUSH_ID, id);
        put(editor, PUSH_MODEL, model);
    }

    public static int getSavedPushId() {
        return getInt(getSharedPreferences(PUSH_PREFS), PUSH_ID);
    }

    public static void removeSavedPush() {
        // Clears the whole push file, id and model together; apply writes asynchronously.
        getSharedPreferencesEditor(PUSH_PREFS).clear().apply();
    }

    public static PushModel getPushModel() {
        return (PushModel) getObject(getSharedPreferences(PUSH_PREFS), PUSH_MODEL);
    }
}
