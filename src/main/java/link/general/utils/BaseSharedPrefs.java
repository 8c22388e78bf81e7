/*
 * Wraps Android SharedPreferences behind static helpers that all go through one application
 * context set by init. Writes pass each value through a type dispatch that picks the matching
 * native setter, removes the key for null, or falls back to Java serialization encoded as a Base64
 * string, and every write path ends in apply. Reads use plain getters with fixed defaults, and
 * getObject reverses the Base64 serialization.
 */
package link.general.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import link.general.LogApp;

/**
 * Static access to named SharedPreferences files. Strings, numbers and booleans are stored as
 * they are; any other Serializable value is stored as Base64 of its serialized form.
 */
public class BaseSharedPrefs {

    protected static final String DEFAULT_PREFS_NAME = "babysDefault";

    /**
     * Set by init and read by every helper; until it is set, getSharedPreferences throws
     * IllegalStateException.
     */
    private static Context appContext;

    static void init(Context context) {
        // A null context is ignored and leaves any earlier value in place; keeping the application
        // context stops the static field from holding an activity.
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    protected static SharedPreferences getSharedPreferences(String name) {
        if (appContext == null) {
            throw new IllegalStateException("Initializer.init(context) was not called");
        }
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static SharedPreferences.Editor getSharedPreferencesEditor(String name) {
        return getSharedPreferences(name).edit();
    }

    protected static void put(String name, String key, Object value) {
        put(getSharedPreferencesEditor(name), key, value);
    }

    protected static void put(SharedPreferences.Editor editor, String key, Object value) {
        putValue(editor, key, value);
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting a failure.
        editor.apply();
    }

    protected static void put(SharedPreferences.Editor editor, Map<String, Object> keyValueMap) {
        for (Map.Entry<String, Object> entry : keyValueMap.entrySet()) {
            putValue(editor, entry.getKey(), entry.getValue());
        }
        // All entries share one editor and one apply; if any value cannot be stored the exception
        // comes before apply, so none of this map's edits are written.
        editor.apply();
    }

    private static void putValue(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Serializable) {
            editor.putString(key, serialize((Serializable) value));
        } else {
            throw new IllegalArgumentException("Cannot store " + value.getClass() + " under " + key);
        }
    }

    protected static String getString(SharedPreferences prefs, String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    protected static Boolean getBoolean(SharedPreferences prefs, String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * A missing key and a stored 0 both read as 0.
     */
    protected static int getInt(SharedPreferences prefs, String key) {
        return prefs.getInt(key, 0);
    }

    protected static long getLong(SharedPreferences prefs, String key) {
        return prefs.getLong(key, 0L);
    }

    protected static Object getObject(SharedPreferences prefs, String key) {
        return getObject(prefs, key, null);
    }

    protected static Object getObject(SharedPreferences prefs, String key, Object defValue) {
        String stored = prefs.getString(key, null);
        // A key never written, or removed by a null put, gives defValue; a key holding a plain
        // string that was never serialized fails to decode and also gives defValue.
        if (stored == null) return defValue;
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LogApp.debug("BaseSharedPrefs", "getObject " + key + " " + e);
            return defValue;
        }
    }

    protected static void remove(SharedPreferences.Editor editor, String key) {
        editor.remove(key).apply();
    }

    protected static void clearStorage(String name) {
        getSharedPreferencesEditor(name).clear().apply();
    }

    private static String serialize(Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            // Also reached when an object inside the value is not Serializable, since
            // NotSerializableException is an IOException.
            throw new IllegalArgumentException("Cannot serialize " + value.getClass(), e);
        }
        // NO_WRAP keeps the string on one line and matches the flag getObject decodes with.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
