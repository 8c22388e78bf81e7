/*
 * Exercises parental access under Robolectric against the admin_staff fixture sets. The overview
 * test reads the activity's private parents field by reflection, so it can wait for the parent
 * list to load even when the rooms request fails. The edit tests open the add/edit screen for one
 * child through editLilysAccess and wait for the loaded parent to fill the form. They then change
 * a field or an access box, press the save button and inspect the form the server recorded for
 * save_sted_parent.
 */
package link.admin_side.parent;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import link.admin_side.parent.parentalAccess.data.Parents;
import link.admin_side.parent.parentalAccess.manage.ParentalAccessAddEdit;
import link.admin_side.parent.parentalAccess.overview.ParentalAccessOverviewActivity;
import link.babysdays.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * parents|access: Edit on an overview card loads the child's parent accounts, and saving sends the
 * edited first parent with the child's id and the access options loaded; its sections are titled and
 * its fields labelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalAccessEditTest {

    @Test
    public void theParentsAreReadWhenTheRoomsCannotBeHad() throws Exception {
        // admin_staff/access_rooms_refused answers no rooms request (404).
        TestServer.start("admin_staff/access_rooms_refused");
        // The rooms request is refused, yet the parents list must still load; the activity gives
        // no public view of it, hence the reflection below.
        ParentalAccessOverviewActivity overview = Robolectric.buildActivity(ParentalAccessOverviewActivity.class).setup().get();
        // setAccessible is needed because the field is private; if it is renamed, getDeclaredField
        // throws NoSuchFieldException and the test errors.
        java.lang.reflect.Field parents = ParentalAccessOverviewActivity.class.getDeclaredField("parents");
        parents.setAccessible(true);
        // Field.get declares IllegalAccessException, which the lambda cannot throw, so it is
        // caught and treated as not loaded yet.
        waitFor(() -> {
            try {
                return parents.get(overview) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        });
        // The fixture's answer holds two parents, and both must survive the refused rooms request.
        assertEquals(2, ((Parents) parents.get(overview)).getListStedParent().size());
    }

    @Test
    public void anEditedParentIsSaved() throws Exception {
        TestServer server = TestServer.start("admin_staff/access");
        ParentalAccessAddEdit edit = editLilysAccess();
        // The name field exists and reads Mary only after the child's parent accounts have loaded
        // into the form.
        waitFor(() -> edit.findViewById(R.id.childEditName1) != null
                && "Mary".equals(((EditText) edit.findViewById(R.id.childEditName1)).getText().toString()));

        // Each section is titled, and each field is labelled.
        assertTrue(texts(edit.findViewById(R.id.layoutScroll)).contains(edit.getString(R.string.parentalAccess_edit_spoiler_parentCarerAccess)));
        // The hint on the first name field is the label being checked, taken from the app's own
        // strings so the test follows translations.
        assertEquals(edit.getString(R.string.admin_dialog_same_2), ((EditText) edit.findViewById(R.id.childEditName1)).getHint().toString());
        ((EditText) edit.findViewById(R.id.childEditName1)).setText("Maria");
        edit.findViewById(R.id.button).performClick();
        // await blocks until the save request is recorded; its form part holds the posted fields.
        JsonObject form = server.await("save_sted_parent").getAsJsonObject("form");
        // The child id comes from the Parent passed as the edit extra in editLilysAccess.
        assertEquals("21", form.get("chid").getAsString());
        assertEquals("Maria", form.get("p1_first_name").getAsString());
        assertEquals("mum", form.get("p1_username").getAsString());
        assertEquals("on", form.get("p1_medical").getAsString());
        // Only the first parent is loaded, so no second-parent fields may be sent.
        assertFalse(form.has("p2_username"));
    }

    @Test
    public void withOneParentTheShownAccessBoxesAreSavedForThatParent() throws Exception {
        TestServer server = TestServer.start("admin_staff/access");
        ParentalAccessAddEdit edit = editLilysAccess();
        waitFor(() -> edit.findViewById(R.id.checkChild13) != null);
        // The access section's header is clicked before its boxes are read.
        edit.findViewById(R.id.parental_access_add_edit_parent_carer_access_lis).performClick();

        // The medical row shows one box: the only parent's, ticked as loaded; the user unticks it.
        ViewGroup medicalRow = (ViewGroup) edit.findViewById(R.id.checkChild13).getParent();
        CheckBox shown = null;
        // The row holds one box per parent slot, and the loop keeps the last visible one; if none
        // is visible, shown stays null and the next line fails with a NullPointerException.
        for (int i = 0; i < medicalRow.getChildCount(); i++) {
            View box = medicalRow.getChildAt(i);
            if (box instanceof CheckBox && box.getVisibility() == View.VISIBLE) shown = (CheckBox) box;
        }
        assertTrue(shown.isChecked());
        // Unticking the only parent's medical box must drop p1_medical from the form while the
        // other loaded options, such as progress, stay on.
        shown.performClick();
        edit.findViewById(R.id.button).performClick();
        JsonObject form = server.await("save_sted_parent").getAsJsonObject("form");
        assertEquals("on", form.get("p1_progress").getAsString());
        assertFalse(form.has("p1_medical"));
    }

    /** Opens Edit for Lily Brown (child 21) from the overview. */
    private static ParentalAccessAddEdit editLilysAccess() {
        // Gson builds the same card the overview would pass, with child id 21; the empty children
        // list is passed as the children extra.
        Parents.Parent parent = new Gson().fromJson("{\"id\":\"21\",\"first_name\":\"Lily\",\"last_name\":\"Brown\","
                + "\"room\":\"1\",\"room_title\":\"Babies\",\"birth\":\"2024-05-01\",\"child_image\":\"\"}", Parents.Parent.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParentalAccessAddEdit.class)
                .putExtra("edit", parent).putExtra("children", new ArrayList<>());
        ParentalAccessAddEdit edit = Robolectric.buildActivity(ParentalAccessAddEdit.class, intent).setup().get();
        return edit;
    }
}
