/*
 * A SubMenuFragment that adds only three public string constants, each equal to its own field
 * name.
 */
package link.admin_side.progress;

import link.admin_side.mainmenu.SubMenuFragment;

public class ProgressOldMenuFragment extends SubMenuFragment {

    public static final String old_progress_overview = "old_progress_overview";
    public static final String old_progress_pending = "old_progress_pending";
    public static final String old_progress_ilps = "old_progress_ilps";
}
