/*
 * Drives the general signature screens under Robolectric against the TestServer fixtures in
 * admin_legal/signatures. The tests cover editing a form, signing one, listing templates, creating
 * and editing a template, and deleting a form from the overview. Each test builds its activity
 * with the intent extras the screen reads, then waits for fixture text to appear. It then acts on
 * the views and reads back the recorded request by name to check its id, title, type or signature
 * fields.
 */
package link.admin_side.general_signatures;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.general_signatures.manage.GeneralSignatureManageActivity;
import link.admin_side.general_signatures.manage.GeneralSignatureManageTemplateActivity;
import link.admin_side.general_signatures.overview.GeneralSignaturesOverviewActivity;
import link.admin_side.general_signatures.overview.TemplatesOverviewActivity;
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;
import link.general.ui.view.TitleValueActionButtons;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GeneralSignaturesTest {

    private static TestServer server;

    @Before
    public void start() throws Exception {
        // A fresh mark per test, so that one test's requests are not read back by the next.
        server = TestServer.start("admin_legal/signatures");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void editSendsTheChangedTitle() throws Exception {
        // Mode 1 with an existing id opens the manage screen for editing, and its save sends
        // update_signature_form. The template test uses mode 0 with id 0 for the create path. Id 4
        // is the form the fixture serves, and it must come back in the update.
        Intent intent = new Intent().putExtra("generalSignatureId", 4L).putExtra("generalSignatureMode", 1);
        GeneralSignatureManageActivity activity = Robolectric.buildActivity(GeneralSignatureManageActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Zoo trip"));
        EditText title = activity.findViewById(R.id.signature_manage_title_edt);
        title.requestFocus();
        title.setText("Zoo trip form");
        // The save runs through the activity's footer handler directly instead of a click on a
        // footer view.
        activity.onFooterButtonClick();
        JsonObject body = server.await("update_signature_form").getAsJsonObject("json");
        assertEquals(4, body.get("id").getAsInt());
        assertEquals("Zoo trip form", body.get("title").getAsString());
        // The screen finishes after the request rather than at once, so the result code is read
        // only after finishing is seen.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void signSendsTheSignersNameAndDrawing() throws Exception {
        // isSignMode opens the view screen ready for signing. The sign view exists only once the
        // form has loaded, hence the wait before clicking it.
        Intent intent = new Intent().putExtra("generalSignatureId", 4L).putExtra("isSignMode", true);
        GeneralSignaturesViewSignActivity activity = Robolectric.buildActivity(GeneralSignaturesViewSignActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.gs_sign_view) != null);
        activity.findViewById(R.id.gs_sign_view).performClick();
        // Tapping the sign view starts MedSignActivity, which Robolectric does not run. The test
        // therefore fills the static image field itself and hands back RESULT_OK through
        // receiveResult.
        Intent pad = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedSignActivity.class.getName(), pad.getComponent().getClassName());
        // This must be set before receiveResult, because the sign request is sent on that result
        // and its signatureImage must equal this value.
        MedSignActivity.img64 = "c2lnbg==";
        shadowOf(activity).receiveResult(pad, Activity.RESULT_OK, null);
        JsonObject body = server.await("sign").getAsJsonObject("json");
        assertEquals(4, body.get("id").getAsInt());
        // Only the first entry of the signatures array is checked; the intent carries neither the
        // signer's name nor userId 2.
        JsonObject signature = body.getAsJsonArray("signatures").get(0).getAsJsonObject();
        assertEquals("Anna Admin", signature.get("name").getAsString());
        assertEquals(2, signature.get("userId").getAsInt());
        assertEquals("c2lnbg==", signature.get("signatureImage").getAsString());
    }

    @Test
    public void templatesListTheServersTemplates() throws Exception {
        TemplatesOverviewActivity activity = Robolectric.buildActivity(TemplatesOverviewActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Trip template"));
        // The templates list comes from get_datasets with with[] set to templates, checked on the
        // recorded query.
        assertEquals("templates", server.request("get_datasets").getAsJsonObject("query").get("with[]").getAsString());
        assertTrue(texts(root).contains("Trip template"));
    }

    @Test
    public void templateAddAndEditSendTheTemplate() throws Exception {
        // Id 0 with mode 0 is the create path, which sends create_signature_form. Further down, id
        // 1 with mode 1 edits and sends update_signature_form.
        Intent add = new Intent().putExtra("generalSignatureId", 0L).putExtra("generalSignatureMode", 0);
        GeneralSignatureManageTemplateActivity activity = Robolectric.buildActivity(GeneralSignatureManageTemplateActivity.class, add).setup().get();
        waitFor(() -> activity.findViewById(R.id.signature_manage_title_edt) != null);
        EditText title = activity.findViewById(R.id.signature_manage_title_edt);
        title.requestFocus();
        title.setText("Outing template");
        title.clearFocus();
        activity.onFooterButtonClick();
        JsonObject body = server.await("create_signature_form").getAsJsonObject("json");
        // Template screens send type template on create, fetch and update alike. The overview's
        // delete sends type form instead.
        assertEquals("template", body.get("type").getAsString());
        assertEquals("Outing template", body.get("title").getAsString());

        Intent edit = new Intent().putExtra("generalSignatureId", 1L).putExtra("generalSignatureMode", 1);
        GeneralSignatureManageTemplateActivity editing = Robolectric.buildActivity(GeneralSignatureManageTemplateActivity.class, edit).setup().get();
        waitFor(() -> texts(editing.getWindow().getDecorView()).contains("Zoo trip"));
        // The edit screen fetches the form by id with type template in its query before its title
        // shows.
        assertEquals("template", server.request("get_signature_form").getAsJsonObject("query").get("type").getAsString());
        // The save is made with no changes, and the update must still carry the id and the
        // template type.
        editing.onFooterButtonClick();
        JsonObject update = server.await("update_signature_form").getAsJsonObject("json");
        assertEquals(1, update.get("id").getAsInt());
        assertEquals("template", update.get("type").getAsString());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void deletingAFormSendsItsIdAfterTheWarning() throws Exception {
        GeneralSignaturesOverviewActivity activity = Robolectric.buildActivity(GeneralSignaturesOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Babies"));
        // The room, then the child opened, as the user taps them.
        ((FlexibleAdapter<?>) list.getAdapter()).expandAll();
        ((FlexibleAdapter<?>) list.getAdapter()).expandAll();
        // The form card is bound only after both levels are expanded, so the test waits for it
        // before searching.
        waitFor(() -> find(list, R.id.signatures_overview_tvc_card, "Trip form") != null);
        // The form's card: view, edit, sign, delete.
        buttons(find(list, R.id.signatures_overview_tvc_card, "Trip form")).getButton4View().performClick();
        // Delete asks first. Only the positive button of this warning leads to the
        // delete_signature_form request.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonObject body = server.await("delete_signature_form").getAsJsonObject("json");
        assertEquals(4, body.get("id").getAsInt());
        assertEquals("form", body.get("type").getAsString());
    }

    /**
     * Depth-first search of a view tree for the first TitleValueActionButtons, which may be the
     * view itself. It returns null when the tree holds none, so a missing card row fails on the
     * click with a NullPointerException.
     */
    private static TitleValueActionButtons buttons(View view) {
        if (view instanceof TitleValueActionButtons) return (TitleValueActionButtons) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TitleValueActionButtons found = buttons(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
