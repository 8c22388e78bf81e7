/*
 * Tests the children selector in deselect mode against the "admin_children" fixture. The first
 * test opens the deselect screen directly, with the extras that ChildSelectorView passes. It
 * unticks one child, confirms, and reads the result intent. The second test loads the global
 * settings screen, which uses the same selector, saves it, and checks which child ids are sent as
 * excluded. The tall screen qualifier gives the lists room to lay out all their rows, so `find`
 * can reach them by text.
 */
package link.general.selectors;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Collections;

import link.admin_side.app_settings.global_settings.GlobalSettingsActivity;
import link.babysdays.R;
import link.general.selectors.children.ChildrenDeselectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ChildrenDeselectTest {

    /**
     * Set before every test by `start`.
     */
    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }

    @Test
    public void uncheckingAChildReturnsIt() throws Exception {
        // as ChildSelectorView starts it in deselect mode
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenDeselectActivity.class)
                .putExtra("isMultiSelect", true).putExtra("isOnlyActive", true).putExtra("ChildSelectorView_Number", "sel-1");
        ChildrenDeselectActivity activity = Robolectric.buildActivity(ChildrenDeselectActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // The list loads asynchronously, so the test waits for a known child's name before it
        // searches the rows.
        waitFor(() -> texts(content).contains("Mia Hart"));

        // Mia starts ticked, so this click unticks her. In deselect mode the result lists the
        // unticked children, which is why her id "11" is the only one returned.
        find(content, R.id.children_select_item_wrapper, "Mia Hart").findViewById(R.id.children_select_item_checkbox).performClick();
        activity.findViewById(R.id.button).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Collections.singletonList("11"), result.getStringArrayListExtra(ChildrenDeselectActivity.SELECTED));
        // The selector number sent in is handed back unchanged in the result.
        assertEquals("sel-1", result.getStringExtra("ChildSelectorView_Number"));
    }

    @Test
    public void childrenLeftOutAreSavedWithTheGlobalSettings() throws Exception {
        // the screen that opens the selector in deselect mode, saved by its list's footer button
        GlobalSettingsActivity settings = Robolectric.buildActivity(GlobalSettingsActivity.class).setup().get();
        View content = settings.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Leo Stone"));
        // Several views share `R.id.button`, so the one labelled "Save" is picked by its text.
        find(content, R.id.button, "Save").performClick();
        String sent = server.await("save").toString();
        // Passing `sent` as the assertion message prints the whole request when the check fails.
        // Only child 12 is expected among the excluded ids.
        assertTrue(sent, sent.contains("\"childrenIdsExcludedFromSignatureForcing\":[12]"));
    }
}
