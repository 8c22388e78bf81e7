/*
 * Tests the parent's daily overviews against the "parent_child" fixtures: notes, sleeps, and the
 * food menus, both when the server answers and when it refuses. It also opens a food menu from a
 * push, where the week crosses a month. Each test checks the request the screen made and the rows
 * or header it shows. `stop` shuts each test's server down afterwards.
 */
package link.parent_side.children;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Calendar;

import link.babysdays.R;
import link.general.push.PushModel;
import link.parent_side.children.daily.ParentDailyOverviewActivity;
import link.parent_side.children.sleeping.ParentSleepsOverviewActivity;
import link.parent_side.settings.food.overview.DailyFoodOverviewParentActivity;
import link.parent_side.settings.food.view.DailyFoodViewParentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The parent's daily overviews opened from the menu (daily|notes, daily|sleeps, daily|foodMenu):
 * the request each makes and the rows it shows from the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentDailyOverviewsTest {

    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    /**
     * Returns every text inside the screen's `rvList`.
     */
    private static String list(Activity activity) {
        return texts(activity.findViewById(R.id.rvList));
    }

    @Test
    public void dailyNotesOverviewListsTheChildrenWithTheirNotes() throws Exception {
        server = TestServer.start("parent_child/daily");
        Activity activity = Robolectric.buildActivity(ParentDailyOverviewActivity.class).setup().get();
        waitFor(() -> list(activity).contains("Mia"));

        // The notes overview loads with a "main" request and lists both children.
        assertNotNull(server.request("main"));
        assertTrue(list(activity).contains("Mia"));
        assertTrue(list(activity).contains("Lee"));
    }

    @Test
    public void sleepsOverviewTellsWhoIsAsleep() throws Exception {
        server = TestServer.start("parent_child/daily");
        Activity activity = Robolectric.buildActivity(ParentSleepsOverviewActivity.class).setup().get();
        waitFor(() -> list(activity).contains("Tom"));

        // The sleeps overview asks for "get_children_array".
        assertNotNull(server.request("get_children_array"));
        String rows = list(activity);
        // Both state texts come from resources; the fixture has one child asleep and one awake, so
        // both must appear.
        assertTrue(rows.contains(activity.getString(R.string.ps_children_sleeping_overview_item_sleeping)));
        assertTrue(rows.contains(activity.getString(R.string.ps_children_sleeping_overview_item_awake)));
    }

    @Test
    public void foodMenusOverviewAsksForThisMonthAndShowsItsWeeks() throws Exception {
        server = TestServer.start("parent_child/food");
        Activity activity = Robolectric.buildActivity(DailyFoodOverviewParentActivity.class).setup().get();
        waitFor(() -> list(activity).contains("Dec 1 - Dec 7"));

        JsonObject request = server.request("main");
        Calendar now = Calendar.getInstance();
        // `Calendar.MONTH` counts from zero, so the sent month is that value plus 1; in March, for
        // example, MONTH is 2 and "3" is sent. The month and year are both sent as strings.
        assertTrue(request.toString().contains("\"month\":\"" + (now.get(Calendar.MONTH) + 1) + "\""));
        assertTrue(request.toString().contains("\"year\":\"" + now.get(Calendar.YEAR) + "\""));
        assertTrue(list(activity).contains("Dec 1 - Dec 7"));
    }

    @Test
    public void foodMenusOverviewShowsNoWeeksWhenTheServerRefuses() throws Exception {
        server = TestServer.start("parent_child/food_error");
        Activity activity = Robolectric.buildActivity(DailyFoodOverviewParentActivity.class).setup().get();
        // Before the first request, `request` can throw, so the catch keeps the polling going
        // until the "main" request has been recorded.
        waitFor(() -> {
            try {
                return server.request("main") != null;
            } catch (Exception e) {
                return false;
            }
        });
        // Twenty empty waits give the refused answer time to be handled, so any week rows it
        // produced would have appeared.
        for (int i = 0; i < 20; i++) waitFor(() -> true);

        // The adapter holds one item more than the weeks, so a count minus 1 of 0 means no weeks
        // were added.
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.rvList)).getAdapter().getItemCount() - 1);
    }

    @Test
    public void foodMenuOpenedFromAPushShowsTheRangeOfItsWeek() throws Exception {
        server = TestServer.start("parent_child/food_push");
        // The push names the food-menu action, and its `opt` carries menu id 9 for December 2026.
        PushModel push = new Gson().fromJson("{\"a\":\"adminFoodMenuAdd\",\"messageId\":\"3\","
                + "\"opt\":{\"id\":\"9\",\"month\":\"12\",\"year\":\"2026\"}}", PushModel.class);
        // The push is passed under "babysPushOption", the extra that the view screen is opened
        // with.
        Intent intent = new Intent().putExtra("babysPushOption", push);
        Activity activity = Robolectric.buildActivity(DailyFoodViewParentActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.textViewBody)).contains("Winter menu"));

        // The menu is loaded with the id from the push's `opt`.
        assertTrue(server.request("view").toString().contains("\"id\":\"9\""));
        String header = texts(activity.findViewById(R.id.textViewBody));
        // This week runs from 30 November to 6 December 2026, so the header spans two months. The
        // first date uses the full month name and the second the short one, exactly as asserted.
        assertTrue(header, header.contains("30th November 2026 - 6th Dec 2026"));
    }
}
