/*
 * Checks the administrator manage screen in edit and add modes against the staff fixture. An
 * adminId extra selects edit mode. That test waits for the loaded first name, changes it, and
 * inspects the edit_administrators json for the kept date of birth, access level, staff permission
 * and id. Add mode has no extra, and a shared helper fills every field. One add test then picks a
 * level from the activity's list; the other saves with the defaults and expects only the profile
 * permission.
 */
package link.admin_side.staff;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import link.admin_side.staff.administartors.manage.AdminManageActivity;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * staff|administrators: Edit on an overview row opens the administrator loaded from the server, and
 * saving sends the edited record with its id, access level and permissions; a new administrator's
 * labelled form sends the access level picked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminManageEditTest {

    @Test
    public void anEditedAdministratorIsSaved() throws Exception {
        TestServer server = TestServer.start("admin_staff/staff");
        // 8 is the id the fixture loads as Sam, the nursery nurse.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminManageActivity.class).putExtra("adminId", 8);
        AdminManageActivity edit = Robolectric.buildActivity(AdminManageActivity.class, intent).setup().get();
        EditText firstName = edit.findViewById(R.id.editTextPos2);
        // The first name turning into "Sam" shows the load has filled the form; editing earlier
        // could be overwritten by the load.
        waitFor(() -> "Sam".equals(firstName.getText().toString()));
        assertEquals("Nursery nurse", ((EditText) edit.findViewById(R.id.editTextJob)).getText().toString());

        firstName.setText("Samuel");
        edit.findViewById(R.id.buttonAddPos).performClick();
        JsonObject json = server.await("edit_administrators").getAsJsonObject("json");
        assertEquals("Samuel", json.get("first_name").getAsString());
        // The date of birth was never touched, so this value must come from the loaded record.
        assertEquals("1990-04-02", json.get("dob").getAsString());
        // "2" is the loaded record's access level, sent back unchanged.
        assertEquals("2", json.get("acl").getAsString());
        // contains only checks that the profile permission survived, not that it is the array's
        // only entry.
        assertTrue(json.getAsJsonObject("options").getAsJsonArray("staff").toString().contains("profile"));
        // The id is checked on the whole request rather than inside its json object.
        assertTrue(server.request("edit_administrators").toString().contains("\"id\":\"8\""));
        waitFor(edit::isFinishing);
    }

    @Test
    public void aNewAdministratorGetsThePickedLevel() throws Exception {
        TestServer server = TestServer.start("admin_staff/staff");
        AdminManageActivity add = Robolectric.buildActivity(AdminManageActivity.class).setup().get();
        EditText userName = add.findViewById(R.id.editTextPos);
        // The hint check confirms the add form shows its labelled fields.
        assertEquals(add.getString(R.string.admin_dialog_same_1), userName.getHint().toString());
        fillNewAdministrator(add);

        add.findViewById(R.id.etAccess).performClick();
        // Position 2 is the third entry in the level list; the json must then carry acl "3", one
        // more than the position.
        add.listView.performItemClick(null, 2, 2);
        add.findViewById(R.id.buttonAddPos).performClick();
        JsonObject json = server.await("add_administrators").getAsJsonObject("json");
        assertEquals("3", json.get("acl").getAsString());
        assertEquals("Jo", json.get("first_name").getAsString());
    }

    @Test
    public void aNewAdministratorGetsNoFullStaffRightsByDefault() throws Exception {
        TestServer server = TestServer.start("admin_staff/staff");
        AdminManageActivity add = Robolectric.buildActivity(AdminManageActivity.class).setup().get();
        fillNewAdministrator(add);

        add.findViewById(R.id.buttonAddPos).performClick();
        JsonObject json = server.await("add_administrators").getAsJsonObject("json");
        // This is an exact string match, unlike the edit test, so any extra staff permission fails
        // it.
        assertEquals("[\"profile\"]", json.getAsJsonObject("options").getAsJsonArray("staff").toString());
    }

    /** Types a whole new administrator, user name "jo", into the add form. */
    private static void fillNewAdministrator(AdminManageActivity add) {
        ((EditText) add.findViewById(R.id.editTextPos)).setText("jo");
        ((EditText) add.findViewById(R.id.editTextPos2)).setText("Jo");
        ((EditText) add.findViewById(R.id.editTextPos3)).setText("Reed");
        ((EditText) add.findViewById(R.id.editTextPos4)).setText("jo@nursery.example");
        ((EditText) add.findViewById(R.id.editTextPos5)).setText("secret1");
        ((EditText) add.findViewById(R.id.editTextPos6)).setText("secret1");
        ((EditText) add.findViewById(R.id.editTextJob)).setText("Room leader");
        // The text holds the display form and the tag holds the ISO date, and both are set so that
        // whichever one the form reads is present.
        EditText birth = add.findViewById(R.id.editTextDate);
        birth.setText("15th Jul 1992");
        birth.setTag("1992-07-15");
    }
}
