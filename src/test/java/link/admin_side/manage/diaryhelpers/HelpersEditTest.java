/*
 * Checks the diary helpers screens against the admin_children fixtures. Editing a helper from the
 * overview must send its id, section name and values. Adding a group whose name matches an
 * existing helper's helpertitle must be refused with a dialog. A new TestServer is started before
 * each test.
 */
package link.admin_side.manage.diaryhelpers;

import link.TestServer;

import static link.TestServer.find;
import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.admin_side.manage.diaryhelpers.manage.ActivityAddHelpers;
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewActivity;
import link.babysdays.R;
import link.general.ui.view.TitleValueCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A very tall screen lets the overview lay out every card, so find can reach the snack card
 * without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class HelpersEditTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("admin_children");
    }

    @Test
    public void editingASnackHelperKeepsItsSection() throws Exception {
        HelpersOverviewActivity overview = Robolectric.buildActivity(HelpersOverviewActivity.class).setup().get();
        View content = overview.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("Morning snack"));
        TitleValueCard snack = (TitleValueCard) find(content, R.id.helpers_overview_items_card, "Morning snack");
        // Button 2 of the card's action row starts ActivityAddHelpers. The test reads that intent
        // and builds the edit screen from it itself.
        snack.getActionButtons().getButton2View().performClick();
        Intent intent = shadowOf(overview).getNextStartedActivity();

        ActivityAddHelpers edit = Robolectric.buildActivity(ActivityAddHelpers.class, intent).setup().get();
        // Saving with no changes must keep id 5 and the section key m_snack, with the first value
        // sent as myInputs0.
        edit.findViewById(R.id.buttonAddPos).performClick();
        JsonObject form = server.await("updatediary_field_group").getAsJsonObject("form");
        assertEquals("5", form.get("id").getAsString());
        assertEquals("m_snack", form.get("idname").getAsString());
        assertEquals("Fruit", form.get("myInputs0").getAsString());
    }

    @Test
    public void aNewGroupNamedLikeAnEarlierOneIsRefused() throws Exception {
        // Two existing helpers are passed in the helpers extra. The typed group name matches the
        // first one's helpertitle, so the save must be refused.
        DiaryHelpers helpers = new Gson().fromJson("{\"list_diary_helpers\":[{\"id\":\"4\",\"idname\":\"lunch\",\"title\":\"Soup\",\"helpertitle\":\"Lunch\"},"
                + "{\"id\":\"5\",\"idname\":\"m_snack\",\"title\":\"Fruit\",\"helpertitle\":\"Morning snack\"}]}", DiaryHelpers.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAddHelpers.class).putExtra("helpers", helpers);
        ActivityAddHelpers add = Robolectric.buildActivity(ActivityAddHelpers.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.editTextPos)).setText("Lunch");
        ((EditText) add.findViewById(R.id.editTextPos2)).setText("Dinner");
        ((EditText) add.findViewById(R.id.editTextHelper)).setText("Rice");
        View save = add.findViewById(R.id.buttonAddPos);
        save.performClick();

        // Refusal leaves the save button enabled and shows a dialog.
        assertTrue(save.isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
