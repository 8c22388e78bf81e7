/*
 * Marks whether a temperature entry belongs to a child or a user.
 */
package link.admin_side.medical.temperature;

public enum PersonType {
    child,
    user
}
