/*
 * Adds to SubMenuFragment only four public string constants, each equal to its own field name.
 */
package link.admin_side.legal.policies;

import link.admin_side.mainmenu.SubMenuFragment;

public class PoliciesTabMenuFragment extends SubMenuFragment {

	static public final String policies_assign = "policies_assign";
	static public final String policies_view = "policies_view";
	static public final String categories_view = "categories_view";
	static public final String groups_view = "groups_view";
}
