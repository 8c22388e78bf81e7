/*
 * Runs StartingPointsEditActivity with the childId and childName extras the overview would pass.
 * The save test waits for get_achievements, ticks the first statement's checkbox and the complete
 * row's checkbox, and presses Save; save_pending must carry the child id as a number, the one
 * ticked path and isComplete true, and the screen must finish with RESULT_OK. Under the refused
 * fixture the load is refused and a dialog must show the server's message word for word.
 */
package link.parent_side.starting_points;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.babysdays.R;
import link.general.ui.view.RightCheckboxSpoiler;
import link.parent_side.starting_points.edit.StartingPointsEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * progress|starting_points, edit: the screen opens with the child id and name the overview passes,
 * loads the child's achievements and Save posts the ticked statement (once) and the completion and
 * closes with RESULT_OK; a refused load shows the server's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class StartingPointsEditTest {

    @Test
    @Config(qualifiers = "w480dp-h3000dp")
    public void loadsAchievementsAndSaveSendsTheForm() throws Exception {
        TestServer server = TestServer.start("parent_progress");
        // childId goes in as the string "7" while save_pending must send the number 7, so the
        // screen converts it on the way.
        Intent intent = new Intent().putExtra("childId", "7").putExtra("childName", "Amy Reed");
        StartingPointsEditActivity activity = Robolectric.buildActivity(StartingPointsEditActivity.class, intent).setup().get();

        JsonObject load = server.await("get_achievements");
        assertTrue(load.toString().contains("\"child_id\":\"7\""));
        // The load request must include progressItemPath along with the child's id.
        assertTrue(load.toString().contains("progressItemPath"));

        RecyclerView list = activity.findViewById(R.id.rvList);
        // Statement rows appear only after the answer; the first layout_starting_points_item is
        // the one ticked next.
        waitFor(() -> list.findViewById(R.id.layout_starting_points_item) != null);
        ((RightCheckboxSpoiler) list.findViewById(R.id.layout_starting_points_item)).getCheckboxView().performClick();
        ((RightCheckboxSpoiler) list.findViewById(R.id.layout_starting_points_edit_complete_item_rcs)).getCheckboxView().performClick();
        // Both boxes are clicked through getCheckboxView before Save, so the request holds one
        // ticked statement and a true completion.
        activity.findViewById(R.id.starting_points_edit_save).performClick();
        JsonObject save = server.await("save_pending");
        assertTrue(save.toString().contains("\"childId\":7"));
        // Matching the whole array with its single entry fails if the path is missing or listed
        // twice.
        assertTrue(save.toString(), save.toString().contains("\"progressItemsPaths\":[\"eyfs/cl/tab1/cl_group/cl_div/cl_1\"]"));
        assertTrue(save.toString().contains("\"isComplete\":true"));
        // Finishing after the save, with RESULT_OK, is what tells the caller the form was sent.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusalShowsTheServersMessage() throws Exception {
        TestServer.start("parent_progress/refused");
        Intent intent = new Intent().putExtra("childId", "7").putExtra("childName", "Amy Reed");
        Robolectric.buildActivity(StartingPointsEditActivity.class, intent).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // assertEquals rather than contains, so the server's text must be shown unchanged.
        assertEquals("This child has left the nursery.", message.getText().toString());
    }
}
