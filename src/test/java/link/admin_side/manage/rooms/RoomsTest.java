/*
 * Tests the rooms overview list and the room add/edit form against the "admin_children" fixture
 * set. The add/edit tests pass the one-room list from rooms() under "rooms", with "room" set to 0
 * for adding or 1 together with a "roomItem" for editing. Overview tests locate a
 * RoomCardLeftAvatar by text, press its second action button and confirm the alert, which leads to
 * a delRoom request. The last test swaps in the "admin_children/no_profile" fixture set so the
 * delete answer is a failure.
 */
package link.admin_side.manage.rooms;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.manage.rooms.manage.RoomsAddEditActivity;
import link.admin_side.manage.rooms.overview.RoomsOverviewActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.view.RoomCardLeftAvatar;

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
public class RoomsTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
        // TotalApp.AID is a static field, so it is set again before each test instead of keeping
        // whatever an earlier test left.
        TotalApp.AID = "7";
    }


    private static RoomList rooms() {
        // One room with id 1, title "Babies" and range "0" to "24". The add form receives it as
        // the existing list its checks compare against.
        return new Gson().fromJson("{\"rooms\":[{\"id\":1,\"title\":\"Babies\",\"from\":\"0\",\"to\":\"24\"}]}", RoomList.class);
    }

    @Test
    public void overviewShowsRoomsByTitleAndDeletesOne() throws Exception {
        RoomsOverviewActivity activity = Robolectric.buildActivity(RoomsOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Toddlers"));
        String shown = texts(list);
        // "Babies" must appear and sort before "Toddlers" in the list text.
        assertTrue(shown, shown.contains("Babies") && shown.indexOf("Babies") < shown.indexOf("Toddlers"));
        // The fixture rooms must also render the text "1:3" somewhere in the list.
        assertTrue(shown, shown.contains("1:3"));

        RoomCardLeftAvatar babies = null;
        // getChildAt only reaches rows the RecyclerView has laid out. The tall screen qualifier on
        // the class gives room for every fixture row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof RoomCardLeftAvatar && texts(row).contains("Babies")) babies = (RoomCardLeftAvatar) row;
        }
        assertNotNull(babies);
        // On room cards the second action button opens the delete confirmation.
        babies.getActionButtons().getButton2View().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.await("delRoom");
        // The delete request carries its id inside a "json" field, as the string "1".
        assertTrue(server.request("delRoom").get("json").toString().contains("\"id\":\"1\""));
    }

    @Test
    public void addRoomChecksFieldsThenSendsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomsAddEditActivity.class).putExtra("room", 0).putExtra("rooms", rooms());
        RoomsAddEditActivity activity = Robolectric.buildActivity(RoomsAddEditActivity.class, intent).setup().get();
        View save = activity.findViewById(R.id.rooms_add_edit_save);

        // A completely empty form must raise a dialog.
        save.performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        assertNotNull(empty);
        empty.dismiss();

        ((EditText) activity.findViewById(R.id.rooms_add_edit_title)).setText("babies");
        ((EditText) activity.findViewById(R.id.rooms_add_edit_from)).setText("36");
        ((EditText) activity.findViewById(R.id.rooms_add_edit_to)).setText("60");
        // The title differs from the existing "Babies" only by case, and capacity is still empty.
        // Save must still show a dialog and send no addRoom request.
        save.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.request("addRoom"));

        ((EditText) activity.findViewById(R.id.rooms_add_edit_title)).setText("Pre-school");
        ((EditText) activity.findViewById(R.id.rooms_add_edit_capacity)).setText("16");
        // With a new title and a capacity of 16 the checks pass, and the form is read after the
        // activity finishes.
        save.performClick();
        waitFor(activity::isFinishing);
        JsonObject form = server.request("addRoom").getAsJsonObject("form");
        assertEquals("Pre-school", form.get("title").getAsString());
        assertEquals("16", form.get("capacity").getAsString());
        // An add has no "id" field; only the edit request carries one.
        assertFalse(form.has("id"));
    }

    @Test
    public void editRoomShowsTheServersRefusal() throws Exception {
        RoomList list = rooms();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomsAddEditActivity.class).putExtra("room", 1)
                .putExtra("roomItem", list.getRoomList().get(0)).putExtra("rooms", list);
        RoomsAddEditActivity activity = Robolectric.buildActivity(RoomsAddEditActivity.class, intent).setup().get();
        // The edit form is pre-filled from the "roomItem" extra.
        assertEquals("Babies", ((EditText) activity.findViewById(R.id.rooms_add_edit_title)).getText().toString());

        activity.findViewById(R.id.rooms_add_edit_save).performClick();
        // Saving the unchanged edit sends editRoom with the room's id "1". The fixture answer is a
        // refusal.
        assertEquals("1", server.await("editRoom").getAsJsonObject("form").get("id").getAsString());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // After the refusal the activity stays open and shows a dialog instead of finishing.
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedDeleteClosesTheProgress() throws Exception {
        // Replaces the server from @Before with the "admin_children/no_profile" fixture set, whose
        // delete answer fails.
        server = TestServer.start("admin_children/no_profile");
        RoomsOverviewActivity activity = Robolectric.buildActivity(RoomsOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Waiting for pDialog to be null keeps the loading progress out of the way of the
        // confirmation dialog.
        waitFor(() -> texts(list).contains("Babies") && activity.pDialog == null);

        RoomCardLeftAvatar babies = (RoomCardLeftAvatar) TestServer.find(list, R.id.rooms_overview_card, "Babies");
        babies.getActionButtons().getButton2View().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.await("delRoom");
        waitFor(() -> activity.pDialog == null);
        // Even though the delete failed, the progress field must end up cleared.
        assertNull(activity.pDialog);
    }
}
