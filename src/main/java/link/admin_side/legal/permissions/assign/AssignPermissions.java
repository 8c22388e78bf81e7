/*
 * Callback contract with the single method assignGroup, which takes no arguments and returns
 * nothing.
 */
package link.admin_side.legal.permissions.assign;

public interface AssignPermissions {

    void assignGroup();

}
