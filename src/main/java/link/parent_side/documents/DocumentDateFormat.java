/*
 * Turns a timestamp string in the yyyy-MM-dd hh:mm:ss pattern into a dd MMM yyyy display string,
 * using two shared UK-locale formatters.
 */
package link.parent_side.documents;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DocumentDateFormat {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.UK);
    private static SimpleDateFormat initialFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.UK);

    public static String getDateFormatted(String dateCreation)
    {
        if (TextUtils.isEmpty(dateCreation)) {
            return "";
        }
        Date date = null;
        try {
            date = initialFormat.parse(dateCreation);
            return dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Empty or null input gives an empty string, while text that does not fit the input
        // pattern comes back unchanged after its stack trace is printed.
        return dateCreation;
    }
}
