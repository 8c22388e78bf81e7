/*
 * Tests the parent's child details, bottles and nappies screens against the "parent_child"
 * fixtures. Each test builds a screen, waits until a known text appears, checks that the expected
 * request went out, and checks what the screen shows. `stop` shuts each test's server down
 * afterwards.
 */
package link.parent_side.children;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import link.babysdays.R;
import link.general.TotalApp;
import link.parent_side.children.bottles.ParentBottlesOverviewActivity;
import link.parent_side.children.nappy.ParentNappyOverviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * manage|existingChild, daily|bottles and daily|nappies: each screen shows what its answer holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentChildCareListsTest {

    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    /**
     * Returns every text inside the screen's `rvList`, so a test can look for a value with
     * `contains`.
     */
    private static String list(Activity activity) {
        return texts(activity.findViewById(R.id.rvList));
    }

    @Test
    public void childsDetailsShow() throws Exception {
        // `TotalApp.regParentItems` is a static field that outlives a single test, so it is
        // cleared before each of the details tests.
        TotalApp.regParentItems = null;
        server = TestServer.start("parent_child/child");
        Activity activity = Robolectric.buildActivity(ChildrenParentSideView.class).setup().get();
        // `child1` holds the first child's section, and "Babies" appears once that child's room
        // has loaded.
        waitFor(() -> texts(activity.findViewById(R.id.child1)).contains("Babies"));

        assertNotNull(server.request("viewChild"));
        assertTrue(texts(activity.findViewById(R.id.child1)).contains("Mia Jones"));
        assertTrue(texts(activity.findViewById(R.id.child1)).contains("Ann"));
        assertTrue(texts(activity.findViewById(R.id.parent_child_emergency_spoiler)).contains("Emergency contacts"));
    }

    @Test
    public void childWithoutFirstNameOrGenderStillShows() throws Exception {
        TotalApp.regParentItems = null;
        server = TestServer.start("parent_child/child_partial");
        Activity activity = Robolectric.buildActivity(ChildrenParentSideView.class).setup().get();
        // The test waits on `child2`, so it is sure both children were laid out before it checks
        // them.
        waitFor(() -> texts(activity.findViewById(R.id.child2)).contains("Babies"));

        assertTrue(texts(activity.findViewById(R.id.child1)).contains("Toddlers"));
        assertTrue(texts(activity.findViewById(R.id.child2)).contains("Mia Jones"));
    }

    @Test
    public void bottlesOverviewShowsTheChildsFeeds() throws Exception {
        server = TestServer.start("parent_child/care_lists");
        Activity activity = Robolectric.buildActivity(ParentBottlesOverviewActivity.class).setup().get();
        waitFor(() -> list(activity).contains("Mia Jones"));

        // Both overviews load with a "main" request.
        assertNotNull(server.request("main"));
        assertTrue(list(activity).contains("120ml at 10:15"));
    }

    @Test
    public void nappiesOverviewShowsTheChildsChanges() throws Exception {
        server = TestServer.start("parent_child/care_lists");
        Activity activity = Robolectric.buildActivity(ParentNappyOverviewActivity.class).setup().get();
        waitFor(() -> list(activity).contains("Lee"));

        assertNotNull(server.request("main"));
        // The nappy change is shown by its time.
        assertTrue(list(activity).contains("09:40"));
    }
}
