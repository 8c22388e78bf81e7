/*
 * Robolectric tests of the old next-steps screens while the app runs as the Scottish region. Each
 * test builds one activity from intent extras and waits for it to fill from a TestServer that is
 * started on a fixture set before every test. It then checks either the texts on screen or the
 * requests the server recorded. TotalApp.REGION is a static field, so it is set before each test
 * and set back to british after each one; otherwise the region would carry over into other tests
 * run in the same JVM.
 */
package link.admin_side.progress.nextsteps;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import link.TestServer;
import link.admin_side.progress.nextsteps.all_children.StepViewSelected;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.observe.NextStepObserve;
import link.admin_side.progress.nextsteps.ilp.view.StepViewActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.Region;
import link.general.push.PushModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The old Scottish next steps: a child's steps under the indicator filter bar, each with its indicators'
 * counts and outcomes, and the steps parents sent, labelled and saved to new_individual/parents; the selected
 * children's steps after a delete, and a push for a child the overview does not list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ScottishOldStepsTest {

    /**
     * Started again before every test; tests read back the requests the screens send to it.
     */
    private TestServer server;
    /**
     * The overview item passed as the "baby" and "nextILP" extras; its id "41" matches the child
     * id in the StepChildItem and the child_id the save is expected to send.
     */
    private final NextStepsOverviewModel.NextStepsItem morag = new Gson().fromJson("{\"id\":\"41\",\"first_name\":\"Morag\","
            + "\"last_name\":\"Duncan\",\"birth\":\"2022-09-14\",\"room_title\":\"Otters\"}", NextStepsOverviewModel.NextStepsItem.class);

    @Before
    public void start() throws Exception {
        // Serves the answers from the old_steps_scottish fixture set for every request made during
        // the test.
        server = TestServer.start("admin_next_steps/old_steps_scottish");
        TotalApp.REGION = Region.scottish;
    }

    @After
    public void region() {
        // Puts the static region back so that tests run later do not see the Scottish layout.
        TotalApp.REGION = Region.british;
    }

    @Test
    public void stepsShowTheirIndicatorsUnderTheFilterBar() throws Exception {
        // Gson fills a StepChildItem from the outer object, and the test keeps only its viewList,
        // which is the step child passed as the "child" extra.
        StepChildItem.StepItem child = new Gson().fromJson("{\"viewList\":{\"id\":41,\"firstName\":\"Morag\","
                + "\"lastName\":\"Duncan\",\"birth\":\"2022-09-14\"}}", StepChildItem.class).viewList;
        StepViewActivity activity = Robolectric.buildActivity(StepViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StepViewActivity.class).putExtra("child", child)
                        .putExtra("baby", morag)).setup().get();
        View steps = activity.findViewById(R.id.layoutForFragmentView);
        // The filter bar count "Safe (1)" is waited for because the steps load asynchronously; the
        // other texts are read only after it shows.
        waitFor(() -> texts(steps).contains("Safe (1)"));
        assertEquals("Included", ((TextView) activity.findViewById(R.id.btn8)).getText().toString());
        String shown = texts(steps);
        // The whole shown text is the assertion message, so a failure prints what the screen
        // actually held.
        assertTrue(shown, shown.contains("Hold the rail on every step") && shown.contains("Healthy (1)")
                && shown.contains("SA - Safe - 0-11 - Safe: Protected") && shown.contains("Completed 1 of 1"));
    }

    @Test
    public void parentsStepsAreLabelledAndSaved() throws Exception {
        NextStepObserve activity = Robolectric.buildActivity(NextStepObserve.class,
                new Intent(RuntimeEnvironment.getApplication(), NextStepObserve.class).putExtra("nextILP", morag)).setup().get();
        View rows = activity.findViewById(R.id.layoutGeneral);
        // Waits for a parent's step to appear, which shows that the steps parents sent have
        // loaded.
        waitFor(() -> texts(rows).contains("Practise putting on her wellies"));
        assertEquals("Remove next step", ((Button) rows.findViewById(R.id.buttonRemove)).getText().toString());
        assertTrue(texts(rows), texts(rows).contains("Description") && texts(rows).contains("Wellbeing indicator"));

        activity.findViewById(R.id.buttonSave).performClick();
        // The form's data field is one string holding JSON, so its child id and step text are
        // checked by substring.
        String sent = server.await("parents").getAsJsonObject("form").get("data").getAsString();
        assertTrue(sent, sent.contains("\"child_id\":\"41\"") && sent.contains("Morag wants to climb the stairs on her own"));
        // The assertion repeats the waited-for condition so that JUnit reports the failure if the
        // activity never finishes after saving.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingAStepFetchesEveryChildAgain() throws Exception {
        // child 301 has the same id as the first step, which is deleted
        StepViewSelected activity = Robolectric.buildActivity(StepViewSelected.class, new Intent(RuntimeEnvironment.getApplication(),
                StepViewSelected.class).putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("41", "301")))).setup().get();
        View steps = activity.findViewById(R.id.layoutForFragmentView);
        // The remove button only exists once the steps have loaded, so its presence is the signal
        // to go on.
        waitFor(() -> steps.findViewById(R.id.removeNext) != null);
        steps.findViewById(R.id.removeNext).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete request names 301, the id shared by the deleted step and the second child.
        assertEquals("301", server.await("delete_note").getAsJsonObject("form").get("id").getAsString());
        // Two view requests for child 301 are expected: one from the first load and one from the
        // reload after the delete.
        waitFor(() -> viewsOf("301") == 2);
        assertEquals(2, viewsOf("301"));
    }

    /**
     * Counts the recorded requests whose JSON contains "task":"view" and whose form's child_id
     * equals the given id. The && keeps the form from being read on other requests. Any exception,
     * such as a view request with no form, makes the result -1, which never equals 2, so the wait
     * goes on.
     */
    private int viewsOf(String child) {
        try {
            int n = 0;
            for (JsonObject r : server.requests()) {
                if (r.toString().contains("\"task\":\"view\"") && child.equals(r.getAsJsonObject("form").get("child_id").getAsString())) n++;
            }
            return n;
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void pushForAChildNotListedOpensNoObservations() throws Exception {
        // A push whose options name child 41, the same id as the overview item, although the
        // screen is opened with the push alone.
        PushModel push = new Gson().fromJson("{\"messageId\":\"3\",\"opt\":{\"child_id\":\"41\"}}", PushModel.class);
        NextStepObserve activity = Robolectric.buildActivity(NextStepObserve.class,
                new Intent(RuntimeEnvironment.getApplication(), NextStepObserve.class).putExtra("babysPushOption", push)).setup().get();
        // Waits until the screen has asked for the individual data that the push leads to.
        server.await("individual");
        // The progress dialog field is cleared once that load has finished, so checking for
        // requests before then would be too early.
        waitFor(() -> activity.pDialog == null);
        // Once the load is done, no request for parents' next steps has been made.
        assertNull(server.request("loadNSfromParent"));
    }
}
