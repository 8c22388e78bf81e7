package link.parent_side.register;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
     * This is a field so that stop() can shut the server even when the test fails midway.
     */
    private TestServer server;

    @After
    public void stop() throws Exception {
        // regParentItems is static, so it is cleared to keep this register out of later tests.
        TotalApp.regParentItems = null;
        // The null guard covers a start that threw before assignment.
        if (server != null) server.stop();
    }

    @Test
    public void waitingWeekIsAcceptedFromTheClock() throws Exception {
        server = TestServer.start("part11/register_clock");
        ChildrenParentSideView children = Robolectric.buildActivity(ChildrenParentSideView.class).setup().get();
        // The forced dialog appears only after the children screen's load, so the test waits for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek waits without consuming the intent. getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(children).peekNextStartedActivity() != null);
        Intent next = shadowOf(children).getNextStartedActivity();
        assertEquals(RegisterClockParentActivity.class.getName(), next.getComponent().getClassName());

        RegisterClockParentActivity clock = Robolectric.buildActivity(RegisterClockParentActivity.class, next).setup().get();
        JsonObject week = server.await("register_edit");
        // The general call, made before the week load, carries the year the weeks belong to.
        assertTrue(server.request("general").toString().contains("\"year\":\"2026\""));
        assertTrue(week.toString().contains("\"id\":\"70\""));
        assertTrue(week.toString().contains("\"month\":\"12\""));
        View week2 = clock.findViewById(R.id.layoutForWeek2);
        // Week rows fill after the answer, so the test waits for week 2's button. Week 1 must have
        // one as well.
        waitFor(() -> week2.findViewById(R.id.register_item_week_button) != null);
        assertNotNull(clock.findViewById(R.id.layoutForWeek1).findViewById(R.id.register_item_week_button));

        week2.findViewById(R.id.register_item_week_button).performClick();
        // Accepting sends the register id and the week's number within the month: 70 and 2.
        JsonObject accept = server.await("ajax_week");
        assertTrue(accept.toString().contains("\"id\":\"70\""));
        assertTrue(accept.toString().contains("\"week\":\"2\""));
        TextView status = week2.findViewById(R.id.register_item_week_button_description);
        String accepted = clock.getString(R.string.ps_attendanceRegister_calendar_edittext_accepted);
        // The status text changes only after the reply, so the test waits for the accepted string
        // resource.
        waitFor(() -> status.getText().toString().contains(accepted));
        assertTrue(status.getText().toString().contains(accepted));
    }
}
