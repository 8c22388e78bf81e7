/*
 * Robolectric tests of the contract screens against the "admin_legal/contracts" replies, sharing
 * one static server re-pointed before each test. The view screen's isView flag picks which parts
 * of the contract are asked for, and signing passes a pad result back to post "sign". The manage
 * screen loads or creates a contract for a child passed in as an extra. pick scrolls the manage
 * list to a selector and chooses a dialog option, and tests read the result from the screen's
 * contract data.
 */
package link.admin_side.contracts;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.contracts.manage.ContractManageActivity;
import link.admin_side.contracts.view.ContractViewActivity;
import link.admin_side.contracts.view.DefaultContractViewActivity;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.ui.view.InputCard;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContractsTest {

    /**
     * Started by the first test only; later tests reuse it through point().
     */
    private static TestServer server;

    @Before
    public void start() throws Exception {
        if (server == null) server = TestServer.start("admin_legal/contracts");
        else server.point();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static ContractViewActivity open(boolean isView) throws Exception {
        // The id goes as a long, and isView switches between reading and signing.
        Intent intent = new Intent().putExtra("id", 5L).putExtra("isView", isView);
        ContractViewActivity activity = Robolectric.buildActivity(ContractViewActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.llContent)).contains("Contract details"));
        return activity;
    }

    @Test
    public void viewShowsTheContractSpoilers() throws Exception {
        ContractViewActivity activity = open(true);
        // Viewing asks for the view part, while signing asks for viewSign instead.
        assertEquals("child,view,signatures", server.request("get_contract").getAsJsonObject("query").get("with[]").getAsString());
        String shown = texts(activity.findViewById(R.id.llRoot));
        assertTrue(shown, shown.contains("Mia Hart"));
        assertTrue(shown, shown.contains("Fees are due monthly."));
    }

    @Test
    public void signSendsTheDrawnSignatureForTheSigner() throws Exception {
        ContractViewActivity activity = open(false);
        assertEquals("child,viewSign,signatures", server.request("get_contract").getAsJsonObject("query").get("with[]").getAsString());
        // Tapping the first signature slot starts the signature pad.
        activity.findViewById(R.id.svSignature1).performClick();
        Intent pad = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedSignActivity.class.getName(), pad.getComponent().getClassName());

        // The screen reads the pad's static bitmap and img64 on result, so setting them stands for
        // drawing. The img64 value comes back as signature_image.
        MedSignActivity.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        MedSignActivity.img64 = "c2lnbg==";
        shadowOf(activity).receiveResult(pad, Activity.RESULT_OK, null);
        JsonObject sign = server.await("sign");
        assertEquals("5", sign.getAsJsonObject("query").get("contract_id").getAsString());
        // User 7 and Anna Admin come from the replies, not from the intent.
        assertEquals("7", sign.getAsJsonObject("query").get("user_id").getAsString());
        assertEquals("Anna Admin", sign.getAsJsonObject("query").get("name").getAsString());
        assertEquals("c2lnbg==", sign.getAsJsonObject("form").get("signature_image").getAsString());
    }

    @Test
    public void viewOpensWithASignatureOfNoSide() throws Exception {
        // Contract 7 carries a signature with no side and must still open.
        Intent intent = new Intent().putExtra("id", 7L).putExtra("isView", true);
        ContractViewActivity activity = Robolectric.buildActivity(ContractViewActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.llContent)).contains("Contract details"));
        assertTrue(texts(activity.findViewById(R.id.llRoot)).contains("Fees are due weekly."));
    }

    @Test
    public void defaultViewShowsASpoilerWithOnlyADescription() throws Exception {
        // A default contract takes no isView flag.
        Intent intent = new Intent().putExtra("id", 6L);
        DefaultContractViewActivity activity = Robolectric.buildActivity(DefaultContractViewActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.llContent)).contains("Holiday terms"));
        assertTrue(texts(activity.findViewById(R.id.llContent)).contains("Two weeks' notice is needed."));
    }

    /**
     * The child extra gives the childName sent on save. The id is added only when given, so a null
     * id means a new contract.
     */
    private static ContractManageActivity manage(Long id, int mode) {
        BaseChildObject<Object> child = new BaseChildObject<>();
        child.setId(11L);
        child.setFirstName("Mia");
        Intent intent = new Intent().putExtra("contractMode", mode).putExtra("child", child);
        if (id != null) intent.putExtra("id", id);
        return Robolectric.buildActivity(ContractManageActivity.class, intent).setup().get();
    }

    @Test
    public void editSavesTheContractAndTellsTheOverview() throws Exception {
        ContractManageActivity activity = manage(5L, 1);
        // The contract JSON gains a title only once the reply is bound; editing before that could
        // be overwritten.
        waitFor(() -> activity.getJsonContract().has("title"));
        EditText title = ((InputCard) activity.findViewById(R.id.header_title_edt)).getEditText();
        title.requestFocus();
        title.setText("Care contract 2027");
        activity.onFooterButtonClick();
        JsonObject body = server.await("update_contract").getAsJsonObject("json");
        assertEquals("Care contract 2027", body.getAsJsonObject("contract").get("title").getAsString());
        // The id goes back as the number 5 inside the contract object.
        assertEquals(5, body.getAsJsonObject("contract").get("id").getAsInt());
        assertEquals("Mia", body.getAsJsonObject("contractData").get("childName").getAsString());
        waitFor(activity::isFinishing);
        // The overview reloads its list on result code 1 only.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
    }

    @Test
    public void addWithoutTitleShowsTheCodesMessage() throws Exception {
        // Mode 0 with no id is an add; saving with no title must stop at the alert.
        ContractManageActivity activity = manage(null, 0);
        activity.onFooterButtonClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.contracts_addEditCopy_alert_emptyFields_title)));
        // null means no create request reached the server.
        assertEquals(null, server.request("create_contract"));
    }

    @Test
    public void pickingContractedHoursKeepsTheContractedShiftHours() throws Exception {
        ContractManageActivity activity = manage(5L, 1);
        waitFor(() -> activity.getJsonContract().has("title"));
        // Option 2 sets the shift to "contracted", while the contracted shift keeps its loaded
        // "flexible".
        pick(activity, R.id.hours_shift_selector, 2);
        assertEquals("contracted", activity.getJsonContractData().get("attendanceShift").getAsString());
        assertEquals("flexible", activity.getJsonContractData().get("attendanceShiftContracted").getAsString());
    }

    @Test
    public void aPickedOpeningTimeIsKept() throws Exception {
        ContractManageActivity activity = manage(5L, 1);
        waitFor(() -> activity.getJsonContract().has("title"));
        // Option 3 of the opening time list is kept as "01:30".
        pick(activity, R.id.hours_opening_edt, 3);
        assertEquals("01:30", activity.getJsonContractData().get("openingTime").getAsString());
    }

    /** Scrolls the contract's list until the selector with that id is bound, taps it and picks the option. */
    private static void pick(ContractManageActivity activity, int id, int option) throws Exception {
        RecyclerView list = activity.findViewById(R.id.rvList);
        // Stops once the view is bound or after 60 scrolls of 300 pixels. If the view is still
        // unbound, the click below throws on null.
        for (int i = 0; i < 60 && activity.findViewById(id) == null; i++) {
            list.scrollBy(0, 300);
            waitFor(() -> true);
        }
        activity.findViewById(id).performClick();
        // dialogWith returns the dialog that holds the option list.
        ListView options = TestServer.dialogWith(R.id.listView).findViewById(R.id.listView);
        // Position and id are both the option index, and no row view is needed.
        options.performItemClick(null, option, option);
    }
}
