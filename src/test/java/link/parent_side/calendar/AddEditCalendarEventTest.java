/*
 * Drives the parent's add-calendar-event screen against the "parent_diary" fixture. The day is
 * given as milliseconds in "PendingEventDate". Saving an empty form shows a dialog that names the
 * missing fields and sends nothing. After a title, a group and that group's one label are chosen,
 * saving sends "add_calendar_pending" with the title, both ids and the date.
 */
package link.parent_side.calendar;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Calendar;

import link.babysdays.R;
import link.parent_side.calendar.view.add_edit_calendar_event.AddEditCalendarEventView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * setting|calendar: a new event for the chosen day needs a title, a group and a label; once given,
 * it is sent as a pending event with the group's label.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEditCalendarEventTest {

    @Test
    public void emptyFieldsAreListedThenTheEventIsSent() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        Calendar day = Calendar.getInstance();
        // Only the date matters here; the time of day carried in the milliseconds has no effect on
        // the "yyyy-MM-dd" text checked below.
        day.set(2026, Calendar.DECEMBER, 18);
        Intent intent = new Intent().putExtra("PendingEventDate", day.getTimeInMillis());
        AddEditCalendarEventView activity = Robolectric.buildActivity(AddEditCalendarEventView.class, intent).setup().get();
        // Before the first request, `requests()` can throw, so the catch returns false and the
        // polling goes on until a "calendar_label" request has been made.
        waitFor(() -> {
            try {
                return server.requests().toString().contains("calendar_label");
            } catch (Exception e) {
                return false;
            }
        });
        // This gives the label answer time to arrive and be handled before the form is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("2026-12-18", ((EditText) activity.findViewById(R.id.calendar_add_date)).getText().toString());

        activity.findViewById(R.id.calendar_add_save_btn).performClick();
        // The validation dialog lists the missing fields; the test checks for the title and the
        // group.
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains("Title"));
        assertTrue(message.contains("Group"));
        // While fields are missing, no event request is sent.
        assertNull(server.request("add_calendar_pending"));

        ((EditText) activity.findViewById(R.id.calendar_add_title)).setText("Zoo trip");
        activity.findViewById(R.id.calendar_add_group).performClick();
        // With no view passed, `performItemClick` on position 0 picks the first group in the list.
        activity.listView.performItemClick(null, 0, 0);
        activity.findViewById(R.id.calendar_add_label).performClick();
        // The label list is built for the chosen group, and with this fixture it holds a single
        // label.
        assertEquals(1, activity.listView.getAdapter().getCount());
        activity.listView.performItemClick(null, 0, 0);
        activity.findViewById(R.id.calendar_add_save_btn).performClick();

        JsonObject sent = server.await("add_calendar_pending");
        String body = sent.toString();
        assertTrue(body.contains("Zoo trip"));
        // Either form is accepted: the event can arrive as a JSON string nested inside the
        // request, where its quotes are escaped.
        assertTrue(body.contains("\\\"groupId\\\":2") || body.contains("\"groupId\":2"));
        assertTrue(body.contains("\\\"labelId\\\":5") || body.contains("\"labelId\":5"));
        assertTrue(body.contains("2026-12-18"));
    }
}
