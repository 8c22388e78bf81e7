/*
 * Opens the short-term medication form with an empty medicines list plus either a child or an
 * existing dose, then checks the JSON the fake server captures on save. The first test types into
 * fields found by hint. It expects the "short" request to carry the child's id and each value
 * under its own key. The second test opens a copy of a long-term dose without typing anything, and
 * expects the "long" request to carry the dates the form filled in. Both tests first poll for the
 * Name field, because the form's fields are not guaranteed to exist when setup returns.
 */
package link.admin_side.medical;

import link.TestServer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;

/**
 * medical|overview, add short medication (as the child's medical record opens it, with the
 * medicines list and the child): each labelled field is sent under its own name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ShortTermAddTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("admin_medical/shortadd");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void savingSendsEachFieldUnderItsLabel() throws Exception {
        // An empty MedicationsList gives the form no medicines to pick from, so the name has to be
        // typed.
        MedicalMedication medicines = new Gson().fromJson("{\"MedicationsList\":[]}", MedicalMedication.class);
        Child child = new Child();
        // The numeric id 11 is expected back in the body as the string "11" under "chid".
        child.setId(11L);
        child.setFirst_name("Mia");
        child.setLast_name("Hart");
        child.setBirth("04.03.2023");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalShortMedActivity.class)
                .putExtra("medic", medicines).putExtra("childMan", child);
        Activity activity = Robolectric.buildActivity(MedicalShortMedActivity.class, intent).setup().get();
        TestServer.waitFor(() -> byHint(activity.getWindow().getDecorView(), "Name") != null);
        String shown = TestServer.texts(activity.getWindow().getDecorView());
        // Each heading must end a line in the joined texts, so the check cannot match a heading
        // that appears only as the start of a longer line.
        assertTrue(shown, shown.contains("Medication\n") && shown.contains("Details\n") && shown.contains("Previous dose\n"));
        // A plain short-term medication shows neither the specialist section nor the routine
        // section.
        assertTrue(activity.findViewById(R.id.sectionSpecialist).getVisibility() == View.GONE
                && activity.findViewById(R.id.sectionRoutine).getVisibility() == View.GONE);

        byHint(activity.getWindow().getDecorView(), "Name").setText("Calpol");
        byHint(activity.getWindow().getDecorView(), "Reason").setText("Fever");
        byHint(activity.getWindow().getDecorView(), "Single dose").setText("5ml");
        byHint(activity.getWindow().getDecorView(), "Dosage frequency").setText("4 hours");
        activity.findViewById(R.id.button).performClick();

        // On this form the frequency goes out as "frequency_dose", while the medicines form sends
        // "frequency".
        String sent = server.await("short").toString();
        assertTrue(sent, sent.contains("\"chid\":\"11\"") && sent.contains("\"name\":\"Calpol\"")
                && sent.contains("\"reason\":\"Fever\"") && sent.contains("\"dose\":\"5ml\"")
                && sent.contains("\"frequency_dose\":\"4 hours\""));
    }

    @Test
    public void copyingALongTermMedicationSendsItsShownDates() throws Exception {
        // Every quoted "shortview" in the short-term fixture becomes "longview" before parsing, so
        // the same recorded dose serves as the one being copied.
        String dose = new String(Files.readAllBytes(Paths.get(getClass().getClassLoader()
                .getResource("admin_medical/amc/com_sted_mobile/medical/shortview.json").toURI())), StandardCharsets.UTF_8)
                .replace("\"shortview\"", "\"longview\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalShortMedActivity.class)
                .putExtra("medic", new Gson().fromJson("{\"MedicationsList\":[]}", MedicalMedication.class))
                .putExtra("doses", new Gson().fromJson(dose, Doses.class)).putExtra("copy", true).putExtra("long", true);
        Activity activity = Robolectric.buildActivity(MedicalShortMedActivity.class, intent).setup().get();
        TestServer.waitFor(() -> byHint(activity.getWindow().getDecorView(), "Name") != null);
        // Nothing is typed, so the body can only contain values the form took from the dose.
        activity.findViewById(R.id.button).performClick();

        String sent = server.await("long").toString();
        // The expected dates are the fixture's own values, sent through unchanged under the
        // long-term key names.
        assertTrue(sent, sent.contains("\"start_date\":\"12.12.2026\"") && sent.contains("\"completion_date_estimated\":\"15.12.2026\""));
    }

    /**
     * Uses the same depth-first hint search as the medicines test. It returns null when nothing
     * matches, which lets it double as a polling condition.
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
