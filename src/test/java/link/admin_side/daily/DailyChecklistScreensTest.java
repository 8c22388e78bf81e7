/*
 * Drives each daily checklist screen under Robolectric against a TestServer started with a named
 * fixture set, then checks what the screen shows and which requests it sends. Tests open screens
 * through open, which starts the default fixture server on first use and records every controller.
 * The @After method tears those controllers down and stops the server. The shown and alert helpers
 * read screen text and the latest dialog's message. Tests that need other fixtures start their own
 * server before opening a screen, and open then reuses it because server is already set.
 */
package link.admin_side.daily;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity;
import link.admin_side.daily.dailychecklist.action.SettingsViewActionsActivity;
import link.admin_side.daily.dailychecklist.daily.DailyThisWeekActivity;
import link.admin_side.daily.dailychecklist.daily.note.NoteActivity;
import link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity;
import link.admin_side.daily.dailychecklist.risks.SettingsViewRiskActivity;
import link.admin_side.daily.dailychecklist.week.SelectWeekActivity;
import link.admin_side.settings.DailyChecklistMenuActivity;
import link.babysdays.R;

import androidx.appcompat.app.AlertDialog;

import moxy.MvpPresenter;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.ViewCommands;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The daily checklist screens as the checklist menu opens them: this week (a day's action ticked),
 * the weeks of a month, the risk areas, the actions (with their notes), and adding a risk area
 * and an action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class DailyChecklistScreensTest {

    /**
     * JUnit makes a new instance per test, so this starts null in every test and holds whichever
     * server that test started first.
     */
    private TestServer server;
    /**
     * Every controller a test builds, in opening order, so each one is torn down after the test
     * even when an assertion fails midway.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stop() throws Exception {
        // Walks backwards so the last screen opened is paused, stopped and destroyed first.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        // Null only when nothing in the test ever started a server.
        if (server != null) server.stop();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // Starts the default fixture set on first use; a server a test started earlier is kept.
        if (server == null) server = TestServer.start("admin_daily/checklist");
        // setup() takes the activity through create, start, resume and visible, so its first
        // requests go out before the test goes on.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Polls until the content view's text contains expected, then returns all of that text so
     * callers can assert on the rest without polling again.
     */
    private static String shown(Activity activity, String expected) throws Exception {
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains(expected));
        return texts(content);
    }

    /**
     * Reads the message view of the most recent dialog; this needs a dialog with a standard
     * message view to have been shown.
     */
    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void thisWeekListsTheDaysAndTicksAnAction() throws Exception {
        // 30 Nov 2026 is a Monday in ISO week 49, so the screen's default week runs from 30 Nov to
        // 6 Dec and is sent as week 49.
        DailyThisWeekActivity activity = open(DailyThisWeekActivity.class, new Intent());
        String texts = shown(activity, "30th Nov 2026");
        assertTrue(texts, texts.contains("6th Dec 2026"));

        // Opens the second day's list, which is the day the saved status later carries as dow "2".
        activity.findViewById(R.id.settings_daily_view_week2_lis).performClick();
        waitFor(() -> texts(activity.findViewById(android.R.id.content)).contains("Gate"));
        // The action's card: its third button ticks it for the day.
        TestServer.find(activity.findViewById(android.R.id.content), R.id.tvab_btn3, "").performClick();
        // The tick is checked through the request it produces, not the screen: day 2, action 4 in
        // area 2, status 1, week 49 of 2026.
        String sent = server.await("save_action_status").toString();
        assertTrue(sent, sent.contains("\"dow\":\"2\"") && sent.contains("\"action\":\"4\"") && sent.contains("\"area\":\"2\"")
                && sent.contains("\"status\":\"1\"") && sent.contains("\"week\":\"49\"") && sent.contains("\"year\":\"2026\""));
    }

    @Test
    public void selectWeekListsTheMonthsWeeksAndOpensOne() throws Exception {
        SelectWeekActivity activity = open(SelectWeekActivity.class, new Intent());
        shown(activity, "30 Nov - 6 Dec, 2026");
        // Only checks that the month's weeks were requested; request returns null for a task that
        // was never sent.
        assertTrue(server.request("risk_month") != null);

        TestServer.find(activity.findViewById(android.R.id.content), R.id.tvab_btn1, "View").performClick();
        // getNextStartedActivity consumes the recorded intent, so its extras show which week the
        // View button passes on.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyThisWeekActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("49", next.getStringExtra("week"));
        assertEquals("2026", next.getStringExtra("year"));
    }

    @Test
    public void riskAreasShowTheirActionCount() throws Exception {
        String texts = shown(open(SettingsViewRiskActivity.class, new Intent()), "Garden");
        // The count "1" matches the single action, Gate, that the default fixtures put in this
        // area.
        assertTrue(texts, texts.contains("Actions assigned") && texts.contains("1"));
        assertTrue(server.request("risk_area") != null);
    }

    @Test
    public void actionsAreListedByAreaAndOpenTheirNotes() throws Exception {
        SettingsViewActionsActivity activity = open(SettingsViewActionsActivity.class, new Intent());
        shown(activity, "Gate");
        // Notes on the Gate card has to pass both that action's id and its area's id.
        TestServer.find(activity.findViewById(android.R.id.content), R.id.tvab_btn2, "Notes").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("id"));
        assertEquals("2", next.getStringExtra("areaId"));
    }

    @Test
    public void newRiskAreaNeedsItsNameAndIsSent() throws Exception {
        SettingsAddEditRiskActivity activity = open(SettingsAddEditRiskActivity.class, new Intent());
        // Saving with the title empty must stop at a validation alert that names the missing
        // field.
        activity.findViewById(R.id.button).performClick();
        assertEquals("Please complete all fields: Title", alert());
        // Closes the alert before the next save, so that click goes to the form and not to the
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.childEditName1)).setText("Kitchen");
        activity.findViewById(R.id.button).performClick();
        // With a title entered, the same button sends the create request with the name as typed.
        assertTrue(server.await("risk_area_create").toString().contains("\"name\":\"Kitchen\""));
    }

    @Test
    public void actionOfAPickedAreaIsRenamed() throws Exception {
        SettingsAddEditActionActivity activity = open(SettingsAddEditActionActivity.class, new Intent());
        // Waits for the area list request before saving, so the empty-area alert comes from
        // validation and not from a screen still loading.
        server.await("risk_area");
        waitFor(() -> true);
        activity.findViewById(R.id.buttonSave).performClick();
        // The alert names the one missing field, the risk area.
        assertEquals("Risk area", alert());
        ShadowDialog.getLatestDialog().dismiss();

        // the area list opens once the areas have arrived
        waitFor(() -> activity.listView != null || !activity.findViewById(R.id.editTextClick).performClick());
        // Picks the first area, which the following request shows has id 2.
        activity.listView.performItemClick(null, 0, 0);
        waitFor(() -> activity.findViewById(R.id.editTextHelper) != null);
        // Choosing an area makes the screen ask for that area's actions, so the existing action
        // fills the editor row.
        assertTrue(server.request("actions_for_selectedArea").toString().contains("\"areaid\":\"2\""));
        EditText action = activity.findViewById(R.id.editTextHelper);
        assertEquals("Gate", action.getText().toString());
        action.setText("Gate latch");
        activity.findViewById(R.id.buttonSave).performClick();
        String sent = server.await("edit_action").toString();
        // Because the loaded action has id 4, saving the renamed row sends an edit of action 4 in
        // area 2, not a new action.
        assertTrue(sent, sent.contains("\"actionId\":\"4\"") && sent.contains("\"actionName\":\"Gate latch\"") && sent.contains("\"area\":\"2\""));
    }

    @Test
    public void thisWeekHeaderShowsTheWeeksOwnMonths() throws Exception {
        String texts = shown(open(DailyThisWeekActivity.class, new Intent()), "30th Nov 2026");
        // The header spans two months, so each end of the week has to keep its own month.
        assertTrue(texts, texts.contains("30th Nov to 6th Dec 2026"));
    }

    @Test
    public void thisWeekShowsEveryAssessmentOfAnObjectWithGapsInItsKeys() throws Exception {
        // Started before open, so open keeps this fixture set rather than starting the default
        // one.
        server = TestServer.start("admin_daily/checklist-partial");
        DailyThisWeekActivity activity = open(DailyThisWeekActivity.class, new Intent());
        shown(activity, "30th Nov 2026");
        // In these fixtures the first day's assessments have gaps in their keys, yet all of them
        // must be listed.
        activity.findViewById(R.id.settings_daily_view_week1_lis).performClick();
        String texts = shown(activity, "Gate");
        assertTrue(texts, texts.contains("Sandpit cover"));
    }

    @Test
    public void actionOfAnAreaIsSentWhenTheAreasFailedToLoad() throws Exception {
        server = TestServer.start("admin_daily/checklist-partial");
        // The area comes only as a name extra, and in these fixtures the area list does not load.
        SettingsAddEditActionActivity activity = open(SettingsAddEditActionActivity.class,
                new Intent().putExtra("risk", "Garden"));
        ((EditText) activity.findViewById(R.id.editTextHelper)).setText("Fence");
        activity.findViewById(R.id.buttonSave).performClick();
        // Without a loaded area list, the new action still goes out under the create task with its
        // typed name.
        assertTrue(server.await("task_new_actions_save").toString().contains("Fence"));
    }

    @Test
    public void rowAddedBeforeTheAreasActionsArriveKeepsItsOwnText() throws Exception {
        server = TestServer.start("admin_daily/checklist");
        ActivityController<SettingsAddEditActionActivity> controller = Robolectric.buildActivity(
                SettingsAddEditActionActivity.class, new Intent().putExtra("name", "Garden").putExtra("id", "2")).create();
        opened.add(controller);
        SettingsAddEditActionActivity activity = controller.get();
        // a row added while the area's actions are still on their way
        activity.findViewById(R.id.buttonAddProfile).performClick();
        // The rest of the lifecycle runs after the extra row already exists.
        controller.start().resume().visible();
        LinearLayout rows = activity.findViewById(R.id.layoutForFragmentView);
        // Two rows: the one added early and the one filled from the area's loaded action.
        waitFor(() -> rows.getChildCount() == 2);
        // Row order is not fixed, so only the row that is still empty gets the new text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            EditText row = rows.getChildAt(i).findViewById(R.id.editTextHelper);
            if (row.getText().length() == 0) row.setText("Fence");
        }
        activity.findViewById(R.id.buttonSave).performClick();
        String sent = server.await("edit_action").toString();
        // The loaded row must still send action 4 under its own name, Gate, and must not pick up
        // the early row's text.
        assertTrue(sent, sent.contains("\"actionId\":\"4\"") && sent.contains("\"actionName\":\"Gate\""));
    }

    @Test
    public void savedEditFromTheFullActionListReloadsTheFullList() throws Exception {
        SettingsViewActionsActivity activity = open(SettingsViewActionsActivity.class, new Intent());
        shown(activity, "Gate");
        TestServer.find(activity.findViewById(android.R.id.content), R.id.tvab_btn1, "Edit").performClick();
        // Hands an OK result back as if the edit screen had finished after saving.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> {
            try {
                // requests() can throw a checked exception, which the lambda turns into false so
                // that polling goes on.
                return server.requests().stream().filter(r -> r.toString().contains("\"task\":\"action_view\"")).count() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        // Two full-list loads: the first display and the reload after the OK result.
        assertEquals(2, server.requests().stream().filter(r -> r.toString().contains("\"task\":\"action_view\"")).count());
        // The reload must not narrow the list to a single area.
        assertTrue(server.request("actions_for_selectedArea") == null);
    }

    @Test
    public void menuButtonsNameTheScreensTheyOpen() throws Exception {
        DailyChecklistMenuActivity menu = open(DailyChecklistMenuActivity.class, new Intent());
        // Each row gives a button id, its expected label and the screen it must start.
        Object[][] buttons = {
                {R.id.settings_general_view_this_week, "This week", DailyThisWeekActivity.class},
                {R.id.settings_general_view_select_week, "Select week", SelectWeekActivity.class},
                {R.id.settings_general_view_add_risk_area, "Add risk area", SettingsAddEditRiskActivity.class},
                {R.id.settings_general_view_view_risk_area, "Risk areas", SettingsViewRiskActivity.class},
                {R.id.settings_general_view_add_action, "Add action", SettingsAddEditActionActivity.class},
                {R.id.settings_general_view_view_action, "View actions", SettingsViewActionsActivity.class}};
        for (Object[] button : buttons) {
            TextView view = menu.findViewById((Integer) button[0]);
            assertEquals(button[1], view.getText().toString());
            view.performClick();
            // Each check takes the intent off the queue, so the next button's check sees only its
            // own intent.
            assertEquals(((Class<?>) button[2]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void thisWeekTellsTheUserWhenTheWeekFailsToLoad() throws Exception {
        // This fixture set makes the week request fail.
        server = TestServer.start("admin_daily/checklist-failing");
        DailyThisWeekActivity activity = open(DailyThisWeekActivity.class, new Intent());
        server.await("risk_weekly_view");
        // Reads the whole window, so a message shown outside the content view is found as well.
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("Something went wrong. Please try again."));
        assertTrue(texts(screen), texts(screen).contains("Something went wrong. Please try again."));
    }

    @Test
    public void aRemovedWeekLeavesNoButtonOfTheOldScreenInTheRecreatedOnesState() throws Exception {
        server = TestServer.start("admin_daily/checklist");
        ActivityController<SelectWeekActivity> controller = Robolectric.buildActivity(SelectWeekActivity.class, new Intent()).setup();
        opened.add(controller);
        SelectWeekActivity old = controller.get();
        shown(old, "30 Nov - 6 Dec, 2026");
        View content = old.findViewById(android.R.id.content);
        // Removing a week asks for confirmation first; the positive button confirms it.
        TestServer.find(content, R.id.tvab_btn3, "Remove").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.await("risk_weekly_delete");
        View edit = TestServer.find(content, R.id.tvab_btn2, "Edit");
        // After the delete, the card shows Edit again and hides Remove, so the presenter has sent
        // commands that touch those views.
        waitFor(() -> edit.getVisibility() == View.VISIBLE && TestServer.find(content, R.id.tvab_btn3, "Remove").getVisibility() == View.GONE);

        // Recreating keeps the controller but gives it a new activity, which picks up the view
        // state's saved commands.
        controller.recreate();
        SelectWeekActivity activity = controller.get();
        shown(activity, "30 Nov - 6 Dec, 2026");
        Field field = SelectWeekActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        // The presenter field is private, so reflection is the only way to reach its view state.
        Object state = ((MvpPresenter<?>) field.get(activity)).getViewState();
        Field commands = MvpViewState.class.getDeclaredField("viewCommands");
        commands.setAccessible(true);
        // Each saved command that the new screen receives is scanned for View fields; any View it
        // holds must sit in the new window, or replaying it would act on the destroyed screen.
        for (ViewCommand<?> command : ((ViewCommands<?>) commands.get(state)).getCurrentState()) {
            for (Field held : command.getClass().getDeclaredFields()) {
                held.setAccessible(true);
                if (held.get(command) instanceof View) {
                    assertTrue(command + " holds a view of the old screen",
                            ((View) held.get(command)).getRootView() == activity.getWindow().getDecorView());
                }
            }
        }
    }
}
