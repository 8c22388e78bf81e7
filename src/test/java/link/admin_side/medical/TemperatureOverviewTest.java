/*
 * Starts the temperature overview against the "admin_medical/temperatures" fixtures. It checks
 * that a room name from the answer is rendered and that a request mentioning "child_temperatures"
 * went out.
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

import link.admin_side.medical.temperature.overview.TemperatureOverviewActivity;

/**
 * medical|child_temperatures: the overview loads children, rooms and staff with today's records
 * and groups the children under their rooms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class TemperatureOverviewTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("admin_medical/temperatures");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void overviewShowsRoomsFromTheAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(TemperatureOverviewActivity.class).setup().get();
        // The rooms are drawn after the answers arrive, so the test polls before taking the full
        // text.
        TestServer.waitFor(() -> TestServer.texts(activity.getWindow().getDecorView()).contains("Babies"));

        String shown = TestServer.texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Babies"));
        // Scans the string form of every captured request rather than looking one up by key, so
        // any request that mentions child_temperatures anywhere counts.
        assertNotNull(server.requests().stream().filter(r -> r.toString().contains("child_temperatures")).findFirst().orElse(null));
    }
}
