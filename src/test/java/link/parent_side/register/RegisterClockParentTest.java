/*
 * Covers RegisterClockParentActivity through three ways in: the dialog ChildrenParentSideView
 * raises, a direct start with TotalApp.regParentItems filled in by hand, and a feed intent that
 * names the register itself. TotalApp.regParentItems is static state shared by the app and the
 * tests, so stop sets it back to null after every test to keep one test's waiting children out of
 * the next. Each test then checks the register_edit, general or ajax_week requests together with
 * the week rows' buttons and status text.
 */
package link.parent_side.register;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.babysdays.R;
import link.general.TotalApp;
import link.parent_side.children.ChildrenParentSideView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * legal|register, the register clock: a register waiting for the parent opens from the forced
 * dialog, its month's weeks load, and accepting a confirmed week sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterClockParentTest {

    /**
     * Kept in a field rather than a local so stop can close the server even when a test fails
     * midway.
     */
    private TestServer server;

    @After
    public void stop() throws Exception {
        TotalApp.regParentItems = null;
        if (server != null) server.stop();
    }

    /**
     * The dialog's positive button must start the clock screen, which loads register 70 for month
     * 12, draws weeks 1 and 2, sends ajax_week for week 2 when its button is pressed and then
     * shows the accepted status on that row.
     */
    @Test
    public void waitingWeekIsAcceptedFromTheClock() throws Exception {
        server = TestServer.start("parent_child/register_clock");
        ChildrenParentSideView children = Robolectric.buildActivity(ChildrenParentSideView.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The assert repeats the wait's condition, so the test does not rest on waitFor having
        // returned alone.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(children).peekNextStartedActivity() != null);
        Intent next = shadowOf(children).getNextStartedActivity();
        assertEquals(RegisterClockParentActivity.class.getName(), next.getComponent().getClassName());

        RegisterClockParentActivity clock = Robolectric.buildActivity(RegisterClockParentActivity.class, next).setup().get();
        JsonObject week = server.await("register_edit");
        // The year comes with the general request, while the register id and month come with
        // register_edit.
        assertTrue(server.request("general").toString().contains("\"year\":\"2026\""));
        assertTrue(week.toString().contains("\"id\":\"70\""));
        assertTrue(week.toString().contains("\"month\":\"12\""));
        View week2 = clock.findViewById(R.id.layoutForWeek2);
        // Week rows are drawn after the answer arrives, so the button's presence is awaited before
        // anything is clicked.
        waitFor(() -> week2.findViewById(R.id.register_item_week_button) != null);
        assertNotNull(clock.findViewById(R.id.layoutForWeek1).findViewById(R.id.register_item_week_button));

        week2.findViewById(R.id.register_item_week_button).performClick();
        JsonObject accept = server.await("ajax_week");
        assertTrue(accept.toString().contains("\"id\":\"70\""));
        assertTrue(accept.toString().contains("\"week\":\"2\""));
        TextView status = week2.findViewById(R.id.register_item_week_button_description);
        // Compared against the string resource rather than a literal, so the check follows
        // whatever text the resource holds.
        String accepted = clock.getString(R.string.ps_attendanceRegister_calendar_edittext_accepted);
        waitFor(() -> status.getText().toString().contains(accepted));
        assertTrue(status.getText().toString().contains(accepted));
    }

    /**
     * Starts with two children: id 6 with nothing waiting and id 5 with register 70 and
     * sizeNotAcceptParent 4. After all four weeks are accepted, child 5 must be dropped from the
     * shared list, leaving only child 6.
     */
    @Test
    public void acceptingEveryWeekClearsTheWaitingRegisterOfThatChild() throws Exception {
        server = TestServer.start("parent_child/register_clock");
        TotalApp.regParentItems = new Gson().fromJson("{\"ActiveChildrenList\":["
                + "{\"id\":\"6\",\"first_name\":\"Leo\",\"sizeNotAcceptParent\":0,\"registerList\":[]},"
                + "{\"id\":\"5\",\"first_name\":\"Mia\",\"sizeNotAcceptParent\":4,"
                + "\"registerList\":[{\"id\":\"70\",\"month\":\"12\",\"year\":\"2026\"}]}]}", RegParentItems.class);
        // Built without an intent, so the screen takes its child and register from
        // TotalApp.regParentItems.
        RegisterClockParentActivity clock = Robolectric.buildActivity(RegisterClockParentActivity.class).setup().get();
        String accepted = clock.getString(R.string.ps_attendanceRegister_calendar_edittext_accepted);
        // Weeks are accepted one by one, each waiting for its own status to start with Hours and
        // the accepted text, so the four accepts are never in flight together.
        for (int id : new int[]{R.id.layoutForWeek1, R.id.layoutForWeek2, R.id.layoutForWeek3, R.id.layoutForWeek4}) {
            View week = clock.findViewById(id);
            waitFor(() -> week.findViewById(R.id.register_item_week_button) != null);
            week.findViewById(R.id.register_item_week_button).performClick();
            TextView status = week.findViewById(R.id.register_item_week_button_description);
            waitFor(() -> status.getText().toString().startsWith("Hours " + accepted));
        }

        assertEquals(1, TotalApp.regParentItems.ActiveChildrenList.size());
        assertEquals("6", TotalApp.regParentItems.ActiveChildrenList.get(0).id);
    }

    /**
     * A feed intent names child 6, register 80, month and year directly, so the screen needs no
     * entry in TotalApp.regParentItems and must still draw the weeks of a child who has left.
     */
    @Test
    public void feedRegisterOfADepartedChildShowsItsWeeks() throws Exception {
        server = TestServer.start("parent_child/register_clock_departed");
        Intent feed = new Intent().putExtra("isFeed", true).putExtra("childId", "6").putExtra("currID", "80")
                .putExtra("month", "12").putExtra("year", "2026");
        RegisterClockParentActivity clock = Robolectric.buildActivity(RegisterClockParentActivity.class, feed).setup().get();
        // String.valueOf turns an absent request into the text null, giving a failed assert
        // instead of a NullPointerException.
        assertTrue(String.valueOf(server.await("register_edit")).contains("\"id\":\"80\""));
        View week2 = clock.findViewById(R.id.layoutForWeek2);
        waitFor(() -> week2.findViewById(R.id.register_item_week_button) != null);
        assertNotNull(week2.findViewById(R.id.register_item_week_button));
    }

    /**
     * The weeks request fails under this fixture; once general has been answered, the progress
     * dialog must not be left showing.
     */
    @Test
    public void failedWeeksRequestClosesTheProgress() throws Exception {
        server = TestServer.start("parent_child/register");
        TotalApp.regParentItems = new Gson().fromJson("{\"ActiveChildrenList\":[{\"id\":\"5\",\"first_name\":\"Mia\","
                + "\"sizeNotAcceptParent\":1,\"registerList\":[{\"id\":\"70\",\"month\":\"12\",\"year\":\"2026\"}]}]}",
                RegParentItems.class);
        RegisterClockParentActivity clock = Robolectric.buildActivity(RegisterClockParentActivity.class).setup().get();
        server.await("general");
        // pDialog may never have been created, so null counts as closed.
        waitFor(() -> clock.pDialog == null || !clock.pDialog.isShowing());
        assertFalse(clock.pDialog != null && clock.pDialog.isShowing());
    }
}
