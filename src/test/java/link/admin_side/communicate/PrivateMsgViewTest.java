/*
 * Opens a conversation screen from an overview row built from JSON, and checks loading, the
 * refusal of an empty message, and sending. The row's id must reach both the viewDialog and the
 * addMessage request, which the test reads back from the TestServer. The adapter's item count
 * marks progress: one item after loading and two after a successful send.
 */
package link.admin_side.communicate;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.admin_side.communicate.private_msg.models.PrivateMsgOverviewModel;
import link.admin_side.communicate.private_msg.view.PrivateMsgViewActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * parents|pm: a conversation opened from an overview row shows its messages, an empty message is
 * refused, and a written one is sent to the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMsgViewTest {

    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    @Test
    public void conversationShowsMessagesAndSendsANewOne() throws Exception {
        server = TestServer.start("admin_staff/pm");
        // The row is parsed with Gson just as a server answer would be, so its fields are filled
        // the way the model expects; its id of 5 is what both requests must carry.
        PrivateMsgOverviewModel.RowsBean row = new Gson().fromJson(
                "{\"id\":\"5\",\"title\":\"school trip\",\"datetime\":\"2026-12-01 09:30\",\"newMsg\":\"0\"}",
                PrivateMsgOverviewModel.RowsBean.class);
        Intent intent = new Intent().putExtra("itemBean", row);
        PrivateMsgViewActivity activity = Robolectric.buildActivity(PrivateMsgViewActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Waiting on the adapter count rather than on text means the message is in the list before
        // it is laid out and read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        assertTrue(server.request("viewDialog").toString().contains("\"id\":\"5\""));
        // The list is laid out after loading so that the row is bound and its message text can be
        // found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(texts(list).contains("Please bring a packed lunch"));

        activity.findViewById(R.id.btnSend).performClick();
        // With the field empty, the send shows an alert and no request goes out; the latest dialog
        // is that alert.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        // At this point no addMessage request may exist, which shows the refusal happened before
        // any network call.
        assertNull(server.request("addMessage"));

        ((EditText) activity.findViewById(R.id.edtField)).setText("Thank you");
        activity.findViewById(R.id.btnSend).performClick();
        // The count rises to two once the sent message has been added to the list.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        JsonObject sent = server.request("addMessage");
        assertTrue(sent.toString().contains("\"id\":\"5\""));
        assertTrue(sent.toString().contains("Thank you"));
        // A successful send clears the input field.
        assertEquals("", ((EditText) activity.findViewById(R.id.edtField)).getText().toString());
    }
}
