package link.admin_side.progress.progress_new.manage.observation;

import static link.TestServer.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import link.TestServer;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Add observation (new progress): the outcome that the picker returns shows in the row (spoiler_outcome's
 * area and aspect views) and is sent with the observation's text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ProgressObservationCreateTest {

    @Test
    public void pickedOutcomeShowsInItsRowAndIsSentWithTheText() throws Exception {
        TestServer server = TestServer.start("part10/observation_create");
        ProgressObservationCreate activity = Robolectric.buildActivity(ProgressObservationCreate.class).setup().get();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent; // the new row opens the outcome picker
        YearsOutcome.OutComeItem outcome = new Gson().fromJson("{\"type\":\"cl_2\",\"text\":\"Uses talk to organise and explain ideas\","
                + "\"age_start\":\"30\",\"age_end\":\"50\"}", YearsOutcome.OutComeItem.class);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("outcome", outcome).putExtra("type", 1).putExtra("number", 0));
        View content = activity.findViewById(android.R.id.content);
        String shown = texts(content); // the area, its aspect and the outcome with its ages
        assertTrue(shown, shown.contains("Communication and Language\n") && shown.contains("Listening and attention\n30-50 months: Uses talk"));

        ((EditText) activity.findViewById(R.id.layoutGeneral).findViewById(R.id.childEditName4)).setText("Told us why the boat floats");
        activity.findViewById(R.id.buttonSave).performClick();
        String notes = server.await("obsAddNewprogress").getAsJsonObject("form").get("notes").getAsString();
        assertTrue(notes, notes.contains("\"chain_tab\":\"cl-tab1\"") && notes.contains("\"chain_item\":\"cl_2\"")
                && notes.contains("Told us why the boat floats"));
    }
}
