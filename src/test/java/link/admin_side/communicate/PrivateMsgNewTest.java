/*
 * Sends new private messages through the add screen and its recipient picker, against the pm
 * fixtures of a TestServer. Each test opens the add screen and calls pick, which follows the
 * selector click to the picker activity; it then waits for the picker's list and calls send. send
 * taps the recipient's row, feeds the picker's result back to the add screen, and submits a title
 * and a text. The createDialog request is then checked for the picked recipient's uid. pick must
 * run before send, because send returns its result against the intent that pick stores.
 */
package link.admin_side.communicate;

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

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.admin_side.communicate.private_msg.add.PrivateMsgAddActivity;
import link.admin_side.communicate.private_msg.add.PrivateMsgChooseActivity;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * parents|pm: a new message picks its recipient from the parents by room or, through the segment,
 * from the administrators, and is sent to them; a parent's new message goes to an administrator.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMsgNewTest {

    @Test
    public void aNewMessageGoesToThePickedAdministrator() throws Exception {
        TestServer server = TestServer.start("admin_staff/pm");
        PrivateMsgAddActivity add = Robolectric.buildActivity(PrivateMsgAddActivity.class).setup().get();
        // Checks the title field's hint against the string resource before anything else is done
        // on the screen.
        assertEquals(add.getString(R.string.privateMessage_add_edittext_title), ((EditText) add.findViewById(R.id.edtTitle)).getHint().toString());

        PrivateMsgChooseActivity choose = pick(add);
        RecyclerView users = choose.findViewById(R.id.rvUsers);
        waitFor(() -> texts(users).contains("Lucy Parker"));
        // The administrator radio button switches the list, so the next wait is for an
        // administrator row rather than the parent row awaited above.
        choose.findViewById(R.id.adminRadioButton).performClick();
        waitFor(() -> texts(users).contains("Sam Staff"));
        send(add, choose, users, "Sam Staff");

        // The dialog is created with a JSON body, where uid is the picked recipient and title is
        // the text that send typed.
        JsonObject json = server.await("createDialog").getAsJsonObject("json");
        assertEquals("8", json.get("uid").getAsString());
        assertEquals("Rota", json.get("title").getAsString());
        waitFor(add::isFinishing);
    }

    @Test
    public void aParentsNewMessageGoesToAnAdministrator() throws Exception {
        TestServer server = TestServer.start("admin_staff/pm");
        // The parent extra puts the add screen in the parent's flow, where the test picks an
        // administrator without touching the radio button.
        Intent intent = new Intent().putExtra("parent", true);
        PrivateMsgAddActivity add = Robolectric.buildActivity(PrivateMsgAddActivity.class, intent).setup().get();
        PrivateMsgChooseActivity choose = pick(add);
        RecyclerView users = choose.findViewById(R.id.rvUsers);
        waitFor(() -> texts(users).contains("Anna Admin"));
        send(add, choose, users, "Anna Admin");

        JsonObject request = server.await("createDialog");
        // The parent flow's request must carry the parent-mobile marker; the whole request is
        // searched as text, so the check does not depend on which part holds it.
        assertTrue(request.toString().contains("com_sted_parent_mobile"));
        assertEquals("7", request.getAsJsonObject("json").get("uid").getAsString());
    }

    /**
     * Set by pick and read by send: the started picker intent, which send needs in order to
     * deliver the picker's result against the same request.
     */
    private Intent picker;

    private PrivateMsgChooseActivity pick(PrivateMsgAddActivity add) {
        add.findViewById(R.id.activity_pm_add_admin_parent_selector).performClick();
        // Robolectric records the started intent but does not launch it, so the picker is built by
        // hand from that intent.
        picker = shadowOf(add).getNextStartedActivity();
        return Robolectric.buildActivity(PrivateMsgChooseActivity.class, picker).setup().get();
    }

    /** Taps the recipient's row, hands the picker's answer back, and sends a written message. */
    private void send(PrivateMsgAddActivity add, PrivateMsgChooseActivity choose, RecyclerView users, String name) {
        // A fixed measure and layout makes the RecyclerView bind its rows, so they exist as
        // children that can be searched.
        users.measure(0, 0);
        users.layout(0, 0, 1000, 3000);
        for (int i = 0; i < users.getChildCount(); i++) {
            View row = users.getChildAt(i);
            // Every bound row whose text contains the name is clicked, and the click is expected
            // to finish the picker with a result.
            if (texts(row).contains(name)) row.performClick();
        }
        assertTrue(choose.isFinishing());
        // Hands the picker's result intent to the add screen, as the system would when the picker
        // returns.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        ((EditText) add.findViewById(R.id.edtTitle)).setText("Rota");
        ((EditText) add.findViewById(R.id.edtMessage)).setText("Can you cover Friday?");
        add.findViewById(R.id.button).performClick();
    }
}
