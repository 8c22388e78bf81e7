/*
 * Runs the Scottish wellbeing overview for one child parsed from JSON, with a tall-screen
 * qualifier so the rows can lay out and be shown. The num extra picks the first indicator: 1 opens
 * on Safe and 2 on Healthy, each asked from getWellbeing by a two-letter type. The first test
 * expands an outcome card to read its date, staff member and notes. It then opens the indicator
 * bar, picks Healthy and expects a new request and header. The second test expands a Healthy row
 * and checks that the card's fourth button starts the next-step screen.
 */
package link.admin_side.wellbeing;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import link.TestServer;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.wellbeing.next.WellbeingNextStepActivity;
import link.babysdays.R;
import link.general.ui.view.TitleValueActionButtons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * progress|overview (Scottish): a child's "Safe" indicator lists its outcome under the child's
 * header, the outcome opens with its date, staff member and notes, and the indicator bar picks
 * another indicator, which is asked for by its type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class WellbeingCreateViewTest {

    @Test
    public void safeOutcomesShowAndTheBarPicksAnotherIndicator() throws Exception {
        TestServer server = TestServer.start("admin_progress_old/wellbeing");
        // Gson builds the child in the shape the screen receives, with age and parents as strings,
        // as in the server JSON.
        ProgressOverviewModel.ProgressChild child = new Gson().fromJson("{\"id\":31,\"first_name\":\"Angus\","
                + "\"last_name\":\"McLeod\",\"birth\":\"2024-03-02\",\"age\":\"33\",\"room_title\":\"Babies\",\"parents\":\"0\"}",
                ProgressOverviewModel.ProgressChild.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WellbeingCreateView.class)
                .putExtra("progCh", child).putExtra("num", 1);
        WellbeingCreateView activity = Robolectric.buildActivity(WellbeingCreateView.class, intent).setup().get();
        View rows = activity.findViewById(R.id.layoutProgress);
        // Polling the row text waits for the getWellbeing reply to be drawn.
        waitFor(() -> texts(rows).contains("Safe: Protected from abuse"));
        // isShown needs the view and all its ancestors to be visible.
        assertTrue(rows.isShown());
        assertEquals("Angus McLeod's wellbeing indicators", ((TextView) activity.findViewById(R.id.textViewHeader)).getText().toString());
        assertEquals("Safe", ((TextView) activity.findViewById(R.id.textProg)).getText().toString());
        // "sa" is the type that num 1 asks for.
        assertEquals("sa", server.request("getWellbeing").getAsJsonObject("query").get("type").getAsString());

        // spoil expands the row, and the card must become visible at once, with no wait.
        rows.findViewById(R.id.spoil).performClick();
        View card = rows.findViewById(R.id.layoutForFragment);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(texts(card), texts(card).contains("12th May 2025") && texts(card).contains("Anna Admin")
                && texts(card).contains("Angus told us when the gate was open."));

        // Opening the bar shows the tracker, whose layoutProg2 entry leads to Healthy.
        activity.findViewById(R.id.layoutItemsWell).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tracker).getVisibility());
        activity.findViewById(R.id.layoutProg2).performClick();
        waitFor(() -> texts(rows).contains("Healthy: Having the highest"));
        // This only passes if request now yields the Healthy query rather than the first Safe one.
        assertEquals("he", server.request("getWellbeing").getAsJsonObject("query").get("type").getAsString());
        assertEquals("Healthy", ((TextView) activity.findViewById(R.id.textProg)).getText().toString());
    }

    @Test
    public void nextStepButtonOpensForAnIndicatorWithNoRecords() throws Exception {
        TestServer.start("admin_progress_old/wellbeing");
        ProgressOverviewModel.ProgressChild child = new Gson().fromJson("{\"id\":31,\"first_name\":\"Angus\","
                + "\"last_name\":\"McLeod\",\"birth\":\"2024-03-02\",\"age\":\"33\",\"room_title\":\"Babies\",\"parents\":\"0\"}",
                ProgressOverviewModel.ProgressChild.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WellbeingCreateView.class)
                .putExtra("progCh", child).putExtra("num", 2);
        WellbeingCreateView activity = Robolectric.buildActivity(WellbeingCreateView.class, intent).setup().get();
        View rows = activity.findViewById(R.id.layoutProgress);
        // Num 2 opens on Healthy, the indicator the test name says has no records.
        waitFor(() -> texts(rows).contains("Healthy: Having the highest"));

        rows.findViewById(R.id.spoil).performClick();
        View card = rows.findViewById(R.id.layoutForFragment);
        ((TitleValueActionButtons) card.findViewById(R.id.progress_load_items_buttons)).getButton4View().performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Mapping a missing start to null makes it fail as an equality mismatch rather than a
        // NullPointerException.
        assertEquals(WellbeingNextStepActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
    }
}
