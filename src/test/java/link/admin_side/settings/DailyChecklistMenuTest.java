/*
 * Clicks each of the four entries of DailyChecklistMenuActivity in turn and, using Robolectric's
 * record of started activities, checks which screen each entry opens.
 */
package link.admin_side.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity;
import link.admin_side.daily.dailychecklist.daily.DailyThisWeekActivity;
import link.admin_side.daily.dailychecklist.risks.SettingsViewRiskActivity;
import link.admin_side.daily.dailychecklist.week.SelectWeekActivity;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * daily|checklist: the daily checklist menu's entries open this week, a chosen week, the risk areas
 * and a new action.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyChecklistMenuTest {

    @Test
    public void eachEntryOpensItsScreen() {
        DailyChecklistMenuActivity menu = Robolectric.buildActivity(DailyChecklistMenuActivity.class).setup().get();
        // entries and screens are parallel arrays: index i pairs a menu entry with the activity it
        // must start, so the two arrays must be edited together.
        int[] entries = {R.id.settings_general_view_this_week, R.id.settings_general_view_select_week,
                R.id.settings_general_view_view_risk_area, R.id.settings_general_view_add_action};
        Class<?>[] screens = {DailyThisWeekActivity.class, SelectWeekActivity.class, SettingsViewRiskActivity.class,
                SettingsAddEditActionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the oldest started intent not yet read, so checking
            // right after each click pairs each entry with the screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
