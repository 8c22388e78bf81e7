/*
 * Cases for the archived progress screens, each run against a TestServer started from the
 * progress_old folder before every test. Some cases set the static TotalApp.REGION or
 * TotalApp.optionsAdmin first, and @After puts REGION back to british so the next case starts from
 * the default. Requests are checked either by blocking with server.await, or afterwards with
 * server.request, which is null when the endpoint was not hit. Screens are checked through the
 * text that texts() collects from a view tree, polled with waitFor because replies arrive
 * asynchronously.
 */
package link.admin_side.progress.progress_old;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.progress.ProgressOldMenuActivity;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.manage.ProgressManageActivity;
import link.admin_side.progress.pending_observation.overview.PendingObservationOverviewActivity;
import link.admin_side.progress.progress.manage.ProgressEditItemsActivity;
import link.admin_side.progress.progress.manage.parents.ProgressParents;
import link.admin_side.progress.progress.overview.ProgressOverviewActivity;
import link.admin_side.wellbeing.WellbeingOverviewActivity;
import link.babysdays.R;
import link.general.models.Region;
import link.general.TotalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The archived progress menu (progress|progress_old), its pending observations list, the edit of
 * one progress note and the save of a parent's observation, against the server stand-in
 * (src/test/resources/admin_progress_old/progress_old).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ProgressOldTest {

    /**
     * Replaced before each test; one case starts a second server from another folder.
     */
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_progress_old/progress_old");
    }

    @After
    public void region() {
        // REGION is static, so a case that sets it to scottish would otherwise leave it for every
        // later case.
        TotalApp.REGION = Region.british;
    }

    @Test
    public void menuOpensArchivedScreensByRegion() {
        ProgressOldMenuActivity menu = Robolectric.buildActivity(ProgressOldMenuActivity.class).setup().get();
        menu.findViewById(R.id.activity_progress_old_menu_pending).performClick();
        // getNextStartedActivity hands back the started intents one by one in start order, so each
        // click is checked against its own intent.
        Intent pending = shadowOf(menu).getNextStartedActivity();
        assertEquals(PendingObservationOverviewActivity.class.getName(), pending.getComponent().getClassName());
        // Defaults to false here, so the assertion fails if the menu leaves the extra out.
        assertTrue(pending.getBooleanExtra("old_progress", false));

        menu.findViewById(R.id.activity_progress_old_menu_overview).performClick();
        assertEquals(ProgressOverviewActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // The region is read when the button is clicked: the same overview button now opens the
        // wellbeing overview.
        TotalApp.REGION = Region.scottish;
        menu.findViewById(R.id.activity_progress_old_menu_overview).performClick();
        assertEquals(WellbeingOverviewActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingListShowsUsersWithObservationsOnly() throws Exception {
        PendingObservationOverviewActivity activity = Robolectric.buildActivity(PendingObservationOverviewActivity.class,
                new Intent().putExtra("old_progress", true)).setup().get();
        JsonObject request = server.await("getAdminList");
        assertEquals("british_old", request.getAsJsonObject("form").get("region").getAsString());
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Maya"));
        assertTrue(texts(content).contains("Brook"));
        // The list must name Maya and Brook but not Owen.
        assertFalse(texts(content).contains("Owen"));
    }

    @Test
    public void newObservationRowsSayWhatToSelect() {
        // A fresh OptionsAdmin is set because the manage screen reads this static field when it
        // opens.
        TotalApp.optionsAdmin = new link.admin_side.staff.administartors.OptionsAdmin();
        Activity activity = Robolectric.buildActivity(
                link.admin_side.progress.pending_observation.manage.PendingObservationManageActivity.class).setup().get();
        String shown = texts(activity.findViewById(R.id.layContent));
        assertTrue(shown, shown.contains("Select an area of learning\n") && shown.contains("Select a characteristic of effective learning"));
        assertEquals(View.GONE, activity.findViewById(R.id.llContentAOL).getVisibility()); // the chosen outcome's rows come with the choice
    }

    @Test
    public void scottishOutcomePickerNamesTheIndicators() throws Exception {
        TotalApp.REGION = Region.scottish;
        TotalApp.optionsAdmin = new link.admin_side.staff.administartors.OptionsAdmin();
        Activity activity = Robolectric.buildActivity(
                link.admin_side.progress.pending_observation.manage.PendingObservationManageActivity.class).setup().get();
        activity.findViewById(R.id.layout_aol_select_item_view_AOLSelect).performClick();
        // The picker is built from the intent the manage screen started, so it gets the same
        // extras a real tap would give it.
        Activity picker = Robolectric.buildActivity(link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View steps = picker.findViewById(R.id.forFragment);
        // The trailing newline checks that "Safe" appears as a whole line.
        assertTrue(texts(steps), texts(steps).contains("Safe\n") && texts(steps).contains("Included"));
        picker.findViewById(R.id.layoutProg).performClick(); // Safe: its signifiers, coloured by the server's markers
        waitFor(() -> texts(steps).contains("Safe: Protected from abuse"));
        assertTrue(texts(steps), texts(steps).contains("Safe: Protected from abuse"));
    }

    @Test
    public void editNoteNeedsTextThenSendsOldAndNewValues() throws Exception {
        // sObs is the note's current text; it fills the field and is later sent back as
        // "text_back".
        Intent intent = new Intent().putExtra("sDate", "2020-03-04").putExtra("sObs", "Stacks bricks")
                .putExtra("chid", "12").putExtra("type", "pd").putExtra("itemId", "pd_3").putExtra("type2", "Note");
        ProgressEditItemsActivity activity = Robolectric.buildActivity(ProgressEditItemsActivity.class, intent).setup().get();
        EditText text = activity.findViewById(R.id.childEditName2);
        assertEquals("Stacks bricks", text.getText().toString());

        // A text of one space counts as empty: no request is made and the screen stays open.
        text.setText(" ");
        activity.findViewById(R.id.button).performClick();
        // Idling the main looper runs any posted work before the test asserts that nothing was
        // sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(server.request("ajax_progress_notes_edit"));
        assertFalse(activity.isFinishing());

        // With real text the same button sends the edit.
        text.setText("Builds a tower of six bricks");
        activity.findViewById(R.id.button).performClick();
        JsonObject query = server.await("ajax_progress_notes_edit").getAsJsonObject("query");
        assertEquals("12", query.get("chid").getAsString());
        assertEquals("pd_3", query.get("itemid").getAsString());
        assertEquals("Builds a tower of six bricks", query.get("text").getAsString());
        assertEquals("Stacks bricks", query.get("text_back").getAsString());
        assertEquals("Note", query.get("type2").getAsString());
        // The screen finishes only after the save, with RESULT_OK.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void recordShowsTheAreasOutcomesByAspect() throws Exception {
        // Tab 1 asks the server for area type "cl", as the next lines check.
        Activity activity = openIslasRecord(1);
        JsonObject query = server.await("getNewprogress").getAsJsonObject("query");
        assertEquals("cl", query.get("type").getAsString());
        View content = activity.findViewById(android.R.id.content);
        // json/cl: the first tab (Listening and attention) holds cl_1, an outcome for all ages
        waitFor(() -> texts(content).contains("Listens to others one to one or in small groups"));
        String shown = texts(content);
        assertTrue(shown, shown.contains("Listening and attention") && shown.contains("General"));
        // An outcome for another aspect of "cl" must not be on this tab.
        assertFalse(shown, shown.contains("Understands simple questions and instructions"));
    }

    @Test
    public void observationWithoutCoelsIsShownInTheRecord() throws Exception {
        // Tab 5 asks for area type "pd".
        Activity activity = openIslasRecord(5);
        assertEquals("pd", server.await("getNewprogress").getAsJsonObject("query").get("type").getAsString());
        View content = activity.findViewById(android.R.id.content);
        // getNewprogress.type=pd: an observation on pd_1 that lists no coels
        waitFor(() -> texts(content).contains("Hops on one foot to the door"));
        assertTrue(texts(content), texts(content).contains("Hops on one foot to the door"));
    }

    @Test
    public void scottishOverviewListsChildrenUnderTheirRooms() throws Exception {
        TotalApp.REGION = Region.scottish;
        WellbeingOverviewActivity activity = Robolectric.buildActivity(WellbeingOverviewActivity.class,
                new Intent().putExtra("old_progress", true)).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Callum") && texts(content).contains("Isla"));
        String shown = texts(content);
        assertTrue(shown.contains("Toddlers"));
        // Callum's name comes before Isla's in the collected text, so the list order is checked by
        // index.
        assertTrue(shown.indexOf("Callum") < shown.indexOf("Isla"));
        // The children come from the getChildList endpoint.
        assertTrue(server.request("getChildList") != null);
    }

    @Test
    public void scottishOverviewListsChildrenWhenTheRoomsFail() throws Exception {
        TotalApp.REGION = Region.scottish;
        // no predefined_room/room here: the room request gets 404
        TestServer.start("admin_progress_old/wellbeing_overview_norooms");
        WellbeingOverviewActivity activity = Robolectric.buildActivity(WellbeingOverviewActivity.class,
                new Intent().putExtra("old_progress", true)).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Callum") && texts(content).contains("Isla"));
        assertTrue(texts(content), texts(content).contains("Callum") && texts(content).contains("Isla"));
    }

    @Test
    public void parentObservationIsSavedAsTheTypePicked() throws Exception {
        ProgressOverviewModel.ProgressChild child = new com.google.gson.Gson().fromJson(
                "{\"id\":12,\"firstName\":\"Isla\",\"lastName\":\"Reid\",\"birth\":\"2021-05-02\",\"roomId\":2}",
                ProgressOverviewModel.ProgressChild.class);
        ProgressParents activity = Robolectric.buildActivity(ProgressParents.class, new Intent().putExtra("prCh", child)).setup().get();
        View rows = activity.findViewById(R.id.layoutGeneral);
        // The pending observation from the server must be shown before its type can be picked.
        waitFor(() -> texts(rows).contains("Isla built a tower"));
        rows.findViewById(R.id.childEditName2).performClick();
        // Position 1 of the type list is Note; it is sent as "isnote":"note".
        activity.listView.performItemClick(null, 1, 1); // Note
        activity.findViewById(R.id.buttonSave).performClick();
        // The form's "data" field carries the observation as a JSON string, so it is checked by
        // substring.
        String sent = server.await("add_pending").getAsJsonObject("form").get("data").getAsString();
        assertTrue(sent, sent.contains("\"isnote\":\"note\""));
    }

    /** Opens Isla Reid's (child 12) record on area tab num. */
    private static Activity openIslasRecord(int num) {
        ProgressOverviewModel.ProgressChild child = new com.google.gson.Gson().fromJson(
                "{\"id\":12,\"firstName\":\"Isla\",\"lastName\":\"Reid\",\"birth\":\"2021-05-02\",\"roomId\":2}",
                ProgressOverviewModel.ProgressChild.class);
        // "num" picks the area tab, for example 1 gives "cl" and 5 gives "pd".
        return Robolectric.buildActivity(ProgressManageActivity.class,
                new Intent().putExtra("progCh", child).putExtra("num", num)).setup().get();
    }
}
