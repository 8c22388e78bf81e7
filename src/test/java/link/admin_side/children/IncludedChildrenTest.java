/*
 * Robolectric tests of the included-children overview against the "admin_children" replies. One
 * unticks a section for a child and checks the minimal update sent. The other checks the card
 * summary of a child in two sections.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import link.admin_side.children.included.ChildrenIncludedOverviewActivity;
import link.babysdays.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class IncludedChildrenTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }

    @Test
    public void untickingBottlesExcludesTheChildFromThem() throws Exception {
        ChildrenIncludedOverviewActivity activity = Robolectric.buildActivity(ChildrenIncludedOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Hart"));
        // Tapping the card opens the child's ticks, which must appear before the box can be
        // clicked.
        find(content, R.id.included_overview_child_card, "Hart").performClick();
        waitFor(() -> find(content, R.id.cbIncluded1, "") != null);
        find(content, R.id.cbIncluded1, "").performClick();
        String sent = server.await("update_children").get("json").getAsJsonObject().get("data").toString();
        // Only the child's id and the changed key go out. Here child 11's bottle becomes "0", and
        // no other section is resent.
        assertEquals("{\"11\":{\"bottle\":\"0\"}}", sent);
    }

    @Test
    public void aChildInTwoSectionsIsSummarisedByTheirNames() throws Exception {
        ChildrenIncludedOverviewActivity activity = Robolectric.buildActivity(ChildrenIncludedOverviewActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Stone"));
        // Two sections are summarised by their names joined with a comma and a space.
        assertTrue(texts(find(content, R.id.included_overview_child_card, "Stone")).contains("Nappies, Sleeping"));
    }
}
