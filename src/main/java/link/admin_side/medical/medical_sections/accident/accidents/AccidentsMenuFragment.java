/*
 * Declares three public string constants on a subclass of SubMenuFragment that adds no other
 * fields or methods.
 */
package link.admin_side.medical.medical_sections.accident.accidents;

import link.admin_side.mainmenu.SubMenuFragment;

public class AccidentsMenuFragment extends SubMenuFragment {
    public static final String accidents_overview = "accidents_overview";
    public static final String locations_overview = "locations_overview";
    public static final String locations_add = "add_locations";
}
