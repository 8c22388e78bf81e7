/*
 * Exercises the next-steps ILP screens, both new and old, under Robolectric against the
 * admin_next_steps/ilp fixtures. The TestServer is started before and stopped after each test.
 * Each test builds its activity from intent extras, often parsed with Gson from inline JSON, and
 * then waits with waitFor for the server's answers to reach the views. It then clicks through the
 * screen and asserts on the requests the server recorded, read with request or with await, which
 * blocks until the named request arrives. The year-plan test also drives a RecyclerView, idling
 * the main looper and ending item animations so that rebound rows can be read.
 */
package link.admin_side.progress.nextsteps;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import link.admin_side.progress.next_steps_new.data.ILPWeekItem;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.ilp.overview.StepYearActivity;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.nextsteps.ilp.month.CreateILPActivity;
import link.admin_side.progress.nextsteps.ilp.step.AddNextStepActivity;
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
 * step editor loads a step, refuses an empty description and saves the step by its id; a sample step adds the
 * sample's outcomes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class IlpAndStepEditTest {

    /**
     * Shared by every test so each can read the requests its own actions produced.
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
        // The week's id and date are what the save must send back; the same date is passed again
        // as the only entry of ilpWeekDates.
        ILPWeekItem week = new Gson().fromJson("{\"id\":\"5\",\"date\":\"2026-12-07\"}", ILPWeekItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddEditViewILPActivity.class)
                .putExtra("type", "edit").putExtra("ilpWeekPlan", week).putExtra("childId", 7L)
                .putExtra("isYear", false).putStringArrayListExtra("ilpWeekDates", new ArrayList<>(Arrays.asList("2026-12-07")));
        Activity activity = Robolectric.buildActivity(AddEditViewILPActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Name three colours"));
        assertTrue(texts(content).contains("Build a tower of five bricks"));
        // The long childId extra of 7 is sent to the server as the string "7" when the child's
        // steps are requested.
        assertEquals("7", server.request("child_next_steps").getAsJsonObject("form").get("child_id").getAsString());
        // each step's row names its days and its completed notes; a day adds the step to that day
        assertTrue(texts(content).contains("Completed (0/0)"));
        // find returns the step row's Monday day button; clicking it adds the step to Monday, and
        // the screen confirms this with a message in the window.
        View monday = TestServer.find(content, R.id.day1, "Monday");
        assertNotNull(monday);
        monday.performClick();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> texts(decor).contains("Added to Monday"));
        assertTrue(texts(decor).contains("Added to Monday"));

        // Saving finishes the activity, so waiting for that means the save_ilp request has been
        // recorded before it is read.
        activity.findViewById(R.id.button).performClick();
        waitFor(() -> activity.isFinishing());
        JsonObject saved = server.request("save_ilp");
        assertNotNull(saved);
        String body = saved.toString();
        // The saved body must carry the nextSteps key, the week date given in the extras and 11.
        assertTrue(body, body.contains("nextSteps") && body.contains("2026-12-07") && body.contains("11"));
    }

    @Test
    public void yearPlanLabelsEachWeekOfAnOpenedMonth() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepYearActivity.class)
                .putExtra(ProgressConstants.NEXT_STEP_ID, 7L).putExtra("year", 2026);
        Activity activity = Robolectric.buildActivity(StepYearActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Month rows appear only after the year's answer, so February's presence is awaited before
        // any row is clicked.
        waitFor(() -> texts(list).contains("February"));
        // January's rows are made first; closed again, they are bound to February's weeks
        for (String month : new String[]{"January", "January", "February"}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each pass clicks every row whose text starts with the month name, which opens a
                // closed month and closes an open one.
                if (texts(list.getChildAt(i)).startsWith(month)) list.getChildAt(i).performClick();
            }
            // Idling, ending animations and idling again lets the RecyclerView finish rebinding,
            // so the next pass reads settled rows.
            shadowOf(Looper.getMainLooper()).idle();
            list.getItemAnimator().endAnimations();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message shows the list's text if February's first week is not labelled as expected.
        assertTrue(texts(list), texts(list).contains("Week 1\n2nd Feb - 8th Feb 2026"));
    }

    @Test
    public void sampleStepAddsTheSamplesOtherOutcomesAndSavesThem() throws Exception {
        StepChildItem.StepItem child = new Gson().fromJson(
                "{\"id\":\"7\",\"first_name\":\"Amy\",\"last_name\":\"Hart\",\"room_title\":\"Acorns\"}", StepChildItem.StepItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNextStepActivity.class)
                .putExtra("type", 2).putExtra("child", child);
        Activity activity = Robolectric.buildActivity(AddNextStepActivity.class, intent).setup().get();
        ViewGroup outcomes = activity.findViewById(R.id.layoutEYO);
        // The first outcome row's add button starts the outcome picker, which Robolectric records
        // instead of launching.
        outcomes.getChildAt(0).findViewById(R.id.buttonAdd).performClick();
        Intent picked = new Intent().putExtra("type", 1).putExtra("number", 0).putExtra("outcome", new Gson().fromJson(
                "{\"type\":\"cl_1\",\"text\":\"Listens to others\",\"age_start\":\"0\",\"age_end\":\"60\"}", YearsOutcome.OutComeItem.class));
        // receiveResult hands the recorded picker intent back with RESULT_OK and the picked cl_1
        // outcome, as if the picker had returned it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        EditText text = activity.findViewById(R.id.childEditName);
        waitFor(() -> text.getText().toString().equals("Amy stacks three bricks"));
        // The sample fills the description and adds the sample's other outcomes, so the layout
        // grows to three rows.
        waitFor(() -> outcomes.getChildCount() == 3);

        activity.findViewById(R.id.button).performClick();
        JsonObject create = server.await("create");
        assertNotNull(create);
        // The create request must carry both the picked cl_1 and cl_3.
        assertTrue(create.toString(), create.toString().contains("cl_1") && create.toString().contains("cl_3"));
    }

    @Test
    public void oldCreateIlpLoadsTheChildsStepsAndSendsTheWeekPlan() throws Exception {
        NextStepsOverviewModel.NextStepsItem child = new Gson().fromJson(
                "{\"id\":\"7\",\"first_name\":\"Amy\",\"last_name\":\"Hart\",\"birth\":\"2024-01-10\",\"room_title\":\"Acorns\"}",
                NextStepsOverviewModel.NextStepsItem.class);
        StepMonthItem step = new Gson().fromJson(
                "{\"response\":{\"week\":{\"week50\":{\"id\":\"5\",\"plan_week\":\"07.12.2026-13.12.2026\"}}}}", StepMonthItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateILPActivity.class)
                .putExtra("type", "add").putExtra("date", "07.12.2026-13.12.2026").putExtra("week", "50")
                .putExtra("id", "5").putExtra("child", child).putExtra("step", step);
        Activity activity = Robolectric.buildActivity(CreateILPActivity.class, intent).setup().get();
        // The screen requests the child's steps as it starts, with the child's id.
        server.await("view");
        assertEquals("7", server.request("view").getAsJsonObject("form").get("child_id").getAsString());
        // The year field is filled from the date extra, so it contains 2026.
        assertTrue(((EditText) activity.findViewById(R.id.editYear)).getText().toString().contains("2026"));

        assertEquals("Save", ((android.widget.Button) activity.findViewById(R.id.button)).getText().toString());
        activity.findViewById(R.id.button).performClick();
        server.await("create_week_plan");
        JsonObject form = server.request("create_week_plan").getAsJsonObject("form");
        assertEquals("7", form.get("child_id").getAsString());
        // The week extra "50" is sent with its prefix, as week50.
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
        // The stored-weeks answer must be in before the week picker can offer anything.
        server.await("getWeekInDb");
        View weeks = activity.findViewById(R.id.editMonth);
        // The picker list exists only after that answer is handled, so the click is repeated until
        // listView is set rather than made once.
        waitFor(() -> {
            weeks.performClick();
            return activity.listView != null;
        });
        // Position 0 is the first week offered, which is week51 since the two earlier weeks are
        // stored.
        activity.listView.performItemClick(null, 0, 0);

        JsonObject form = server.await("manage_plan_1").getAsJsonObject("form");
        // week51's id is 6, and its plan 14.12.2026-20.12.2026 falls in month 12.
        assertEquals("6", form.get("week_id").getAsString());
        assertEquals("12", form.get("month").getAsString());
    }

    @Test
    public void oldStepEditorRefusesAnEmptyDescriptionAndSavesByStepId() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditStepActivity.class)
                .putExtra("id", "31").putExtra("child", "7").putExtra("date", "2026-12-03");
        Activity activity = Robolectric.buildActivity(EditStepActivity.class, intent).setup().get();
        EditText desc = activity.findViewById(R.id.childEditName);
        waitFor(() -> desc.getText().toString().equals("Climb the small frame"));

        // An empty description must show the message and send no create request.
        desc.setText("");
        activity.findViewById(R.id.button).performClick();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> texts(decor).contains("Please enter a description"));
        assertTrue(texts(decor).contains("Please enter a description"));
        assertNull(server.request("create"));

        desc.setText("Climb the big frame");
        activity.findViewById(R.id.button).performClick();
        // Once the description is valid, the save finishes the activity, and the request must
        // carry step id 31 with the new text.
        waitFor(activity::isFinishing);
        String sent = server.request("create").toString();
        assertTrue(sent, sent.contains("31") && sent.contains("Climb the big frame"));
    }
}
