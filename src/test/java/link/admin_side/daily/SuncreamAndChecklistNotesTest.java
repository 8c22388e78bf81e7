/*
 * Drives two daily-care screens in Robolectric against a scripted TestServer: the sun cream screen
 * for one child's day, and the checklist note screen in its new-note and note-list modes. Each
 * test starts its own server from a named script and builds the activity from an intent whose
 * extras carry what the calling screen would pass. It then waits for the background load and
 * checks both the rendered texts and the requests the server recorded. The shared server field
 * lets the After method stop whichever server the test started.
 */
package link.admin_side.daily;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList;
import link.admin_side.daily.dailychecklist.daily.note.NoteActivity;
import link.admin_side.daily.sun_cream.data.Child;
import link.admin_side.daily.sun_cream.data.SuncreamApplication;
import link.admin_side.daily.sun_cream.manage.SuncreamAddActivity;
import link.babysdays.R;
import link.general.ui.view.ViewCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * A day of sun cream applications (listed and deleted), and the notes of a daily checklist action
 * (added, listed and edited).
 */
@RunWith(RobolectricTestRunner.class)
public class SuncreamAndChecklistNotesTest {

    /**
     * Each test sets this first; it stays null if a test fails before starting a server, which
     * stop() allows for.
     */
    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    /**
     * Polling helper for waitFor. It returns true once the server has recorded a request for the
     * task, and false instead of throwing while there is none, so the wait keeps retrying.
     */
    private boolean sent(String task) {
        try {
            return server.request(task) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void suncreamDayListsItsApplicationAndDeletesIt() throws Exception {
        server = TestServer.start("admin_daily/suncream");
        // The child id 11 matches the child field of the application below, so the one application
        // belongs to this child.
        Child child = new Child(11L, "Mia", "Hart", "", "2024-03-04", 33, "f", 1L, "Babies", null);
        ArrayList<SuncreamApplication> applications = new ArrayList<>(Collections.singletonList(
                new SuncreamApplication(7L, 11L, 1L, "2026-12-01 10:15:00", "Face and arms")));
        Calendar day = Calendar.getInstance();
        // Only year, month and day are set, and the time of day stays at the current time; the day
        // matches the application's timestamp of 1 December 2026.
        day.set(2026, Calendar.DECEMBER, 1);
        Intent intent = new Intent().putExtra("child", child).putExtra("applications", applications)
                .putExtra("date", (Serializable) day.getTime());
        SuncreamAddActivity activity = Robolectric.buildActivity(SuncreamAddActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Loading is asynchronous, so the test waits for the application's text before it checks
        // the time, 10:15, taken from the timestamp.
        waitFor(() -> texts(content).contains("Face and arms"));
        assertTrue(texts(content).contains("10:15"));

        // The card is found by its id together with the text it holds, so the delete button
        // pressed belongs to this application.
        ViewCard card = (ViewCard) find(content, R.id.sun_cream_add_item_card, "Face and arms");
        card.getActionButtons().getButton2View().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> sent("delete_record"));
        // The application id 7 is expected in the request as the string "7".
        assertTrue(server.request("delete_record").toString().contains("\"id\":\"7\""));
        // The card goes away only after the server answers, hence a second wait.
        waitFor(() -> !texts(content).contains("Face and arms"));
        assertFalse(texts(content).contains("Face and arms"));
    }

    @Test
    public void newChecklistNoteIsSentForTheActionAndDay() throws Exception {
        server = TestServer.start("admin_daily/checklist");
        Gson gson = new Gson();
        // "data" ties the note to area 2 and action 4, and "check" ties it to week 49 starting
        // 30.11.2026. "new" selects the new-note form, and "day" is sent back as day_added.
        Intent intent = new Intent()
                .putExtra("data", gson.fromJson("{\"area_id\":\"2\",\"area_name\":\"Garden\",\"action_id\":\"4\",\"action_name\":\"Gate\"}",
                        DailyDataCheckList.AssesmentObject.class))
                .putExtra("check", gson.fromJson("{\"weekData\":{\"weekNum\":\"49\",\"start_formatted\":\"30.11.2026\"}}",
                        DailyDataCheckList.class))
                .putExtra("new", true)
                .putExtra("day", 2);
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        // The form's fields are inflated after setup, so the test waits for them before filling
        // them in.
        waitFor(() -> activity.findViewById(R.id.childEditName) != null);
        ((EditText) activity.findViewById(R.id.childEditName)).setText("Gate latch loose");
        ((EditText) activity.findViewById(R.id.childEditName2)).setText("Tuesday");
        activity.findViewById(R.id.button).performClick();
        waitFor(() -> sent("notes_popup"));

        String request = server.request("notes_popup").toString();
        // No year is passed on its own, so "2026" must come from the week's start date. The whole
        // request is the failure message.
        assertTrue(request, request.contains("\"notes\":\"Gate latch loose\"") && request.contains("\"week\":\"49\"")
                && request.contains("\"year\":\"2026\"") && request.contains("\"area_id\":\"2\"")
                && request.contains("\"action\":\"4\"") && request.contains("\"day_added\":\"2\""));
        // A successful save finishes the screen with RESULT_OK for its caller.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void actionNotesListTheOpenOnesAndEditOne() throws Exception {
        server = TestServer.start("admin_daily/checklist");
        // Without "new" the screen lists the notes of action 4 and asks the server for them; the
        // test expects "Old note" from the script not to be listed.
        Intent intent = new Intent().putExtra("id", "4").putExtra("area", "Garden")
                .putExtra("action", "Gate").putExtra("areaId", "2");
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Gate latch loose"));
        assertTrue(server.request("notes_popup").toString().contains("\"action\":\"4\""));
        assertFalse(texts(content).contains("Old note"));

        ((View) find(content, R.id.tvNoteText, "Gate latch loose").getParent()).performClick();
        waitFor(() -> activity.findViewById(R.id.childEditName) != null);
        // Both edit fields come filled from the chosen note.
        assertEquals("Gate latch loose", ((EditText) activity.findViewById(R.id.childEditName)).getText().toString());
        assertEquals("Tuesday", ((EditText) activity.findViewById(R.id.childEditName2)).getText().toString());
    }
}
