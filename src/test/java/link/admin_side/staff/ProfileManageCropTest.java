/*
 * Covers the profile screen's photo path from start to finish. The test waits for the loaded
 * profile, hands the screen a picked JPEG and follows the uCrop activity it starts. It presses
 * Crop and checks the result for the cropped file name and a 3:4 size before feeding that result
 * back to the screen. The save must then carry the edited first name, the loaded username and an
 * image field. A local recursive search finds the Crop button by its text.
 */
package link.admin_side.staff;

import link.TestServer;

import static link.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import link.admin_side.staff.profile.ProfileManageViewActivity;
import link.babysdays.R;
import link.general.managers.photomanager.PhotoKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * staff|profile: the profile loads into the form; a picked photo goes through the cropper (the uCrop
 * stand-in returns its output at the asked 3:4), shows on the screen, and the edited profile is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileManageCropTest {

    @Test
    public void aCroppedPhotoIsShownAndSavedWithTheProfile() throws Exception {
        TestServer server = TestServer.start("admin_staff/staff");
        ProfileManageViewActivity profile = Robolectric.buildActivity(ProfileManageViewActivity.class).setup().get();
        // The instanceof check guards the cast in case findViewById returns null or another view
        // type before the form is filled.
        waitFor(() -> profile.findViewById(R.id.editTextPos2) instanceof EditText
                && "Anna".equals(((EditText) profile.findViewById(R.id.editTextPos2)).getText().toString()));

        // A real 300x300 JPEG in the cache dir gives the cropper a file it can decode.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // 132 is passed as the pick request code, and the result handler is called directly
        // instead of running a picker.
        profile.onActivityResultOK(132, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // Building the cropper from the captured intent runs it with the options the profile
        // screen put in.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        button(crop.getWindow().getDecorView(), "Crop").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        assertTrue(UCrop.getOutput(result).getPath().endsWith(PhotoKeys.FILE_PHOTO_CROPPED));
        // 3:4 as the screen asks
        assertEquals(4 * result.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 0), 3 * result.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 0));

        ImageView photo = profile.findViewById(R.id.photoRooms);
        // The drawable before the crop result is kept so that a change of object shows the new
        // photo was set.
        Object placeholder = photo.getDrawable();
        profile.onActivityResultOK(UCrop.REQUEST_CROP, shadowOf(crop).getResultIntent());
        waitFor(() -> photo.getDrawable() != placeholder);

        assertEquals(profile.getString(R.string.admin_dialog_same_2), ((EditText) profile.findViewById(R.id.editTextPos2)).getHint().toString());
        ((EditText) profile.findViewById(R.id.editTextPos2)).setText("Annie");
        profile.findViewById(R.id.buttonAddPos).performClick();
        JsonObject form = server.await("update_myprofile").getAsJsonObject("form");
        assertEquals("Annie", form.get("first_name").getAsString());
        // The username was not edited, so "anna" must come from the loaded profile.
        assertEquals("anna", form.get("username").getAsString());
        assertTrue(form.has("image"));
        waitFor(profile::isFinishing);
    }

    private static Button button(View root, String text) {
        // contentEquals compares the CharSequence text directly, which need not be a String.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        // The search is depth first, so the first matching button in child order wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // A leaf that is not the button yields null; a null at the top makes performClick throw.
        return null;
    }
}
