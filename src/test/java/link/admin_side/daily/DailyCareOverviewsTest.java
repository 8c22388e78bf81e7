/*
 * Builds the nappies and bottles overview screens under Robolectric against a TestServer loaded
 * with a named fixture set, and waits until a fixture child's name appears in the rendered
 * content. It then checks either what the screen shows or the request body it sends. The nappy
 * tests reach the add path by broadcasting a PositiveNotesEvent on the local "NOTES_DIALOG_ACTION"
 * channel under the "NOTES_POSITIVE_ACTION" extra. TotalApp.optionsAdmin is static state, so it is
 * replaced before every test, and each test starts its own server that the teardown stops.
 */
package link.admin_side.daily;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;

import link.admin_side.daily.bottles.overview.BottlesOverviewActivity;
import link.admin_side.daily.common.PositiveNotesEvent;
import link.admin_side.daily.nappies.overview.NappiesChildrenOverviewActivity;
import link.admin_side.staff.administartors.OptionsAdmin;
import link.general.TotalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The nappies and bottles overviews of the daily menu: today's children by room, and a nappy
 * added from the notes dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyCareOverviewsTest {

    /**
     * Stays null until a test starts a fixture set, which is why stop() checks it before stopping.
     */
    private TestServer server;

    @Before
    public void options() {
        // Every test begins with a new OptionsAdmin whose children list holds the single value
        // "included", so nothing set through the static field carries over between tests.
        TotalApp.optionsAdmin = new OptionsAdmin();
        TotalApp.optionsAdmin.setChildren(new ArrayList<>(Collections.singletonList("included")));
    }

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    @Test
    public void nappiesOverviewListsTheChildAndPostsTheNewNappy() throws Exception {
        server = TestServer.start("admin_daily/nappies");
        NappiesChildrenOverviewActivity activity = Robolectric.buildActivity(NappiesChildrenOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Waiting for the fixture's child name means the first load has rendered before the add
        // event is broadcast.
        waitFor(() -> texts(content).contains("Hart"));

        // The notes dialog answers with time and type, as its positive button does.
        PositiveNotesEvent event = new PositiveNotesEvent(false, "After nap", null, "09:30", "Wet");
        event.setChildId("11");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("NOTES_DIALOG_ACTION").putExtra("NOTES_POSITIVE_ACTION", event));
        // request() yields null until an "ajax_add" call has been recorded, and any exception
        // while asking counts as not yet, so the poll keeps going.
        waitFor(() -> {
            try { return server.request("ajax_add") != null; } catch (Exception e) { return false; }
        });
        String sent = server.request("ajax_add").toString();
        // The type picked as "Wet" is expected lower-cased as "wet", while time "09:30" and note
        // "After nap" go out unchanged and the child id comes from setChildId.
        assertTrue(sent, sent.contains("\"child_id\":\"11\"") && sent.contains("\"type\":\"wet\"")
                && sent.contains("\"time\":\"09:30\"") && sent.contains("\"note\":\"After nap\""));
    }

    @Test
    public void aRefusedNewNappyTakesTheProgressDialogAway() throws Exception {
        server = TestServer.start("admin_daily/nappies_refused");
        NappiesChildrenOverviewActivity activity = Robolectric.buildActivity(NappiesChildrenOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Hart"));

        PositiveNotesEvent event = new PositiveNotesEvent(false, "After nap", null, "09:30", "Wet");
        event.setChildId("11");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("NOTES_DIALOG_ACTION").putExtra("NOTES_POSITIVE_ACTION", event));
        server.await("ajax_add");
        // The server answers 500.
        waitFor(() -> activity.pDialog == null);
        // pDialog is the activity's progress dialog field; after the refused add it must end up
        // null rather than left showing.
        assertNull(activity.pDialog);
    }

    @Test
    public void bottlesOverviewShowsTheLastFeed() throws Exception {
        server = TestServer.start("admin_daily/bottles");
        BottlesOverviewActivity activity = Robolectric.buildActivity(BottlesOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Park"));
        // Amount and time of the last feed are expected joined into one line, "4.5 oz at 10:30".
        assertTrue(texts(content).contains("4.5 oz at 10:30"));
    }
}
