/*
 * Opens the compliment screen with a compliment id extra and lets the parent_diary fixture refuse
 * the load. It checks that the request names that id and that the error dialog shows the server's
 * own message text.
 */
package link.parent_side.compliments_complaints;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import link.parent_side.compliments_complaints.view.ComplimentViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * newletters|compliments: a compliment opened from the overview is asked for by its id; when the
 * server refuses it, its own message is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplimentViewTest {

    @Test
    public void serverRefusalShowsTheServersMessage() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        // The id goes in as a long, but the request is expected to carry it as the string "12".
        Intent intent = new Intent().putExtra("complimentId", 12L);
        Robolectric.buildActivity(ComplimentViewActivity.class, intent).setup();
        server.await("get_compliment");
        // The latest dialog and its message view are fetched again on every poll, and each step
        // checks for null, so the poll keeps going until the right message is shown instead of
        // throwing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("removed"));

        JsonObject load = server.request("get_compliment");
        assertTrue(load.toString().contains("\"id\":\"12\""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains("This compliment has been removed."));
    }
}
