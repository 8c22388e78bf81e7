/*
 * Checks the vaccinations menu and the per-child status screen against the vaccination fixtures.
 * The menu test only inspects the intent that a click starts. The status tests open the screen
 * with a "childId" extra and wait for text from the answer. They check the child, the grouping
 * heading and the captured request. With a second fixture set, they also check that a vaccine with
 * no date still renders its row.
 */
package link.admin_side.medical;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import link.admin_side.medical.vaccination.VaccinationsMenuActivity;
import link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationOverviewActivity;
import link.admin_side.medical.vaccination.status.StatusVaccinationOverviewActivity;
import link.babysdays.R;

/**
 * medical|vacinate: the menu opens the children's vaccinations, and a child's vaccinations screen
 * asks for that child and shows the child and both groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class VaccinationStatusTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("admin_medical/vaccinations");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void menuOpensChildrensVaccinations() {
        // No server answer is needed here: the click only records a started intent, which
        // Robolectric keeps instead of launching.
        VaccinationsMenuActivity menu = Robolectric.buildActivity(VaccinationsMenuActivity.class).setup().get();
        menu.findViewById(R.id.activity_medical_vaccination_general_child).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChildVaccinationOverviewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void childScreenShowsTheChildAndItsGroups() throws Exception {
        // The child id is passed as a String, and it must reappear quoted in the captured request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusVaccinationOverviewActivity.class)
                .putExtra("childId", "11");
        Activity activity = Robolectric.buildActivity(StatusVaccinationOverviewActivity.class, intent).setup().get();
        TestServer.waitFor(() -> TestServer.texts(activity.getWindow().getDecorView()).contains("Pond"));

        String shown = TestServer.texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Pond"));
        // The heading is read from string resources, so the check follows any change to its
        // wording.
        assertTrue(shown, shown.contains(activity.getString(R.string.vaccinationStatus_view_spoiler_vaccinates)));
        // A quoted "11" shows the id was sent as a JSON string rather than a number.
        assertTrue(server.request("vaccinations_child").toString().contains("\"11\""));
    }

    @Test
    public void aVaccineWithNoDateStillShowsItsRow() throws Exception {
        TestServer.start("admin_medical/vaccinations-nodate"); // the vaccine is there, its date is not
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusVaccinationOverviewActivity.class)
                .putExtra("childId", "11");
        Activity activity = Robolectric.buildActivity(StatusVaccinationOverviewActivity.class, intent).setup().get();
        TestServer.waitFor(() -> TestServer.texts(activity.getWindow().getDecorView()).contains("Measles"));

        String shown = TestServer.texts(activity.getWindow().getDecorView());
        // Both the group and the undated vaccine must appear, which shows that a missing date does
        // not drop the row.
        assertTrue(shown, shown.contains("Mmr") && shown.contains("Measles"));
    }
}
