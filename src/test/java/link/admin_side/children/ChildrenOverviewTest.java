/*
 * Covers the children overview and the add form's checks. Viewing a child sends viewChild and
 * opens the record screen. Saving an empty add form names the missing fields and sends nothing.
 * The list is grouped by room, and Add is refused at a limit. The list still shows when the
 * profile data can't load. Each test builds its activity, waits for a loaded name to show, then
 * acts and checks the screen or the requests the server recorded.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static link.TestServer.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import link.admin_side.children.overview.ChildrenOverviewActivity;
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
public class ChildrenOverviewTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }


    @Test
    public void viewingAChildOpensItsRecordWithTheParents() throws Exception {
        ChildrenOverviewActivity overview = Robolectric.buildActivity(ChildrenOverviewActivity.class).setup().get();
        View content = overview.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Hart"));
        ChildCardLeftAvatar mia = (ChildCardLeftAvatar) find(content, R.id.children_overview_card, "Mia");
        // The card is found by its id and the child's first name. Its first action button must
        // send viewChild with the child's id, 11.
        mia.getActionButtons().getButton1View().performClick();
        assertEquals("11", server.await("viewChild").getAsJsonObject("form").get("id").getAsString());
        // The record screen is started only after the viewChild request, so the test waits for a
        // started activity before taking it.
        waitFor(() -> shadowOf(overview).peekNextStartedActivity() != null);

        Intent view = shadowOf(overview).getNextStartedActivity();
        assertEquals(ChildrenViewActivity.class.getName(), view.getComponent().getClassName());
        ChildrenViewActivity record = Robolectric.buildActivity(ChildrenViewActivity.class, view).setup().get();
        String shown = texts(record.findViewById(android.R.id.content));
        // The record screen must show both the child and the first parent, Jane, from what the
        // overview passed to it.
        assertTrue(shown, shown.contains("Mia") && shown.contains("Jane"));
    }

    @Test
    public void addingAChildWithEmptyFieldsNamesThemAndSendsNothing() throws Exception {
        ChildrenAddEditActivity add = Robolectric.buildActivity(ChildrenAddEditActivity.class).setup().get();
        // Save is pressed with every field still empty.
        add.findViewById(R.id.buttonSave).performClick();
        String message = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The dialog must name both required fields that are missing.
        assertTrue(message, message.contains("First name") && message.contains("Date of birth"));
        // A null here means no createChild request was recorded, so the checks stopped the save
        // before it was sent.
        assertNull(server.request("createChild"));
    }

    @Test
    public void overviewGroupsChildrenByRoomAndAddIsRefusedAtTheLimit() throws Exception {
        ChildrenOverviewActivity activity = Robolectric.buildActivity(ChildrenOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Toddlers"));
        String shown = texts(content);
        assertTrue(shown, shown.contains("Babies"));
        // The room-grouped list depends on both the child_manage and Child_Profile requests. The
        // list of recorded requests is the failure message, so a missing one shows what was sent
        // instead.
        assertTrue(server.requests().toString(), server.request("child_manage") != null && server.request("Child_Profile") != null);

        activity.findViewById(R.id.base_flexible_header_button_add).performClick();
        // the list load left its (dismissed) progress dialog as the latest one; wait for the alert
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog limit = ShadowDialog.getLatestDialog();
        assertNotNull(limit);
        // The refusal text must contain the limit, 40.
        assertTrue(texts(limit.getWindow().getDecorView()).contains("40"));
    }

    @Test
    public void listIsShownWhenTheProfilesCannotLoad() throws Exception {
        // This replaces the server started in start(), and it runs before the activity is built,
        // so the screen's first loads meet the no_profile data.
        server = TestServer.start("admin_children/no_profile");
        ChildrenOverviewActivity activity = Robolectric.buildActivity(ChildrenOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Toddlers"));
        String shown = texts(content);
        // Both room groups must still show even though the profile data did not load.
        assertTrue(shown, shown.contains("Toddlers") && shown.contains("Babies"));
    }
}
