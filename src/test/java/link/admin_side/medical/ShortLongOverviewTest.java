/*
 * Exercises the shared short-term and long-term medication overview against the
 * "admin_medical/shortlong" fixtures. Without the LONG_EXTRAS flag the screen must request only
 * "shortall", and with the flag only "longall". The two lists are told apart by which surnames
 * render. Two further tests walk from the list into the forms. The header add button must call
 * "medicament" before starting the empty short-term form. A medicine card's dose button must call
 * "shortview" with that card's id before starting the record form in recording mode.
 */
package link.admin_side.medical;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewActivity;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.babysdays.R;
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewFragment;

/**
 * medical|short and medical|long: one screen; the menu's long flag decides whether it asks for the
 * short- or the long-term list, and it shows the children the answer names under their rooms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ShortLongOverviewTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("admin_medical/shortlong");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void shortOverviewAsksForShortTermList() throws Exception {
        Activity activity = Robolectric.buildActivity(ShortLongMedicalOverviewActivity.class).setup().get();
        // Waits for a surname that only the short-term answer contains, so the checks below read a
        // fully loaded list.
        TestServer.waitFor(() -> TestServer.texts(activity.getWindow().getDecorView()).contains("Stone"));

        String shown = TestServer.texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Toddlers") && shown.contains("Babies") && shown.contains("Hart"));
        // request returns null when no request with that key was captured, so these two lines
        // together pin the screen to exactly one list.
        assertNotNull(server.request("shortall"));
        assertNull(server.request("longall"));
    }

    @Test
    public void longFlagAsksForLongTermList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortLongMedicalOverviewActivity.class)
                .putExtra(ShortLongMedicalOverviewFragment.LONG_EXTRAS, true);
        Activity activity = Robolectric.buildActivity(ShortLongMedicalOverviewActivity.class, intent).setup().get();
        TestServer.waitFor(() -> TestServer.texts(activity.getWindow().getDecorView()).contains("Hart"));

        String shown = TestServer.texts(activity.getWindow().getDecorView());
        // The missing short-term surname shows that the long-term answer, not the short-term one,
        // filled the list.
        assertTrue(shown, shown.contains("Babies") && !shown.contains("Stone"));
        assertNotNull(server.request("longall"));
        assertNull(server.request("shortall"));
    }

    @Test
    public void addButtonOpensTheEmptyShortTermForm() throws Exception {
        Activity activity = Robolectric.buildActivity(ShortLongMedicalOverviewActivity.class).setup().get();
        TestServer.waitFor(() -> TestServer.texts(activity.getWindow().getDecorView()).contains("Stone"));

        activity.findViewById(R.id.base_flexible_header_button_add).performClick();
        // The medicines are fetched first, and the form appears only afterwards, which is why the
        // next line polls for a started activity.
        assertNotNull(server.await("medicament"));
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedicalShortMedActivity.class.getName(), form.getComponent().getClassName());
        // Because the default is false, an intent without "copy" also passes; the assertion only
        // rules out a copy.
        assertFalse(form.getBooleanExtra("copy", false));
    }

    @Test
    public void doseButtonOpensTheRecordDoseForm() throws Exception {
        Activity activity = Robolectric.buildActivity(ShortLongMedicalOverviewActivity.class).setup().get();
        View list = activity.findViewById(R.id.rvList);
        TestServer.waitFor(() -> TestServer.texts(list).contains("Hart"));
        ((View) TestServer.find(list, R.id.medical_section_short_main_item_card, "Hart").getParent()).performClick();
        // find yields null until a card with that id and text exists, so the test polls until the
        // expanded row is drawn.
        TestServer.waitFor(() -> TestServer.find(list, R.id.medical_short_overview_item_card, "Calpol") != null);

        TestServer.find(list, R.id.medical_short_overview_item_card, "Calpol").findViewById(R.id.tvab_btn2).performClick();
        // The "shortview" query must carry id "5", the same id the started form receives below.
        assertEquals("5", server.await("shortview").getAsJsonObject("query").get("id").getAsString());
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(MedicalRecordActivity.class.getName(), form.getComponent().getClassName());
        // Because the default here is true, the form passes only if the screen explicitly sets
        // "view" to false for recording.
        assertFalse(form.getBooleanExtra("view", true));
        assertEquals("5", form.getStringExtra("id"));
    }
}
