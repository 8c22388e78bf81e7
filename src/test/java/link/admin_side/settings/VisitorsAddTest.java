/*
 * Exercises the visitor add screen. An emptied first name must block creation, and picking the
 * first regular visitor must fill the form so creation sends the visited and checking admins' ids.
 * A second fixture, where the admin list fails, checks that the form still becomes usable. Both
 * tests wait for the click listener on the picker field and treat it as the sign that the screen
 * has finished setting up.
 */
package link.admin_side.settings;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import link.admin_side.settings.visitors.visitor.manage.VisitorsAddEditActivity;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * setting|visitors: a new visitor needs the required fields; picking a regular visitor fills them,
 * and the visitor is then created with the visited and checking admins' ids.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorsAddTest {

    @Test
    public void aRegularVisitorIsSignedIn() throws Exception {
        TestServer server = TestServer.start("admin_staff/visitors");
        VisitorsAddEditActivity add = Robolectric.buildActivity(VisitorsAddEditActivity.class).setup().get();
        // Waiting for the listener stops the picker from being clicked before it is wired.
        waitFor(() -> add.findViewById(R.id.editTextPos).hasOnClickListeners());

        ((EditText) add.findViewById(R.id.editTextPos2)).setText("");
        // The first name was cleared just before, so a required field is surely empty even if the
        // screen had prefilled it.
        add.findViewById(R.id.buttonAdd).performClick();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertNull(server.request("create"));

        add.findViewById(R.id.editTextPos).performClick();
        // listView is read straight from the activity field, so this test depends on the screen
        // exposing it.
        ListView regulars = add.listView;
        // Position 0 and id 0 pick the first regular visitor, whose first name "Gary" and last
        // name "Gardener" the asserts expect.
        regulars.performItemClick(null, 0, 0);
        assertEquals("Gary", ((EditText) add.findViewById(R.id.editTextPos2)).getText().toString());
        assertEquals(add.getString(R.string.settings_visitors_view_item_firstName), ((EditText) add.findViewById(R.id.editTextPos2)).getHint().toString());
        add.findViewById(R.id.buttonAdd).performClick();

        // await blocks until the create request arrives, where request is used for an immediate
        // check.
        JsonObject form = server.await("create").getAsJsonObject("form");
        assertEquals("Gardener", form.get("form[last_name]").getAsString());
        // "8" and "7" are the ids the fixture leads to for the visited admin and the checking
        // admin.
        assertEquals("8", form.get("form[visiting]").getAsString());
        assertEquals("7", form.get("form[id_checked_by]").getAsString());
        waitFor(add::isFinishing);
    }

    @Test
    public void theFormOpensWhenTheAdminListFails() throws Exception {
        // The server is not kept because this test only checks the screen, not any request.
        TestServer.start("admin_staff/visitors-noadmins");
        VisitorsAddEditActivity add = Robolectric.buildActivity(VisitorsAddEditActivity.class).setup().get();
        waitFor(() -> add.findViewById(R.id.editTextPos).hasOnClickListeners());
        // Repeats the waited-for condition so that a waitFor which gives up without throwing still
        // fails the test.
        assertTrue(add.findViewById(R.id.editTextPos).hasOnClickListeners());
    }
}
