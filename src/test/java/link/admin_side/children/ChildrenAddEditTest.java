/*
 * Robolectric tests of the child add/edit form against the "admin_children" replies, each with its
 * own fresh server. The edit tests start the screen with a childId and type 0, wait for the
 * child's name, press Save and read the "updateChild" form the server got. The photo test goes
 * from gallery result to the uCrop screen and back before saving. The add test reads section
 * titles and field hints with no server call.
 */
package link.admin_side.children;

import link.TestServer;

import static link.TestServer.texts;
import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import link.babysdays.R;

/**
 * A 3000dp-tall screen keeps views far down the long form within the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class ChildrenAddEditTest {

    private TestServer server;

    @Before
    public void start() throws Exception {
        // A new server for every test, so one test's requests never show up in another's.
        server = TestServer.start("admin_children");
    }

    @Test
    public void editingAChildWithACroppedPhotoSendsTheRecordAndThePhoto() throws Exception {
        // as the overview card's Edit starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenAddEditActivity.class)
                .putExtra("childId", "11").putExtra("type", 0);
        // Child 11 is loaded from the server, and its name appearing marks the record as bound.
        ChildrenAddEditActivity edit = Robolectric.buildActivity(ChildrenAddEditActivity.class, intent).setup().get();
        waitFor(() -> texts(edit.findViewById(android.R.id.content)).contains("Mia Hart"));

        // the gallery answers with a picture; the screen hands it to the cropper
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 90 by 120 JPEG is written so the cropper has a decodable image to open.
            Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery result is handed straight to the screen with request code 132. The screen
        // must answer by starting the cropper, as the next lines check.
        edit.onActivityResult(132, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The cropper runs on the very intent the screen built, so its source and output come from
        // the edit screen.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        // The cropper's button has no id known here, so it is found by its text.
        button(crop.getWindow().getDecorView(), "Crop").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Feeding the crop result back under UCrop.REQUEST_CROP is what makes the screen take the
        // cropped photo.
        edit.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // Saving before the photo dialog closes could send the form without the file.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        edit.findViewById(R.id.buttonSave).performClick();
        JsonObject form = server.await("updateChild").getAsJsonObject("form");
        assertEquals("11", form.get("id").getAsString());
        assertEquals("Mia", form.get("first_name").getAsString());
        assertEquals("Jane", form.get("p1_first_name").getAsString());
        // A non-empty file field shows the cropped photo travelled with the record.
        assertFalse(form.get("file").getAsString().isEmpty());
    }

    /**
     * Searches depth first for a Button whose text equals the one given and returns the first
     * found. It returns null if no view in the tree matches. contentEquals compares the
     * CharSequence text without converting it.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void addFormNamesItsSectionsAndFields() throws Exception {
        // No extras means add mode, so nothing is loaded and the form is empty.
        ChildrenAddEditActivity add = Robolectric.buildActivity(ChildrenAddEditActivity.class).setup().get();
        String shown = texts(add.findViewById(android.R.id.content));
        // Each title is matched with its following newline, so it must end there and not merely
        // begin with these words.
        assertTrue(shown, shown.contains("Child information\n") && shown.contains("Parents and carers\n")
                && shown.contains("Emergency details\n") && shown.contains("Photo\n"));
        View childInfo = add.findViewById(R.id.managed_child_add_layout_for_child_info);
        assertEquals("First name", ((TextView) childInfo.findViewById(R.id.childEditName1)).getHint().toString());
        assertEquals("Date of birth", ((TextView) childInfo.findViewById(R.id.childEditName14)).getHint().toString());
        View emergency = add.findViewById(R.id.managed_child_add_layout_for_emergency_details);
        assertEquals("Doctor's phone", ((TextView) emergency.findViewById(R.id.childEditName26)).getHint().toString());
    }

    @Test
    public void editingAChildSendsNoGenderAsNotSelectedAndKeepsTheEmergencyStreet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenAddEditActivity.class)
                .putExtra("childId", "12").putExtra("type", 0);
        // Child 12's reply has no gender for parent 1 and an emergency street.
        ChildrenAddEditActivity edit = Robolectric.buildActivity(ChildrenAddEditActivity.class, intent).setup().get();
        waitFor(() -> texts(edit.findViewById(android.R.id.content)).contains("Leo Stone"));

        edit.findViewById(R.id.buttonSave).performClick();
        JsonObject form = server.await("updateChild").getAsJsonObject("form");
        assertEquals("Sam", form.get("p1_first_name").getAsString());
        // A gender that was never chosen is sent as "0".
        assertEquals("0", form.get("p1_gender").getAsString());
        assertEquals("YO1 7HH", form.get("ec_postcode").getAsString());
        assertEquals("4 Stonegate", form.get("ec_street_1").getAsString());
    }
}
