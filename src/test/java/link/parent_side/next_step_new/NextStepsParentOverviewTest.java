package link.parent_side.next_step_new;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
 * View opens the child's next steps and Add the suggestion screen, editing when some are pending.
 */
@RunWith(RobolectricTestRunner.class)
public class NextStepsParentOverviewTest {

    @Test
    public void listsChildrenAndOpensViewAndAdd() throws Exception {
        TestServer server = TestServer.start("part13");
        NextStepsParentOverviewActivity activity = Robolectric.buildActivity(NextStepsParentOverviewActivity.class).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.ns_parent_overview_list)).contains("Amy"));

        String shown = texts(activity.findViewById(R.id.ns_parent_overview_list));
        assertTrue(shown.contains("Rainbow room"));
        assertTrue(shown.contains("Active: 2, pending: 1"));
        assertTrue(server.request("children").toString().contains("\"controller\":\"next_steps\""));

        activity.findViewById(R.id.ns_parent_overview_item_view).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(NextStepsParentViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("7", view.getStringExtra(ProgressConstants.PROGRESS_CHILD_ID));

        activity.findViewById(R.id.ns_parent_overview_item_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(NextStepsParentAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(7L, (long) ((NextStepsOverviewModel.NextStepsChild) add.getSerializableExtra("nextStepsChild")).getId());
        assertTrue(add.getBooleanExtra("isEdit", false));
    }
}
