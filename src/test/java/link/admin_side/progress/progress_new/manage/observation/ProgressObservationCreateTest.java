/*
 * Checks the new-progress add-observation screen against the recording test server. One test walks
 * the outcome picker that the screen opens for its first row: area, aspect, then outcome. It feeds
 * the picker's result back, checks the row's text, and checks that the saved obsAddNewprogress
 * notes carry the item's tab and key along with the typed text. Another test picks two children in
 * the children picker and checks the selector's summary. A third fills two outcome rows with a
 * hand-built result, cancels the child picker, and checks that both rows are still sent.
 */
package link.admin_side.progress.progress_new.manage.observation;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;

import link.TestServer;
import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.babysdays.R;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.LeftIconSelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Add observation (new progress): the outcome picked in the picker (area, aspect, outcome by age) shows
 * in the row (spoiler_outcome's area and aspect views) and is sent with the observation's text; the children picked in the
 * picker show in the screen's child selector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ProgressObservationCreateTest {

    @Test
    public void pickedOutcomeShowsInItsRowAndIsSentWithTheText() throws Exception {
        TestServer server = TestServer.start("admin_progress/observation_create");
        ProgressObservationCreate activity = Robolectric.buildActivity(ProgressObservationCreate.class).setup().get();
        // On create the screen starts the outcome picker for its first row. The picker is built
        // from that exact intent so its result can be handed back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent; // the new row opens the outcome picker
        OutcomeActivity picker = Robolectric.buildActivity(OutcomeActivity.class, pick).setup().get();
        View steps = picker.findViewById(android.R.id.content);
        // The steps load one after another, so each click is followed by a wait for the next
        // step's text before it is used.
        picker.findViewById(R.id.layoutProg).performClick(); // the area, then its aspect, then the outcome
        waitFor(() -> find(steps, R.id.left_icon_selector_title, "Listening and attention") != null);
        View aspect = find(steps, R.id.left_icon_selector_title, "Listening and attention");
        while (!(aspect instanceof LeftIconSelectorView)) aspect = (View) aspect.getParent();
        aspect.performClick();
        waitFor(() -> find(steps, R.id.spoil, "Listens to others") != null);
        ((View) find(steps, R.id.spoil, "Listens to others").getParent()).performClick();
        // The picker's own result intent is passed back with the original request intent, the same
        // way the framework would deliver it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        View content = activity.findViewById(android.R.id.content);
        String shown = texts(content); // the area, its aspect and the outcome with its ages
        // texts joins strings with newlines. So "Listening and attention\nGeneral: Listens to
        // others" means the aspect line is directly followed by the outcome line.
        assertTrue(shown, shown.contains("Communication and Language\n") && shown.contains("Listening and attention\nGeneral: Listens to others"));

        ((EditText) activity.findViewById(R.id.layoutGeneral).findViewById(R.id.childEditName4)).setText("Told us why the boat floats");
        activity.findViewById(R.id.buttonSave).performClick();
        // notes is a JSON string nested inside the form, so it is checked as text. The item cl_1
        // must be sent with chain_tab cl-tab1.
        String notes = server.await("obsAddNewprogress").getAsJsonObject("form").get("notes").getAsString();
        assertTrue(notes, notes.contains("\"chain_tab\":\"cl-tab1\"") && notes.contains("\"chain_item\":\"cl_1\"")
                && notes.contains("Told us why the boat floats"));
    }

    @Test
    public void pickedChildrenShowInTheChildSelector() throws Exception {
        TestServer.start("admin_progress/observation_create");
        // isQuick true opens the screen in a mode where the child selector is shown and tapped
        // directly.
        ProgressObservationCreate activity = Robolectric.buildActivity(ProgressObservationCreate.class,
                new Intent().putExtra("isQuick", true)).setup().get();
        ChildSelectorView selector = activity.findViewById(R.id.activity_progress_add_observation_child_selector);
        // Before any pick, the selector shows its prompt label.
        assertEquals("Select children", selector.getSelectLabelText());
        selector.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChildrenSelectActivity picker = Robolectric.buildActivity(ChildrenSelectActivity.class, pick).setup().get();
        View list = picker.findViewById(android.R.id.content);
        waitFor(() -> texts(list).contains("Iona Grant"));
        for (String name : new String[]{"Freya Dunn", "Iona Grant"}) {
            // Each named row is found by its wrapper and the checkbox inside it is clicked, so
            // exactly two children end up checked.
            find(list, R.id.children_select_item_wrapper, name).findViewById(R.id.children_select_item_checkbox).performClick();
        }
        picker.onButtonClicked(); // the picker's Select button: its answer is also broadcast to every child selector
        // The picker's result intent is read only once the picker is finishing, so the answer is
        // complete when it is passed back.
        waitFor(() -> picker.isFinishing());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Two checked children turn into the count text "2 children selected".
        assertEquals("2 children selected", selector.getSelectedText().toString());
    }

    @Test
    public void cancellingTheChildPickerKeepsTheOutcomeRows() throws Exception {
        TestServer server = TestServer.start("admin_progress/observation_create");
        ProgressObservationCreate activity = Robolectric.buildActivity(ProgressObservationCreate.class).setup().get();
        // The outcome result is built by hand instead of going through the picker. It uses type 1,
        // number 0 and an outcome whose type is cl_1 with an age range of 0 to 60.
        Intent outcome = new Intent().putExtra("type", 1).putExtra("number", 0).putExtra("outcome", new Gson().fromJson(
                "{\"text\":\"Listens to others\",\"age_start\":\"0\",\"age_end\":\"60\",\"type\":\"cl_1\"}", YearsOutcome.OutComeItem.class));
        // The first row's picker request was started on create. Answering it with the hand-built
        // outcome fills that row.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, outcome);
        activity.findViewById(R.id.layoutItems).findViewById(R.id.buttonAdd).performClick(); // a second row opens the picker
        // The same outcome fills the second row, so two chain_item entries are expected at save.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, outcome);
        activity.findViewById(R.id.activity_progress_add_observation_child_selector).performClick();
        // A cancelled child pick with no data must leave the outcome rows as they are.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        ((EditText) activity.findViewById(R.id.layoutGeneral).findViewById(R.id.childEditName4)).setText("Shared the paints");
        activity.findViewById(R.id.buttonSave).performClick();
        String notes = server.await("obsAddNewprogress").getAsJsonObject("form").get("notes").getAsString();
        // Splitting on chain_item and subtracting one counts its occurrences. For example, text
        // holding it twice splits into three pieces, giving 2.
        assertEquals(notes, 2, notes.split("chain_item").length - 1);
    }
}
