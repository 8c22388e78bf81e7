/*
 * Member-less IllegalStateException subtype, told apart from others only by its type.
 */
package link.general.error;

public class SessionDroppedException extends IllegalStateException {
}
