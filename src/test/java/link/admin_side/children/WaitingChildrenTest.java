/*
 * Robolectric tests of the waiting-children list against the "admin_children" replies. The list
 * shows only new children, and a card's buttons either move a child to active after a confirm
 * dialog or open the child's view. A further reply folder answers the list with no content.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import link.admin_side.children.waiting.WaitingViewChildActivity;
import link.admin_side.children.waiting.overview.WaitingChildrenActivity;
import link.babysdays.R;
import link.general.ui.view.TitleValueActionButtons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class WaitingChildrenTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }


    @Test
    public void onlyNewChildrenAreListedAndOneIsMovedToActive() throws Exception {
        WaitingChildrenActivity activity = Robolectric.buildActivity(WaitingChildrenActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Reed is a new child and Stone is not, so only the former may be listed.
        waitFor(() -> texts(content).contains("Reed"));
        assertFalse(texts(content).contains("Stone"));

        // Empty text matches the first card's buttons, which belong to the only child listed.
        TitleValueActionButtons buttons = (TitleValueActionButtons) find(content, R.id.manage_child_waiting_action_buttons, "");
        // The third button asks before moving, so the dialog's positive button must be clicked for
        // the request to go out.
        buttons.getButton3View().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.await("moved_to_active");
        // Child 31 is the one moved, sent in the form body.
        assertEquals("31", server.request("moved_to_active").getAsJsonObject("form").get("id").getAsString());
    }

    @Test
    public void theViewOfAChildWithSenSaysYes() throws Exception {
        WaitingChildrenActivity activity = Robolectric.buildActivity(WaitingChildrenActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Reed"));
        TitleValueActionButtons buttons = (TitleValueActionButtons) find(content, R.id.manage_child_waiting_action_buttons, "");
        // The first button starts the view screen, whose intent is then run by hand.
        buttons.getButton1View().performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        WaitingViewChildActivity child = Robolectric.buildActivity(WaitingViewChildActivity.class, view).setup().get();
        View card = child.findViewById(R.id.manage_waiting_child_view_data_card);
        waitFor(() -> texts(card).contains("Ava"));
        // the waiting list gives Ava "senco": "on"
        assertTrue(texts(card), texts(card).contains("Special educational needs\nYes\n"));
    }

    @Test
    public void anEmptyAnswerLeavesAnEmptyList() throws Exception {
        // Replaced before the screen starts, so its first list request gets the empty reply.
        server = TestServer.start("admin_children/empty_list");
        WaitingChildrenActivity activity = Robolectric.buildActivity(WaitingChildrenActivity.class).setup().get();
        // the server answers the list with "204 No Content"
        server.await("waiting");
        // A loading dialog is shown and then closed; waiting for that shows the empty reply was
        // handled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // An empty list must neither close the screen nor show children.
        assertFalse(activity.isFinishing());
        assertFalse(texts(activity.findViewById(android.R.id.content)).contains("Reed"));
    }
}
