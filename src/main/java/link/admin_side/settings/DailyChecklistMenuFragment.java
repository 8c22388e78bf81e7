/*
 * Sub-menu fragment for the daily checklist that adds no behaviour of its own, only string
 * constants naming the section and its six entries.
 */
package link.admin_side.settings;

import link.admin_side.mainmenu.SubMenuFragment;

public class DailyChecklistMenuFragment extends SubMenuFragment {

    public static final String daily_checklist = "DailyChecklist";

    public static final String dcl_this_week = "dcl_this_week";
    public static final String dcl_select_week = "dcl_select_week";
    public static final String dcl_add_risk_area = "dcl_add_risk_area";
    public static final String dcl_risk_area = "dcl_risk_area";
    public static final String dcl_add_action = "dcl_add_action";
    public static final String dcl_view_action = "dcl_view_action";
}
