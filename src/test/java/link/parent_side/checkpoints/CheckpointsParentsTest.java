/*
 * Tests the parent's checkpoints overview against the "parent_progress" fixture. The first test
 * opens the child's checkpoints from the "View" button on the child's row and checks the intent
 * carries the progress object. It then scrolls to the last row and opens the snapshot. It builds
 * the snapshot screen from that intent and checks it asks for snapshot "501". A second fixture,
 * "checkpoints_new", checks that children without snapshots are still listed.
 */
package link.parent_side.checkpoints;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.admin_side.progress.ProgressConstants;
import link.babysdays.R;
import link.parent_side.checkpoints.overview.CheckpointsParentsOverviewActivity;
import link.parent_side.checkpoints.view.CheckpointsParentsViewActivity;
import link.parent_side.checkpoints.view.SnapshotParentsViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * progress|checkpoints: the overview lists the child and its snapshots; the child's View opens
 * its checkpoints and a snapshot's View opens the snapshot, which is asked for by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckpointsParentsTest {

    @Test
    public void childAndSnapshotOpenTheirScreens() throws Exception {
        TestServer server = TestServer.start("parent_progress");
        CheckpointsParentsOverviewActivity activity = Robolectric.buildActivity(CheckpointsParentsOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        // The list is filled from the server's answer, so the test waits until the snapshot title
        // is shown.
        waitFor(() -> texts(list).contains("Autumn checkpoint"));
        assertTrue(texts(list).contains("Mia"));

        // `find` picks the action-button row whose text includes "View". `tvab_btn1` is the first
        // button inside that row.
        android.view.View childView = TestServer.find(list, R.id.layout_checkpoints_parents_overview_snaphot_item_actionButtons, "View").findViewById(R.id.tvab_btn1);
        childView.performClick();
        Intent child = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckpointsParentsViewActivity.class.getName(), child.getComponent().getClassName());
        assertTrue(child.hasExtra(ProgressConstants.PROGRESS_AOL_OBJECT));

        // A RecyclerView only lays out the rows in view, so the test scrolls to the last item and
        // waits until the snapshot card exists.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> TestServer.find(list, R.id.checkpoints_overview_item_card, "Autumn checkpoint") != null);
        TestServer.find(list, R.id.checkpoints_overview_item_card, "Autumn checkpoint").findViewById(R.id.tvab_btn1).performClick();
        Intent snapshot = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnapshotParentsViewActivity.class.getName(), snapshot.getComponent().getClassName());
        // The snapshot screen is built from the captured intent. Its load request therefore
        // carries the id that the overview put into that intent.
        Robolectric.buildActivity(SnapshotParentsViewActivity.class, snapshot).setup();
        JsonObject load = server.await("get_snapshot");
        assertTrue(load.toString().contains("\"id\":\"501\""));
    }

    @Test
    public void childrenWithoutSnapshotsAreListedAsCurrent() throws Exception {
        // The server is not kept, because this test only reads the screen.
        TestServer.start("parent_progress/checkpoints_new");
        CheckpointsParentsOverviewActivity activity = Robolectric.buildActivity(CheckpointsParentsOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Noah"));

        // Both children are listed even when neither has a snapshot.
        assertTrue(texts(list).contains("Noah"));
        assertTrue(texts(list).contains("Mia"));
    }
}
