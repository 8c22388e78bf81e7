/*
 * Tests the old next-steps flow. From the overview, Add opens a suggestion screen for the child.
 * An empty suggestion makes no create_save request, while a written one is posted and the screen
 * finishes with RESULT_OK. The View screen and the feed view are run with TotalApp.REGION switched
 * to Scottish, which shows steps grouped under wellbeing indicators. The region is always set back
 * afterwards.
 */
package link.parent_side.next_step_old;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import link.TestServer;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * progress|nextsteps (old): Add on a child's card opens the suggestion screen for that child; an
 * empty suggestion is refused, a written one is posted as text_0 and the screen closes. View (Scottish)
 * shows each step with the wellbeing indicators it is linked to.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentNextStepAddTest {

    @Test
    public void addSendsTheWrittenNextStep() throws Exception {
        // The server is kept to read the recorded individual and create_save requests.
        TestServer server = TestServer.start("parent_progress");
        ParentNextStepOverviewActivity activity = Robolectric.buildActivity(ParentNextStepOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        assertTrue(server.request("individual").toString().contains("\"controller\":\"new_individual\""));

        // tvab_btn2 is the card's Add, while tvab_btn1 is View, as used in viewFromTheOverview.
        list.findViewById(R.id.tvab_btn2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParentNextStepAddActivity.class.getName(), next.getComponent().getClassName());

        ParentNextStepAddActivity add = Robolectric.buildActivity(ParentNextStepAddActivity.class, next).setup().get();
        add.findViewById(R.id.button).performClick();
        // The condition is always true, so this returns at once. The null check below then shows
        // that the empty tap recorded no create_save request.
        waitFor(() -> true);
        assertNull(server.request("create_save"));

        ((EditText) add.findViewById(R.id.childEditName4)).setText("Climb the steps");
        add.findViewById(R.id.button).performClick();
        JsonObject sent = server.await("create_save");
        assertTrue(sent.toString().contains("\"child_id\":\"5\""));
        assertTrue(sent.toString().contains("Climb the steps"));
        waitFor(add::isFinishing);
        // RESULT_OK lets the opener know a step was added.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void viewShowsEachStepUnderItsIndicators() throws Exception {
        TestServer.start("parent_progress");
        inScotland(() -> {
            Intent next = viewFromTheOverview();
            assertEquals(ParentNextStepViewActivity.class.getName(), next.getComponent().getClassName());

            ParentNextStepViewActivity view = Robolectric.buildActivity(ParentNextStepViewActivity.class, next).setup().get();
            waitFor(() -> texts(view.findViewById(R.id.layoutForFragmentView)).contains("Tidy the toys after play"));
            String steps = texts(view.findViewById(R.id.layoutForFragmentView));
            // Each indicator label is followed by its step count in brackets. The fixture links
            // one step to each of the first two indicators.
            assertTrue(steps, steps.contains(view.getString(R.string.ns_sc_1) + " (1)"));
            assertTrue(steps, steps.contains(view.getString(R.string.ns_sc_2) + " (1)"));
            // frame1 is the filter for the first indicator and shows its label.
            assertTrue(texts(view.findViewById(R.id.frame1)).contains(view.getString(R.string.ns_sc_1)));
        });
    }

    @Test
    public void feedViewLoadsWhenTheChildListIsIncomplete() throws Exception {
        // This fixture's child list lacks data, so the feed view must load the steps on its own.
        TestServer.start("parent_progress/incomplete");
        inScotland(() -> {
            // Opened from the feed with only a child id, the view skips the overview entirely.
            Intent feed = new Intent().putExtra("isFeed", true).putExtra("childId", "5");
            ParentNextStepViewActivity view = Robolectric.buildActivity(ParentNextStepViewActivity.class, feed).setup().get();
            waitFor(() -> texts(view.findViewById(R.id.layoutForFragmentView)).contains("Tidy the toys after play"));
            assertTrue(texts(view.findViewById(R.id.layoutForFragmentView)).contains("Try new fruit at snack time"));
        });
    }

    @Test
    public void areaFilterHidesAndShowsASingleStepCard() throws Exception {
        // The areas fixture places a single step card second in the list, under the third filter.
        TestServer.start("parent_progress/areas");
        inScotland(() -> {
            ParentNextStepViewActivity view = Robolectric.buildActivity(ParentNextStepViewActivity.class, viewFromTheOverview()).setup().get();
            waitFor(() -> texts(view.findViewById(R.id.layoutForFragmentView)).contains("Count the spoons at lunch"));
            // Index 1 is the first step card, after whatever the list draws first.
            View row = ((LinearLayout) view.findViewById(R.id.layoutForFragmentView)).getChildAt(1);
            assertTrue(texts(row).contains("Count the spoons at lunch"));

            view.findViewById(R.id.frame3).performClick();
            assertEquals(View.GONE, row.getVisibility());
            // A second tap on the same filter shows the card again, so the filter toggles.
            view.findViewById(R.id.frame3).performClick();
            assertEquals(View.VISIBLE, row.getVisibility());
        });
    }

    /** Steps of a test, which may throw as the test may. */
    private interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps in the Scottish region and sets the region back to British after them. */
    private static void inScotland(Steps steps) throws Exception {
        TotalApp.REGION = Region.scottish;
        try {
            steps.run();
        } finally {
            TotalApp.REGION = Region.british;
        }
    }

    /** Taps View on Mia's card in the overview and gives the intent of the screen it starts. */
    private static Intent viewFromTheOverview() throws InterruptedException {
        // View starts its screen after a delay, so the method polls before reading the intent
        // instead of reading it at once.
        ParentNextStepOverviewActivity activity = Robolectric.buildActivity(ParentNextStepOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        waitFor(() -> texts(list).contains("Mia"));
        list.findViewById(R.id.tvab_btn1).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
