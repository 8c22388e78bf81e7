/*
 * Opens the new next-step editor directly with a step id and a child id against the
 * "admin_next_steps/ilp" fixture. It waits for get_next_step to fill the text field, then saves
 * twice. The first save uses an empty text and must show the code's alert with no save_next_steps
 * call. The second uses new text, and the test checks the saved step, which save_next_steps
 * carries as the first element of a JSON array.
 */
package link.admin_side.progress.next_steps_new;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.view.edit.EditStepActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The new next-step editor, opened as the ILP day rows and the step view open it: it loads the
 * step with its area of learning, refuses an empty text with the code's message and saves the step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class NewStepEditTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_next_steps/ilp");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void editsTheStepTextAndSavesItWithItsAreaOfLearning() throws Exception {
        // Both ids are put as long values (31L, 12L); an extra of another type would not be found
        // by a long lookup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditStepActivity.class)
                .putExtra(ProgressConstants.NEXT_STEP_ID, 31L).putExtra(ProgressConstants.PROGRESS_CHILD_ID, 12L);
        Activity activity = Robolectric.buildActivity(EditStepActivity.class, intent).setup().get();
        EditText text = activity.findViewById(R.id.childEditName);
        waitFor(() -> "Climb the small frame".equals(text.getText().toString()));
        // The step id reaches the server as a query parameter, so the recorded get_next_step call
        // holds it under "query" rather than in a form or JSON body.
        assertEquals("31", server.request("get_next_step").getAsJsonObject("query").get("id").getAsString());

        // Clearing the field and saving exercises the empty-text guard: the ns_item_empty_desc
        // alert must appear and save_next_steps must stay unrecorded.
        text.setText("");
        activity.findViewById(R.id.button).performClick();
        View decor = activity.getWindow().getDecorView();
        String empty = activity.getString(R.string.ns_item_empty_desc);
        waitFor(() -> dialogTexts().contains(empty));
        assertTrue(dialogTexts(), dialogTexts().contains(empty));
        assertNull(server.request("save_next_steps"));

        text.setText("Climb the big frame");
        activity.findViewById(R.id.button).performClick();
        // The activity finishes once the save succeeds; only then is the save_next_steps request
        // read.
        waitFor(activity::isFinishing);
        JsonObject step = server.request("save_next_steps").getAsJsonArray("json").get(0).getAsJsonObject();
        assertEquals(31, step.get("id").getAsInt());
        assertEquals("Climb the big frame", step.get("text").getAsString());
        // Only the text was edited, yet progressItemsPaths must still mention "pd_1", so the save
        // keeps the area of learning the step was loaded with.
        assertTrue(step.toString(), step.get("progressItemsPaths").toString().contains("pd_1"));
    }

    /** The texts of the last dialog shown (the code's alert), or "". */
    private static String dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }
}
