/*
 * Covers the parent's medical screens against fixture sets of the test server. The overview card
 * leads to the child's records, and from there to an accident or a short-term medication. Each
 * path ends by tapping the signature box and returning a result from MedSignActivity, after which
 * a signature request must reach the server. MedSignActivity's static bitmap and img64 carry the
 * drawn signature between tests, so they are cleared after every test.
 */
package link.parent_side.medical;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.JsonObject;

import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The parent's medical job (manage|medical): the overview card opens the child's records, an accident
 * opens its view and the parent's signature is sent; a short-term medication is signed the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalParentTest {

    private TestServer server;

    @After
    public void stop() throws Exception {
        // The medication test sets these statics. Clearing them keeps a later test from picking up
        // that signature.
        MedSignActivity.bitmap = null;
        MedSignActivity.img64 = null;
        if (server != null) server.stop();
    }

    /** Taps the card's first action button under the given view and opens the screen it starts. */
    private static <T extends Activity> T follow(Activity from, android.view.View card, Class<T> type) throws InterruptedException {
        // Polling covers screens that start the next activity only after a request returns, not
        // right in the click.
        card.findViewById(R.id.tvab_btn1).performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The intent is checked against the expected class before building, so a wrong screen
        // fails here with a clear message.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The records screen is reached the same way in two tests. It is returned only after its
     * accidents, medication headings and info text are drawn and the individual request carried
     * chid 5.
     */
    private MedicalParentViewActivity openRecords() throws Exception {
        MedicalParentActivity overview = Robolectric.buildActivity(MedicalParentActivity.class).setup().get();
        assertEquals(overview.getString(R.string.ps_medical_overview_toolbar), overview.textViewTitleBabys.getText().toString());
        waitFor(() -> texts(overview.findViewById(R.id.layoutForFragmentView)).contains("Mia"));
        assertNotNull(server.request("main"));
        // The overview's fragment area holds the only child's card, so its first action button
        // opens that child's records.
        MedicalParentViewActivity records = follow(overview, overview.findViewById(R.id.layoutForFragmentView), MedicalParentViewActivity.class);
        waitFor(() -> texts(records.findViewById(R.id.layoutForFragmentView1)).contains("Grazed knee"));
        assertTrue(server.request("individual").toString().contains("\"chid\":\"5\""));
        assertTrue(texts(records.findViewById(R.id.medical_parent_view_accidents_lis)).contains("Accidents"));
        assertTrue(texts(records.findViewById(R.id.medical_parent_view_long_term_medications_lis)).contains("Long term medication"));
        assertTrue(texts(records.findViewById(R.id.info_cell_right_avatar)).contains("the accidents, incidents and medication of"));
        return records;
    }

    @Test
    public void accidentFromTheChildsRecordsIsSigned() throws Exception {
        server = TestServer.start("parent_child/medical");
        MedicalParentViewActivity records = openRecords();

        // layoutForFragmentView1 holds the accident list, so its first card opens the accident
        // with id 3.
        MedicalParentInjuryActivity injury = follow(records, records.findViewById(R.id.layoutForFragmentView1), MedicalParentInjuryActivity.class);
        waitFor(() -> texts(injury.findViewById(R.id.medical_parent_injury_card)).contains("Garden"));
        assertTrue(server.request("accidentview").toString().contains("\"id\":\"3\""));
        // The info line stays hidden for this accident, unlike in other states of the screen.
        assertEquals(View.GONE, injury.findViewById(R.id.txt_medical_parent_injury_info).getVisibility());
        ((android.widget.EditText) injury.findViewById(R.id.parentNameEdt)).setText("Jane Jones");

        // The signature box must be tapped after the parent's name is typed. The name is sent with
        // the signature as parent_1_name.
        injury.findViewById(R.id.photo1).performClick();
        ShadowActivity.IntentForResult pad = shadowOf(injury).getNextStartedActivityForResult();
        assertEquals(MedSignActivity.class.getName(), pad.intent.getComponent().getClassName());
        // The result carries no data, and the statics stay null here. The accident screen still
        // sends its signature request, as the await below requires.
        shadowOf(injury).receiveResult(pad.intent, Activity.RESULT_OK, null);

        JsonObject sign = server.await("accidentSignatureSig");
        assertTrue(sign.toString().contains("\"aid\":\"3\""));
        assertTrue(sign.toString().contains("\"parent_1_name\":\"Jane Jones\""));
    }

    @Test
    public void accidentFromTheFeedOpensWhenTheChildsDataIsIncomplete() throws Exception {
        // This fixture gives incomplete child data. The accident must still open straight from a
        // feed intent without the records screen.
        server = TestServer.start("parent_child/medical_child_incomplete");
        // isFeed with an id and a childId is how the feed opens an accident: accident 3 of child
        // 5.
        Intent intent = new Intent().putExtra("isFeed", true).putExtra("id", "3").putExtra("childId", "5");
        MedicalParentInjuryActivity injury = Robolectric.buildActivity(MedicalParentInjuryActivity.class, intent).setup().get();

        waitFor(() -> texts(injury.findViewById(R.id.medical_parent_injury_card)).contains("Garden"));
        assertTrue(texts(injury.findViewById(R.id.medical_parent_injury_card)).contains("Garden"));
        // Opened from the feed, the screen loads the child itself, and that request must still
        // name child 5.
        assertTrue(server.request("individual").toString().contains("\"chid\":\"5\""));
    }

    @Test
    public void shortTermMedicationIsSignedWithTheDrawnSignature() throws Exception {
        server = TestServer.start("parent_child/medical");
        MedicalParentViewActivity records = openRecords();

        // layoutForFragmentView2 holds the short-term medication list, and its first card opens
        // medication 7.
        MedicalParentShortActivity medication = follow(records, records.findViewById(R.id.layoutForFragmentView2), MedicalParentShortActivity.class);
        assertTrue(server.request("shortview").toString().contains("\"id\":\"7\""));
        assertTrue(texts(medication.findViewById(R.id.layoutForFragmentView1)).contains("Calpol"));
        assertTrue(texts(medication.findViewById(R.id.linearLay2)).contains("Doses given"));
        assertTrue(texts(medication.findViewById(R.id.layoutForFragmentView2)).contains("The previous doses of Calpol given to"));
        assertTrue(texts(medication.findViewById(R.id.layoutForFragmentView3)).contains("to be given Calpol"));

        // the tap-to-sign box shows; the signed signature's frame stays hidden until a signature exists
        assertEquals(View.GONE, medication.findViewById(R.id.layoutForFragmentView3).findViewById(R.id.laySigned1).getVisibility());
        medication.findViewById(R.id.layoutForFragmentView3).findViewById(R.id.photo1).performClick();
        ShadowActivity.IntentForResult pad = shadowOf(medication).getNextStartedActivityForResult();
        assertEquals(MedSignActivity.class.getName(), pad.intent.getComponent().getClassName());
        // The signature pad hands its drawing over through these statics. They must be filled
        // before the result arrives, because the medication screen reads them when handling it.
        MedSignActivity.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        MedSignActivity.img64 = "c2lnbg==";
        shadowOf(medication).receiveResult(pad.intent, Activity.RESULT_OK, null);

        JsonObject sign = server.await("medicationSignatureSig");
        assertTrue(sign.toString().contains("\"id\":\"7\""));
        // The string set in img64 is sent unchanged as the canvas field of the signature request.
        assertTrue(sign.toString().contains("\"ctlSignature_data3_canvas\":\"c2lnbg==\""));
    }
}
