/*
 * Walks the checkpoints flow under Robolectric against the "admin_progress_old/checkpoints"
 * fixture. It builds the overview activity, clicks a child's View button, captures the Intent that
 * click started and builds the checkpoint view activity from it, because Robolectric records
 * started activities instead of launching them. Validation is checked first: an empty title must
 * raise an alert and make no create_snapshot call. The test then fills the title and notes and
 * verifies the create_snapshot body. The server is started before each test and stopped after it.
 */
package link.admin_side.progress.checkpoints;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.progress.checkpoints.overview.CheckpointsOverviewActivity;
import link.admin_side.progress.checkpoints.view.CheckpointsViewActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Checkpoints: the overview lists the children by room; a child's View opens the checkpoint screen,
 * which refuses a snapshot without a title and sends create_snapshot with the title and notes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class CheckpointsTest {

    /**
     * Shared by start and stop so the server is shut down after every test, even when its
     * assertions fail.
     */
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_progress_old/checkpoints");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aChildsCheckpointScreenCreatesASnapshot() throws Exception {
        // Built with no intent, the overview loads its list from the fixture; the wait for a
        // child's name ensures rows exist before the button is looked up.
        Activity overview = Robolectric.buildActivity(CheckpointsOverviewActivity.class).setup().get();
        View list = overview.findViewById(android.R.id.content);
        waitFor(() -> texts(list).contains("Anna"));
        // find looks for a view under list with id tvab_btn1 that shows the text "View".
        TestServer.find(list, R.id.tvab_btn1, "View").performClick();
        // getNextStartedActivity returns the Intent the click tried to start, so the test can
        // assert its target and reuse its extras unchanged.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckpointsViewActivity.class.getName(), next.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(CheckpointsViewActivity.class, next).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Awaits the child_progress call before reading texts, because the header and rows are
        // filled from its answer.
        server.await("child_progress");
        waitFor(() -> texts(content).contains("Anna Baker") && texts(content).contains("Notes"));
        // The checkpoint rows of the first area (tab1) fill the list, so its Save footer shows
        // (BaseOverviewActivity shows it under more than three rows).
        waitFor(() -> TestServer.find(content, R.id.button, "Save") != null);
        // Passing texts(content) as the message prints what the screen showed if the assertion
        // fails.
        assertTrue(texts(content), texts(content).contains("Uses talk to organise and explain ideas"));
        TestServer.find(content, R.id.button, "Save").performClick();
        View decor = activity.getWindow().getDecorView();
        // Saving with an empty title must show the alert titled with the shared empty-fields
        // string.
        waitFor(() -> dialogTexts().contains(activity.getString(R.string.settings_gnotes_addEdit_alert_emptyFields_title)));
        assertTrue(dialogTexts(), dialogTexts().contains(activity.getString(R.string.settings_gnotes_addEdit_alert_emptyFields_title)));
        // request gives null here because no create_snapshot call has been recorded yet, which
        // proves the guard stopped the save.
        assertNull(server.request("create_snapshot"));

        EditText title = activity.findViewById(R.id.layout_checpoints_view_head_title_edit);
        EditText notes = activity.findViewById(R.id.layout_checpoints_view_head_notes_edit);
        // Each field gains focus before its text is set, and the title takes focus back last, so
        // both fields gain and lose focus after being filled, in the same order a user's typing
        // would cause.
        title.requestFocus();
        title.setText("Winter checkpoint");
        notes.requestFocus();
        notes.setText("Settled and talkative");
        title.requestFocus();
        TestServer.find(content, R.id.button, "Save").performClick();
        // The activity finishes after the save goes through, so waiting for isFinishing also waits
        // for the call.
        waitFor(activity::isFinishing);
        JsonObject sent = server.request("create_snapshot").getAsJsonObject("json");
        // childId 12 reaches the save only through the intent the overview built; the test never
        // sets it.
        assertEquals(12, sent.get("childId").getAsInt());
        assertEquals("Winter checkpoint", sent.get("title").getAsString());
        assertTrue(sent.toString(), sent.get("note").getAsString().contains("Settled"));
    }

    /** The texts of the last dialog shown (the code's alert), or "". */
    private static String dialogTexts() {
        // getLatestDialog is null until some dialog has been shown, hence the empty-string
        // fallback, which lets waitFor keep polling.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }
}
