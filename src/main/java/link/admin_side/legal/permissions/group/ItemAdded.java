/*
 * One-method callback that AddEditItemActivity implements to broadcast and close.
 */
package link.admin_side.legal.permissions.group;

public interface ItemAdded {
    void onAdded();
}
