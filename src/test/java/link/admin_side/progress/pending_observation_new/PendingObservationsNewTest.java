package link.admin_side.progress.pending_observation_new;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import link.TestServer;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.progress.pending_observation_new.overview.PendingObservationOverviewActivity;
import link.admin_side.staff.administartors.OptionsAdmin;
import link.general.TotalApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pending observations (new): the overview lists only the users who have some waiting, and the
 * manage screen loads one user's observations.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingObservationsNewTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("part10/pending");
    }

    @Test
    public void overviewListsUsersWithPendingObservationsOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(PendingObservationOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Anna Baker"));
        assertFalse(texts(content).contains("Ben Cole"));
        assertTrue(server.request("users") != null);
    }

    @Test
    public void manageLoadsTheUsersObservations() throws Exception {
        TotalApp.optionsAdmin = new OptionsAdmin(); // a signed-in staff member's options (login answer)
        PendingUserModel user = new Gson().fromJson(
                "{\"id\":\"12\",\"firstName\":\"Anna\",\"lastName\":\"Baker\"}", PendingUserModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PendingObservationManageActivity.class)
                .putExtra(ProgressConstants.PROGRESS_CHILD_ID, "12")
                .putExtra(PendingObservationManageActivity.PROGRESS_CHILD, user)
                .putExtra("isView", true).putExtra("userName", "Anna Baker");
        Activity activity = Robolectric.buildActivity(PendingObservationManageActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Built a tower of six bricks"));
        assertTrue(texts(content), texts(content).contains("Built a tower of six bricks"));
        assertEquals("12", server.request("user_pending_observations").getAsJsonObject("json").get("user_id").getAsString());
    }
}
