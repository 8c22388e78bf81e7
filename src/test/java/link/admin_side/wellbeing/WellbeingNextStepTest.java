/*
 * Opens the wellbeing next-step screen with a child, one outcome parsed from YearsOutcome JSON,
 * the lower-case indicator key and a position, then types a step and saves it. The saved request
 * nests a JSON string inside its form. The test therefore parses form.data again and walks to
 * data.data0 to check the text and the eyo1 pair of indicator key and outcome type. The tall
 * qualifier gives the outcome row room to lay out and be shown.
 */
package link.admin_side.wellbeing;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import link.TestServer;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.wellbeing.next.WellbeingNextStepActivity;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Wellbeing next step (the card's Next step button): the screen lays out the indicator's outcome row
 * (spoiler_outcome's text takes the RelativeLayout params the screen gives it) and the save sends the step
 * with its indicator and outcome to new_individual/create.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class WellbeingNextStepTest {

    @Test
    public void stepWithItsIndicatorIsSaved() throws Exception {
        TestServer server = TestServer.start("admin_progress_old/wellbeing_next");
        ProgressOverviewModel.ProgressChild child = new Gson().fromJson("{\"id\":42,\"first_name\":\"Fraser\","
                + "\"last_name\":\"Gill\",\"birth\":\"2023-04-03\",\"age\":\"31\",\"room_title\":\"Wrens\"}",
                ProgressOverviewModel.ProgressChild.class);
        // Only tab1's first entry is used, and its upper-case type "SA" is what must come back as
        // item.
        YearsOutcome.OutComeItem outcome = new Gson().fromJson("{\"tab1\":[{\"age\":\"0-11\",\"text\":\"Safe at the gate\","
                + "\"age_start\":\"0\",\"age_end\":\"11\",\"type\":\"SA\"}]}", YearsOutcome.class).tab1.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WellbeingNextStepActivity.class)
                .putExtra("prCh", child).putExtra("typeOf", outcome).putExtra("eyo", "sa").putExtra("pos", 0);
        WellbeingNextStepActivity activity = Robolectric.buildActivity(WellbeingNextStepActivity.class, intent).setup().get();
        // The first child of layoutForSteps is the step row whose fields are filled below.
        View step = ((android.view.ViewGroup) activity.findViewById(R.id.layoutForSteps)).getChildAt(0);
        // isShown fails if the outcome row or any ancestor is hidden.
        assertTrue(step.findViewById(R.id.addOutcome).isShown());

        ((EditText) step.findViewById(R.id.childEditName)).setText("Close the gate behind him");
        step.findViewById(R.id.saveNextStep).performClick();
        // data arrives as a string field, so it is parsed a second time to reach the nested
        // object.
        JsonObject sent = JsonParser.parseString(server.await("create").getAsJsonObject("form").get("data").getAsString())
                .getAsJsonObject();
        assertEquals("42", sent.get("child_id").getAsString());
        // data0 names the first step, counted from zero.
        JsonObject data = sent.getAsJsonObject("data").getAsJsonObject("data0");
        assertEquals("Close the gate behind him", data.get("text").getAsString());
        assertEquals("sa", data.getAsJsonObject("eyo1").get("type").getAsString());
        assertEquals("SA", data.getAsJsonObject("eyo1").get("item").getAsString());
        waitFor(activity::isFinishing);
        // Repeated after the wait so that a wait which ends without throwing still fails the test.
        assertTrue(activity.isFinishing());
    }
}
