/*
 * Tests the waiting-list child form. Editing child 31 must show its sections and the visit hint,
 * and Save must send editChild with the record as it was loaded. Adding a child while the profile
 * request goes unanswered must still let the visit field open its choice dialog.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import link.admin_side.children.waiting.WaitingAddEditChildActivity;
import link.babysdays.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class WaitingChildEditTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }

    @Test
    public void savingAnEditedWaitingChildSendsItsLoadedRecord() throws Exception {
        // as the waiting card's Edit starts it: the child's id only
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitingAddEditChildActivity.class).putExtra("childId", "31");
        // setup() starts the rooms load, and the child's record is applied only after that.
        WaitingAddEditChildActivity edit = Robolectric.buildActivity(WaitingAddEditChildActivity.class, intent).setup().get();
        // the child's fields are built once the rooms have loaded
        waitFor(() -> find(edit.findViewById(android.R.id.content), R.id.childEditName1, "Ava") != null);
        String shown = texts(edit.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Child information\n") && shown.contains("Parents and carers\n")
                && shown.contains("Emergency details\n") && shown.contains("Special educational needs\n"));
        // The visit field's hint is read before saving, because a save from this screen may move
        // on from it.
        assertEquals("Visit date", ((TextView) edit.findViewById(R.id.childSelectVisit)).getHint().toString());

        edit.findViewById(R.id.buttonSave).performClick();
        // The form is saved without any changes, so every value checked below comes from the
        // loaded record.
        JsonObject form = server.await("editChild").getAsJsonObject("form");
        assertEquals("31", form.get("id").getAsString());
        assertEquals("Ava", form.get("first_name").getAsString());
        assertEquals("1", form.get("gender").getAsString()); // shown as Girl, sent as the girl code
        assertEquals("Kate", form.get("p1_first_name").getAsString());
    }

    @Test
    public void addingAChildAsksForTheVisitWhenTheProfilesCannotLoad() throws Exception {
        // This replaces the server started in start(), and it runs before the activity is built,
        // so the profile request meets the no_profile data.
        server = TestServer.start("admin_children/no_profile");
        WaitingAddEditChildActivity add = Robolectric.buildActivity(WaitingAddEditChildActivity.class).setup().get();
        // the child's fields are wired once the rooms have loaded; the profile request gets no answer
        waitFor(() -> add.findViewById(R.id.childVisit) != null && add.findViewById(R.id.childVisit).hasOnClickListeners());
        // The test waits until Child_Profile has been requested, so the click below runs while
        // that request is still unanswered.
        server.await("Child_Profile");

        add.findViewById(R.id.childVisit).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertNotNull(choice);
        // The dialog must be showing and hold the group view with the visit choices.
        assertTrue(choice.isShowing() && choice.findViewById(R.id.group) != null);
    }
}
