/*
 * Opens the parent message overview against the parent_diary fixture and checks that the loaded
 * dialogs are listed under the staff member's name, with the fixture's count text next to them.
 */
package link.parent_side.communicate;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import link.babysdays.R;
import link.parent_side.communicate.pm.PmParentOverviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * newletters|messages: the overview asks for the parent's dialogs and shows them under the staff
 * member they are held with.
 */
@RunWith(RobolectricTestRunner.class)
public class PmParentOverviewTest {

    @Test
    public void dialogsAreShownUnderTheirStaffMember() throws Exception {
        TestServer server = TestServer.start("parent_diary");
        PmParentOverviewActivity activity = Robolectric.buildActivity(PmParentOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Smith"));

        // The names only appear after the reply to the main request, so this request can be read
        // back directly once the wait has ended.
        assertNotNull(server.request("main"));
        String shown = texts(list);
        assertTrue(shown.contains("Jane"));
        // The count text is matched as one string, so any change to its format breaks this
        // assertion.
        assertTrue(shown.contains("2(1 New)"));
    }
}
