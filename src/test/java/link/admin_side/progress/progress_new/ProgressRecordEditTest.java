/*
 * Checks the edit screen for a progress record's observation. It opens the screen with the note's
 * id, text and date, and checks that the text field is prefilled. It then confirms that an empty
 * text shows its error message and sends nothing. Finally it saves new text and reads the first
 * note in the update_progress_notes body. A fresh test server is started before each test and
 * stopped after it.
 */
package link.admin_side.progress.progress_new;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.progress.progress_new.manage.ProgressEditItemsActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A progress record's Edit (the manage screen's record card): the observation editor refuses an
 * empty text with its message and sends update_progress_notes with the note's id, text and date.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressRecordEditTest {

    /**
     * Kept in a field so that stop can shut down the same server that start opened.
     */
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_progress_old/progress_manage");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anObservationRecordIsSavedWithItsNewText() throws Exception {
        // The date is given as day.month.year. The same date must come back in createdAt as
        // year-month-day, so this extra also tests the format conversion.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressEditItemsActivity.class)
                .putExtra("date", "02.12.2026").putExtra("type", "observation").putExtra("itemId", "71")
                .putExtra("text", "Listened to a story with the group").putExtra("isParentAdding", false);
        Activity activity = Robolectric.buildActivity(ProgressEditItemsActivity.class, intent).setup().get();
        EditText text = activity.findViewById(R.id.childEditName2);
        assertEquals("Listened to a story with the group", text.getText().toString());

        // Clearing the field makes the save go down the empty-text path, which must show a message
        // instead of sending.
        text.setText("");
        activity.findViewById(R.id.button).performClick();
        View decor = activity.getWindow().getDecorView();
        // texts gathers every visible string under the window's decor view, so the message is
        // found whether it shows in the layout or in a popup attached to the window.
        waitFor(() -> texts(decor).contains(activity.getString(R.string.progress_ns_manage_observation_empty)));
        assertTrue(texts(decor).contains(activity.getString(R.string.progress_ns_manage_observation_empty)));
        // This runs after the message has appeared. Finding no update_progress_notes request at
        // that point shows the empty save sent nothing.
        assertNull(server.request("update_progress_notes"));

        text.setText("Listened to a long story");
        activity.findViewById(R.id.button).performClick();
        // The request body carries its notes in a json array. The edited note is its first
        // element.
        JsonObject note = server.await("update_progress_notes").getAsJsonArray("json").get(0).getAsJsonObject();
        assertEquals("71", note.get("id").getAsString());
        assertEquals("Listened to a long story", note.get("text").getAsString());
        // Worked example: the extra's day 02, month 12 and year 2026 are reordered with dashes
        // into 2026-12-02.
        assertEquals("2026-12-02", note.get("createdAt").getAsString());
    }
}
