/*
 * Covers the short term plan flow: ShortTermOverviewActivity lists weeks, the View button on a
 * chosen card queues ShortTermViewActivity, and that screen's get_plan_activities request and
 * listed activities are checked. The two tests differ only in fixture: parent_progress has a dated
 * week, while parent_progress/short_term has a week without a start date, which must still be
 * listed and open.
 */
package link.parent_side.short_term;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.babysdays.R;
import link.parent_side.short_term.overview.ShortTermOverviewActivity;
import link.parent_side.short_term.view.ShortTermViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * progress|shortterm: the overview lists the room's weeks of the month with their plans; View on
 * a planned week opens the plan, whose activities are asked for by the plan's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortTermViewTest {

    /**
     * The card is found by its title, its dates must show as 7th Dec - 13th Dec, and the plan's id
     * 81 must reach get_plan_activities.
     */
    @Test
    public void plannedWeekOpensItsActivities() throws Exception {
        TestServer server = TestServer.start("parent_progress");
        ShortTermOverviewActivity activity = Robolectric.buildActivity(ShortTermOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Winter week"));
        assertTrue(texts(list).contains("7th Dec - 13th Dec"));

        // find picks the card whose texts contain the title, so the intended week is pressed even
        // when several cards are listed.
        TestServer.find(list, R.id.short_term_overview_item_card, "Winter week").findViewById(R.id.tvab_btn1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortTermViewActivity.class.getName(), next.getComponent().getClassName());

        ShortTermViewActivity plan = Robolectric.buildActivity(ShortTermViewActivity.class, next).setup().get();
        // The request is awaited first, then the rows, because the activities are only drawn after
        // the answer arrives.
        JsonObject load = server.await("get_plan_activities");
        assertTrue(load.toString().contains("\"id\":\"81\""));
        RecyclerView items = plan.findViewById(R.id.rvList);
        waitFor(() -> texts(items).contains("Snow painting"));
        assertTrue(texts(items).contains("Snow painting"));
    }

    /**
     * The tall qualifier gives the RecyclerView room to bind more cards at once, so a card further
     * down can be found without scrolling.
     */
    @Test
    @Config(qualifiers = "w480dp-h3000dp")
    public void weekWithoutStartDateIsListedAndOpens() throws Exception {
        TestServer server = TestServer.start("parent_progress/short_term");
        ShortTermOverviewActivity activity = Robolectric.buildActivity(ShortTermOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Kindness week"));
        assertTrue(texts(list).contains("Kindness week"));

        TestServer.find(list, R.id.short_term_overview_item_card, "Kindness week").findViewById(R.id.tvab_btn1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ShortTermViewActivity plan = Robolectric.buildActivity(ShortTermViewActivity.class, next).setup().get();
        JsonObject load = server.await("get_plan_activities");
        assertTrue(load.toString().contains("\"id\":\"92\""));
        RecyclerView items = plan.findViewById(R.id.rvList);
        waitFor(() -> texts(items).contains("Friendship bracelets"));
        // The plan screen shows the week's title as well as its activities.
        assertTrue(texts(items).contains("Kindness week"));
        assertTrue(texts(items).contains("Friendship bracelets"));
    }
}
