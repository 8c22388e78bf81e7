/*
 * Tests adding a leaving child. On the leaving list, Add opens the add screen. Its child selector
 * opens a select list that leaves out children already leaving. The chosen child and a picked date
 * are then saved with add_Save. A second test saves with no child and expects a prompt and no
 * request. Results between the separately built activities are handed over by hand with
 * receiveResult.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import link.admin_side.children.leaving.LeavingChildAddEditActivity;
import link.admin_side.children.leaving.overview.LeavingChildrenActivity;
import link.babysdays.R;
import link.general.selectors.children.ChildrenSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class LeavingChildAddTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }

    @Test
    public void aChosenChildIsAddedAsLeavingOnADate() throws Exception {
        LeavingChildrenActivity overview = Robolectric.buildActivity(LeavingChildrenActivity.class).setup().get();
        // The list must load before Add is pressed.
        waitFor(() -> texts(overview.findViewById(android.R.id.content)).contains("Hart"));
        overview.findViewById(R.id.base_flexible_header_button_add).performClick();
        // Add starts the add screen with a plain start, so the intent is taken with
        // getNextStartedActivity.
        Intent addIntent = shadowOf(overview).getNextStartedActivity();
        LeavingChildAddEditActivity add = Robolectric.buildActivity(LeavingChildAddEditActivity.class, addIntent).setup().get();

        add.findViewById(R.id.activity_leaving_child_manage_child_selector).performClick();
        // The selector is started for a result, so its intent is kept and used again in
        // receiveResult, which matches the result to that request.
        Intent selectIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        ChildrenSelectActivity select = Robolectric.buildActivity(ChildrenSelectActivity.class, selectIntent).setup().get();
        View list = select.findViewById(android.R.id.content);
        waitFor(() -> texts(list).contains("Leo Stone"));
        assertTrue(!texts(list).contains("Mia Hart")); // already leaving
        View row = find(list, R.id.children_select_item_wrapper, "Leo Stone");
        // Selecting the Leo Stone row makes the select screen set a result intent, and that intent
        // is passed to the add screen on the next line.
        TestServer.touch(row);
        shadowOf(add).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        add.findViewById(R.id.editSelectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January, and 15 January 2027 must be sent as
        // "15.01.2027" in day, month, year order.
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the date field carries a tag, which marks the picked date as
        // stored, before it saves.
        waitFor(() -> add.findViewById(R.id.editSelectDate).getTag() != null);
        add.findViewById(R.id.button).performClick();

        JsonObject sent = server.await("add_Save").getAsJsonObject("json");
        // 12 is Leo Stone's id, the child chosen from the list.
        assertEquals("12", sent.get("child_id").getAsString());
        assertEquals("15.01.2027", sent.get("date").getAsString());
    }

    @Test
    public void saveWithoutAChildAsksForOne() throws Exception {
        LeavingChildAddEditActivity add = Robolectric.buildActivity(LeavingChildAddEditActivity.class).setup().get();
        String shown = texts(add.findViewById(android.R.id.content));
        // The heading, the title and the selector label must show in this order on lines of their
        // own.
        assertTrue(shown, shown.contains("Choose the child and the leaving date\nLeaving\nSelect child\n"));
        assertEquals("Leaving date", ((TextView) add.findViewById(R.id.editSelectDate)).getHint().toString());

        add.findViewById(R.id.button).performClick();
        assertEquals("Please choose a child.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The prompt must come before anything is sent, so no add_Save request may be recorded.
        assertTrue(server.request("add_Save") == null);
    }
}
