/*
 * Checks StartingPointsOverviewActivity against the parent_progress fixtures. The list must show
 * each child and a completion year, the Edit button on a child's card must queue
 * StartingPointsEditActivity with that child's id, and the refused fixture must bring up a dialog
 * with the server's message. The class-level tall qualifier applies to every test and gives the
 * list room to bind each child's card.
 */
package link.parent_side.starting_points;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import link.TestServer;
import link.babysdays.R;
import link.parent_side.starting_points.edit.StartingPointsEditActivity;
import link.parent_side.starting_points.overview.StartingPointsOverviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * progress|starting_points: the overview lists each child with the date its starting points were
 * completed; Edit on a card not completed opens that child's starting points; a refusal shows the
 * server's own message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class StartingPointsOverviewTest {

    /**
     * Waits on one name, then checks the other name and the year shown as part of a completion
     * date.
     */
    @Test
    public void childrenAreListedWithTheirCompletion() throws Exception {
        TestServer.start("parent_progress");
        StartingPointsOverviewActivity activity = Robolectric.buildActivity(StartingPointsOverviewActivity.class).setup().get();
        View list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Amy"));
        assertTrue(texts(list).contains("Leo"));
        assertTrue(texts(list).contains("2025"));
    }

    @Test
    public void editOpensTheChildsStartingPoints() throws Exception {
        TestServer.start("parent_progress");
        StartingPointsOverviewActivity activity = Robolectric.buildActivity(StartingPointsOverviewActivity.class).setup().get();
        View list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Leo"));
        // The card is chosen by the child's name, and its first button must be visible and
        // labelled with the edit string before it is pressed.
        View edit = TestServer.find(list, R.id.starting_points_overview_item_card, "Leo").findViewById(R.id.tvab_btn1);
        assertTrue(edit.isShown());
        assertTrue(texts(edit).contains(activity.getString(R.string.starting_points_overview_item_edit)));
        edit.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartingPointsEditActivity.class.getName(), next.getComponent().getClassName());
        // childId arrives as the string "8", the same string form StartingPointsEditTest passes
        // in.
        assertEquals("8", next.getStringExtra("childId"));
    }

    /**
     * Only part of the message is matched here, unlike the edit screen's exact check, so the
     * wording around it may differ.
     */
    @Test
    public void refusalShowsTheServersMessage() throws Exception {
        TestServer.start("parent_progress/refused");
        Robolectric.buildActivity(StartingPointsOverviewActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("switched off"));
    }
}
