/*
 * Tests a child's medical record screen, MedicalAMCActivity, against the "admin_medical/amc"
 * fixture set. open() builds the screen with the child id "11", a Child from mia(), and the record
 * parsed from individual.json under "amic". It waits until fixture medication text appears. Button
 * tests read the next started intent, and value tests match label and value lines in the flattened
 * decor-view text.
 */
package link.admin_side.medical;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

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
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.MedicalAMCActivity;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.babysdays.R;

/**
 * medical|overview, a child's medical record (opened as the overview opens it, with the child and
 * the record): each button opens what its label names, and each card shows its values under their labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class MedicalRecordButtonsTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("admin_medical/amc");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The record passed as "amic" is the same individual.json file the accident tests use for
     * their child.
     */
    private Activity open() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(getClass().getClassLoader()
                .getResource("admin_medical/amc/com_sted_mobile/medical/individual.json").toURI())), StandardCharsets.UTF_8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalAMCActivity.class)
                .putExtra("id", "11").putExtra("child", mia()).putExtra("amic", new Gson().fromJson(json, AMICs.class));
        Activity activity = Robolectric.buildActivity(MedicalAMCActivity.class, intent).setup().get();
        // The wait ends when a medication name from the fixture shows, which means the record's
        // cards have been drawn.
        TestServer.waitFor(() -> TestServer.texts(activity.getWindow().getDecorView()).contains("Calpol"));
        return activity;
    }

    private static Child mia() {
        // Built by setters; id 11 matches the "id" extra and the fixture child.
        Child child = new Child();
        child.setId(11L);
        child.setFirst_name("Mia");
        child.setLast_name("Hart");
        child.setBirth("04.03.2023");
        return child;
    }

    @Test
    public void recordLoadsWhenTheChildrenListFails() throws Exception {
        // Started without an "amic" extra and with the "admin_medical/amcnochildren" fixture set,
        // whose children list fails. The record must still load and show its medication.
        TestServer.start("admin_medical/amcnochildren");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalAMCActivity.class)
                .putExtra("id", "11").putExtra("child", mia());
        Activity activity = Robolectric.buildActivity(MedicalAMCActivity.class, intent).setup().get();
        TestServer.waitFor(() -> TestServer.texts(activity.getWindow().getDecorView()).contains("Calpol"));
        assertTrue(TestServer.texts(activity.getWindow().getDecorView()).contains("Calpol"));
    }

    @Test
    public void vaccinationGivenBeforeTheSettingIsSentSo() throws Exception {
        Activity activity = open();
        View hib = TestServer.find(activity.getWindow().getDecorView(), R.id.status_vaccination_overview_item_card, "Hib");
        // The card's first button fills the activity's listView. Position 1 is picked, and the
        // dialog holding R.id.ok is then confirmed.
        hib.findViewById(R.id.tvab_btn1).performClick();
        ((MedicalAMCActivity) activity).listView.performItemClick(null, 1, 1);
        TestServer.dialogWith(R.id.ok).findViewById(R.id.ok).performClick();

        String sent = server.await("save_vaccinations_child").toString();
        // The Hib vaccination has id "4", and list position 1 is sent as before "1".
        assertTrue(sent, sent.contains("\"vacId\":\"4\"") && sent.contains("\"before\":\"1\""));
    }

    @Test
    public void accidentButtonOpensTheAccidentForm() throws Exception {
        Activity activity = open();
        Button accident = activity.findViewById(R.id.btn1);
        assertEquals("Accident", accident.getText().toString());
        accident.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedicalAccidentActivity.class.getName(), next.getComponent().getClassName());
        // The accident form receives the record's child under "ch", with id "11".
        assertEquals("11", ((AMICs.MedChild) next.getSerializableExtra("ch")).id);
    }

    @Test
    public void shortTermButtonOpensTheShortTermForm() throws Exception {
        Activity activity = open();
        Button shortTerm = activity.findViewById(R.id.btn2);
        assertEquals("Short-term", shortTerm.getText().toString());
        shortTerm.performClick();
        // The short-term button fetches medicament first and only then starts the next screen, so
        // the test waits for that request.
        assertNotNull(server.await("medicament"));
        // Polling uses peekNextStartedActivity because getNextStartedActivity would consume the
        // intent the next line reads.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedicalShortMedActivity.class.getName(), next.getComponent().getClassName());
        // A short-term form is started with "long" false or missing.
        assertFalse(next.getBooleanExtra("long", false));
    }

    @Test
    public void vaccinationCardShowsAgeDateAndDiseaseUnderTheirLabels() throws Exception {
        String shown = TestServer.texts(open().getWindow().getDecorView());
        // Each card lists label then value on separate lines, with a given vaccination showing its
        // date and "In setting".
        assertTrue(shown, shown.contains("Vaccination name\nMmr\nAge due\n12 months\nVaccinated\n1st Jun 2024, In setting\n"
                + "Protects against\nMeasles"));
        // A vaccination not yet given shows "No" under Vaccinated.
        assertTrue(shown, shown.contains("Vaccination name\nHib\nAge due\n2 months\nVaccinated\nNo\nProtects against\nHib"));
    }
}
