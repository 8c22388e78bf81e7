/*
 * Tests the single-pick children selector against the "admin_children" fixture. Touching a child's
 * row finishes the screen straight away with that `Child` in the result intent. A second fixture,
 * in which the rooms request is refused, checks that the progress dialog is still cleared.
 */
package link.general.selectors;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.selectors.children.ChildrenSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ChildrenSelectTest {

    /**
     * Set by `start` before every test; `refusedRoomsStillEndTheLoading` replaces it with another
     * fixture.
     */
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }


    @Test
    public void pickingAChildReturnsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenSelectActivity.class).putExtra("isOnlyActive", true);
        ChildrenSelectActivity activity = Robolectric.buildActivity(ChildrenSelectActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Mia Hart"));

        View row = find(content, R.id.children_select_item_wrapper, "Mia Hart");
        // If the row is missing, the assertion message shows every text on the screen.
        assertNotNull(texts(content), row);
        TestServer.touch(row);
        // No confirm button is needed: the touch alone finishes the activity.
        assertTrue(activity.isFinishing());
        Child child = (Child) shadowOf(activity).getResultIntent().getSerializableExtra("child");
        assertEquals(11, child.getId());
    }

    @Test
    public void refusedRoomsStillEndTheLoading() throws Exception {
        // This replaces the server started in `start` with a fixture whose rooms answer is a
        // refusal.
        server = TestServer.start("admin_children/rooms_refused");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenSelectActivity.class).putExtra("isOnlyActive", true);
        ChildrenSelectActivity activity = Robolectric.buildActivity(ChildrenSelectActivity.class, intent).setup().get();
        // Waiting for the "child_manage" request confirms that loading has started before the
        // dialog is checked.
        assertNotNull(server.await("child_manage"));
        // A null `pDialog` means the loading was ended even though the rooms request failed.
        waitFor(() -> activity.pDialog == null);
        assertNull(activity.pDialog);
    }
}
