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

/**
 * progress|progressTrackers: the overview lists the child's current tracker and its snapshots;
 * the current tracker opens the view, which asks for it by the child's id and lists its areas.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTrackersTest {

    @Test
    public void currentTrackerOpensTheChildsTracker() throws Exception {
        TestServer server = TestServer.start("part13");
        ProgressTrackersOverviewActivity activity = Robolectric.buildActivity(ProgressTrackersOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // The list fills only after the server answers, so the test waits for a snapshot row
        // rather than asserting straight after setup.
        waitFor(() -> texts(list).contains("Summer snapshot"));
        assertTrue(texts(list).contains("Mia Lee"));

        // findViewById returns the first matching row, so this relies on the current tracker's
        // frame being bound before any snapshot's.
        list.findViewById(R.id.viewFrame).performClick();
        // The same started intent is reused below, so the view screen gets exactly the extras the
        // overview put in it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressTrackersViewActivity.class.getName(), next.getComponent().getClassName());

        ProgressTrackersViewActivity view = Robolectric.buildActivity(ProgressTrackersViewActivity.class, next).setup().get();
        // The child id 5 comes from the overview's data through the intent; the test never passes
        // it.
        JsonObject load = server.await("get_current");
        assertTrue(load.toString().contains("\"child_id\":\"5\""));
        RecyclerView items = view.findViewById(R.id.rvList);
        // The adapter can still be null until the load finishes, hence the null check before
        // counting.
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        assertTrue(texts(items).contains("Communication and Language"));
    }
}
