/*
 * A SubMenuFragment that only adds two string keys, each equal to its field name.
 */
package link.admin_side.general_signatures;

import link.admin_side.mainmenu.SubMenuFragment;

public class GeneralSignaturesMenuFragment extends SubMenuFragment {

    public static final String templates_overview = "templates_overview";
    public static final String signatures_overview = "signatures_overview";

}
