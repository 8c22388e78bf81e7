/*
 * Checks that the live feed screen loads its first page and lists its posts, once with the "shell"
 * script and once with a script whose post lacks its data block. TotalApp.ACL is set to "1" before
 * each activity is built.
 */
package link.admin_side.feed;

import link.TestServer;

import static org.junit.Assert.assertTrue;


import link.admin_side.feed.overview.FeedOverviewActivity;
import link.babysdays.R;
import link.general.TotalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live feed (admin daily|live_feed): the first page is asked for without filters and its
 * posts are listed under their day.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedOverviewTest {

    @Test
    public void theFirstPageIsLoadedAndItsPostsAreShown() throws Exception {
        // The server is kept so its recorded requests can be searched.
        TestServer server = TestServer.start("shell");
        TotalApp.ACL = "1";
        FeedOverviewActivity activity = Robolectric.buildActivity(FeedOverviewActivity.class).setup().get();

        // the first page's request (a screen of an earlier test may still ask for the feed too)
        TestServer.waitFor(() -> {
            // The wait passes once any recorded request is a get_feed with pagination, so it need
            // not be the first request. Checked exceptions are rethrown unchecked because the
            // lambda cannot throw them.
            try {
                return server.requests().stream().anyMatch(r -> r.toString().contains("get_feed") && r.toString().contains("pagination"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // Waits for a word of the post to render in the list before the assertion on the full
        // sentence.
        TestServer.waitFor(() -> TestServer.texts(activity.findViewById(R.id.rvList)).contains("rainbow"));
        assertTrue(TestServer.texts(activity.findViewById(R.id.rvList)).contains("Mia painted a rainbow"));
    }

    /** A post that comes without its data block (a deleted note) is listed with the others. */
    @Test
    public void aPostWithoutDataIsListedWithTheOthers() throws Exception {
        // The server is not kept, because only the rendered list is checked.
        TestServer.start("shell/feed_no_data");
        TotalApp.ACL = "1";
        FeedOverviewActivity activity = Robolectric.buildActivity(FeedOverviewActivity.class).setup().get();
        TestServer.waitFor(() -> TestServer.texts(activity.findViewById(R.id.rvList)).contains("rainbow"));
        assertTrue(TestServer.texts(activity.findViewById(R.id.rvList)).contains("Mia painted a rainbow"));
    }
}
