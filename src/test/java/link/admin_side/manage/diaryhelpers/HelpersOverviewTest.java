/*
 * Drives the diary helpers overview screen against a test server started with the "admin_children"
 * fixture set. Each test builds the activity, polls until fixture text has rendered, finds a card
 * by its text, presses the card's third action button and confirms the alert that opens. The first
 * test checks the listed order and the id sent in the deletediary_field_group form. The second
 * test checks that after the server's answer the activity's pDialog field is cleared and a dialog
 * is still showing.
 */
package link.admin_side.manage.diaryhelpers;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewActivity;
import link.babysdays.R;
import link.general.ui.view.TitleValueCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class HelpersOverviewTest {

    private TestServer server;

    /**
     * A new server is started before every test, so both tests begin from the same fixture
     * answers.
     */
    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }


    @Test
    public void helpersAreListedByOrderingAndOneIsDeleted() throws Exception {
        HelpersOverviewActivity activity = Robolectric.buildActivity(HelpersOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Loading is asynchronous, so the test waits for the later of the two titles before
        // reading text positions.
        waitFor(() -> texts(content).contains("Lunch"));
        String shown = texts(content);
        // Order is checked by position in the flattened text: "Morning snack" must come before
        // "Lunch". The message shows the whole text on failure.
        assertTrue(shown, shown.indexOf("Morning snack") < shown.indexOf("Lunch"));

        TitleValueCard lunch = (TitleValueCard) find(content, R.id.helpers_overview_items_card, "Lunch");
        // The third action button opens a confirmation alert, and its positive button starts the
        // delete.
        lunch.getActionButtons().getButton3View().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.await("deletediary_field_group");
        // "4" is the id the fixture gives the Lunch helper, and it must arrive as the form's id
        // field.
        assertEquals("4", server.request("deletediary_field_group").getAsJsonObject("form").get("id").getAsString());
    }

    @Test
    public void aRefusedDeleteClosesTheProgressAndSaysSo() throws Exception {
        HelpersOverviewActivity activity = Robolectric.buildActivity(HelpersOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Also waiting for pDialog to become null means the loading progress has gone. The next
        // latest dialog is then the confirmation and not the progress.
        waitFor(() -> texts(content).contains("Morning snack") && activity.pDialog == null);

        TitleValueCard snack = (TitleValueCard) find(content, R.id.helpers_overview_items_card, "Morning snack");
        snack.getActionButtons().getButton3View().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.await("deletediary_field_group");
        // The fixture answer to this delete is a refusal. The progress field must be cleared, and
        // the message dialog must be left open for the user.
        waitFor(() -> activity.pDialog == null);
        assertNull(activity.pDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
