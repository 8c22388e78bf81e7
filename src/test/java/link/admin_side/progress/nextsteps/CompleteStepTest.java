/*
 * Opens the old complete-step screen for step "31" of child "7" against the
 * "admin_next_steps/complete_step" fixture. Once the outcome rows fill layoutEYO, it checks the
 * outcome label, the achieved section and the button labels. It then ticks the first outcome and
 * checks the complete_next_step form. That form's data field is itself a JSON string, so it is
 * parsed a second time to reach item_0.
 */
package link.admin_side.progress.nextsteps;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import link.TestServer;
import link.admin_side.progress.nextsteps.ilp.view.CompleteActivityStep;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Completing an old next step: the step's outcomes and the ones achieved before are listed under their
 * titles, the buttons say what they do, and a ticked outcome is sent to complete_next_step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class CompleteStepTest {

    @Test
    public void tickedOutcomeCompletesTheStep() throws Exception {
        TestServer server = TestServer.start("admin_next_steps/complete_step");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteActivityStep.class)
                .putExtra("id", "31").putExtra("child", "7");
        CompleteActivityStep activity = Robolectric.buildActivity(CompleteActivityStep.class, intent).setup().get();
        ViewGroup outcomes = activity.findViewById(R.id.layoutEYO);
        waitFor(() -> outcomes.getChildCount() > 0);
        // The expected label shows how a row's text is assembled: area code, area name, then the
        // outcome text after " - : ".
        assertTrue(texts(outcomes), texts(outcomes).contains("CL - Listening and attention - : Listens to others"));
        View achieved = activity.findViewById(R.id.laHide);
        // isShown is true only when laHide and all its ancestors are visible, so this proves the
        // achieved section is not hidden.
        assertTrue(achieved.isShown());
        // The achieved outcome must show its date as an ordinal day, a short month and the year,
        // as in "2nd Nov 2026".
        assertTrue(texts(achieved), texts(achieved).contains("Runs safely") && texts(achieved).contains("2nd Nov 2026"));
        assertEquals("Complete next step", ((Button) activity.findViewById(R.id.button)).getText().toString());
        assertEquals("Cancel", ((Button) activity.findViewById(R.id.buttonCancel)).getText().toString());

        ((CheckBox) outcomes.getChildAt(0).findViewById(R.id.checkChild)).setChecked(true);
        // Ticking checkChild in the first row is enough to include that outcome in the save.
        activity.findViewById(R.id.button).performClick();
        JsonObject form = server.await("complete_next_step").getAsJsonObject("form");
        assertEquals("31", form.get("id").getAsString());
        // data holds JSON as text, so it is parsed again; item_0 is the first outcome row.
        JsonObject item = JsonParser.parseString(form.get("data").getAsString()).getAsJsonObject().getAsJsonObject("item_0");
        // aol "CL_cl_1" names the ticked outcome, and status true records the tick.
        assertEquals("CL_cl_1", item.get("aol").getAsString());
        assertTrue(item.get("status").getAsBoolean());
        // Finishing follows the server's answer, so it is awaited rather than asserted at once.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
