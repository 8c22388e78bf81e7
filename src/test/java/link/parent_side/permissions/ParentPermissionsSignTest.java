/*
 * Tests the parent legal screens: a list of children with their permissions or policies, a sign
 * screen opened for one entry, and the signature pad that screen starts for a result.
 * signFromOverview drives the whole path, from the overview card and its sub-item button to the
 * sign screen and a returned signature. It returns the save request so each test can check the
 * fields it cares about. The screens share static state in TotalApp and in the sign and overview
 * activities, so setup sets that state and teardown restores it before the next test.
 */
package link.parent_side.permissions;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.parent_side.permissions.overview.ParentPermissionsViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * legal|permissions and legal|policies: the child's entry opens the sign screen with the groups the
 * answer holds, and the drawn signature is sent to the controller of the list it came from.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentPermissionsSignTest {

    /**
     * Kept as a field so teardown can stop the server whichever test started it.
     */
    private TestServer server;

    @Before
    public void signedInParent() {
        // Each test runs with this access level, and teardown sets it back to empty.
        TotalApp.ACL = "4";
    }

    @After
    public void stop() throws Exception {
        // These statics outlive any one activity. Left set, the signature or the policies flag
        // would carry into the next test's sign screen or overview.
        MedSignActivity.bitmap = null;
        MedSignActivity.img64 = null;
        ParentPermissionsViewActivity.isPolicies = false;
        TotalApp.ACL = "";
        if (server != null) server.stop();
    }

    private JsonObject signFromOverview(boolean policies, String card, String group) throws Exception {
        server = TestServer.start("parent_child/legal");
        // The "policies" extra chooses which list the overview shows, and so which controller the
        // save names.
        Intent start = new Intent().putExtra("policies", policies);
        ParentPermissionsViewActivity overview = Robolectric.buildActivity(ParentPermissionsViewActivity.class, start).setup().get();
        View list = overview.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        // The card is looked up by its resource name because permissions and policies give the
        // child card different ids.
        list.findViewById(overview.getResources().getIdentifier(card, "id", overview.getPackageName())).performClick();
        // The sub-item card exists only after the child card has been expanded, so the test waits
        // for it before pressing its second button.
        waitFor(() -> list.findViewById(R.id.parent_permission_sub_item_card) != null);
        list.findViewById(R.id.parent_permission_sub_item_card).findViewById(R.id.tvab_btn2).performClick();

        // The sign screen is started for a result, so it is read from the for-result queue and not
        // from the plain started-activity queue.
        Intent next = shadowOf(overview).getNextStartedActivityForResult().intent;
        assertEquals(SignParentPermissionsActivity.class.getName(), next.getComponent().getClassName());
        SignParentPermissionsActivity sign = Robolectric.buildActivity(SignParentPermissionsActivity.class, next).setup().get();
        waitFor(() -> texts(sign.getWindow().getDecorView()).contains(group));
        // The list heading shows which list the sign screen believes it came from.
        assertTrue(texts(sign.findViewById(R.id.parent_permission_sign_lis)).contains(policies ? "Policies" : "Permissions"));

        sign.findViewById(R.id.photo1).performClick();
        ShadowActivity.IntentForResult pad = shadowOf(sign).getNextStartedActivityForResult();
        assertEquals(MedSignActivity.class.getName(), pad.intent.getComponent().getClassName());
        // The pad activity is never built. Its static outputs are filled as a finished pad leaves
        // them, and then the result is delivered to the sign screen, which goes on to post the
        // save.
        MedSignActivity.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        MedSignActivity.img64 = "c2lnbg==";
        shadowOf(sign).receiveResult(pad.intent, Activity.RESULT_OK, null);
        // The body of the save request is returned so callers can check the controller, entry id,
        // child id, parent name and signature text.
        return server.await("children_manage_save");
    }

    @Test
    public void permissionIsSigned() throws Exception {
        JsonObject sent = signFromOverview(false, "parent_permissions_view_child_card", "Local walks");
        assertTrue(sent.toString().contains("\"controller\":\"permissions\""));
        // The entry id, child id and parent name come from the legal fixture's permission. The
        // signature text must equal the one set above, which shows it was sent unchanged.
        assertTrue(sent.toString().contains("\"id\":\"3\""));
        assertTrue(sent.toString().contains("\"chid\":\"5\""));
        assertTrue(sent.toString().contains("\"parent_name\":\"Paul Parent\""));
        assertTrue(sent.toString().contains("c2lnbg=="));
    }

    @Test
    public void policyIsSigned() throws Exception {
        JsonObject sent = signFromOverview(true, "parent_policies_view_child_card", "Sun cream");
        assertTrue(sent.toString().contains("\"controller\":\"policies\""));
        // Only the controller and the entry id differ for policies; the rest of the save is
        // checked by the permissions test.
        assertTrue(sent.toString().contains("\"id\":\"6\""));
    }

    @Test
    public void signedPermissionShowsItsSignatureWhenTheAnswerNamesNoParent() throws Exception {
        // In this fixture the permission is already signed but the answer names no parent, and the
        // sign screen is still expected to show the signer line.
        server = TestServer.start("parent_child/legal-signed");
        ParentPermissionsViewActivity overview = Robolectric.buildActivity(ParentPermissionsViewActivity.class, new Intent()).setup().get();
        View list = overview.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        // No policies extra is given, so the test expects the permissions list and clicks that
        // list's card id.
        list.findViewById(R.id.parent_permissions_view_child_card).performClick();
        waitFor(() -> list.findViewById(R.id.parent_permission_sub_item_card) != null);
        list.findViewById(R.id.parent_permission_sub_item_card).findViewById(R.id.tvab_btn2).performClick();

        Intent next = shadowOf(overview).getNextStartedActivityForResult().intent;
        SignParentPermissionsActivity sign = Robolectric.buildActivity(SignParentPermissionsActivity.class, next).setup().get();
        waitFor(() -> texts(sign.getWindow().getDecorView()).contains("Local walks"));
        assertTrue(texts(sign.findViewById(R.id.layoutForFragmentView2)), texts(sign.findViewById(R.id.layoutForFragmentView2)).contains("by Paul Parent"));
    }

    @Test
    public void anAnswerWithoutChildrenShowsAnEmptyList() throws Exception {
        server = TestServer.start("parent_child/legal-none");
        ParentPermissionsViewActivity overview = Robolectric.buildActivity(ParentPermissionsViewActivity.class, new Intent()).setup().get();
        RecyclerView list = overview.findViewById(R.id.rvList);
        server.await("children");
        // The loading dialog closing marks the end of handling the answer, so the item count below
        // is final.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An answer with no children still leaves exactly one adapter item, which the test takes
        // as the empty list's row.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
