/*
 * Drives the accident-locations screens under Robolectric against a local TestServer. One test
 * checks that the accidents menu starts the locations overview. The others work the add-location
 * screen: it runs a background lookup once a name is typed, and it saves only after that lookup
 * has been answered. Each test starts from a fresh server, so the requests it checks come only
 * from its own actions. Because the lookup answer arrives on another thread, the tests poll with
 * waitFor or idle the main looper before they assert anything.
 */
package link.admin_side.medical;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import link.admin_side.medical.medical_sections.accident.accidents.AccidentsMenuActivity;
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationActivity;
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationAddActivity;
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationAddFragment;
import link.babysdays.R;

/**
 * medical|accidents: the accidents menu opens the locations overview, and adding a location
 * checks the name against the server's list before it saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccidentLocationsTest {

    /**
     * Started before each test from the admin_medical/locations fixtures and stopped after it, so
     * requests recorded by one test never show up in the next.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("admin_medical/locations");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void menuOpensLocationsOverview() {
        AccidentsMenuActivity menu = Robolectric.buildActivity(AccidentsMenuActivity.class).setup().get();
        menu.findViewById(R.id.activity_medical_locations_general).performClick();
        // Robolectric records the intent instead of launching it, so the click is checked by the
        // activity class it targets.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void addLocationSendsTheNewName() throws Exception {
        LocationAddActivity activity = Robolectric.buildActivity(LocationAddActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit)).setText("Kitchen");
        // The name lookup runs in the background; request may throw while nothing is recorded yet,
        // and that counts as false so waitFor keeps polling.
        TestServer.waitFor(() -> {
            try { return server.request("locations") != null; } catch (Exception e) { return false; }
        });
        // The label is filled only once the lookup's answer is handled, so waiting for a non-empty
        // text keeps the equality check from racing that answer.
        TestServer.waitFor(() -> ((TextView) activity.findViewById(R.id.textActive)).length() > 0);
        assertEquals("New location", ((TextView) activity.findViewById(R.id.textActive)).getText().toString());
        ((Button) activity.findViewById(R.id.buttonAdd)).performClick();
        // Waiting for the activity to finish gives the save time to reach the server before its
        // recorded request is read.
        TestServer.waitFor(activity::isFinishing);

        assertNotNull(server.request("locationsave"));
        assertTrue(server.request("locationsave").toString().contains("Kitchen"));
    }

    @Test
    public void aLookupAnsweredAfterTheTabletFragmentLeftIsDropped() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocationAddFragment fragment = new LocationAddFragment();
        // commitNow attaches the fragment synchronously, so its view exists at once and typing the
        // name starts the lookup while the fragment is still attached.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((EditText) fragment.requireView().findViewById(R.id.edit)).setText("Kitchen");
        // Removing it synchronously right after leaves the lookup still in flight, so its answer
        // arrives with no activity to show it in.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        server.await("locations");
        // Ten rounds of a 100 ms sleep plus a main-looper idle, about one second, let the late
        // answer be delivered and run on the main thread; a crash there fails the test.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // A null activity confirms the fragment stayed detached after the answer was handled.
        assertNull(fragment.getActivity());
    }

    @Test
    public void emptyNameShowsTheCodesMessage() {
        LocationAddActivity activity = Robolectric.buildActivity(LocationAddActivity.class).setup().get();
        ((Button) activity.findViewById(R.id.buttonAdd)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The empty-name message may come as a dialog or inside the activity's own window, so the
        // text is taken from the latest dialog when there is one and from the activity otherwise.
        String shown = TestServer.texts(ShadowDialog.getLatestDialog() == null ? activity.getWindow().getDecorView()
                : ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(R.string.locations_add_alert_empty)));
    }
}
