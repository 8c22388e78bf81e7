/*
 * Walks two parent-side flows against the "parent_child/legal" fixture: from the authorised-people
 * overview into one person's view, and from the departed overview into the leaving record,
 * checking the requests sent and the text shown. next() links the screens: it takes the intent the
 * first activity tried to start, checks its target class and builds that activity from it. A third
 * test rebinds the departed list and checks that the card's rows are not added twice. Each test
 * starts its own server, and @After stops it.
 */
package link.parent_side.children;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import link.babysdays.R;
import link.parent_side.children.auth.ParentAuthChildViewActivity;
import link.parent_side.children.auth.ParentAuthChildrenOverviewActivity;
import link.parent_side.children.departed.ChildrenParentDepartedOverviewActivity;
import link.parent_side.children.departed.ChildrenParentDepartedViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * legal|authChild and legal|departedChild: each overview lists the child and its card opens the
 * view with the record the answer holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentAuthDepartedTest {

    /**
     * Stays null when a test fails before it starts a server, which is why stop() checks for null.
     */
    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    /**
     * Robolectric records started intents instead of running them, so this helper checks the
     * recorded target and then builds that activity with the same intent and its extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void authorisedPersonIsOpenedFromTheChildsCard() throws Exception {
        server = TestServer.start("parent_child/legal");
        ParentAuthChildrenOverviewActivity overview = Robolectric.buildActivity(ParentAuthChildrenOverviewActivity.class).setup().get();
        View list = overview.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        // The overview's "main" request must name the collections controller.
        assertTrue(server.request("main").toString().contains("\"controller\":\"collections\""));

        // Clicking the child's card expands it; the inner card only exists after that rebind, so
        // the test waits for it before tapping its first action button.
        list.findViewById(R.id.parent_child_auth_item_card).performClick();
        waitFor(() -> list.findViewById(R.id.parent_child_auth_inner_item_card) != null);
        list.findViewById(R.id.parent_child_auth_inner_item_card).findViewById(R.id.tvab_btn1).performClick();

        ParentAuthChildViewActivity view = next(overview, ParentAuthChildViewActivity.class);
        // The view shows the record taken from the answer, so the relationship and the note both
        // appear in its card.
        String shown = texts(view.findViewById(R.id.parent_auth_child_card));
        assertTrue(shown.contains("Grandmother"));
        assertTrue(shown.contains("Picks up on Fridays"));
    }

    @Test
    public void leavingFormIsOpenedFromTheOverview() throws Exception {
        server = TestServer.start("parent_child/legal");
        ChildrenParentDepartedOverviewActivity overview = Robolectric.buildActivity(ChildrenParentDepartedOverviewActivity.class).setup().get();
        View list = overview.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        list.findViewById(R.id.parent_children_depart_item_card).findViewById(R.id.tvab_btn1).performClick();

        ChildrenParentDepartedViewActivity view = next(overview, ChildrenParentDepartedViewActivity.class);
        // The leaving record loads after the view opens, so the test waits for the child's name in
        // the avatar cell.
        waitFor(() -> texts(view.findViewById(R.id.info_cell_right_avatar)).contains("Mia Jones"));
        // The view asks for the record with id "4", the one the overview card carried.
        assertTrue(server.request("view").toString().contains("\"id\":\"4\""));
        assertTrue(texts(view.getWindow().getDecorView()).contains("Mia Jones left the nursery on 20th Dec 2026"));
    }

    @Test
    public void reboundCardKeepsOneSetOfRows() throws Exception {
        server = TestServer.start("parent_child/legal");
        ChildrenParentDepartedOverviewActivity overview = Robolectric.buildActivity(ChildrenParentDepartedOverviewActivity.class).setup().get();
        RecyclerView list = overview.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        // Forces the same item to be bound again, as scrolling or a data refresh would.
        list.getAdapter().notifyDataSetChanged();
        // The condition is already true, so this call waits on no state and only gives waitFor its
        // one pass before the card is read.
        waitFor(() -> true);

        String shown = texts(list.findViewById(R.id.parent_children_depart_item_card));
        // The first and last index are equal only when the label does not appear twice; a card
        // that showed "Signed by" twice would give two different indexes.
        assertEquals(shown.indexOf("Signed by"), shown.lastIndexOf("Signed by"));
    }
}
