/*
 * Follows daily notes past the overview, using the "parent_child/notes" fixture. The overview's
 * first button opens the child's notes for the month. The first note's button opens its comments
 * screen. Sending an empty comment shows the refusal text, and sending "Thank you" posts
 * "add_comment". The child id "5" and note id "41" are carried from screen to screen through the
 * intents that `next` passes on.
 */
package link.parent_side.children;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import link.babysdays.R;
import link.parent_side.children.daily.ParentDailyOverviewActivity;
import link.parent_side.children.daily.comment.ParentDailyCommentsActivity;
import link.parent_side.children.daily.view.ParentDailyViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * daily|notes past the overview: a child's notes of the month, one note with its comments, and a
 * comment sent (an empty one is refused with the code's own message).
 */
@RunWith(RobolectricTestRunner.class)
public class ParentDailyNotesTest {

    private TestServer server;

    @After
    public void stop() throws Exception {
        // The null check covers a test that fails before its server is started.
        if (server != null) server.stop();
    }

    /**
     * Builds the activity that `from` started last, from its own intent, after checking the target
     * class; it fails if nothing was started.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void noteIsOpenedFromTheOverviewAndCommented() throws Exception {
        server = TestServer.start("parent_child/notes");
        ParentDailyOverviewActivity overview = Robolectric.buildActivity(ParentDailyOverviewActivity.class).setup().get();
        waitFor(() -> texts(overview.findViewById(R.id.rvList)).contains("Mia"));
        // The first action button in the overview list opens the notes of the first child.
        overview.findViewById(R.id.rvList).findViewById(R.id.tvab_btn1).performClick();

        ParentDailyViewActivity notes = next(overview, ParentDailyViewActivity.class);
        waitFor(() -> texts(notes.findViewById(R.id.rvList)).contains("Painting"));
        JsonObject month = server.request("get_note_by_date");
        // The month's notes are asked for with the child id from the overview.
        assertTrue(month.toString().contains("\"child_id\":\"5\""));

        notes.findViewById(R.id.daily_view_parent_item_card).findViewById(R.id.tvab_btn1).performClick();
        ParentDailyCommentsActivity comments = next(notes, ParentDailyCommentsActivity.class);
        waitFor(() -> texts(comments.findViewById(R.id.daily_notes_view_card)).contains("Mia painted a rainbow"));
        // The note is loaded by its id, "41".
        assertTrue(server.request("get_note_by_id").toString().contains("\"id\":\"41\""));
        // The comments area is shown because the fixture's note already has a comment.
        assertEquals(View.VISIBLE, comments.findViewById(R.id.content).getVisibility());
        assertTrue(texts(comments.findViewById(R.id.content)).contains("Lovely!"));
        assertTrue(texts(comments.findViewById(R.id.daily_notes_view_comments_parent_spoiler)).contains("Comments"));

        comments.findViewById(R.id.btnSend).performClick();
        // The expected text is read from the app's resources, so this check follows the app's own
        // wording.
        String refused = comments.getString(R.string.child_manage_daily_comment_empty);
        // The test waits until the refusal appears anywhere in the window before asserting it.
        waitFor(() -> texts(comments.getWindow().getDecorView()).contains(refused));
        assertTrue(texts(comments.getWindow().getDecorView()).contains(refused));

        ((EditText) comments.findViewById(R.id.edtField)).setText("Thank you");
        comments.findViewById(R.id.btnSend).performClick();
        JsonObject sent = server.await("add_comment");
        assertTrue(sent.toString().contains("\"note_id\":\"41\""));
        assertTrue(sent.toString().contains("\"comment\":\"Thank you\""));
        // The child id has passed through two screens and is still sent with the comment.
        assertTrue(sent.toString().contains("\"child_id\":\"5\""));
    }
}
