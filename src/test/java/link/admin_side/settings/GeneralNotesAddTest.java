/*
 * Drives the add-general-note screen against a TestServer fixture. A click with both fields empty
 * must show a refusal dialog and send no insert. Filled fields must then produce one insert
 * carrying trimmed values. The server is kept in a field so the @After method can stop it even
 * when an assertion fails partway through.
 */
package link.admin_side.settings;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import link.admin_side.settings.generalnotes.manage.GeneralNotesAddActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * setting|notes: a new general note needs a title and a description, and is then inserted with
 * the trimmed values.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralNotesAddTest {

    private TestServer server;

    @After
    public void stop() throws Exception {
        // The null check covers a test that threw before start returned, so stop is never called
        // on nothing.
        if (server != null) server.stop();
    }

    @Test
    public void emptyNoteIsRefusedAndAFilledOneInserted() throws Exception {
        server = TestServer.start("admin_staff/gnotes");
        GeneralNotesAddActivity activity = Robolectric.buildActivity(GeneralNotesAddActivity.class).setup().get();

        activity.findViewById(R.id.button).performClick();
        // getLatestDialog returns the most recent dialog Robolectric recorded, so the cast expects
        // the refusal to be an appcompat AlertDialog.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        // A null request means the empty form never reached the server.
        assertNull(server.request("insert"));

        assertEquals(activity.getString(R.string.settings_gnotes_view_item_title), ((EditText) activity.findViewById(R.id.edtTitle)).getHint().toString());
        ((EditText) activity.findViewById(R.id.edtTitle)).setText("  Fire drill ");
        ((EditText) activity.findViewById(R.id.edtDesc)).setText("Monday at 10");
        activity.findViewById(R.id.button).performClick();
        // Finishing is the sign that the save round trip completed, so the insert is read only
        // after this.
        waitFor(activity::isFinishing);

        JsonObject insert = server.request("insert");
        // The title was typed as "  Fire drill " with surrounding spaces, so an exact "Fire drill"
        // in the JSON shows the name was trimmed before sending.
        assertTrue(insert.toString().contains("\"name\":\"Fire drill\""));
        assertTrue(insert.toString().contains("\"notes\":\"Monday at 10\""));
    }
}
