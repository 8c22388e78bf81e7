/*
 * Opens the add-collector screen for a child parsed from inline JSON, then drives its pickers and
 * save button against the "admin_staff/auth" fixtures. The first test picks the password
 * authorisation entry and answers No to signing. It checks that save is refused with the password
 * message and sends nothing, then enters a password and checks the "add_collector" JSON. The
 * second test chooses to upload a photograph without giving one, and expects a refusal naming the
 * photograph before any request is made. Each test starts its own server, and both reach the
 * screen through open().
 */
package link.admin_side.parent;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.parent.auth.manage.AuthChildAddActivity;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * parents|authorised: Add on a child's card; a person verified by password needs the password, and
 * is then added for the child with the authorisation type the picked entry stands for; a photograph
 * chosen to upload must be given.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthChildAddTest {

    @Test
    public void aPasswordVerifiedPersonIsAdded() throws Exception {
        TestServer server = TestServer.start("admin_staff/auth");
        AuthChildAddActivity add = open();

        ((EditText) add.findViewById(R.id.editFName)).setText("Grace");
        ((EditText) add.findViewById(R.id.editLName)).setText("Brown");
        ((EditText) add.findViewById(R.id.editRelation)).setText("Grandmother");
        add.findViewById(R.id.editAuth).performClick();
        // Entry 1 of the authorisation list is the password entry. It is shown as "Verify
        // password" but sent as "password", as the assertions below show.
        add.listView.performItemClick(null, 1, 1);
        assertEquals("Verify password", ((EditText) add.findViewById(R.id.editAuth)).getText().toString());
        add.findViewById(R.id.editSign).performClick();
        // The latest dialog is the one the signature field just opened, and its button with id two
        // sets the field to "No".
        Dialog sign = ShadowDialog.getLatestDialog();
        sign.findViewById(R.id.two).performClick();
        assertEquals("No", ((EditText) add.findViewById(R.id.editSign)).getText().toString());

        add.findViewById(R.id.button).performClick();
        // The refusal is an AlertDialog, so the latest dialog is cast to read its standard message
        // view.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) refused.findViewById(android.R.id.message)).getText().toString()
                .contains(add.getString(R.string.authorizedPersons_add_alert_emptyFields_password)));
        // A null here proves validation stopped the save before any request was sent.
        assertNull(server.request("add_collector"));

        ((EditText) add.findViewById(R.id.editPass)).setText("apple");
        add.findViewById(R.id.button).performClick();
        // The captured request keeps the posted body under its "json" member.
        JsonObject json = server.await("add_collector").getAsJsonObject("json");
        assertEquals("password", json.get("authorisation").getAsString());
        assertEquals("apple", json.get("password").getAsString());
        // child_id comes from the id 21 of the child put on the intent, and signature "0" follows
        // from the No chosen above.
        assertEquals("21", json.get("child_id").getAsString());
        assertEquals("0", json.get("signature").getAsString());
        // Waits for the screen to finish after the accepted save.
        waitFor(add::isFinishing);
    }

    @Test
    public void aPhotographToUploadIsAskedFor() throws Exception {
        TestServer server = TestServer.start("admin_staff/auth");
        AuthChildAddActivity add = open();
        EditText photograph = add.findViewById(R.id.editPhoto);
        // The photograph field's hint is the photograph label taken from string resources.
        assertEquals(add.getString(R.string.authorizedPersons_view_item_photograph), photograph.getHint().toString());
        photograph.performClick();
        // Button two of the photograph dialog picks the upload option, which writes that option's
        // label into the field.
        ShadowDialog.getLatestDialog().findViewById(R.id.two).performClick();
        assertEquals(add.getString(R.string.child_manage_auth_add_radio1), photograph.getText().toString());

        add.findViewById(R.id.button).performClick();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) refused.findViewById(android.R.id.message)).getText().toString()
                .contains(add.getString(R.string.authorizedPersons_add_alert_emptyFields_photograph)));
        // No request may go out while the chosen photograph has not been supplied.
        assertNull(server.request("add_collector"));
    }

    /**
     * Builds the child with an empty collectors list and passes it as "authChildTop", the extra
     * from which the screen takes the child the person is added for.
     */
    private static AuthChildAddActivity open() {
        AuthChildrenItems.AuthChildrenItem.AuthChild child = new Gson().fromJson("{\"id\":21,\"first_name\":\"Lily\","
                + "\"last_name\":\"Brown\",\"birth\":\"2024-05-01\",\"room_title\":\"Babies\",\"image\":\"\",\"collectors\":[]}",
                AuthChildrenItems.AuthChildrenItem.AuthChild.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthChildAddActivity.class).putExtra("authChildTop", child);
        return Robolectric.buildActivity(AuthChildAddActivity.class, intent).setup().get();
    }
}
