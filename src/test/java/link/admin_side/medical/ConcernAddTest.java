package link.admin_side.medical;

import link.TestServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import link.admin_side.medical.medical_sections.concern.manage.MedicalConcernAdd;
import link.babysdays.R;

/**
 * children|concerns: saving a new concern with nothing filled in names the empty fields and sends
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcernAddTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("part02/medical");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void emptyConcernNamesTheMissingFields() throws Exception {
        MedicalConcernAdd activity = Robolectric.buildActivity(MedicalConcernAdd.class).setup().get();
        String form = TestServer.texts(activity.findViewById(android.R.id.content));
        assertTrue(form, form.contains("Select child\n") && form.contains("Concern\n"));
        activity.findViewById(R.id.btnAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String shown = TestServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(R.string.children_concerns_alert_emptyFileds_title)));
        assertTrue(shown, shown.contains(activity.getString(R.string.children_concerns_alert_emptyFields_child)));
        assertNull(server.request("concern"));
    }
}
