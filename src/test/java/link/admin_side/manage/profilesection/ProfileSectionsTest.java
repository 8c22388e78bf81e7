/*
 * Tests the child profile sections: the overview order, and the add/edit form's checks before it
 * sends. The add/edit activity receives a Gson-built ProfileList under "profileList" and, for an
 * edit, one of its items under "profile". Its save button validates first and only then sends
 * createChild_Profile or updateChild_Profile. Check failures are seen as the latest dialog, and
 * sent forms are read back from the server by request name.
 */
package link.admin_side.manage.profilesection;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit;
import link.admin_side.manage.profilesection.overview.ProfileActivityView;
import link.babysdays.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ProfileSectionsTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }


    @Test
    public void sectionsAreListedByOrdering() throws Exception {
        ProfileActivityView activity = Robolectric.buildActivity(ProfileActivityView.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Allergies"));
        String shown = texts(content);
        // "Diet notes" must render above "Allergies", following the fixture ordering.
        assertTrue(shown, shown.indexOf("Diet notes") < shown.indexOf("Allergies"));
    }

    @Test
    public void addingASectionChecksTitleAndTypeThenSendsIt() throws Exception {
        // The existing list holds one section titled "Allergies" of type "1". The add form
        // compares its input against this list, so the duplicate-title case can be tested.
        ProfileList existing = new Gson().fromJson("{\"list_child_profile\":[{\"id\":\"3\",\"title\":\"Allergies\",\"type\":\"1\"}]}", ProfileList.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivityAddEdit.class).putExtra("profileList", existing);
        ProfileActivityAddEdit activity = Robolectric.buildActivity(ProfileActivityAddEdit.class, intent).setup().get();
        View save = activity.findViewById(R.id.buttonAddPos);

        // Saving with no title and no type picked must raise a dialog instead of sending.
        save.performClick();
        Dialog missing = ShadowDialog.getLatestDialog();
        assertNotNull(missing);
        missing.dismiss();

        // Clicking the type field fills the activity's listView with type choices. Picking
        // position 1 later shows up as type "1" in the sent form.
        activity.findViewById(R.id.editTextPos2).performClick();
        activity.listView.performItemClick(null, 1, 1);
        ((EditText) activity.findViewById(R.id.editTextPos)).setText("Allergies");
        // "Allergies" is already in the passed list. Save must show a dialog, and the test expects
        // no createChild_Profile request to be recorded.
        save.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.request("createChild_Profile"));

        ((EditText) activity.findViewById(R.id.editTextPos)).setText("Sleep routine");
        save.performClick();
        // Only the title changed, so the duplicate title alone caused the earlier refusal. The
        // form is read once the activity finishes after the create.
        waitFor(activity::isFinishing);
        JsonObject form = server.request("createChild_Profile").getAsJsonObject("form");
        assertEquals("Sleep routine", form.get("title").getAsString());
        // Type "1" is the value of list position 1 chosen above.
        assertEquals("1", form.get("type").getAsString());
    }

    @Test
    public void pickingTheListTypeAgainKeepsItsRowsForTheSave() throws Exception {
        // An existing section of type "2" whose content "Blocks;Dolls" splits at the semicolon
        // into two rows.
        ProfileList existing = new Gson().fromJson("{\"list_child_profile\":[{\"id\":\"5\",\"title\":\"Toys\",\"type\":\"2\",\"content\":\"Blocks;Dolls\"}]}", ProfileList.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivityAddEdit.class)
                .putExtra("profile", existing.getProfileList().get(0)).putExtra("profileList", existing);
        ProfileActivityAddEdit activity = Robolectric.buildActivity(ProfileActivityAddEdit.class, intent).setup().get();

        activity.findViewById(R.id.editTextPos2).performClick();
        // Position 2 is the same type the section already has. Choosing it again must keep the two
        // loaded rows rather than clearing them.
        activity.listView.performItemClick(null, 2, 2);
        // Adds a third row. Rows 0 and 1 hold Blocks and Dolls, so child index 2 is the new empty
        // one.
        activity.findViewById(R.id.buttonAddDiaryHelper).performClick();
        ViewGroup rows = activity.findViewById(R.id.layoutForFragmentView);
        ((EditText) rows.getChildAt(2).findViewById(R.id.editTextHelper)).setText("Puzzles");
        activity.findViewById(R.id.buttonAddPos).performClick();

        // Rows are sent as myInputs0, myInputs1 and myInputs2 in row order. Seeing all three shows
        // the reselect kept the originals.
        JsonObject form = server.await("updateChild_Profile").getAsJsonObject("form");
        assertEquals("Blocks", form.get("myInputs0").getAsString());
        assertEquals("Dolls", form.get("myInputs1").getAsString());
        assertEquals("Puzzles", form.get("myInputs2").getAsString());
    }
}
