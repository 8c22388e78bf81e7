/*
 * Holds one child together with one of that child's collector entries; both are read through
 * getters, and no method here sets either field.
 */
package link.admin_side.parent.auth.data;

public class AuthChildViewItem {

    private AuthChildrenItems.AuthChildrenItem.AuthChild child;
    private AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner collector;

    public AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner getCollector() {
        return collector;
    }

    public AuthChildrenItems.AuthChildrenItem.AuthChild getChild() {
        return child;
    }
}
