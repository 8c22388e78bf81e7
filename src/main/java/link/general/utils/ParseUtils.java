package link.general.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import link.general.LogApp;

public class ParseUtils {

    /**
     * The text of an asset file, e.g. "json/coel"; null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String path) {
        // try-with-resources closes the asset stream on success and on error.
        try (InputStream is = context.getAssets().open(path)) {
            return getStringFromInputStream(is);
        } catch (IOException e) {
            LogApp.debug("ParseUtils", "loadJSONFromAsset " + path + " " + e);
            // Null rather than "", so a missing asset can be told apart from an empty one.
            return null;
        }
    }

    public static String loadJsonFromAsset(Context context, String path) {
        return loadJSONFromAsset(context, path);
    }

    /**
     * Reads the stream to its end as UTF-8 text; what was read before an error is returned.
     */
    public static String getStringFromInputStream(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Read in 8 KB chunks.
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogApp.debug("ParseUtils", "getStringFromInputStream " + e);
        }
        // The bytes are decoded only once, at the end, so a UTF-8 character split between two
        // reads stays whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
