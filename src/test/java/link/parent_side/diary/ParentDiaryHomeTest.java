/*
 * Builds the parent diary home against the shell fixture as a parent with default options. It
 * checks that the children are loaded first, then the first child's day, with the child's full
 * name shown. The food tab and the signing tab must each fill the shared content frame with their
 * own section.
 */
package link.parent_side.diary;

import link.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import link.general.TotalApp;
import link.parent_side.manage.data.OptionsParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The parent diary (main menu daily|diary): the children come first, then the first child's day;
 * each tab shows its section of that day.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentDiaryHomeTest {

    @Test
    public void theFirstChildsDayIsLoadedAndTheTabsShowItsSections() throws Exception {
        TestServer server = TestServer.start("shell");
        // Both statics are set before the activity is built, so its setup sees parent access and a
        // default OptionsParent.
        TotalApp.ACL = "4";
        TotalApp.optionsParent = new OptionsParent();
        ParentDiaryHomeActivity activity = Robolectric.buildActivity(ParentDiaryHomeActivity.class).setup().get();

        server.await("children");
        TestServer.waitFor(() -> activity.child != null);
        JsonObject diary = null;
        // Polls up to 100 times for any recorded request that mentions child_id, since the diary
        // request comes only after the children reply. Calling waitFor with a condition that is
        // already true gives one turn between passes.
        for (int i = 0; i < 100 && diary == null; i++) {
            // Every pass rescans all requests, and later matches overwrite earlier ones, so the
            // last such request is kept.
            for (JsonObject r : server.requests()) if (r.toString().contains("child_id")) diary = r;
            TestServer.waitFor(() -> true);
        }
        assertTrue(diary.toString().contains("\"child_id\":\"5\""));
        // The header shows the first child's first and last names joined by a space.
        assertEquals("Mia Lee", activity.tvChild.getText().toString());

        activity.findViewById(link.babysdays.R.id.elDiaryFood).performClick();
        // The tab content is filled in after a click, so the test waits for the text before
        // reading it.
        TestServer.waitFor(() -> TestServer.texts(activity.findViewById(link.babysdays.R.id.flDiaryContent)).contains("Pasta"));
        String food = TestServer.texts(activity.findViewById(link.babysdays.R.id.flDiaryContent));
        assertTrue(food.contains("Pasta with peas"));

        activity.findViewById(link.babysdays.R.id.elDiarySign).performClick();
        TestServer.waitFor(() -> TestServer.texts(activity.findViewById(link.babysdays.R.id.flDiaryContent)).contains("sun policy"));
        assertTrue(TestServer.texts(activity.findViewById(link.babysdays.R.id.flDiaryContent)).contains("sun policy"));
    }
}
