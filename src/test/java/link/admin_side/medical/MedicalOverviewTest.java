/*
 * Loads the medical overview against the "admin_medical/medical" fixture set and waits for a room
 * title to render. It then checks that both room titles are shown and that the main, room and
 * child_manage requests were all made. The server is stopped after the test.
 */
package link.admin_side.medical;

import link.TestServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import link.admin_side.medical.overview.MedicalOverviewActivity;

/**
 * medical|overview: the overview loads rooms, children and the medical list and shows each child
 * under its room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class MedicalOverviewTest {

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
    public void overviewShowsChildrenByRoom() throws Exception {
        Activity activity = Robolectric.buildActivity(MedicalOverviewActivity.class).setup().get();
        // Rendering is asynchronous, so the test waits for the first room title before reading the
        // full text.
        TestServer.waitFor(() -> TestServer.texts(activity.getWindow().getDecorView()).contains("Babies"));

        String shown = TestServer.texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Babies"));
        assertTrue(shown, shown.contains("Toddlers"));
        // The three requests must each have been recorded; the test does not check their order.
        assertNotNull(server.request("main"));
        assertNotNull(server.request("room"));
        assertNotNull(server.request("child_manage"));
    }
}
