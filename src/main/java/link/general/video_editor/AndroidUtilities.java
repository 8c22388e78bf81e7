package link.general.video_editor;

import java.util.Locale;

/**
 * Helpers of the video editor.
 */
public class AndroidUtilities {

    /**
     * A size in bytes as text, e.g. "512 B", "3.4 KB", "12.0 MB", "1.2 GB".
     */
    public static String formatFileSize(long size) {
        // Units step by 1024. For example, 3481 bytes gives 3481 / 1024 = 3.4 KB.
        if (size < 1024) {
            // A fixed locale keeps "." as the decimal mark whatever the device locale is.
            return String.format(Locale.UK, "%d B", size);
        } else if (size < 1024 * 1024) {
            return String.format(Locale.UK, "%.1f KB", size / 1024.0f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.UK, "%.1f MB", size / 1024.0f / 1024.0f);
        } else {
            return String.format(Locale.UK, "%.1f GB", size / 1024.0f / 1024.0f / 1024.0f);
        }
    }
}
