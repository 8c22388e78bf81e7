/*
 * Runs ParentDiaryHomeActivity against the shell fixtures, after setting TotalApp.ACL to "4" and a
 * new OptionsParent, because the activity reads these statics when it starts. The first test
 * follows the children answer to the first child's diary request and then switches tabs to see
 * each section. The second opens the feed and takes back reactions, checking the remove_like ids
 * and how each entry's likes change.
 */
package link.parent_side.diary;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import link.general.TotalApp;
import link.parent_side.manage.data.OptionsParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The parent diary (main menu daily|diary): the children come first, then the first child's day;
 * each tab shows its section of that day. Taking back a reaction in the feed removes the parent's
 * own like from that entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentDiaryHomeTest {

    @Test
    public void theFirstChildsDayIsLoadedAndTheTabsShowItsSections() throws Exception {
        TestServer server = TestServer.start("shell");
        // These statics must be set before the activity is built, since it reads them during
        // setup.
        TotalApp.ACL = "4";
        TotalApp.optionsParent = new OptionsParent();
        ParentDiaryHomeActivity activity = Robolectric.buildActivity(ParentDiaryHomeActivity.class).setup().get();

        server.await("children");
        // child is set only after the children answer has been handled, and only then is the diary
        // request for that child sent.
        TestServer.waitFor(() -> activity.child != null);
        JsonObject diary = null;
        // No request name is awaited here: up to 100 times, every recorded request is scanned for
        // one that carries child_id, with one waitFor pass between scans; the last match wins, and
        // if none arrives diary stays null and the next line fails.
        for (int i = 0; i < 100 && diary == null; i++) {
            for (JsonObject r : server.requests()) if (r.toString().contains("child_id")) diary = r;
            TestServer.waitFor(() -> true);
        }
        // "5" is the first child's id, so the diary is asked for that child.
        assertTrue(diary.toString().contains("\"child_id\":\"5\""));
        assertEquals("Mia Lee", activity.tvChild.getText().toString());

        // Each tab click replaces the content frame asynchronously, so the test waits for text
        // from that section before it asserts.
        activity.findViewById(link.babysdays.R.id.elDiaryFood).performClick();
        TestServer.waitFor(() -> TestServer.texts(activity.findViewById(link.babysdays.R.id.flDiaryContent)).contains("Pasta"));
        String food = TestServer.texts(activity.findViewById(link.babysdays.R.id.flDiaryContent));
        assertTrue(food.contains("Pasta with peas"));

        activity.findViewById(link.babysdays.R.id.elDiarySign).performClick();
        TestServer.waitFor(() -> TestServer.texts(activity.findViewById(link.babysdays.R.id.flDiaryContent)).contains("sun policy"));
        assertTrue(TestServer.texts(activity.findViewById(link.babysdays.R.id.flDiaryContent)).contains("sun policy"));
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void takingBackAReactionRemovesTheParentsOwnLike() throws Exception {
        TestServer server = TestServer.start("shell/feed_likes");
        TotalApp.ACL = "4";
        // AID "7" identifies this parent, so taking back a reaction removes the like that belongs
        // to this id.
        TotalApp.AID = "7";
        TotalApp.optionsParent = new OptionsParent();
        ParentDiaryHomeActivity activity = Robolectric.buildActivity(ParentDiaryHomeActivity.class).setup().get();
        server.await("children");
        activity.findViewById(link.babysdays.R.id.elDiaryFeed).performClick();
        View content = activity.findViewById(link.babysdays.R.id.flDiaryContent);
        TestServer.waitFor(() -> TestServer.texts(content).contains("Mia built a tower"));

        // find() returns the rlMain row whose text includes the entry, and its like icon is the
        // one clicked.
        TestServer.find(content, link.babysdays.R.id.rlMain, "Mia ate all her pasta")
                .findViewById(link.babysdays.R.id.ivLike).performClick();
        assertTrue(server.await("remove_like").toString().contains("\"id\":\"902\""));
        // That entry also has another person's like, which must stay after the parent's own like
        // is removed.
        TestServer.waitFor(() -> TestServer.texts(content).contains("Olive Grant liked this"));
        assertTrue(TestServer.texts(TestServer.find(content, link.babysdays.R.id.rlMain, "Mia ate all her pasta"))
                .contains("Olive Grant liked this"));

        // This entry has only the parent's like, so removing it must hide the whole likes row.
        TestServer.find(content, link.babysdays.R.id.rlMain, "Mia built a tower")
                .findViewById(link.babysdays.R.id.ivLike).performClick();
        TestServer.waitFor(() -> TestServer.find(content, link.babysdays.R.id.rlMain, "Mia built a tower")
                .findViewById(link.babysdays.R.id.llBunchLikes).getVisibility() == View.GONE);
        // The second remove_like names entry 903.
        assertTrue(server.request("remove_like").toString().contains("\"id\":\"903\""));
        assertEquals(View.GONE, TestServer.find(content, link.babysdays.R.id.rlMain, "Mia built a tower")
                .findViewById(link.babysdays.R.id.llBunchLikes).getVisibility());
    }
}
