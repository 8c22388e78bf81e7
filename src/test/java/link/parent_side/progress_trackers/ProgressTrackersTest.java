/*
 * Tests the parent progress tracker screens: an overview listing each child's current tracker and
 * earlier snapshots, and a view screen that loads one tracker. The overview passes an integer id
 * and a request type, "current" or "snapshot", through its two extras keys, and the view screen
 * chooses what to fetch from them. The later tests build the view screen straight from such an
 * intent against the trackers fixture, skipping the overview.
 */
package link.parent_side.progress_trackers;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.babysdays.R;
import link.parent_side.progress_trackers.overview.ProgressTrackersOverviewActivity;
import link.parent_side.progress_trackers.view.ProgressTrackersViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * progress|progressTrackers: the overview lists the child's current tracker and its snapshots;
 * the current tracker opens the view, which asks for it by the child's id and lists its areas.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTrackersTest {

    @Test
    public void currentTrackerOpensTheChildsTracker() throws Exception {
        TestServer server = TestServer.start("parent_progress");
        ProgressTrackersOverviewActivity activity = Robolectric.buildActivity(ProgressTrackersOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // The snapshot title appearing means both the current tracker and the history have been
        // listed.
        waitFor(() -> texts(list).contains("Summer snapshot"));
        assertTrue(texts(list).contains("Mia Lee"));

        // The first view frame in the list belongs to the current tracker.
        list.findViewById(R.id.viewFrame).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressTrackersViewActivity.class.getName(), next.getComponent().getClassName());

        ProgressTrackersViewActivity view = Robolectric.buildActivity(ProgressTrackersViewActivity.class, next).setup().get();
        JsonObject load = server.await("get_current");
        // The current tracker is fetched by child id. The area name checked next shows that the
        // answer was listed.
        assertTrue(load.toString().contains("\"child_id\":\"5\""));
        RecyclerView items = view.findViewById(R.id.rvList);
        // Waiting for a non-empty adapter keeps the test from reading the text before the adapter
        // is set.
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        assertTrue(texts(items).contains("Communication and Language"));
    }

    @Test
    @Config(qualifiers = "w480dp-h3000dp")
    public void eachChildsPreviousTrackerOpensItsOwnSnapshot() throws Exception {
        TestServer.start("parent_progress/trackers");
        ProgressTrackersOverviewActivity activity = Robolectric.buildActivity(ProgressTrackersOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Autumn review"));
        assertTrue(texts(list).contains("Ruby Hale"));
        assertTrue(texts(list).contains("Settling in"));

        // The card is found by its snapshot title, so the button pressed belongs to that child and
        // not to the first child.
        TestServer.find(list, R.id.historical_trackers_overview_item_card, "Settling in").findViewById(R.id.tvab_btn1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The snapshot's own id is passed, not the child's, with a request type that tells the
        // view to load a snapshot.
        assertEquals(401, next.getIntExtra(ProgressTrackersOverviewActivity.EXTRAS_KEY_ID, 0));
        assertEquals("snapshot", next.getStringExtra(ProgressTrackersOverviewActivity.EXTRAS_KEY_REQUEST_TYPE));
    }

    @Test
    @Config(qualifiers = "w480dp-h3000dp")
    public void openAgeBandsShowTheirMarks() throws Exception {
        TestServer.start("parent_progress/trackers");
        // Id 11 with "current" opens a current tracker directly, with no overview in front.
        Intent intent = new Intent().putExtra(ProgressTrackersOverviewActivity.EXTRAS_KEY_ID, 11)
                .putExtra(ProgressTrackersOverviewActivity.EXTRAS_KEY_REQUEST_TYPE, "current");
        ProgressTrackersViewActivity view = Robolectric.buildActivity(ProgressTrackersViewActivity.class, intent).setup().get();
        RecyclerView items = view.findViewById(R.id.rvList);
        waitFor(() -> texts(items).contains("Emerging"));
        // The open age bands must show their marks, not just their headings.
        assertTrue(texts(items).contains("Emerging"));
        assertTrue(texts(items).contains("Secure"));
    }

    @Test
    public void snapshotWithoutMarksSaysNoData() throws Exception {
        TestServer.start("parent_progress/trackers");
        Intent intent = new Intent().putExtra(ProgressTrackersOverviewActivity.EXTRAS_KEY_ID, 401)
                .putExtra(ProgressTrackersOverviewActivity.EXTRAS_KEY_REQUEST_TYPE, "snapshot");
        ProgressTrackersViewActivity view = Robolectric.buildActivity(ProgressTrackersViewActivity.class, intent).setup().get();
        // The text "No data" is searched across the whole window, because it may appear outside
        // the list.
        waitFor(() -> texts(view.getWindow().getDecorView()).contains("No data"));
        assertTrue(texts(view.getWindow().getDecorView()).contains("No data"));
    }
}
