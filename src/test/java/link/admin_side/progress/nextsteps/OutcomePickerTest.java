/*
 * Exercises the old next steps outcome picker in its Scottish mode under Robolectric against the
 * admin_next_steps/outcome_picker fixtures. The tests set the static TotalApp.REGION before the
 * activity starts. An @After method resets it, so the change cannot leak into other tests. One
 * test picks the Healthy indicator, waits for the colour lookup to fill the outcome rows and
 * checks the result intent handed back. The other leaves the signifier list before that lookup
 * answers and checks the late answer does not crash.
 */
package link.admin_side.progress.nextsteps;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import link.TestServer;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.Region;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The old next steps' outcome picker (Scottish): the indicators are labelled, a picked indicator lists its
 * outcomes once the child's colours answer (the list watches the screen's scrollLayout), and a picked
 * outcome is handed back with its indicator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class OutcomePickerTest {

    /**
     * REGION is a static shared by every test in the run, so it is put back to british after each
     * test.
     */
    @After
    public void region() {
        TotalApp.REGION = Region.british;
    }

    @Test
    public void pickedIndicatorListsItsOutcomesAndHandsOneBack() throws Exception {
        TestServer server = TestServer.start("admin_next_steps/outcome_picker");
        // The region must be set before the activity is built, since the picker reads it as it
        // starts.
        TotalApp.REGION = Region.scottish;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutcomeActivity.class)
                .putExtra("status", 0).putExtra("scot", true).putExtra("chid", "42");
        OutcomeActivity activity = Robolectric.buildActivity(OutcomeActivity.class, intent).setup().get();
        // With status 0, the Healthy indicator is labelled in layoutProg2 straight away, before
        // any server answer.
        assertEquals("Healthy", texts(activity.findViewById(R.id.layoutProg2)).trim());

        activity.findViewById(R.id.layoutProg2).performClick();
        // The outcome rows are added only after the colours request is answered, so both the
        // layout and its first child are awaited.
        waitFor(() -> activity.findViewById(R.id.layout1) != null
                && ((ViewGroup) activity.findViewById(R.id.layout1)).getChildCount() > 0);
        ViewGroup rows = activity.findViewById(R.id.layout1);
        // The Healthy indicator asks for its colours with type he.
        assertEquals("he", server.request("getListColours").getAsJsonObject("form").get("type").getAsString());
        assertTrue(texts(rows), texts(rows).startsWith("Healthy"));

        rows.getChildAt(0).performClick();
        // Picking a row sets RESULT_OK with type 2 and an outcome whose type is the indicator's
        // HE.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("type", 0));
        assertEquals("HE", ((YearsOutcome.OutComeItem) result.getSerializableExtra("outcome")).type);
    }

    @Test
    public void leavingTheSignifiersBeforeTheColoursAnswerIsNoCrash() throws Exception {
        TestServer server = TestServer.start("admin_next_steps/outcome_picker");
        TotalApp.REGION = Region.scottish;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutcomeActivity.class)
                .putExtra("status", 2).putExtra("scot", true).putExtra("chid", "42");
        // the signifier list asks for the colours as it starts, and the user leaves before they answer
        ActivityController<OutcomeActivity> controller = Robolectric.buildActivity(OutcomeActivity.class, intent).create().start();
        controller.stop().destroy();
        server.await("getListColours");
        // Twenty rounds of a main-looper idle and a 50 ms sleep, about one second, let the late
        // answer arrive and run; a crash there fails the test.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Reaching this point with the activity destroyed shows the late answer was handled
        // without throwing.
        assertTrue(controller.get().isDestroyed());
    }
}
