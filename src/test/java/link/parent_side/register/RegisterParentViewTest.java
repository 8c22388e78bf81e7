/*
 * Opens RegisterParentViewActivity against the register fixtures and reads the cards inside
 * layoutForFragmentView. The first test follows a card's first button: the overview makes the
 * individual request, then queues RegisterMonthActivity with parent set and the child's birth
 * date, and that screen's own register request is checked too. The second checks that the months'
 * cards still show when nothing waits for the parent.
 */
package link.parent_side.register;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import link.admin_side.register.regmonth.RegisterMonthActivity;
import link.babysdays.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * legal|register: the children's registers are listed, the progress closes with the answer, and a
 * child's card opens its months in parent mode with the child's birth date.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterParentViewTest {

    /**
     * Kept in a field so stop can close the server whatever the test's outcome.
     */
    private TestServer server;

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    @Test
    public void childsRegisterMonthsOpenFromTheCard() throws Exception {
        server = TestServer.start("parent_child/register");
        RegisterParentViewActivity overview = Robolectric.buildActivity(RegisterParentViewActivity.class).setup().get();
        waitFor(() -> texts(overview.findViewById(R.id.layoutForFragmentView)).contains("December 2026"));
        // The progress must be closed once the cards are shown; a null pDialog counts as closed.
        assertFalse(overview.pDialog != null && overview.pDialog.isShowing());
        assertTrue(texts(overview.findViewById(R.id.register_parent_view_lis)).contains("Children"));

        // findViewById returns the first card in the tree and then that card's first button.
        overview.findViewById(R.id.register_parent_view_item_card).findViewById(R.id.tvab_btn1).performClick();
        waitFor(() -> shadowOf(overview).peekNextStartedActivity() != null);
        // The click must lead to an individual request under the new_individual controller before
        // the months screen is queued.
        assertTrue(server.request("individual").toString().contains("\"controller\":\"new_individual\""));
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertEquals(RegisterMonthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("parent", false));
        // The birth date travels as a yyyy-MM-dd string extra.
        assertEquals("2023-05-10", next.getStringExtra("dob"));

        // Building the months screen from the queued intent is what sends the register request
        // checked next, under child_register for child 5.
        Robolectric.buildActivity(RegisterMonthActivity.class, next).setup();
        JsonObject months = server.await("register");
        assertTrue(months.toString().contains("\"controller\":\"child_register\""));
        assertTrue(months.toString().contains("\"id\":\"5\""));
    }

    /**
     * Waiting on November first and then checking both months guards against reading a list that
     * is only half drawn.
     */
    @Test
    public void childrensCardsShowWhenNoRegisterWaitsForTheParent() throws Exception {
        server = TestServer.start("parent_child/register_none_waiting");
        RegisterParentViewActivity overview = Robolectric.buildActivity(RegisterParentViewActivity.class).setup().get();
        waitFor(() -> texts(overview.findViewById(R.id.layoutForFragmentView)).contains("November 2026"));
        String cards = texts(overview.findViewById(R.id.layoutForFragmentView));
        assertTrue(cards.contains("November 2026") && cards.contains("December 2026"));
    }
}
