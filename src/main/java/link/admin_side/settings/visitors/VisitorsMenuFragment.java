/*
 * Sub-menu fragment for visitors with no behaviour of its own, only four string keys for its
 * entries.
 */
package link.admin_side.settings.visitors;

import link.admin_side.mainmenu.SubMenuFragment;

public class VisitorsMenuFragment extends SubMenuFragment {

    public static final String visitors_overview = "overview";
    public static final String visitors_overview_regular = "overview_regular";
    public static final String visitors_add = "add_visitor";
    public static final String visitors_add_regular = "add_regular";
}
