/*
 * Exercises the feed filter screen. One test checks that the sections request carries the session
 * token. The other picks a section and applies it, then applies again from a second screen built
 * afterwards and checks what is stored. The choice passes between the two activities only through
 * the shared preferences named PREFS_FILTER.
 */
package link.admin_side.feed.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;

import link.TestServer;
import link.babysdays.R;
import link.general.TotalApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The live feed's filter screen: it asks for the sections as the signed-in user, and Apply stores
 * the chosen filters, which the next visit shows and applies again.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedFilterTest {

    @Test
    public void theSectionsAreAskedForWithTheSessionToken() throws Exception {
        TestServer server = TestServer.start("shell");
        TotalApp.ACL = "1";
        Robolectric.buildActivity(FeedFilterActivity.class).setup();
        // await returns the recorded get_sections request, which must carry "test-token" from the
        // test session.
        assertTrue(server.await("get_sections").toString().contains("test-token"));
    }

    @Test
    public void aChosenSectionStaysAfterTheNextApply() throws Exception {
        TestServer.start("shell");
        TotalApp.ACL = "1";
        FeedFilterActivity filter = Robolectric.buildActivity(FeedFilterActivity.class).setup().get();
        // Waits until the sections are loaded; more than one entry means there is a section
        // besides the one at position 0.
        TestServer.waitFor(() -> filter.sectionsForPopup.size() > 1);
        filter.findViewById(R.id.edtSection).performClick();
        // Position 1 picks the first entry after position 0; the test expects it to be
        // "daily_notes".
        filter.listView.performItemClick(null, 1, 1);
        filter.findViewById(R.id.btnApply).performClick();

        FeedFilterActivity again = Robolectric.buildActivity(FeedFilterActivity.class).setup().get();
        // The second screen gets no section click, so the set stored by this Apply holds
        // "daily_notes" only if the screen showed the earlier choice again.
        again.findViewById(R.id.btnApply).performClick();
        assertEquals(Collections.singleton("daily_notes"), again.getSharedPreferences(FeedFilterActivity.PREFS_FILTER,
                Context.MODE_PRIVATE).getStringSet(FeedFilterActivity.PREF_SECTION, null));
    }
}
