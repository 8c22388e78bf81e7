/*
 * Robolectric tests of a progress record's edit and delete, answered by a TestServer that is
 * started on the old progress_manage fixtures before each test and stopped after. The first test
 * opens the observation editor with the note's extras, checks that an empty text is refused and
 * then checks the update_progress_notes request. The second opens the manage screen for one child
 * and area, expands the cl_1 element and deletes one record through its card. It then checks that
 * only that record and its COEL row leave the element's sub-items.
 */
package link.admin_side.progress.progress_new;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.progress_new.manage.ProgressEditItemsActivity;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.admin_side.progress.progress_new.manage.models.ProgressCoetlItem;
import link.admin_side.progress.progress_new.manage.models.ProgressElementItem;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.view.TitleValueActionButtons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A progress record's Edit (the manage screen's record card): the observation editor refuses an
 * empty text with its message and sends update_progress_notes with the note's id, text and date;
 * its Delete takes away that record and its COEL rows only.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressRecordEditTest {

    /**
     * Replaced before each test and stopped after each one.
     */
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_progress_old/progress_manage");
    }

    @After
    public void stop() {
        // Stopping the server after each test keeps one test's server from answering the next.
        server.stop();
    }

    @Test
    public void anObservationRecordIsSavedWithItsNewText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressEditItemsActivity.class)
                .putExtra("date", "02.12.2026").putExtra("type", "observation").putExtra("itemId", "71")
                .putExtra("text", "Listened to a story with the group").putExtra("isParentAdding", false);
        Activity activity = Robolectric.buildActivity(ProgressEditItemsActivity.class, intent).setup().get();
        // The editor opens holding the text from the extra.
        EditText text = activity.findViewById(R.id.childEditName2);
        assertEquals("Listened to a story with the group", text.getText().toString());

        text.setText("");
        activity.findViewById(R.id.button).performClick();
        View decor = activity.getWindow().getDecorView();
        // The empty-text message is looked for in the activity's own window.
        waitFor(() -> texts(decor).contains(activity.getString(R.string.progress_ns_manage_observation_empty)));
        assertTrue(texts(decor).contains(activity.getString(R.string.progress_ns_manage_observation_empty)));
        // Nothing may be sent while the text is empty.
        assertNull(server.request("update_progress_notes"));

        text.setText("Listened to a long story");
        activity.findViewById(R.id.button).performClick();
        // The first note in the json array is the edited one.
        JsonObject note = server.await("update_progress_notes").getAsJsonArray("json").get(0).getAsJsonObject();
        assertEquals("71", note.get("id").getAsString());
        assertEquals("Listened to a long story", note.get("text").getAsString());
        // "02.12.2026" from the extra becomes "2026-12-02": day 02, month 12, year 2026 put in
        // reverse order.
        assertEquals("2026-12-02", note.get("createdAt").getAsString());
    }

    @Test
    @Config(qualifiers = "w480dp-h3000dp")
    public void aDeletedRecordTakesOnlyItsOwnRows() throws Exception {
        BaseChildObject child = new Gson().fromJson(
                "{\"id\":12,\"firstName\":\"Anna\",\"lastName\":\"Baker\",\"birth\":\"2024-06-01\"}", BaseChildObject.class);
        AOLObject aol = new AOLObject();
        aol.setStageKey("eyfs");
        aol.setTypeKey("cl");
        // Stage, type and tab choose which area the manage screen loads.
        aol.setTabKey("tab1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressManageActivity.class)
                .putExtra(ProgressConstants.PROGRESS_CHILD, child).putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aol);
        ProgressManageActivity activity = Robolectric.buildActivity(ProgressManageActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        ProgressElementItem[] element = new ProgressElementItem[1];
        // Polls the adapter for the cl_1 element and waits until its sub-items have loaded; the
        // lambda stores it in the one-element array so it can be used afterwards.
        waitFor(() -> (element[0] = (ProgressElementItem) activity.flexibleAdapter.getCurrentItems().stream()
                .filter(i -> i instanceof ProgressElementItem && "cl_1".equals(((ProgressElementItem) i).getType()))
                .findFirst().orElse(null)) != null && element[0].getSubItems() != null);
        // The records are sub-items, so the element must be expanded before they can be clicked.
        activity.flexibleAdapter.expand(element[0]);
        waitFor(() -> texts(content).contains("Answered a question"));

        // The record's card is the parent of the text view that shows the note.
        View record = (View) TestServer.find(content, R.id.tvText, "Answered a question").getParent();
        ((TitleValueActionButtons) record.findViewById(R.id.progress_manage_record_tvb))
                .getButton3View().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the delete to be sent before checking the list.
        server.await("delete_progress_notes");
        waitFor(() -> !texts(content).contains("Answered a question"));
        // The other two notes stay on screen.
        assertTrue(texts(content), texts(content).contains("Listened to a story") && texts(content).contains("Retold the story"));
        // The first note's COEL row stays with it; the deleted note's goes.
        assertEquals(4, element[0].getSubItems().size());
        // Note 71's COEL row stays, while no row for note 72, the deleted note, is left.
        assertTrue(element[0].getSubItems().stream().anyMatch(i -> i instanceof ProgressCoetlItem && "71".equals(((ProgressCoetlItem) i).getNoteId())));
        assertTrue(element[0].getSubItems().stream().noneMatch(i -> i instanceof ProgressCoetlItem && "72".equals(((ProgressCoetlItem) i).getNoteId())));
    }
}
