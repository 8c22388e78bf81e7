/*
 * Declares a single callback for triggering a logout without arguments.
 */
package link.admin_side.mainmenu;

public interface Logout {
    void logout();
}
