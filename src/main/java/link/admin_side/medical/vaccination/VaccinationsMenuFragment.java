/*
 * Sub-menu fragment that defines string keys for the two vaccination overview entries.
 */
package link.admin_side.medical.vaccination;

import link.admin_side.mainmenu.SubMenuFragment;

public class VaccinationsMenuFragment extends SubMenuFragment {

    public static final String vaccinations_overview = "vaccinations_overview";
    public static final String child_vaccinations_overview = "child_vaccinations_overview";

}
