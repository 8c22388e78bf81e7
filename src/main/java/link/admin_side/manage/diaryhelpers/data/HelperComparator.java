/*
 * Orders helpers by their numeric ordering value and, when those tie, by helper title ignoring
 * case.
 */
package link.admin_side.manage.diaryhelpers.data;

import java.util.Comparator;

import link.general.LogApp;

public class HelperComparator implements Comparator<DiaryHelpers.DiaryHelp> {
    @Override
    public int compare(DiaryHelpers.DiaryHelp lhs, DiaryHelpers.DiaryHelp rhs) {
        // Both ordering strings must parse as integers, or parseInt throws.
        int value = Integer.parseInt(lhs.getOrdering()) - Integer.parseInt(rhs.getOrdering());
        LogApp.debug("RoomList", "value " + value);
        if (value != 0)
            return value;
        String lName = lhs.getHelpertitle();
        String rName = rhs.getHelpertitle();
        return lName.compareToIgnoreCase(rName);
    }
}
