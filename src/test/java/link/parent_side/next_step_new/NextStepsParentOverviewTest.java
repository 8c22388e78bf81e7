/*
 * Tests the new next-steps flow for a parent against the parent_progress fixtures. The overview
 * lists children from the next_steps controller. Its View button passes the child id as a string
 * extra, and its Add button passes the serialised child and isEdit. The add screen is then filled,
 * saved and, in the third test, refused by a second server started with a different fixture.
 */
package link.parent_side.next_step_new;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import link.TestServer;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * progress|nextsteps (new): the overview lists the parent's children from next_steps/children;
 * View opens the child's next steps and Add the suggestion screen, editing when some are pending;
 * on the default screen that screen scrolls to its Save, which sends every step's text.
 */
@RunWith(RobolectricTestRunner.class)
public class NextStepsParentOverviewTest {

    @Test
    public void listsChildrenAndOpensViewAndAdd() throws Exception {
        // The overview's first request must go to the next_steps controller, as checked below.
        TestServer server = TestServer.start("parent_progress");
        NextStepsParentOverviewActivity activity = Robolectric.buildActivity(NextStepsParentOverviewActivity.class).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.ns_parent_overview_list)).contains("Amy"));

        String shown = texts(activity.findViewById(R.id.ns_parent_overview_list));
        assertTrue(shown.contains("Rainbow room"));
        // The counts line is drawn from the child's active and pending numbers in the fixture.
        assertTrue(shown.contains("Active: 2, pending: 1"));
        assertTrue(server.request("children").toString().contains("\"controller\":\"next_steps\""));

        activity.findViewById(R.id.ns_parent_overview_item_view).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(NextStepsParentViewActivity.class.getName(), view.getComponent().getClassName());
        // The child id arrives as the string "7", while the Add intent below carries it inside a
        // serialised child as a long.
        assertEquals("7", view.getStringExtra(ProgressConstants.PROGRESS_CHILD_ID));

        activity.findViewById(R.id.ns_parent_overview_item_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(NextStepsParentAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(7L, (long) ((NextStepsOverviewModel.NextStepsChild) add.getSerializableExtra("nextStepsChild")).getId());
        // isEdit is true because the fixture's child has one pending step, so Add edits the
        // pending suggestions.
        assertTrue(add.getBooleanExtra("isEdit", false));
    }

    @Test
    public void pendingStepsAreSavedFromTheDefaultScreen() throws Exception {
        TestServer server = TestServer.start("parent_progress");
        NextStepsParentAddActivity add = openAddFromTheOverview();
        LinearLayout rows = add.findViewById(R.id.layoutForFragmentView);
        // The text field of the second row sits in layoutForFragment. This pins the layout for
        // which the screen scrolls to Save.
        assertEquals(R.id.layoutForFragment, ((View) rows.getChildAt(1).findViewById(R.id.childEditName4).getParent()).getId());
        ((EditText) rows.getChildAt(1).findViewById(R.id.childEditName4)).setText("Pour water into her own cup");

        View save = add.findViewById(R.id.button);
        // On the default screen size, Save has to be scrolled into view before it can be tapped.
        assertTrue(TestServer.scrolledIntoView(save));
        save.performClick();
        String sent = server.await("save_pending_next_steps").toString();
        // The request holds every row's text: the fixture's first step and the one just typed.
        assertTrue(sent, sent.contains("Sing the counting song") && sent.contains("Pour water into her own cup"));
    }

    @Test
    public void refusedSaveCanBeSentAgain() throws Exception {
        // The first server only serves the loading of the overview and the add screen.
        TestServer.start("parent_progress");
        NextStepsParentAddActivity add = openAddFromTheOverview();

        // The server started second records the save and answers it as refused.
        TestServer server = TestServer.start("parent_progress/refused");
        View save = add.findViewById(R.id.button);
        save.performClick();
        server.await("save_pending_next_steps");
        // After the refusal the button is enabled again and the screen stays open, so the same
        // save can be sent once more.
        waitFor(save::isEnabled);
        assertTrue(save.isEnabled());
        assertFalse(add.isFinishing());
        // The refusal message is searched in the whole window, because it may appear outside the
        // rows, for example in a dialog.
        waitFor(() -> texts(add.getWindow().getDecorView()).contains("Next steps cannot be suggested this week."));
        assertTrue(texts(add.getWindow().getDecorView()).contains("Next steps cannot be suggested this week."));
    }

    /** Taps Add on Amy's card in the overview: the suggestion screen it starts, once its two rows are shown. */
    private static NextStepsParentAddActivity openAddFromTheOverview() throws InterruptedException {
        // The helper leaves the started overview and its intent behind and returns only the add
        // screen.
        NextStepsParentOverviewActivity activity = Robolectric.buildActivity(NextStepsParentOverviewActivity.class).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.ns_parent_overview_list)).contains("Amy"));
        activity.findViewById(R.id.ns_parent_overview_item_add).performClick();
        NextStepsParentAddActivity add = Robolectric.buildActivity(NextStepsParentAddActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        LinearLayout rows = add.findViewById(R.id.layoutForFragmentView);
        // Exactly two rows: the fixture's pending step and one more row, as the save test fills
        // the second.
        waitFor(() -> rows.getChildCount() == 2);
        return add;
    }
}
