/*
 * Checks the permission and policy screens against one TestServer that every test in the class
 * shares. The first @Before starts it with the permission fixtures; later tests call point on it
 * instead. It is stopped once after the class. PermissionMenuActivity.isPolicies is a static
 * switch: when it is set, the category request goes to the policies controller. It is reset after
 * each test so that setting does not reach the next one. Each test builds its screen, waits for
 * the text or request it expects, then asserts on the screen or on the JSON it sent.
 */
package link.admin_side.legal;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.manage.ManageAssignActivity;
import link.admin_side.legal.permissions.category.ViewCategoryActivity;
import link.admin_side.legal.permissions.group.AddEditItemActivity;
import link.admin_side.legal.permissions.permission.PermissionAddEditActivity;
import link.admin_side.legal.policies.overview.PoliciesOverviewActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private static TestServer server;

    @Before
    public void start() throws Exception {
        if (server == null) server = TestServer.start("admin_legal/permissions");
        else server.point();
    }

    @After
    public void permissionsAgain() {
        // Static state outlives the test, so the policies mode is reset here whether or not the
        // test passed.
        PermissionMenuActivity.isPolicies = false;
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void signedPermissionNamesEachSigner() throws Exception {
        // Builds the child and a signed permission with two signers by hand; both go to the screen
        // as intent extras.
        AssignPermissionsItems.AssignChild child = new AssignPermissionsItems.AssignChild();
        child.setId(11L);
        child.setFirstName("Mia");
        child.setLastName("Hart");
        child.setBirth("2024-03-04");
        AssignPermissionsItems.AssignChild.AssignPermission permission = new AssignPermissionsItems.AssignChild.AssignPermission();
        permission.setId_permissions("31");
        permission.setTotal("1");
        permission.setComplete("1");
        permission.setSigned("true");
        permission.setDate_signed("2026-11-04 10:00:00");
        permission.setSig_1_name("Lou Hart");
        permission.setSig_1_image("images/sig1.png");
        permission.setSig_2_name("Sam Hart");
        permission.setSig_2_image("images/sig2.png");
        Intent intent = new Intent().putExtra("permission_child", child).putExtra("permission", permission);
        ManageAssignActivity activity = Robolectric.buildActivity(ManageAssignActivity.class, intent).setup().get();
        server.await("children_manage_view");

        // The first signer is shown in textT and the second in textT2, one view each.
        assertTrue(texts(activity.findViewById(R.id.textT)).contains("Lou Hart"));
        String second = texts(activity.findViewById(R.id.textT2));
        assertTrue(second, second.contains("Sam Hart"));
    }

    @Test
    public void addPermissionSendsTitleContentAndCategory() throws Exception {
        PermissionAddEditActivity activity = Robolectric.buildActivity(PermissionAddEditActivity.class).setup().get();
        LinearLayout categories = activity.findViewById(R.id.listItems);
        // Waits for the category list, because the first save has to fail on the missing category
        // and not because the list has not loaded.
        waitFor(() -> texts(categories).contains("Outings"));

        activity.findViewById(R.id.button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.permissions_add_alert_emptyFields_category)));
        // null here shows the failed validation sent nothing.
        assertNull(server.request("item_create_save"));

        ((EditText) activity.findViewById(R.id.permTitle)).setText("Sun hats");
        ((EditText) activity.findViewById(R.id.permDesc)).setText("Hats outdoors");
        // The second row is the category that the sent body shows as id "3".
        categories.getChildAt(1).performClick();
        activity.findViewById(R.id.button).performClick();
        JsonObject body = server.await("item_create_save").getAsJsonObject("json");
        assertEquals("Sun hats", body.get("title").getAsString());
        assertEquals("Hats outdoors", body.get("content").getAsString());
        assertEquals("3", body.get("category").getAsString());
        // Waits because finishing only follows the server's answer to the save.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyCategoriesComeFromThePoliciesController() throws Exception {
        // Reset again in @After.
        PermissionMenuActivity.isPolicies = true;
        ViewCategoryActivity activity = Robolectric.buildActivity(ViewCategoryActivity.class).setup().get();
        View list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Outings"));
        // The category request's query must name the policies controller.
        assertEquals("policies", server.request("category").getAsJsonObject("query").get("controller").getAsString());
    }

    @Test
    @Config(qualifiers = "w480dp-h3000dp")
    public void theAssignListShowsEachRoomsChildren() throws Exception {
        PoliciesOverviewActivity activity = Robolectric.buildActivity(PoliciesOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        assertTrue(texts(list), texts(list).contains("Babies") && texts(list).contains("Mia"));
    }

    @Test
    public void aRefusedAssignListShowsTheEmptyList() throws Exception {
        // A separate server whose fixtures refuse the assign list.
        TestServer refused = TestServer.start("admin_legal/assign_refused");
        try {
            PoliciesOverviewActivity activity = Robolectric.buildActivity(PoliciesOverviewActivity.class).setup().get();
            refused.await("children");
            RecyclerView list = activity.findViewById(R.id.rvList);
            // the refused answer is shown as an empty list: the header alone, under the empty layout
            waitFor(() -> list.getAdapter() != null);
            // A single item: the header, with no child rows.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());
        } finally {
            // Puts a fresh default server in the shared field so the tests after this one see the
            // permission fixtures again.
            server = TestServer.start("admin_legal/permissions");
        }
    }

    @Test
    public void addGroupSendsItsTitle() throws Exception {
        AddEditItemActivity activity = Robolectric.buildActivity(AddEditItemActivity.class).setup().get();
        // The group form loads its items before the checkbox can be ticked.
        server.await("group_list_create");
        ((EditText) activity.findViewById(R.id.childEdit)).setText("Day trips");
        waitFor(() -> activity.findViewById(R.id.manage_permission_group_item_checkbox) != null);
        ((link.general.ui.view.RightCheckboxSpoiler) activity.findViewById(R.id.manage_permission_group_item_checkbox)).setChecked(true);
        activity.findViewById(R.id.buttonAddGroup).findViewById(R.id.button).performClick();
        JsonObject save = server.await("group_list_create_save").getAsJsonObject("json");
        assertEquals("Day trips", save.get("title").getAsString());
        // the checked item goes out under its category
        assertEquals("category_3:", save.get("parametr").getAsString());
    }
}
