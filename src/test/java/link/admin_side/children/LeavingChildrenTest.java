/*
 * Robolectric tests of the leaving-children list, on the phone screen and inside the tablet menu
 * section. The base replies give record 21 for Hart, which is listed and then deleted through the
 * card's third button and a confirm dialog. Two reply folders give a departed list the app cannot
 * parse or no list at all. For each, a shared helper checks that the screen, opened either way,
 * does not crash and its add button still opens the add screen.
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

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import link.admin_side.children.leaving.LeavingChildAddEditActivity;
import link.admin_side.children.leaving.overview.LeavingChildrenActivity;
import link.admin_side.mainmenu.MenuSectionActivity;
import link.admin_side.mainmenu.model.AdminMainMenuItem;
import link.babysdays.R;
import link.general.ui.view.ChildCardLeftAvatar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

        ChildCardLeftAvatar card = (ChildCardLeftAvatar) find(content, R.id.manage_child_departed_card, "Hart");
        // The third action button of the card starts the delete, which asks for confirmation
        // first.
        card.getActionButtons().getButton3View().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // await waits for the delete to arrive; request then reads the body that came with it.
        server.await("delete");
        assertTrue(server.request("delete").get("json").toString().contains("\"id\":\"21\""));
    }

    @Test
    public void anEmptyAdminSignatureDateReadsAsNotSigned() throws Exception {
        LeavingChildrenActivity activity = Robolectric.buildActivity(LeavingChildrenActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Hart"));
        // the record's admin_datetime is the server's empty date "0000-00-00 00:00:00"
        String shown = texts(find(content, R.id.manage_child_departed_card, "Hart"));
        // The server's all-zero date must not be shown as a signed "Yes".
        assertFalse(shown, shown.contains("Yes"));
    }

    /** The screen of a departed list the app cannot read tells so, and its add button still opens the add screen. */
    private static void unreadableListIsToldAndAddStillOpens(Activity activity) throws Exception {
        // The decor view covers the whole window, whether the list is in the activity or the menu
        // section.
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("Something went wrong. Please try again."));
        assertTrue(texts(screen), texts(screen).contains("Something went wrong. Please try again."));
        // The add button is found by its id and its "Add child" text.
        find(screen, R.id.base_flexible_header_button_add, "Add child").performClick();
        assertEquals(LeavingChildAddEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The tablet's menu section opened on the leaving list. */
    private static Activity tabletLeavingSection() {
        // The single menu item's key "children|departing" is also passed as the selected item, so
        // the section opens on the leaving list.
        ArrayList<AdminMainMenuItem> items = new ArrayList<>();
        items.add(new AdminMainMenuItem("children|departing", android.R.drawable.ic_menu_agenda, "Leaving", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuSectionActivity.class)
                .putParcelableArrayListExtra(MenuSectionActivity.EXTRAS_KEY_MENU_ITEMS, items)
                .putExtra(MenuSectionActivity.EXTRAS_KEY_SELECTED_MENU_ITEM, "children|departing");
        Activity activity = Robolectric.buildActivity(MenuSectionActivity.class, intent).setup().get();
        return activity;
    }

    @Test
    public void aDepartedListThatFailsToParseIsToldNotACrash() throws Exception {
        // This folder's departed list comes keyed by id, in a shape the list cannot parse.
        server = TestServer.start("admin_children/departed_by_key");
        LeavingChildrenActivity activity = Robolectric.buildActivity(LeavingChildrenActivity.class).setup().get();
        server.await("main");
        unreadableListIsToldAndAddStillOpens(activity);
    }

    @Test
    public void theTabletSectionToldOfADepartedListThatFailsToParseDoesNotCrash() throws Exception {
        server = TestServer.start("admin_children/departed_by_key");
        Activity activity = tabletLeavingSection();
        server.await("main");
        unreadableListIsToldAndAddStillOpens(activity);
    }

    /** A reply with no departed list leaves the list empty, and the add button then opens the add screen. */
    private static void noDepartedListStillLetsTheAddScreenOpen(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The button may be drawn before the empty reply is handled, so the wait needs it both
        // present and enabled.
        waitFor(() -> {
            View add = find(screen, R.id.base_flexible_header_button_add, "Add child");
            return add != null && add.isEnabled();
        });
        find(screen, R.id.base_flexible_header_button_add, "Add child").performClick();
        assertEquals(LeavingChildAddEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplyWithoutADepartedListStillOpensTheAddScreen() throws Exception {
        // This folder's reply lacks the departed list altogether.
        server = TestServer.start("admin_children/no_departed");
        LeavingChildrenActivity activity = Robolectric.buildActivity(LeavingChildrenActivity.class).setup().get();
        server.await("main");
        noDepartedListStillLetsTheAddScreenOpen(activity);
    }

    @Test
    public void theTabletSectionWithoutADepartedListStillOpensTheAddScreen() throws Exception {
        server = TestServer.start("admin_children/no_departed");
        Activity activity = tabletLeavingSection();
        server.await("main");
        noDepartedListStillLetsTheAddScreenOpen(activity);
    }
}
