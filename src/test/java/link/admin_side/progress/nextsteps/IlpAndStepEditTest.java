/*
 * Covers two generations of ILP screens against the "admin_next_steps/ilp" fixture, with one
 * server started and stopped around each test. The new AddEditViewILPActivity receives a week item
 * and dates through extras and is checked for its loaded steps, its day buttons and its save_ilp
 * body. The old CreateILPActivity receives a child and a StepMonthItem and is checked for the
 * calls it makes on opening, on Save and when a week is picked. The old EditStepActivity is
 * checked for its empty-description guard and its create call. Models are parsed with Gson, so
 * only the fields in each string are set.
 */
package link.admin_side.progress.nextsteps;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import link.admin_side.progress.next_steps_new.data.ILPWeekItem;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.admin_side.progress.nextsteps.ilp.month.CreateILPActivity;
import link.admin_side.progress.nextsteps.ilp.view.EditStepActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The new ILP screen shows the week's plan and the child's next steps (each with its days) and saves the plan; the old
 * step editor loads a step, refuses an empty description and saves the step by its id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class IlpAndStepEditTest {

    /**
     * Shared by start and stop so each test's server is shut down even when its assertions fail.
     */
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_next_steps/ilp");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void editIlpShowsThePlanAndSavesItsDays() throws Exception {
        // The week's id and start date go in as an ILPWeekItem; the same date is the only entry of
        // ilpWeekDates and must come back in the saved body.
        ILPWeekItem week = new Gson().fromJson("{\"id\":\"5\",\"date\":\"2026-12-07\"}", ILPWeekItem.class);
        // Extra types matter: childId is a long (7L), isYear a boolean and ilpWeekDates a String
        // ArrayList.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddEditViewILPActivity.class)
                .putExtra("type", "edit").putExtra("ilpWeekPlan", week).putExtra("childId", 7L)
                .putExtra("isYear", false).putStringArrayListExtra("ilpWeekDates", new ArrayList<>(Arrays.asList("2026-12-07")));
        Activity activity = Robolectric.buildActivity(AddEditViewILPActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Name three colours"));
        assertTrue(texts(content).contains("Build a tower of five bricks"));
        // The long child id reaches child_next_steps as the form text "7".
        assertEquals("7", server.request("child_next_steps").getAsJsonObject("form").get("child_id").getAsString());
        // each step's row names its days and its completed notes; a day adds the step to that day
        assertTrue(texts(content).contains("Completed (0/0)"));
        // day1 showing "Monday" is a step row's first day button; find returns null when nothing
        // matches, hence the assertNotNull.
        View monday = TestServer.find(content, R.id.day1, "Monday");
        assertNotNull(monday);
        monday.performClick();
        View decor = activity.getWindow().getDecorView();
        // The whole decor view is searched, which also covers a message placed outside
        // android.R.id.content.
        waitFor(() -> texts(decor).contains("Added to Monday"));
        assertTrue(texts(decor).contains("Added to Monday"));

        activity.findViewById(R.id.button).performClick();
        waitFor(() -> activity.isFinishing());
        JsonObject saved = server.request("save_ilp");
        assertNotNull(saved);
        String body = saved.toString();
        // The check is loose: the body only has to mention nextSteps, the week's date and 11,
        // without checking their structure.
        assertTrue(body, body.contains("nextSteps") && body.contains("2026-12-07") && body.contains("11"));
    }

    @Test
    public void oldCreateIlpLoadsTheChildsStepsAndSendsTheWeekPlan() throws Exception {
        // The child's id "7" is what the old screen must send as child_id.
        NextStepsOverviewModel.NextStepsItem child = new Gson().fromJson(
                "{\"id\":\"7\",\"first_name\":\"Amy\",\"last_name\":\"Hart\",\"birth\":\"2024-01-10\",\"room_title\":\"Acorns\"}",
                NextStepsOverviewModel.NextStepsItem.class);
        // The StepMonthItem holds one stored week, week50 with id 5, matching the week, id and
        // date extras.
        StepMonthItem step = new Gson().fromJson(
                "{\"response\":{\"week\":{\"week50\":{\"id\":\"5\",\"plan_week\":\"07.12.2026-13.12.2026\"}}}}", StepMonthItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateILPActivity.class)
                .putExtra("type", "add").putExtra("date", "07.12.2026-13.12.2026").putExtra("week", "50")
                .putExtra("id", "5").putExtra("child", child).putExtra("step", step);
        Activity activity = Robolectric.buildActivity(CreateILPActivity.class, intent).setup().get();
        // Opening the screen posts view; it is awaited so that request below finds it recorded.
        server.await("view");
        assertEquals("7", server.request("view").getAsJsonObject("form").get("child_id").getAsString());
        assertTrue(((EditText) activity.findViewById(R.id.editYear)).getText().toString().contains("2026"));

        assertEquals("Save", ((android.widget.Button) activity.findViewById(R.id.button)).getText().toString());
        activity.findViewById(R.id.button).performClick();
        server.await("create_week_plan");
        JsonObject form = server.request("create_week_plan").getAsJsonObject("form");
        assertEquals("7", form.get("child_id").getAsString());
        // "week50" matches both the StepMonthItem's key and the week extra "50".
        assertEquals("week50", form.get("week").getAsString());
    }

    @Test
    public void oldCreateIlpAsksForAPickedWeeksPlanWithItsMonth() throws Exception {
        NextStepsOverviewModel.NextStepsItem child = new Gson().fromJson(
                "{\"id\":\"7\",\"first_name\":\"Amy\",\"last_name\":\"Hart\",\"birth\":\"2024-01-10\",\"room_title\":\"Acorns\"}",
                NextStepsOverviewModel.NextStepsItem.class);
        // week1 and week2 are stored already (getWeekInDb), so week3 is the one offered
        StepMonthItem step = new Gson().fromJson("{\"response\":{\"week\":{"
                + "\"week49\":{\"id\":\"4\",\"plan_week\":\"30.11.2026-06.12.2026\"},"
                + "\"week50\":{\"id\":\"5\",\"plan_week\":\"07.12.2026-13.12.2026\"},"
                + "\"week51\":{\"id\":\"6\",\"plan_week\":\"14.12.2026-20.12.2026\"}}}}", StepMonthItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateILPActivity.class)
                .putExtra("type", "add").putExtra("date", "07.12.2026-13.12.2026").putExtra("week", "50")
                .putExtra("id", "5").putExtra("child", child).putExtra("step", step);
        CreateILPActivity activity = Robolectric.buildActivity(CreateILPActivity.class, intent).setup().get();
        // getWeekInDb is awaited first because its answer decides which weeks the picker offers.
        server.await("getWeekInDb");
        View weeks = activity.findViewById(R.id.editMonth);
        // The click is repeated inside the wait: each try clicks editMonth and checks whether
        // listView has been set, since the list appears only once the screen has its data.
        waitFor(() -> {
            weeks.performClick();
            return activity.listView != null;
        });
        // Position 0 is the first offered week, week51; manage_plan_1 must carry its id 6 and
        // month 12, the month of its dates.
        activity.listView.performItemClick(null, 0, 0);

        JsonObject form = server.await("manage_plan_1").getAsJsonObject("form");
        assertEquals("6", form.get("week_id").getAsString());
        assertEquals("12", form.get("month").getAsString());
    }

    @Test
    public void oldStepEditorRefusesAnEmptyDescriptionAndSavesByStepId() throws Exception {
        // The old editor takes id, child and date, all as strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditStepActivity.class)
                .putExtra("id", "31").putExtra("child", "7").putExtra("date", "2026-12-03");
        Activity activity = Robolectric.buildActivity(EditStepActivity.class, intent).setup().get();
        EditText desc = activity.findViewById(R.id.childEditName);
        // The wait lets the loaded description fill the field first, since the load would
        // overwrite anything typed earlier.
        waitFor(() -> desc.getText().toString().equals("Climb the small frame"));

        desc.setText("");
        activity.findViewById(R.id.button).performClick();
        View decor = activity.getWindow().getDecorView();
        // The English message is matched literally, so this test depends on the default string
        // values.
        waitFor(() -> texts(decor).contains("Please enter a description"));
        assertTrue(texts(decor).contains("Please enter a description"));
        // No create call is recorded, so the empty description never reached the server.
        assertNull(server.request("create"));

        desc.setText("Climb the big frame");
        activity.findViewById(R.id.button).performClick();
        waitFor(activity::isFinishing);
        String sent = server.request("create").toString();
        // Only checks that the body mentions the step id 31 and the new text.
        assertTrue(sent, sent.contains("31") && sent.contains("Climb the big frame"));
    }
}
