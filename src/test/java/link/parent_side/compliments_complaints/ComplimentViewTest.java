/*
 * Runs the compliment view and add screens against the "parent_diary" fixture and reads the
 * requests the server recorded to see what each screen sent. The view test waits for the error
 * dialog that a refused load raises. The add test fills the form through each field's pick list,
 * recreates the activity as a rotation would, and then sends.
 */
package link.parent_side.compliments_complaints;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import link.babysdays.R;
import link.parent_side.compliments_complaints.add.ComplimentAddActivity;
import link.parent_side.compliments_complaints.view.ComplimentViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * newletters|compliments: a compliment opened from the overview is asked for by its id; when the
 * server refuses it, its own message is shown. A new compliment about an administrator keeps the
 * administrator picked across a rotation and is sent with that administrator's id.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplimentViewTest {

    @Test
    public void serverRefusalShowsTheServersMessage() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        // The id goes in as a long and reaches the server as the string "12".
        Intent intent = new Intent().putExtra("complimentId", 12L);
        Robolectric.buildActivity(ComplimentViewActivity.class, intent).setup();
        // Waiting for the request means the answer is being handled before the test starts polling
        // for the dialog.
        server.await("get_compliment");
        // The dialog and its message view may be null at first, and the text arrives later, so
        // each step is checked before the next one is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("removed"));

        JsonObject load = server.request("get_compliment");
        assertTrue(load.toString().contains("\"id\":\"12\""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains("This compliment has been removed."));
    }

    @Test
    public void theAdministratorPickedIsKeptAcrossARotationAndSent() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        ActivityController<ComplimentAddActivity> controller = Robolectric.buildActivity(ComplimentAddActivity.class).setup();
        ComplimentAddActivity add = controller.get();
        // The administrator list comes from the listSted request; pDialog is cleared once loading
        // finishes, and only then can the pickers be used.
        server.await("listSted");
        waitFor(() -> add.pDialog == null);

        add.findViewById(R.id.complimentsAddType).performClick();
        // Each field's click fills activity.listView with its choices, and performItemClick picks
        // one by position.
        add.listView.performItemClick(null, 0, 0);
        ((EditText) add.findViewById(R.id.complimentsAddTitle)).setText("Kind key worker");
        ((EditText) add.findViewById(R.id.complimentsAddDescription)).setText("Olive helped Mia settle");
        add.findViewById(R.id.complimentsAddRelatedTo).performClick();
        // Position 1 of the related-to list is the choice that shows the administrator field,
        // which stays visible after the rebuild.
        add.listView.performItemClick(null, 1, 1);
        add.findViewById(R.id.complimentsAddAdmin).performClick();
        // The first administrator is "Olive Grant", whose id 41 must later be sent.
        add.listView.performItemClick(null, 0, 0);

        // recreate() destroys the activity and builds a new one from its saved state, as a
        // rotation does, so the picked administrator must survive through that state.
        controller.recreate();
        ComplimentAddActivity again = controller.get();
        // The new instance loads again, so the test waits for its progress dialog to clear.
        waitFor(() -> again.pDialog == null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.complimentsAddAdminContainer).getVisibility());
        assertEquals("Olive Grant", ((EditText) again.findViewById(R.id.complimentsAddAdmin)).getText().toString());

        again.findViewById(R.id.complimentsAddButton).performClick();
        JsonObject sent = server.await("add_compliment");
        assertTrue(sent.toString().contains("\"title\":\"Kind key worker\""));
        // The id is sent as the number 41, not as the administrator's name.
        assertTrue(sent.toString().contains("\"userIdRelatedTo\":41"));
    }
}
