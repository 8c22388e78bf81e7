/*
 * Unchecked argument exception for calendar event colour problems; each of the four standard
 * constructors passes its arguments straight to IllegalArgumentException.
 */
package link.general.error;

public class CalendarEventColorException extends IllegalArgumentException {
    public CalendarEventColorException() {
    }

    public CalendarEventColorException(String s) {
        super(s);
    }

    public CalendarEventColorException(String message, Throwable cause) {
        super(message, cause);
    }

    public CalendarEventColorException(Throwable cause) {
        super(cause);
    }
}
