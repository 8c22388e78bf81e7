/*
 * Tests the concern add form and the concerns overview, with the server stopped after each test.
 * The empty-form test checks the named missing fields and that no "concern" request was recorded.
 * The save test follows the app's own path: the overview's add button opens the form, and the form
 * opens the child picker for a result. The picked row's result intent is handed back to the form
 * before the texts are typed and Save is pressed. Each later test starts its own fixture set in
 * place of the one from @Before.
 */
package link.admin_side.medical;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import link.admin_side.medical.medical_sections.concern.manage.MedicalConcernAdd;
import link.admin_side.medical.medical_sections.concern.overview.ConcernMedicalOverviewActivity;
import link.babysdays.R;
import link.general.selectors.children.ChildrenSelectActivity;

/**
 * children|concerns: saving a new concern with nothing filled in names the empty fields and sends
 * nothing; on the default screen the filled form scrolls to its Save, which sends the picked child
 * and the texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcernAddTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("admin_medical/medical");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void emptyConcernNamesTheMissingFields() throws Exception {
        MedicalConcernAdd activity = Robolectric.buildActivity(MedicalConcernAdd.class).setup().get();
        String form = TestServer.texts(activity.findViewById(android.R.id.content));
        // The trailing newlines check that "Select child" and "Concern" stand as whole lines of
        // the flattened text.
        assertTrue(form, form.contains("Select child\n") && form.contains("Concern\n"));
        activity.findViewById(R.id.btnAdd).performClick();
        // Idling the main looper lets the alert raised by the click appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        String shown = TestServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(R.string.children_concerns_alert_emptyFileds_title)));
        assertTrue(shown, shown.contains(activity.getString(R.string.children_concerns_alert_emptyFields_child)));
        // No concern may be sent while fields are empty.
        assertNull(server.request("concern"));
    }

    @Test
    public void aFilledConcernIsSavedFromTheDefaultScreen() throws Exception {
        server = TestServer.start("admin_medical/concern");
        ConcernMedicalOverviewActivity overview = Robolectric.buildActivity(ConcernMedicalOverviewActivity.class).setup().get();
        waitFor(() -> texts(overview.findViewById(android.R.id.content)).contains("Holt"));
        overview.findViewById(R.id.base_flexible_header_button_add).performClick();
        // The add screen is built from the intent the overview's add button started, so it gets
        // whatever extras the overview passes.
        MedicalConcernAdd add = Robolectric.buildActivity(MedicalConcernAdd.class, shadowOf(overview).getNextStartedActivity()).setup().get();

        add.findViewById(R.id.spoilChildSelect).performClick();
        // The child picker is started for a result. The test builds the picker from that intent,
        // selects a row, and hands the picker's result intent back to the form with RESULT_OK.
        Intent selectIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        ChildrenSelectActivity select = Robolectric.buildActivity(ChildrenSelectActivity.class, selectIntent).setup().get();
        waitFor(() -> texts(select.findViewById(android.R.id.content)).contains("Omar Price"));
        View row = find(select.findViewById(android.R.id.content), R.id.children_select_item_wrapper, "Omar Price");
        TestServer.touch(row);
        shadowOf(add).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        ((EditText) add.findViewById(R.id.field1).findViewById(R.id.childEditName)).setText("Grazed knee");
        ((EditText) add.findViewById(R.id.field3).findViewById(R.id.childEditName)).setText("Fell on the path, cleaned it");

        View save = add.findViewById(R.id.btnAdd);
        // This class has no screen-size qualifier, so the default screen is used. Save must have
        // been scrolled into view there before it is clicked.
        assertTrue(TestServer.scrolledIntoView(save));
        save.performClick();
        String sent = server.await("concern").toString();
        // chid "22" is the id the fixture gives the picked child, and both typed texts must appear
        // in the request.
        assertTrue(sent, sent.contains("\"chid\":\"22\"") && sent.contains("Grazed knee") && sent.contains("Fell on the path, cleaned it"));
    }

    @Test
    public void theConcernsShowWhenTheStaffListFails() throws Exception {
        // In this fixture set the staff list request fails. The overview must still render the
        // fixture's concerns.
        server = TestServer.start("admin_medical/concernnostaff");
        ConcernMedicalOverviewActivity overview = Robolectric.buildActivity(ConcernMedicalOverviewActivity.class).setup().get();
        waitFor(() -> texts(overview.findViewById(android.R.id.content)).contains("Holt"));
        assertTrue(texts(overview.findViewById(android.R.id.content)).contains("Holt"));
    }
}
