/*
 * Drives the parent-pending next steps screen under Robolectric against the
 * admin_next_steps/pending fixtures. Opened by child id, it loads the pending steps into rows.
 * Removing a row asks for confirmation first, and only the save button sends the delete request to
 * the server. Opened from a push whose child is not in the server's individual list, the screen
 * must finish loading without ever requesting pending steps.
 */
package link.admin_side.progress.next_steps_new;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.pending.NextStepParentPendingActivity;
import link.babysdays.R;
import link.general.push.PushModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Next steps, a child's parents' pending steps: each step the parents sent is a row; a row's own
 * remove button takes it away, and Save asks the server to delete it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class NextStepParentPendingTest {

    @Test
    public void aRemovedPendingStepIsDeletedOnSave() throws Exception {
        TestServer server = TestServer.start("admin_next_steps/pending");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextStepParentPendingActivity.class)
                .putExtra(ProgressConstants.PROGRESS_CHILD_ID, "12");
        NextStepParentPendingActivity activity = Robolectric.buildActivity(NextStepParentPendingActivity.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.layoutGeneral);
        // The fixture gives two pending steps, and rows appear only once the server has answered,
        // hence the wait.
        waitFor(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows).contains("Ride her scooter at the park"));

        // find locates the remove button inside the first row; pressing it opens a confirmation
        // dialog rather than removing the row at once.
        find(rows.getChildAt(0), R.id.buttonRemove, "Remove next step").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the latest dialog removes the row, leaving one of two.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(1, rows.getChildCount());

        activity.findViewById(R.id.buttonSave).performClick();
        JsonObject deleted = server.await("delete_pending_next_steps");
        // The delete request is sent on save, not on removal, and its body must carry 51.
        assertTrue(deleted.toString(), deleted.toString().contains("51"));
    }

    @Test
    public void aPushForAChildNotListedLoadsNoPendingSteps() throws Exception {
        TestServer server = TestServer.start("admin_next_steps/pending");
        // The push names child 41, whom the individual answer does not list.
        PushModel push = new Gson().fromJson("{\"messageId\":\"3\",\"opt\":{\"child_id\":\"41\"}}", PushModel.class);
        NextStepParentPendingActivity activity = Robolectric.buildActivity(NextStepParentPendingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NextStepParentPendingActivity.class).putExtra("babysPushOption", push)).setup().get();
        server.await("individual");
        // pDialog returns to null once loading ends, so after that no pending-steps request may
        // have been made.
        waitFor(() -> activity.pDialog == null);
        assertNull(server.request("child_pending_next_steps"));
    }
}
