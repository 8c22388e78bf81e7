/*
 * Tests the leaving children list. The Hart card is deleted through its third action button and a
 * confirmation, which sends delete for record 21. A record whose admin signature date is the
 * server's empty date must not read as signed.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import link.admin_side.children.leaving.overview.LeavingChildrenActivity;
import link.babysdays.R;
import link.general.ui.view.ChildCardLeftAvatar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class LeavingChildrenTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }


    @Test
    public void leavingChildIsListedAndDeleted() throws Exception {
        LeavingChildrenActivity activity = Robolectric.buildActivity(LeavingChildrenActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Hart"));

        // The card is found by its card id and the surname.
        ChildCardLeftAvatar card = (ChildCardLeftAvatar) find(content, R.id.manage_child_departed_card, "Hart");
        // The third action button asks for confirmation first, and the positive button of the
        // latest dialog confirms it.
        card.getActionButtons().getButton3View().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the delete request has arrived, then reads its recorded body.
        server.await("delete");
        // 21 is the leaving record's id, not the child's id.
        assertTrue(server.request("delete").get("json").toString().contains("\"id\":\"21\""));
    }

    @Test
    public void anEmptyAdminSignatureDateReadsAsNotSigned() throws Exception {
        LeavingChildrenActivity activity = Robolectric.buildActivity(LeavingChildrenActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Hart"));
        // the record's admin_datetime is the server's empty date "0000-00-00 00:00:00"
        String shown = texts(find(content, R.id.manage_child_departed_card, "Hart"));
        // With no "Yes" on the card, the empty date counts as not signed.
        assertFalse(shown, shown.contains("Yes"));
    }
}
