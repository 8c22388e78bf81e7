/*
 * A SubMenuFragment that only adds four string keys for views, each equal to its field name.
 */
package link.admin_side.legal.permissions;

import link.admin_side.mainmenu.SubMenuFragment;

public class PermissionsTabMenuFragment extends SubMenuFragment {

    public static final String groups_view = "groups_view";

    public static final String categories_view = "categories_view";
    public static final String permissions_assign = "permissions_assign";
    public static final String permissions_view = "permissions_view";

}
