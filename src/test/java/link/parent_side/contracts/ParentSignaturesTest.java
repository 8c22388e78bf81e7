/*
 * Covers three parent signature flows: contracts, general signature forms and the required
 * signatures overview, each run against a TestServer fixture on a tall screen so that the list
 * cards and buttons get laid out. A drawn signature is faked by filling MedSignActivity's static
 * bitmap and img64 and then delivering RESULT_OK to the screen that opened the pad. The signed-in
 * parent's id and names are TotalApp statics set in @Before. Every static a test writes is cleared
 * in @After, so one test's values cannot leak into the next.
 */
package link.parent_side.contracts;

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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.parent_side.contracts.overview.ContractOverviewActivity;
import link.parent_side.contracts.view.ContractViewActivity;
import link.parent_side.general_signatures.overview.ParentGeneralSignaturesOverviewActivity;
import link.parent_side.general_signatures.view.ParentGeneralSignaturesViewActivity;
import link.parent_side.signatures_required.SignaturesRequiredOverviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * legal|contracts, legal|general_signatures and the forced signatures-required overview: each opens
 * the paper to sign from its list, and the drawn signature is sent; a refused contracts list shows
 * the server's own message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ParentSignaturesTest {

    /**
     * Assigned by each test; it stays null if start throws, which is why stop checks it.
     */
    private TestServer server;

    @Before
    public void signedInParent() {
        // The sign requests are expected to carry this id as user_id, and the first and last names
        // joined by a space as name.
        TotalApp.AID = "21";
        TotalApp.FirstName = "Paul";
        TotalApp.LastName = "Parent";
    }

    @After
    public void stop() throws Exception {
        // Clears the pad's static output so a later test cannot read an old signature, and turns
        // the required-signatures mode back off.
        MedSignActivity.bitmap = null;
        MedSignActivity.img64 = null;
        TotalApp.areSignaturesRequired = false;
        if (server != null) server.stop();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Removes the last intent started from the source screen, checks its target class and
        // builds that activity from it, so it receives exactly the extras the source set.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view, returns a drawn signature from the pad it opens. */
    private static void drawSignature(Activity screen, View tap) {
        tap.performClick();
        ShadowActivity.IntentForResult pad = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MedSignActivity.class.getName(), pad.intent.getComponent().getClassName());
        // The pad activity is never built. Its output is written straight into its statics before
        // the result is delivered, because the opener handles RESULT_OK right away.
        MedSignActivity.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        MedSignActivity.img64 = "c2lnbg==";
        // No data intent is sent back; the signature reaches the opener only through the two
        // static fields.
        shadowOf(screen).receiveResult(pad.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void contractIsSignedFromTheChildsContracts() throws Exception {
        server = TestServer.start("parent_child/signatures");
        ContractOverviewActivity overview = Robolectric.buildActivity(ContractOverviewActivity.class).setup().get();
        View list = overview.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        // After the child card is pressed, a contract card appears in the same list, so the test
        // waits for it before pressing its sign button.
        list.findViewById(R.id.contract_overview_child_item_card).performClick();
        waitFor(() -> list.findViewById(R.id.contracts_overview_item_card) != null);
        list.findViewById(R.id.contracts_overview_item_card).findViewById(R.id.tvab_btn2).performClick();

        ContractViewActivity contract = next(overview, ContractViewActivity.class);
        waitFor(() -> texts(contract.getWindow().getDecorView()).contains("Fees are paid monthly."));
        // The contract screen must ask for the contract by the id the list passed, which is 5 in
        // this fixture.
        assertTrue(server.request("get_contract").toString().contains("\"id\":\"5\""));
        assertTrue(texts(contract.getWindow().getDecorView()).contains("Parent or guardian signature"));

        // svSignature1 is the first signature box, the one labelled for the parent or guardian.
        drawSignature(contract, contract.findViewById(R.id.svSignature1));
        JsonObject sign = server.await("sign");
        assertTrue(sign.toString().contains("\"contract_id\":\"5\""));
        assertTrue(sign.toString().contains("\"name\":\"Paul Parent\""));
        assertTrue(sign.toString().contains("\"user_id\":\"21\""));
        // The fixed img64 string set in drawSignature must appear in the request body.
        assertTrue(sign.toString().contains("c2lnbg=="));
    }

    @Test
    public void contractsRefusedShowTheServersMessage() throws Exception {
        // With the refused fixture the overview gets a refusal instead of a list, and the exact
        // server text is expected in the dialog.
        server = TestServer.start("parent_child/refused");
        Robolectric.buildActivity(ContractOverviewActivity.class).setup();
        // The wait accepts only the androidx AlertDialog imported here, so any other dialog type
        // shown earlier does not end it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your contracts are not available yet.", message.getText().toString());
    }

    @Test
    public void generalSignatureFormIsSignedFromTheOverview() throws Exception {
        server = TestServer.start("parent_child/signatures");
        ParentGeneralSignaturesOverviewActivity overview = Robolectric.buildActivity(ParentGeneralSignaturesOverviewActivity.class).setup().get();
        View list = overview.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Trip form"));
        list.findViewById(R.id.signatures_overview_child_card).findViewById(R.id.tvab_btn1).performClick();

        ParentGeneralSignaturesViewActivity form = next(overview, ParentGeneralSignaturesViewActivity.class);
        View formList = form.findViewById(R.id.rvList);
        // The form's list fills only after its load reply, so the test waits for the sign view
        // before reading the text.
        waitFor(() -> formList.findViewById(R.id.gs_sign_view) != null);
        assertTrue(texts(formList).contains("Zoo trip on Friday"));
        assertTrue(server.request("get_signature_form").toString().contains("\"id\":\"4\""));

        drawSignature(form, formList.findViewById(R.id.gs_sign_view));
        JsonObject sign = server.await("sign");
        // Unlike the contract flow, the form's sign request carries the id as the number 4, not a
        // string.
        assertTrue(sign.toString().contains("\"id\":4"));
        assertTrue(sign.toString().contains("Paul Parent"));
        assertTrue(sign.toString().contains("c2lnbg=="));
    }

    @Test
    public void requiredSignaturesAreListedAndOpenThePaperToSign() throws Exception {
        server = TestServer.start("parent_child/signatures");
        // Set before the screen is built so that it starts in the required-signatures mode; stop
        // resets it.
        TotalApp.areSignaturesRequired = true;
        SignaturesRequiredOverviewActivity required = Robolectric.buildActivity(SignaturesRequiredOverviewActivity.class).setup().get();
        View list = required.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Leaving"));
        // parent_id must equal TotalApp.AID set in @Before.
        assertTrue(server.request("get_parent_signatures").toString().contains("\"parent_id\":\"21\""));
        assertTrue(texts(list).contains("Trip form"));

        list.findViewById(R.id.sign_required_overview_item_card).findViewById(R.id.tvab_btn1).performClick();
        Intent next = shadowOf(required).getNextStartedActivity();
        assertEquals(ParentGeneralSignaturesViewActivity.class.getName(), next.getComponent().getClassName());
        // The form id travels as a long extra named generalSignatureId. The default 0 cannot equal
        // 4, so a missing extra fails the assertion.
        assertEquals(4L, next.getLongExtra("generalSignatureId", 0));
    }
}
