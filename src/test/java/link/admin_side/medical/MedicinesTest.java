/*
 * Drives the medicines overview and its add/edit screen against the "admin_medical/medicines"
 * fixtures. It asserts on the text the screens render and on the JSON bodies the server captures.
 * The first test waits for the list, builds the add screen from the intent the overview started,
 * fills each field found by its hint, and checks the "medicamentadd" body. The second test starts
 * the edit screen with a hidden medicine and checks that the "medicamentedit" body keeps its id
 * and visibility. Fields are found by hint through a recursive walk of the view tree, so the tests
 * never rely on field ids.
 */
package link.admin_side.medical;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.medicine.manage.MedicationAddActivity;
import link.admin_side.medical.medicine.overview.MedicationOverviewActivity;
import link.babysdays.R;

/**
 * medical|medicines: the overview lists the medicines from the answer, its add button opens the
 * add screen, and saving there sends what was typed under each field's own label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class MedicinesTest {

    /**
     * Started before and stopped after every test, so captured requests never carry over from one
     * test to the next.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("admin_medical/medicines");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void overviewListsMedicinesAndAddSendsTheForm() throws Exception {
        Activity overview = Robolectric.buildActivity(MedicationOverviewActivity.class).setup().get();
        // The list fills in after setup returns, so the test polls until the first medicine name
        // appears before it reads the whole text.
        TestServer.waitFor(() -> TestServer.texts(overview.getWindow().getDecorView()).contains("Calpol"));
        String shown = TestServer.texts(overview.getWindow().getDecorView());
        // The rendered texts are joined with newlines. This check therefore also fixes the order:
        // the visibility label, its value, the name label and the name must appear on consecutive
        // lines.
        assertTrue(shown, shown.contains("Piriton") && shown.contains("Show the medicine in\nShort-term and long-term\nName of medication\nCalpol"));
        overview.findViewById(R.id.base_flexible_header_button_add).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(MedicationAddActivity.class.getName(), next.getComponent().getClassName());

        // The add screen is built from the exact intent the overview started, so it receives
        // whatever extras the overview attached.
        MedicationAddActivity add = Robolectric.buildActivity(MedicationAddActivity.class, next).setup().get();
        // Clicking the Visibility field opens a choice list, and clicking item 0 picks its first
        // entry.
        byHint(add, "Visibility").performClick();
        add.listView.performItemClick(add.listView, 0, 0);
        byHint(add, "Name").setText("Nurofen");
        byHint(add, "Reason").setText("Pain");
        byHint(add, "Single dosage").setText("5ml");
        byHint(add, "Dosage frequency").setText("8 hours");
        add.findViewById(R.id.button).performClick();

        // await waits for the request with that key. Its string form is then searched for the
        // pairs as Gson-style JSON, with no spaces around the colons.
        String sent = server.await("medicamentadd").toString();
        assertTrue(sent, sent.contains("\"name\":\"Nurofen\"") && sent.contains("\"reason\":\"Pain\"")
                && sent.contains("\"dose\":\"5ml\"") && sent.contains("\"frequency\":\"8 hours\""));
        // The screen finishes only after the save, so the test polls before asserting.
        TestServer.waitFor(add::isFinishing);
        assertTrue(add.isFinishing());
    }

    @Test
    public void editingAHiddenMedicineKeepsItHidden() throws Exception {
        // The medicine is parsed through the same wrapper the app uses. Its "visibility" of "0" is
        // the hidden state, which the form must show as "Hidden" and send back unchanged.
        MedicalMedication.Medication hidden = new Gson().fromJson("{\"MedicationsList\":[{\"id\":\"4\",\"visibility\":\"0\","
                + "\"name\":\"Sudocrem\",\"reason\":\"Rash\",\"dose\":\"Thin layer\",\"frequency\":\"Daily\",\"image\":\"\"}]}",
                MedicalMedication.class).medicationList.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicationAddActivity.class).putExtra("med", hidden);
        MedicationAddActivity edit = Robolectric.buildActivity(MedicationAddActivity.class, intent).setup().get();
        assertEquals("Hidden", byHint(edit, "Visibility").getText().toString());
        edit.findViewById(R.id.button).performClick();

        String sent = server.await("medicamentedit").toString();
        assertTrue(sent, sent.contains("\"id\":\"4\"") && sent.contains("\"visibility\":\"0\""));
    }

    /**
     * Turns a missing field into an AssertionError that names the hint, instead of a
     * NullPointerException later on.
     */
    private static EditText byHint(Activity activity, String hint) {
        EditText found = byHint(activity.getWindow().getDecorView(), hint);
        if (found == null) throw new AssertionError("no field hinted " + hint);
        return found;
    }

    /**
     * Searches depth-first, checking each view before its children in child order, and returns the
     * first EditText whose hint equals the text. String.valueOf turns a null hint into "null", so
     * views without a hint never match an ordinary label.
     */
    private static EditText byHint(View view, String hint) {
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = byHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }
}
