/*
 * Declares an empty utility class with no members.
 */
package link.general.utils;

public class Utils {
}
