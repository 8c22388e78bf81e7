/*
 * Checks that the moving list shows Leo Stone's planned move with its room. Confirming the card's
 * first action must then send moved_to_active for movement 41.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import link.admin_side.children.moving.overview.MovingChildActivity;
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
public class MovingChildrenTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }

    @Test
    public void plannedMoveIsListedAndDoneNow() throws Exception {
        MovingChildActivity activity = Robolectric.buildActivity(MovingChildActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Stone"));
        // The card must show the room, Toddlers, along with the child.
        assertTrue(texts(content).contains("Toddlers"));

        ChildCardLeftAvatar leo = (ChildCardLeftAvatar) find(content, R.id.manage_child_moving_card, "Stone");
        // The first action button asks for confirmation, and the positive button of the latest
        // alert confirms it.
        leo.getActionButtons().getButton1View().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The id sent is the movement record's id, 41, not the child's id, 12.
        assertEquals("41", server.await("moved_to_active").getAsJsonObject("form").get("id").getAsString());
    }
}
